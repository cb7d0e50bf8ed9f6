/*
 * Loads a server level's stored recipe set from its world data. loadData asks the level's
 * DimensionDataStorage for the entry named by RecipesData.getDataName. The storage returns the
 * cached object, reads the saved file through load, or builds an empty RecipesData when neither
 * exists. load mirrors the layout RecipesData.save writes: the generated flag, then a list of
 * recipe compounds, each turned back into a RecipeData keyed by its id.
 */
package com.pelviro.randomdrawing.logic.recipes.saves;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class RecipeSave {

    public static RecipesData loadData(ServerLevel level) {
        // Obtenir el DataStorage del Level i llegir el doc dels registres de RecipeHolder
        DimensionDataStorage storage = level.getDataStorage();

        // Realment carrega el fitxer a través del computeIfAbset
        return storage.computeIfAbsent(new SavedData.Factory<>(RecipesData::new, RecipeSave::load, null), RecipesData.getDataName());
    }

    /**
     * Fills the object without calling setDirty, so freshly loaded data is not written back until
     * something changes it.
     */
    private static RecipesData load(CompoundTag tag, HolderLookup.Provider provider) {
        RecipesData data = new RecipesData();

        // Cargar el flag
        data.setRecipesGenerated(tag.getBoolean("recipesGenerated"));

        ListTag recipesList = tag.getList("recipes", Tag.TAG_COMPOUND); // 10 és CompoundTag
        for (int i = 0; i < recipesList.size(); i++) {
            CompoundTag recipeTag = recipesList.getCompound(i);
            // An id that is not a valid resource location throws here, which stops the whole load.
            ResourceLocation id = ResourceLocation.parse(recipeTag.getString("id"));

            // Obtenir el Pattern
            ListTag patternTag = recipeTag.getList("pattern", Tag.TAG_STRING); // 8 és StringTag.TAG_STRING per List<String>
            List<String> pattern = new ArrayList<>();
            for (int j = 0; j < patternTag.size(); j++) {
                pattern.add(patternTag.getString(j));
            }

            // Obtenir els Ingredients
            CompoundTag ingredientsTag = recipeTag.getCompound("ingredients");
            Map<Character, String> ingredients = new HashMap<>();
            for (String key : ingredientsTag.getAllKeys()) {
                // Only the first character of each key is kept; save writes each letter as a
                // one-character key, so "A" comes back as 'A'.
                ingredients.put(key.charAt(0), ingredientsTag.getString(key));
            }

            // Obtenir la sortida
            String resultItem = recipeTag.getString("resultItem");
            int resultCount = recipeTag.getInt("resultCount");

            // A repeated id replaces the earlier entry.
            data.getStoredRecipes().put(id, new RecipeData(pattern, ingredients, resultItem, resultCount));
        }

        return data;
    }
}
