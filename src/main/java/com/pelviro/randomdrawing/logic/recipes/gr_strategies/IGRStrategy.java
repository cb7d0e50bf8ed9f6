/*
 * Contract for recipe pattern generators: a strategy turns an item level into a RecipePattern, and
 * the default helper turns a char grid into one string per row.
 */
package com.pelviro.randomdrawing.logic.recipes.gr_strategies;

import com.pelviro.randomdrawing.logic.recipes.RecipePattern;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IGRStrategy {

    @NotNull
    RecipePattern generateRecipe(int levelItems);

    default List<String> gridToStringList(char[][] grid) {
        List<String> stringList = new ArrayList<>();
        for (int row = 0; row < grid.length; row++) {
            stringList.add(new String(grid[row]));
        }

        return stringList;
    }

}
