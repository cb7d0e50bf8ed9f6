/*
 * Checks a fixed-position recipe decoded from JSON by the mod's registered serializer. It must
 * match only its exact layout in a 3 by 3 grid, and assemble a new stack of its result on each
 * call. It must also match input trimmed to the placed items, and carry its key, pattern and
 * result through the stream codec.
 */
package com.pelviro.randomdrawing.logic.recipes;

import static com.pelviro.randomdrawing.example.ExampleHost.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

class FixedPositionRecipeTest {
    /**
     * The torch recipe: coal above two sticks, all in the left column, yielding 4 torches.
     */
    private static final JsonObject JSON = JsonParser.parseString("""
            {"type": "randomdrawing:fixed_position",
             "key": {"C": {"item": "minecraft:coal"}, "#": {"item": "minecraft:stick"}},
             "pattern": ["C  ", "#  ", "#  "],
             "result": {"id": "minecraft:torch", "count": 4}}""").getAsJsonObject();

    /**
     * Picks the serializer by the JSON's "type" and decodes the whole object with its codec. The
     * cast fails if that serializer yields another recipe class.
     */
    private static FixedPositionRecipe decode() {
        item("stick"); // the host has started and registered the mod's serializer
        return (FixedPositionRecipe) BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(JSON.get("type").getAsString())).codec().decode(JSON);
    }

    /**
     * Reads nine characters row by row into a 3 by 3 grid: space is empty, 'C' is coal, '#' is a
     * stick and any other character is sand. For example, "C  #  #  " puts coal and two sticks
     * down the left column.
     */
    private static CraftingInput grid(String rows) {
        List<ItemStack> items = new ArrayList<>();
        for (char c : rows.toCharArray()) {
            items.add(c == ' ' ? ItemStack.EMPTY : new ItemStack(item(c == 'C' ? "coal" : c == '#' ? "stick" : "sand")));
        }
        return CraftingInput.of(3, 3, items);
    }

    @Test
    void decodedRecipeMatchesItsExactLayoutAndAssemblesACopyOfItsResult() {
        FixedPositionRecipe recipe = decode();

        assertSame(BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse("randomdrawing:fixed_position")), recipe.getSerializer());
        CraftingInput input = grid("C  #  #  ");
        assertTrue(recipe.matches(input, null));
        assertEquals("4 minecraft:torch", recipe.assemble(input, null).toString());
        // Each assemble call must return its own stack.
        assertNotSame(recipe.assemble(input, null), recipe.assemble(input, null));
    }

    @Test
    void itemsMovedAsideOrAnExtraItemInABlankCellDoNotMatch() {
        FixedPositionRecipe recipe = decode();

        // " C  #  # " moves the whole column one cell right. "C S#  #  " adds sand in a cell the
        // pattern leaves blank.
        assertFalse(recipe.matches(grid(" C  #  # "), null));
        assertFalse(recipe.matches(grid("C S#  #  "), null));
    }

    @Test
    void theGameTrimsTheInputToThePlacedItems() {
        FixedPositionRecipe recipe = decode();
        ItemStack coal = new ItemStack(item("coal"));
        ItemStack stick = new ItemStack(item("stick"));

        // A 1 by 3 input holding only the column still matches. A 1 by 2 input missing the second
        // stick does not.
        assertTrue(recipe.matches(CraftingInput.of(1, 3, List.of(coal, stick, stick)), null));
        assertFalse(recipe.matches(CraftingInput.of(1, 2, List.of(coal, stick)), null));
    }

    @Test
    void streamCodecCarriesKeyPatternAndResult() {
        FixedPositionRecipe recipe = decode();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();

        // The same buffer is written and then read. Ingredients and results are compared through
        // their toString text.
        FixedPositionRecipeSerializer.STREAM_CODEC.encode(buf, recipe);
        FixedPositionRecipe received = FixedPositionRecipeSerializer.STREAM_CODEC.decode(buf);

        assertEquals(recipe.getPattern(), received.getPattern());
        assertEquals(recipe.getKey().keySet(), received.getKey().keySet());
        recipe.getKey().forEach((symbol, ingredient) -> assertEquals(ingredient.toString(), received.getKey().get(symbol).toString()));
        assertEquals(recipe.getResultItem(null).toString(), received.getResultItem(null).toString());
    }
}
