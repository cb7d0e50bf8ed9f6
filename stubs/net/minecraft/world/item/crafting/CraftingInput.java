// Stand-in for Minecraft's CraftingInput: the items of a crafting grid, row by row.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

import java.util.List;

public record CraftingInput(int width, int height, List<ItemStack> items) {
    /**
     * Keeps the grid as given; the game's of trims empty border rows and columns.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, items);
    }

    public ItemStack getItem(int index) {
        return items.get(index);
    }
}
