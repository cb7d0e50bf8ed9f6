/*
 * Pairs a recipe holder with, for generated recipes, the pattern and result it was built from. The
 * one-argument constructor wraps an existing recipe and leaves pattern and result null, which
 * RandomRecipe reads as not to be saved; the other builds a shaped recipe from a RecipePattern
 * under the given id.
 */
package com.pelviro.randomdrawing.logic.recipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public class Recipe {
    private RecipeHolder<?> holder;
    private RecipePattern pattern;
    private ItemStack result;

    public Recipe(RecipeHolder<?> holder) {
        this.holder = holder;
        this.pattern = null;
        this.result = null;
    }

    public Recipe(ResourceLocation resourceLocation, RecipePattern pattern, ItemStack result) {
        ShapedRecipePattern shaped = ShapedRecipePattern.of(pattern.getKey(), pattern.getPattern());
        ShapedRecipe newRecipe = new ShapedRecipe(resourceLocation.getPath(), CraftingBookCategory.MISC, shaped, result);
        this.holder = new RecipeHolder<>(resourceLocation, newRecipe);
        this.pattern = pattern;
        this.result = result;
    }

    public RecipeHolder<?> getHolder() {
        return holder;
    }
    public RecipePattern getPattern() {
        return pattern;
    }
    public ItemStack getResult() {
        return result;
    }
}
