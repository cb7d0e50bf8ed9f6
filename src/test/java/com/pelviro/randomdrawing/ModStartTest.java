/*
 * Checks the mod's start-up as the example host performs it. The loot modifier codec and the
 * fixed-position recipe serializer must be registered under the mod's ids. The config screen must
 * open as the editor and return to its parent. The data run must reproduce the committed loot
 * modifier JSON byte for byte. mods.toml must name the mixin config, whose client mixins must load
 * as classes.
 */
package com.pelviro.randomdrawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelviro.randomdrawing.example.ExampleHost;
import com.pelviro.randomdrawing.logic.loot.RandomDrawingLootModifier;
import com.pelviro.randomdrawing.logic.recipes.ModRecipeSerializers;
import com.pelviro.randomdrawing.ui.RecipeEditorScreen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {

    /**
     * Reads a classpath resource as UTF-8 text. If the resource is missing, in is null and
     * readAllBytes throws.
     */
    private static String resource(String path) throws IOException {
        try (var in = ModStartTest.class.getClassLoader().getResourceAsStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void hostStartRegistersTheCodecAndSerializerAndTheConfigScreenOpensTheEditor() {
        assertSame(RandomDrawingLootModifier.CODEC,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse("randomdrawing:random_book")));
        assertSame(ModRecipeSerializers.FIXED_POSITION.get(),
                BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse("randomdrawing:fixed_position")));

        Minecraft minecraft = new Minecraft(640, 480);
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        assertInstanceOf(RecipeEditorScreen.class, ExampleHost.openConfigScreen(minecraft, modList));

        // The point is derived from the window size: x = 640 - 110 + 5 = 535 and y = 480 - 30 + 5
        // = 455. It stays the same offset from the bottom-right corner if the size changes.
        // Clicking there must bring back the parent screen.
        minecraft.screen.mouseClicked(640 - 110 + 5, 480 - 30 + 5, 0);
        assertSame(modList, minecraft.screen);
    }

    @Test
    void dataRunWritesTheCommittedLootModifiers(@TempDir Path output) throws IOException {
        ExampleHost.runData(output);

        for (String file : List.of("data/randomdrawing/loot_modifiers/random_book_in_chests.json",
                "data/neoforge/loot_modifiers/global_loot_modifiers.json")) {
            // Compares the full text, formatting included, of what the generator wrote against the
            // resource on the classpath. The file path is the failure message.
            assertEquals(resource(file), Files.readString(output.resolve(file)), file);
        }
    }

    @Test
    void modsTomlNamesTheMixinConfigOfTheCraftingAndInventoryScreenMixins() throws Exception {
        assertTrue(resource("META-INF/neoforge.mods.toml").contains("config=\"randomdrawing.mixins.json\""));
        JsonObject config = JsonParser.parseString(resource("randomdrawing.mixins.json")).getAsJsonObject();

        // The JSON array's exact text is compared, so the order of the two mixins matters.
        assertEquals("[\"CraftingScreenMixin\",\"InventoryScreenMixin\"]", config.get("client").toString());
        for (var mixin : config.getAsJsonArray("client")) {
            // Loads each listed mixin from the config's "package" plus its name. A missing class
            // fails the test with ClassNotFoundException.
            Class.forName(config.get("package").getAsString() + "." + mixin.getAsString());
        }
    }
}
