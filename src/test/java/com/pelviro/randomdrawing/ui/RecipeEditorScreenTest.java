/*
 * Exercises the mod's config screen with clicks, drags and renders at fixed coordinates. The tests
 * move items between the item list and priority categories, add a category, save under a typed
 * name and load a saved file back. Saved files are JSON in config/randomdrawing, holding an items
 * array with item and priority_craft fields. Each test starts with that folder's files deleted.
 * Results are read from the saved files and from counting what the list shows.
 */
package com.pelviro.randomdrawing.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pelviro.randomdrawing.example.ExampleHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The editor opened as the host opens it, in a 640x480 window, driven at the places where it draws.
class RecipeEditorScreenTest {
    private static final Path CONFIGS = Path.of("config", "randomdrawing");

    @BeforeEach
    void emptyConfigFolder() {
        // listFiles gives null when the folder doesn't exist yet, as on a first run.
        File[] files = CONFIGS.toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    private static Screen open() {
        // Screen is abstract, so an empty anonymous subclass serves as the parent screen.
        return ExampleHost.openConfigScreen(new Minecraft(640, 480), new Screen(Component.literal("Mods")) {
        });
    }

    private static void drag(Screen editor, int fromX, int fromY, int toX, int toY) {
        editor.mouseClicked(fromX, fromY, 0);
        // A render with the mouse at the target comes between press and release, as a frame would
        // during a real drag.
        editor.render(new GuiGraphics(), toX, toY, 0);
        editor.mouseReleased(toX, toY, 0);
    }

    private static void save(Screen editor, String name) {
        // The click at (315, 455) opens the save dialog, its first EditBox takes the name, and
        // (225, 265) confirms.
        editor.mouseClicked(315, 455, 0);
        editor.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow().setValue(name);
        editor.mouseClicked(225, 265, 0);
    }

    private static void pickAndLoad(Screen editor) {
        // Opens the load dialog, picks the first listed file at (200, 150) and presses load at
        // (175, 355).
        editor.mouseClicked(425, 455, 0);
        editor.mouseClicked(200, 150, 0);
        editor.mouseClicked(175, 355, 0);
    }

    // Only the main screen scrolls the item list.
    private static boolean onMainScreen(Screen editor) {
        return editor.mouseScrolled(100, 100, 0, 1);
    }

    // Counts the items in the list: a click picks one up only where one is drawn.
    private static int listSize(Screen editor) {
        int size = 0;
        // Probes a grid of 8 columns at 20-pixel steps from (21, 51) in reading order. The probe
        // for index 9 is at (41, 71), and the first cell that takes no click ends the count.
        while (editor.mouseClicked(21 + size % 8 * 20, 51 + size / 8 * 20, 0)) {
            editor.mouseReleased(600, 10, 0);
            size++;
        }
        return size;
    }

    private static List<String> savedItems(String name) throws IOException {
        List<String> items = new ArrayList<>();
        // Each entry becomes id@priority in file order; a missing file throws.
        JsonParser.parseString(Files.readString(CONFIGS.resolve(name + ".json"))).getAsJsonObject().getAsJsonArray("items")
                .forEach(e -> items.add(e.getAsJsonObject().get("item").getAsString() + "@" + e.getAsJsonObject().get("priority_craft").getAsInt()));
        return items;
    }

    @Test
    void dragItemsIntoCategoriesAddOneSaveAndLoadThemBack() throws IOException {
        Screen editor = open();
        int allItems = listSize(editor);
        drag(editor, 45, 55, 300, 100);   // list item 1 (oak log) into priority 0
        drag(editor, 45, 55, 300, 300);   // list item 1 (now cobblestone) into priority 2
        drag(editor, 290, 75, 100, 200);  // the oak log back to the list
        editor.mouseClicked(285, 425, 0); // Add Category: priority 5
        for (int i = 0; i < 3; i++) {
            editor.mouseClicked(545, 80, 0); // scroll the categories down to 3, 4, 5
        }
        drag(editor, 45, 55, 300, 300);   // list item 1 (now sand) into priority 5
        save(editor, "my config!");

        // The name "my config!" is saved as my_config_, with the space and the ! each turned into
        // an underscore.
        assertEquals(List.of("minecraft:cobblestone@2", "minecraft:sand@5"), savedItems("my_config_"));

        Screen fresh = open();
        pickAndLoad(fresh);
        assertTrue(onMainScreen(fresh));
        // The two items still in categories after the load are absent from the list.
        assertEquals(allItems - 2, listSize(fresh));
        save(fresh, "reloaded");
        assertEquals(savedItems("my_config_"), savedItems("reloaded"));
    }

    @Test
    void anEmptyNameSavesRecipeConfig() {
        save(open(), "");

        assertTrue(Files.exists(CONFIGS.resolve("recipe_config.json")));
    }

    @Test
    void loadWaitsForAPickedFileAndAFileWithoutItemsOrWithABadEntryLoadsNothing() throws IOException {
        Files.createDirectories(CONFIGS);
        // Emptying the folder leaves this as the only file, so the pick at (200, 150) selects it;
        // it has no items array.
        Files.writeString(CONFIGS.resolve("broken.json"), "{\"priorities\": []}");
        Screen editor = open();
        int allItems = listSize(editor);
        drag(editor, 21, 51, 300, 100);

        editor.mouseClicked(425, 455, 0);
        // In the load dialog, the load button is the screen's first child.
        Button load = (Button) editor.children().get(0);
        assertFalse(load.active);

        editor.mouseClicked(200, 150, 0);
        assertTrue(load.active);
        editor.mouseClicked(175, 355, 0);
        assertFalse(onMainScreen(editor));

        // (395, 355) leaves the dialog for the main screen.
        editor.mouseClicked(395, 355, 0);
        assertTrue(onMainScreen(editor));
        // The drag made before opening the dialog stands, so the failed load changed nothing.
        assertEquals(allItems - 1, listSize(editor));

        // A priority_craft given as text makes the one entry bad.
        Files.writeString(CONFIGS.resolve("broken.json"), "{\"items\": [{\"item\": \"minecraft:stick\", \"priority_craft\": \"high\"}]}");
        pickAndLoad(editor);
        editor.mouseClicked(395, 355, 0);
        assertEquals(allItems - 1, listSize(editor));
    }

    @Test
    void clicksPickUpOnlyTheItemsDrawnThereAndACategorysScrollButtonScrollsIt() throws IOException {
        Screen editor = open();
        assertFalse(editor.mouseClicked(185, 55, 0)); // the list's 9th column, where no item is drawn
        // Each drag takes the list's current first item into priority 0, 28 times.
        for (int i = 0; i < 28; i++) {
            drag(editor, 21, 51, 300, 100);
        }
        save(editor, "before");

        editor.mouseClicked(490, 90, 0);  // priority 0's down button: now it shows its 10th item first
        drag(editor, 290, 75, 100, 200);
        save(editor, "after");

        List<String> expected = new ArrayList<>(savedItems("before"));
        // Index 9 is the 10th item, the one dragged back out of priority 0's first visible slot.
        expected.remove(9);
        assertEquals(expected, savedItems("after"));
    }
}
