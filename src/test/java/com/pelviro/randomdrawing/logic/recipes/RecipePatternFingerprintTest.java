/*
 * Checks that a pattern's fingerprint ignores where the pattern sits in the grid and whether it is
 * mirrored left to right. Changing one ingredient must change the fingerprint.
 */
package com.pelviro.randomdrawing.logic.recipes;

import static com.pelviro.randomdrawing.example.ExampleHost.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.crafting.Ingredient;
import org.junit.jupiter.api.Test;

class RecipePatternFingerprintTest {

    private static RecipePatternFingerprint fingerprint(String secondItem, String... rows) {
        // 'A' is always a stick; only the item behind 'B' varies.
        Map<Character, Ingredient> key = Map.of('A', Ingredient.of(item("stick")), 'B', Ingredient.of(item(secondItem)));
        return new RecipePattern(key, List.of(rows)).getFingerprint();
    }

    @Test
    void shiftedAndMirroredPatternsShareAFingerprintAndAnotherIngredientDoesNot() {
        RecipePatternFingerprint pattern = fingerprint("coal", "AB ", " A ", "   ");

        // The same shape moved one cell right and one cell down.
        assertEquals(pattern, fingerprint("coal", "   ", " AB", "  A"));
        // The same shape mirrored left to right.
        assertEquals(pattern, fingerprint("coal", " BA", " A ", "   "));
        assertNotEquals(pattern, fingerprint("paper", "AB ", " A ", "   "));
    }
}
