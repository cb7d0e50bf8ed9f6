/*
 * Loads item entries with craft and recipe priorities from a bundled JSON resource once, when the
 * class is initialized, and answers queries that filter those entries by craft priority and
 * resolve them to registered items. loadItems reads the resource through readResourceFile and
 * builds MyItem objects. It falls back to a fixed three-item list when the resource is missing,
 * malformed or has no usable entries. Every query streams over the same shared list and passes
 * names through parseItem, which drops names that do not resolve to a registered item, so a
 * returned list can be shorter than the number of matching entries.
 */
package com.pelviro.randomdrawing.logic.items;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelviro.randomdrawing.RandomDrawing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ItemsLoad {
    private static final Gson gson = new Gson();
    /**
     * ITEMS_EASY_RECIPES is a compile-time constant, so it already holds its value when this
     * initializer runs even though it is declared further down.
     */
    private static final List<MyItem> ITEMS = loadItems(ItemsLoad.ITEMS_EASY_RECIPES);

    private static final String ITEMS_EASY_GET = "items/easy_get.json";
    private static final String ITEMS_EASY_RECIPES = "items/easy/easy_recipes.json";


    /**
     * Selects entries whose craft priority is 0; MyItem clamps negative values to 0, so in effect
     * this is an equality test.
     */
    public static List<Item> getEasyGetItems() {
        return ITEMS.stream()
                .filter(myItem -> myItem.getPriorityCraft()<= 0)
                .map(myItem -> parseItem(myItem.getName()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    /**
     * Cumulative: level 2 returns entries with priorities 0, 1 and 2, while a negative level
     * returns an empty list because stored priorities are never below 0.
     */
    public static List<Item> getItemsForRecipeByLevel(int level) {
        return ITEMS.stream()
                .filter(myItem -> myItem.getPriorityCraft() <= level)
                .map(myItem -> parseItem(myItem.getName()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    /**
     * Both bounds are inclusive; a minLevel above maxLevel yields an empty list.
     */
    public static List<Item> getItemsForRecipeByRangeLevel(int minLevel, int maxLevel) {
        return ITEMS.stream()
                .filter(myItem -> (myItem.getPriorityCraft() <= maxLevel && myItem.getPriorityCraft() >= minLevel))
                .map(myItem -> parseItem(myItem.getName()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    /**
     * Returns the priority of the first entry whose name matches exactly, without the trimming
     * that parseItem applies, or null when none matches.
     */
    public static Integer getLevelItems(String name) {
        return ITEMS.stream()
                .filter(myItem -> myItem.getName().equals(name))
                .map(MyItem::getPriorityCraft)
                .findFirst()
                .orElse(null);
    }


    private static List<MyItem> loadItems(String resourcePath) {
        try {
            String jsonContent = readResourceFile(resourcePath);
            if (jsonContent == null) {
                RandomDrawing.LOGGER.info("[pelviro] Resource not found: " + resourcePath);
                return getDefaultItems();
            }

            JsonObject root = JsonParser.parseString(jsonContent).getAsJsonObject();
            JsonArray itemsArray = root.getAsJsonArray("items");

            if (itemsArray == null) {
                RandomDrawing.LOGGER.info("[pelviro] Invalid JSON in resource: " + resourcePath);
                return getDefaultItems();
            }

            List<MyItem> items = new ArrayList<>();
            // A non-object element throws here, which sends the whole load through the catch below
            // to the defaults.
            for (JsonElement element : itemsArray) {
                JsonObject obj = element.getAsJsonObject();
                if (!obj.has("item")) {
                    continue;
                }
                String name = obj.get("item").getAsString();
                // Missing fields default to 0 and 1, the same values that MyItem clamps
                // out-of-range input to.
                int priorityCraft = obj.has("priority_craft") ? obj.get("priority_craft").getAsInt() : 0;
                int priorityInRecipes = obj.has("priority_in_recipes") ? obj.get("priority_in_recipes").getAsInt() : 1;
                items.add(new MyItem(name, priorityCraft, priorityInRecipes));
            }

            if (!items.isEmpty()) {
                return items;
            }

            RandomDrawing.LOGGER.info("[pelviro] No valid items found in resource: " + resourcePath);
        } catch (Exception e) {
            RandomDrawing.LOGGER.info("[pelviro] Failed to load items from resource " + resourcePath + ": " + e.getMessage());
            e.printStackTrace();
        }

        return getDefaultItems();
    }

    /**
     * Returns null both when the resource is absent and when reading fails, so the caller treats
     * both cases as not found.
     */
    private static String readResourceFile(String fileName) {
        InputStream inputStream = ItemsLoad.class.getClassLoader().getResourceAsStream(fileName);
        if (inputStream == null) {
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unknown ids come back from the registry as air, which is rejected, so minecraft:air itself
     * also yields null; an id that cannot be parsed throws and yields null as well.
     */
    private static Item parseItem(String itemString) {
        try {
            ResourceLocation resourceLocation = ResourceLocation.parse(itemString.trim());
            Item item = BuiltInRegistries.ITEM.get(resourceLocation);
            if (item != Items.AIR) {
                return item;
            }
            RandomDrawing.LOGGER.info("[pelviro] Unknown item: " + itemString);
        } catch (Exception e) {
            RandomDrawing.LOGGER.info("[pelviro] Failed to parse item: " + itemString + " - " + e.getMessage());
        }
        return null;
    }

    /**
     * All three entries have craft priority 0, so they appear in getEasyGetItems and in every
     * level query at 0 or above; the returned list is fixed-size.
     */
    private static List<MyItem> getDefaultItems() {
        return Arrays.asList(
                new MyItem("minecraft:sand", 0, 1),
                new MyItem("minecraft:dirt", 0, 1),
                new MyItem("minecraft:oak_log", 0, 1)
        );
    }

    private static class ItemsConfig {
        public String description;
        public List<String> items;
        public String category;
        public int priority;
    }

}
