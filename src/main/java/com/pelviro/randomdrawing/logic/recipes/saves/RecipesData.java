/*
 * Keeps a world's generated crafting recipes as SavedData so they outlive restarts. saveRecipe
 * turns a live pattern, ingredient map and result stack into item-id strings and marks the data
 * dirty. save then writes those entries to NBT in the layout RecipeSave.load reads back.
 * getRecipes goes the other way, resolving each id through the item registry into a ShapedRecipe
 * wrapped in a RecipeHolder. A separate flag records whether recipes were already generated.
 */
package com.pelviro.randomdrawing.logic.recipes.saves;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.saveddata.SavedData;

public class RecipesData extends SavedData {

    /**
     * Runs when the storage writes dirty data; each entry becomes a compound holding its id,
     * pattern rows, letter-keyed ingredient ids, result id and count.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Guardar el flag de generació de receptes
        tag.putBoolean("recipesGenerated", recipesGenerated);

        ListTag recipesList = new ListTag();
        for (Map.Entry<ResourceLocation, RecipeData> entry : storedRecipes.entrySet()) {
            CompoundTag recipeTag = new CompoundTag();
            recipeTag.putString("id", entry.getKey().toString());

            // Utilitzar l'estructura de RecipeData
            RecipeData recipe = entry.getValue();

            // Guardar el pattern
            ListTag patternTag = new ListTag();
            for (String line : recipe.pattern) {
                patternTag.add(StringTag.valueOf(line));
            }
            recipeTag.put("pattern", patternTag);

            // Guardar les ingredients
            CompoundTag ingredientsTag = new CompoundTag();
            for (Map.Entry<Character, String> ing : recipe.ingredients.entrySet()) {
                // Compound keys must be strings, so each char letter is stored as a one-character
                // string.
                ingredientsTag.putString(String.valueOf(ing.getKey()), ing.getValue());
            }
            recipeTag.put("ingredients", ingredientsTag);

            // Guardar l'item de sortida
            recipeTag.putString("resultItem", recipe.resultItem);
            recipeTag.putInt("resultCount", recipe.resultCount);

            recipesList.add(recipeTag);
        }
        tag.put("recipes", recipesList);
        return tag;
    }

    public static String getDataName() {
        return DATA_NAME;
    }

    /**
     * Builds new recipe objects from the stored strings on every call, with no caching; HashMap
     * iteration order sets the list order.
     */
    public List<RecipeHolder<?>> getRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, RecipeData> entry : storedRecipes.entrySet()) {
            // Obtenir les dades de RecipeData
            RecipeData data = entry.getValue();

            // Convertim els ids d'items a ingredients
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<Character, String> ing : data.ingredients.entrySet()) {
                // The item registry returns air instead of null for an unknown id, so the air
                // check is what catches a removed item.
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(ing.getValue()));

                // Evitar Ingredients amb l'item AIR
                if (item != null && item != Items.AIR) {
                    key.put(ing.getKey(), Ingredient.of(item));
                }
            }
            // Example: letters A and B are stored but B's item no longer exists, so key holds 1
            // entry against 2 stored and the entry is skipped.
            if (key.size() < data.ingredients.size()) {
                continue; // an item that no longer exists: the pattern can't be built, the game's own recipe stays
            }

            // Convertim l'item de sortida a ItemStack
            Item resultItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(data.resultItem));
            ItemStack result = new ItemStack(resultItem, data.resultCount);

            // Convertir a ShapedRecipePattern
            ShapedRecipePattern shaped = ShapedRecipePattern.of(key, data.pattern);

            // The group is "randomdrawing." plus the id's path, so an id with path foo gets group
            // randomdrawing.foo.
            Recipe recipe = new ShapedRecipe(
                    "randomdrawing." + entry.getKey().getPath(),
                    CraftingBookCategory.MISC,
                    shaped,
                    result
            );

            // Afegim a la llista
            recipes.add(new RecipeHolder<>(entry.getKey(), recipe));
        }
        return recipes;
    }

    /**
     * Only the first item of each ingredient is stored, so an ingredient that matches several
     * items keeps just one, and an ingredient with no items is left out. Saving under an existing
     * id replaces that recipe.
     */
    public void saveRecipe(ResourceLocation id, List<String> pattern, Map<Character, Ingredient> key, ItemStack result) {
        Map<Character, String> ingredientIds = new HashMap<>();
        for (Map.Entry<Character, Ingredient> entry : key.entrySet()) {
            ItemStack[] items = entry.getValue().getItems();
            if (items.length > 0) {
                // Agafar el primer item de la llista d'items
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(items[0].getItem());
                ingredientIds.put(entry.getKey(), itemId.toString());
            }
        }

        ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
        storedRecipes.put(id, new RecipeData(pattern, ingredientIds, resultId.toString(), result.getCount()));
        setDirty(); // Marcar les dades per guardar-les
    }

    /**
     * Unlike setRecipesGenerated, this calls setDirty, so the flag is written on the next save.
     */
    public void saveRecipesGenerated(boolean isRecipesGenerated) {
        this.recipesGenerated = isRecipesGenerated;
        setDirty(); // Marcar les dades per guardar-les
    }

    public boolean isRecipesGenerated() {
        return recipesGenerated;
    }

    /**
     * Returns the live map, not a copy; RecipeSave.load fills it directly.
     */
    Map<ResourceLocation, RecipeData> getStoredRecipes() {
        return storedRecipes;
    }

    /**
     * Does not mark the data dirty, for use while loading.
     */
    void setRecipesGenerated(boolean recipesGenerated) {
        this.recipesGenerated = recipesGenerated;
    }

    private Map<ResourceLocation, RecipeData> storedRecipes = new HashMap<>();
    private boolean recipesGenerated = false;

    /**
     * Name the storage files this data under, passed in by RecipeSave.loadData.
     */
    private static final String DATA_NAME = "randomdrawing_recipes";
}
