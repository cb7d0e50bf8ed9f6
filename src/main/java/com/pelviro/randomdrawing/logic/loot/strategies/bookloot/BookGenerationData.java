/*
 * Saved world data holding two counters, the current maximum priority and the number of generated
 * recipes, each stored under a tag key of the same name. The setters mark the data dirty so the
 * game writes it at the next save, while direct writes to the public fields do not. load reverses
 * save, and a missing key reads as 0, so a fresh tag gives a zeroed state.
 */
package com.pelviro.randomdrawing.logic.loot.strategies.bookloot;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class BookGenerationData extends SavedData {
    private static final String DATA_NAME = "randomdrawing_state_book";
    public int currentMaxPriority = 0;
    public int recipesGenerated = 0;

    public static String getDataName() {
        return DATA_NAME;
    }

    public int getCurrentMaxPriority() {
        return currentMaxPriority;
    }

    public void setCurrentMaxPriority(int currentMaxPriority) {
        this.currentMaxPriority = currentMaxPriority;
        this.setDirty();
    }

    public int getRecipesGenerated() {
        return recipesGenerated;
    }

    public void setRecipesGenerated(int recipesGenerated) {
        this.recipesGenerated = recipesGenerated;
        this.setDirty();
    }
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("currentMaxPriority", currentMaxPriority);
        tag.putInt("recipesGenerated", recipesGenerated);
        return tag;
    }

    public static BookGenerationData load(CompoundTag tag, HolderLookup.Provider registries) {
        BookGenerationData data = new BookGenerationData();
        data.currentMaxPriority = tag.getInt("currentMaxPriority");
        data.recipesGenerated = tag.getInt("recipesGenerated");
        return data;
    }

}
