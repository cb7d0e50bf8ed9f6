// Stand-in for Minecraft's ServerRecipeBook: the ids of the recipes a player knows.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Only records ids; the game's book also sends updates to the client.
 */
public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new HashSet<>();

    public int addRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        return (int) recipes.stream().filter(holder -> known.add(holder.id())).count();
    }

    public int removeRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        return (int) recipes.stream().filter(holder -> known.remove(holder.id())).count();
    }

    public boolean contains(ResourceLocation id) {
        return known.contains(id);
    }
}
