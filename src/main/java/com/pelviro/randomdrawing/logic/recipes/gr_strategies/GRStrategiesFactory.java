/*
 * Builds a randomized replacement Recipe for an existing recipe and its result item. Each attempt
 * asks the strategy for a pattern sized by the result's level, then asks the dependency manager
 * whether its ingredients would make the result depend on itself. Accepted patterns are registered
 * in that manager's graph, which belongs to this factory instance, so later calls check against
 * them. After ten rejected attempts, a level-0 pattern is used with no cycle check.
 */
package com.pelviro.randomdrawing.logic.recipes.gr_strategies;

import com.mojang.logging.LogUtils;
import com.pelviro.randomdrawing.logic.items.ItemsLoad;
import com.pelviro.randomdrawing.logic.recipes.Recipe;
import com.pelviro.randomdrawing.logic.recipes.RecipePattern;
import com.pelviro.randomdrawing.logic.recipes.gr_strategies.strategies.StandardGRStrategy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.slf4j.Logger;

public class GRStrategiesFactory {

    private static final Logger LOGGER = LogUtils.getLogger();
    private final int MAX_ATTEMPTS_TO_GENERATION = 10;

    /**
     * Set once in the constructor and used by every generation call.
     */
    IGRStrategy igrStrategy;

    private final RecipeDependencyManager dependencyManager;

    public GRStrategiesFactory() {
        this.dependencyManager = new RecipeDependencyManager();
        this.igrStrategy = getIGRStrategy();
    }

    public Recipe generateRecipe(RecipeHolder<?> oldRecipe, ItemStack result) {
        // Пробуем сгенерировать рецепт несколько раз
        for (int attempt = 0; attempt < MAX_ATTEMPTS_TO_GENERATION; attempt++) {
            // The level is looked up by the item's toString. A missing level falls back to 3.
            Integer levelItems = ItemsLoad.getLevelItems(result.getItem().toString());
            RecipePattern recipePattern;
            if (levelItems == null) {
                recipePattern = igrStrategy.generateRecipe(3); // Уровень неизвестен - используем 3
            } else {
                recipePattern = igrStrategy.generateRecipe(levelItems);
            }


            // Извлекаем ингредиенты из сгенерированного рецепта
            List<ItemStack> ingredients = extractIngredients(recipePattern);

            // Проверяем на циклы
            if (!dependencyManager.wouldCreateCycle(result.getItem(), ingredients)) {
                // The graph is changed only on success. wouldCreateCycle tests a temporary copy,
                // so rejected attempts leave no trace.
                dependencyManager.registerRecipe(result.getItem(), ingredients);
                // The new Recipe reuses the original recipe's id.
                return new Recipe(oldRecipe.id(), recipePattern, result);
            }

            LOGGER.info("[GRStrategiesFactory] Attempt " + (attempt + 1) + " for " + result.getItem() + " would create cycle, retrying...");
        }

        // Если не удалось сгенерировать валидный рецепт, возвращаем запасной рецепт
        LOGGER.info("[GRStrategiesFactory] Failed to generate valid recipe for " + result.getItem() + " after " + MAX_ATTEMPTS_TO_GENERATION + " attempts");
        return generateFallbackRecipe(oldRecipe, result);
    }

    /**
     * Flattens each key entry into all of its matching stacks, so an ingredient that matches
     * several items adds each of them. Empty stacks are dropped.
     */
    private List<ItemStack> extractIngredients(RecipePattern pattern) {
        List<ItemStack> ingredients = new ArrayList<>();

        for (Ingredient ingredient : pattern.getKey().values()) {
            ItemStack[] stacks = ingredient.getItems();
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty()) {
                    ingredients.add(stack);
                }
            }
        }

        return ingredients;
    }

    /**
     * The fallback is not registered in the dependency graph, so later cycle checks do not see its
     * ingredients.
     */
    private Recipe generateFallbackRecipe(RecipeHolder<?> oldRecipe, ItemStack result) {
        // Генерируем рецепт с уровнем 0 без проверки на циклы
        RecipePattern fallbackPattern = igrStrategy.generateRecipe(0);
        return new Recipe(oldRecipe.id(), fallbackPattern, result);
    }

    public IGRStrategy getIGRStrategy() {
        return new StandardGRStrategy();
    }


}
