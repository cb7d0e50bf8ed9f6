/*
 * Builds the replacement recipe list from every recipe the server holds. Non-crafting recipes and
 * crafting recipes with an empty result pass through as Recipe wrappers; for each other crafting
 * recipe a GRStrategiesFactory makes a new pattern for the same result, retried until its
 * fingerprint is unused, and the original is kept if none turns up. The list holds one entry per
 * input recipe, in the manager's order.
 */
package com.pelviro.randomdrawing.logic.recipes;

import com.pelviro.randomdrawing.RandomDrawing;
import com.pelviro.randomdrawing.logic.recipes.gr_strategies.GRStrategiesFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

public class GeneratorRecipes {

    public static List<Recipe> generateRecipes(MinecraftServer server) {
        int generatedCount = 0;
        RecipeManager manager = server.getRecipeManager();
        Collection<RecipeHolder<?>> all = manager.getRecipes();
        // Holds accepted fingerprints; two patterns placing the same ingredients, up to shifting
        // or a left-right mirror, collide here.
        Set<RecipePatternFingerprint> seenFingerprints = new HashSet<>(all.size());
        List<Recipe> newRecipes = new ArrayList<>();

        GRStrategiesFactory grStrategiesFactory = new GRStrategiesFactory();

        for (RecipeHolder<?> oldHolder : all) {
            RandomDrawing.LOGGER.info("[devuser] how? count newRecipes = " + newRecipes.size());
            // Returns null after adding the pass-through entry itself, so the loop only needs to
            // skip.
            ItemStack originalResult = getOriginalResult(server, newRecipes, oldHolder);
            if (originalResult == null) {
                RandomDrawing.LOGGER.info("[devuser] cant found originalResult = " + oldHolder.value().toString());
                continue;
            }

            int maxAttempts = 25;
            int attempts = 0;
            Recipe newRecipe;

            // Retry until a pattern with an unseen fingerprint is produced
            do {
                newRecipe = grStrategiesFactory.generateRecipe(oldHolder, originalResult);
                attempts++;

                // Gives up on a null recipe, or on try 25 or later when the fingerprint is still
                // taken; pushing attempts past maxAttempts marks the failure for the check below.
                if (newRecipe == null || (attempts >= maxAttempts && seenFingerprints.contains(newRecipe.getPattern().getFingerprint()))) {
                    RandomDrawing.LOGGER.warn("[devuser] Could not generate unique pattern after {} attempts for recipe {}",
                            maxAttempts, oldHolder.id());
                    attempts = maxAttempts + 10;
                    break;
                }
            } while (!seenFingerprints.add(newRecipe.getPattern().getFingerprint()));

            // Only a success leaves attempts at 25 or less: success on try 3 keeps the new recipe,
            // a failure sets attempts to 35.
            if (attempts <= maxAttempts) {
                newRecipes.add(newRecipe);
                RandomDrawing.LOGGER.info("[devuser] attempts to generate unique = " + attempts + ", count newRecipes = " + newRecipes.size());
                RandomDrawing.LOGGER.info("[devuser] item = " + originalResult.getItem().toString());
                generatedCount++;
            } else {
                newRecipes.add(new Recipe(oldHolder)); // keep the original, so that the item stays craftable
            }
        }

        RandomDrawing.LOGGER.info("[devuser] Recipes are generated! and = " + newRecipes.size() + " unique = " + seenFingerprints.size());
        return newRecipes;
    }

    private static ItemStack getOriginalResult(MinecraftServer server, List<Recipe> newRecipes, RecipeHolder<?> holder) {
        // Any non-crafting type goes straight into newRecipes unchanged.
        if (holder.value().getType() != RecipeType.CRAFTING) {
            newRecipes.add(new Recipe(holder));
            return null;
        }

        // Copied so the new recipe does not share the original's stack.
        ItemStack originalResult = holder.value().getResultItem(server.registryAccess()).copy();

        if (originalResult.isEmpty()) {
            newRecipes.add(new Recipe(holder)); // a special recipe, such as dyeing: it stays as it is
            return null;
        }
        return originalResult;
    }
}
