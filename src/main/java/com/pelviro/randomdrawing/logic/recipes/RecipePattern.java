/*
 * Holds a shaped recipe's symbol key and pattern rows exactly as passed, with no copy and no
 * check. getFingerprint builds a new fingerprint from both on each call.
 */
package com.pelviro.randomdrawing.logic.recipes;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.crafting.Ingredient;

public class RecipePattern {
    private final Map<Character, Ingredient> key;
    private final List<String> pattern;

    public RecipePattern(Map<Character, Ingredient> key, List<String> pattern) {
        this.key = key;
        this.pattern = pattern;
    }

    public Map<Character, Ingredient> getKey() {
        return key;
    }

    public List<String> getPattern() {
        return pattern;
    }

    public RecipePatternFingerprint getFingerprint() {
        return new RecipePatternFingerprint(key, pattern);
    }
}
