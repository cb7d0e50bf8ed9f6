// Stand-in for Minecraft's ShapedRecipePattern: width, height and the ingredients row by row (EMPTY for ' '); a symbol
// missing from the key fails, as in the game.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;

import java.util.List;
import java.util.Map;

public record ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients) {
    /**
     * Unlike the game, blank outer rows and columns are not trimmed and unused key symbols are not
     * rejected.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        int width = pattern.stream().mapToInt(String::length).max().orElse(0);
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * pattern.size(), Ingredient.EMPTY);
        for (int row = 0; row < pattern.size(); row++) {
            for (int col = 0; col < pattern.get(row).length(); col++) {
                char symbol = pattern.get(row).charAt(col);
                Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : key.get(symbol);
                if (ingredient == null) {
                    throw new IllegalStateException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
                ingredients.set(row * width + col, ingredient);
            }
        }
        return new ShapedRecipePattern(width, pattern.size(), ingredients);
    }
}
