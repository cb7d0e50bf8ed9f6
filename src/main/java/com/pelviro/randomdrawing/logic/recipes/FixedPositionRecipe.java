/*
 * A crafting recipe that matches only when each pattern symbol sits in its own cell of the 3x3
 * grid, not anywhere the shape fits. matches finds where the pattern's filled area starts, aligns
 * the trimmed input there and checks all nine cells against the key. The serializer reads the key,
 * pattern and result back through the getters.
 */
package com.pelviro.randomdrawing.logic.recipes;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class FixedPositionRecipe extends CustomRecipe {
    /**
     * Maps each pattern symbol to its ingredient; a symbol with no entry makes matches fail.
     */
    private final Map<Character, Ingredient> key;
    /**
     * Rows may be shorter than three or fewer than three; getSymbolAt reads missing cells as
     * blank.
     */
    private final List<String> pattern;
    private final ItemStack result;

    public FixedPositionRecipe(Map<Character, Ingredient> key, List<String> pattern, ItemStack result) {
        super(CraftingBookCategory.MISC);
        this.key = key;
        this.pattern = pattern;
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input,  Level level) {
        // The game trims the input to the placed items: it starts at the pattern's first row and column with a symbol
        int top = 3;
        int left = 3;
        // For pattern ["", " A"] this gives top=1, left=1; an all-blank pattern leaves both at 3,
        // so any non-empty input fails the fit check below.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (getSymbolAt(row, col) != ' ') {
                    top = Math.min(top, row);
                    left = Math.min(left, col);
                }
            }
        }
        // The input, placed at (top, left), must fit inside 3x3; top=1 with a 3-tall input gives 4
        // and fails.
        if (top + input.height() > 3 || left + input.width() > 3) {
            return false;
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Cells outside the input read as EMPTY, so pattern cells before top or left must
                // be blank; with top=1, left=1 and width 2, cell (2,2) reads input index 1*2+1=3.
                int inputRow = row - top;
                int inputCol = col - left;
                ItemStack slotItem = inputRow >= 0 && inputRow < input.height() && inputCol >= 0 && inputCol < input.width()
                        ? input.getItem(inputRow * input.width() + inputCol) : ItemStack.EMPTY;

                char expectedSymbol = getSymbolAt(row, col);

                if (expectedSymbol == ' ') {
                    if (!slotItem.isEmpty()) {
                        return false;
                    }
                } else {
                    Ingredient expectedIngredient = key.get(expectedSymbol);
                    if (expectedIngredient == null || !expectedIngredient.test(slotItem)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Past the end of the pattern or of a row counts as blank, so short rows need no padding.
     */
    private char getSymbolAt(int row, int col) {
        if (row >= pattern.size()) {
            return ' ';
        }
        String rowPattern = pattern.get(row);
        if (col >= rowPattern.length()) {
            return ' ';
        }
        return rowPattern.charAt(col);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
        return this.result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Needs a grid at least 3x3, so a 2x2 grid never offers this recipe.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.FIXED_POSITION.get();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider provider) {
        return this.result.copy();
    }

    public Map<Character, Ingredient> getKey() {
        return key;
    }

    public List<String> getPattern() {
        return pattern;
    }
}
