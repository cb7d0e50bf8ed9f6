/*
 * Reduces a pattern and its key to a canonical string, so patterns placing the same ingredients in
 * the same relative cells compare equal. The filled cells are shifted to start at row 0 and column
 * 0, written as sorted "row,col:ingredient" entries joined by '|', and also mirrored left-right;
 * the lexically smaller string is the fingerprint, so a shape and its mirror image share one.
 * equals and hashCode use only that string.
 */
package com.pelviro.randomdrawing.logic.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.item.crafting.Ingredient;

public class RecipePatternFingerprint {
    private final String fingerprint;
    private final int cachedHashCode;

    public RecipePatternFingerprint(Map<Character, Ingredient> key, List<String> pattern) {
        this.fingerprint = createFingerprint(key, pattern);
        // Computed once, since the string never changes and fingerprints are kept in hash sets.
        this.cachedHashCode = this.fingerprint.hashCode();
    }

    private String createFingerprint(Map<Character, Ingredient> key, List<String> pattern) {
        Map<String, Integer> ingredientCounts = new HashMap<>();

        for (int row = 0; row < pattern.size(); row++) {
            String patternRow = pattern.get(row);
            for (int col = 0; col < patternRow.length(); col++) {
                char symbol = patternRow.charAt(col);
                if (symbol != ' ' && key.containsKey(symbol)) {
                    String ingredientId = key.get(symbol).toString();
                    ingredientCounts.merge(ingredientId, 1, Integer::sum);
                }
            }
        }

        // Ingredients are compared by their toString text, so two ingredients with equal text
        // count as the same.
        Set<String> patterns = generateAllVariations(key, pattern);

        // Picks the smaller of the plain and mirrored strings; a left-right symmetric shape leaves
        // only one string in the set.
        return patterns.stream()
                .min(String::compareTo)
                .orElse("");
    }

    private Set<String> generateAllVariations(Map<Character, Ingredient> key, List<String> pattern) {
        Set<String> variations = new HashSet<>();

        List<Position> positions = new ArrayList<>();
        for (int row = 0; row < pattern.size(); row++) {
            String patternRow = pattern.get(row);
            for (int col = 0; col < patternRow.length(); col++) {
                char symbol = patternRow.charAt(col);
                if (symbol != ' ' && key.containsKey(symbol)) {
                    positions.add(new Position(row, col, key.get(symbol).toString()));
                }
            }
        }

        // A pattern with no keyed symbols gets one shared fingerprint, so all such patterns count
        // as equal.
        if (positions.isEmpty()) {
            return Set.of("");
        }

        // Shifting by the smallest used row and column removes the shape's position; cells (1,1)
        // and (2,1) become (0,0) and (1,0).
        int minRow = positions.stream().mapToInt(p -> p.row).min().orElse(0);
        int minCol = positions.stream().mapToInt(p -> p.col).min().orElse(0);

        List<Position> normalizedPositions = positions.stream()
                .map(p -> new Position(p.row - minRow, p.col - minCol, p.ingredient))
                .sorted((a, b) -> {
                    int rowCompare = Integer.compare(a.row, b.row);
                    if (rowCompare != 0) return rowCompare;
                    int colCompare = Integer.compare(a.col, b.col);
                    if (colCompare != 0) return colCompare;
                    return a.ingredient.compareTo(b.ingredient);
                })
                .toList();

        // For ingredient texts A at (0,0) and B at (1,0) this gives "0,0:A|1,0:B".
        String normalized = normalizedPositions.stream()
                .map(p -> p.row + "," + p.col + ":" + p.ingredient)
                .collect(Collectors.joining("|"));
        variations.add(normalized);

        // Mirrors about the widest used column: with maxCol=2, column 0 becomes 2 and 2 becomes 0;
        // the entries are then sorted again by the same rule.
        int maxCol = normalizedPositions.stream().mapToInt(p -> p.col).max().orElse(0);
        String mirrored = normalizedPositions.stream()
                .map(p -> new Position(p.row, maxCol - p.col, p.ingredient))
                .sorted((a, b) -> {
                    int rowCompare = Integer.compare(a.row, b.row);
                    if (rowCompare != 0) return rowCompare;
                    int colCompare = Integer.compare(a.col, b.col);
                    if (colCompare != 0) return colCompare;
                    return a.ingredient.compareTo(b.ingredient);
                })
                .map(p -> p.row + "," + p.col + ":" + p.ingredient)
                .collect(Collectors.joining("|"));
        variations.add(mirrored);

        return variations;
    }

    /**
     * One filled cell with its ingredient text.
     */
    private static class Position {
        final int row, col;
        final String ingredient;

        Position(int row, int col, String ingredient) {
            this.row = row;
            this.col = col;
            this.ingredient = ingredient;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof RecipePatternFingerprint that && Objects.equals(fingerprint, that.fingerprint));
    }

    @Override
    public int hashCode() {
        return cachedHashCode;
    }
}
