/*
 * Holds one saved recipe as plain values (grid rows, letter-to-item-id map, result item id and
 * count), filled by RecipeSave.load and written by RecipesData.save.
 */
package com.pelviro.randomdrawing.logic.recipes.saves;

import java.util.List;
import java.util.Map;

public class RecipeData {

    List<String> pattern;
    Map<Character, String> ingredients;

    String resultItem;

    int resultCount;

    RecipeData(List<String> pattern, Map<Character, String> ingredients, String resultItem, int resultCount) {
        this.pattern = pattern;
        this.ingredients = ingredients;
        this.resultItem = resultItem;
        this.resultCount = resultCount;
    }
}
