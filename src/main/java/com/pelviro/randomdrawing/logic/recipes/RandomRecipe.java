/*
 * When the overworld loads on the server, puts the world's recipe set in place. If the saved flag
 * is unset it generates a new list, swaps it into the recipe manager and stores each generated
 * pattern plus the flag; otherwise it rebuilds the set from the saved recipes and the manager's
 * current ones. Only the overworld triggers this, so other dimensions loading do not repeat it.
 */
package com.pelviro.randomdrawing.logic.recipes;

import com.pelviro.randomdrawing.RandomDrawing;
import com.pelviro.randomdrawing.logic.recipes.saves.RecipeSave;
import com.pelviro.randomdrawing.logic.recipes.saves.RecipesData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "randomdrawing")
public class RandomRecipe {

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == ServerLevel.OVERWORLD) {
            MinecraftServer server = level.getServer();

            RecipesData recipesData = RecipeSave.loadData(level);

            RandomDrawing.LOGGER.info("[devuser] Recipes have = " + recipesData.isRecipesGenerated());
            if (!recipesData.isRecipesGenerated()) {
                List<Recipe> newRecipes = GeneratorRecipes.generateRecipes(server);
                if (newRecipes != null) {
                    replaceRecipes(newRecipes, server.getRecipeManager());
                    saveNewRecipes(newRecipes, recipesData);
                }
            }
            else {
                loadSavedRecipes(server, recipesData);
            }
        }
    }

    /**
     * Replaces the manager's whole set with one holder per Recipe, generated or passed through.
     */
    private static void replaceRecipes(List<Recipe> newRecipes, RecipeManager manager) {
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Recipe recipe : newRecipes) {
            holders.add(recipe.getHolder());
        }

        manager.replaceRecipes(holders);
    }

    private static void saveNewRecipes(List<Recipe> newRecipes, RecipesData recipesData) {
        for (Recipe newRecipe : newRecipes) {
            // Pass-through entries have a null pattern and are not saved; loadSavedRecipes takes
            // them from the manager again.
            if (newRecipe.getPattern() != null) {
                recipesData.saveRecipe(newRecipe.getHolder().id(),
                        newRecipe.getPattern().getPattern(),
                        newRecipe.getPattern().getKey(),
                        newRecipe.getResult());
            }
        }
        // Set after all recipes are stored, so the next load takes the saved branch.
        recipesData.saveRecipesGenerated(true);
    }

    private static void loadSavedRecipes(MinecraftServer server, RecipesData storage) {
        RecipeManager manager = server.getRecipeManager();
        Collection<RecipeHolder<?>> all = manager.getRecipes();
        List<RecipeHolder<?>> newRecipes = new ArrayList<>();
        List<RecipeHolder<?>> savedRecipes = storage.getRecipes();
        // Ids of the saved recipes; each crafting recipe with one of these ids is dropped in
        // favour of the saved one.
        Set<ResourceLocation> savedIds = savedRecipes.stream().map(RecipeHolder::id).collect(Collectors.toSet());

        for (RecipeHolder<?> holder : all) {
            // crafting recipes that were kept as they are have no saved one
            if (holder.value().getType() != RecipeType.CRAFTING || !savedIds.contains(holder.id())) {
                newRecipes.add(holder);
            }
        }

        // Saved recipes go after the kept ones, and the result replaces the manager's whole set.
        newRecipes.addAll(savedRecipes);

        manager.replaceRecipes(newRecipes);
        RandomDrawing.LOGGER.info("[randomdrawing] Recipes have been uploaded from the save!");
    }
}
