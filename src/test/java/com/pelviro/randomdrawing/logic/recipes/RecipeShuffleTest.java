/*
 * Checks that loading the overworld turns each crafting recipe into a 3x3 shaped recipe with the
 * same result, a layout no other crafting recipe shares, and ingredients whose item-list level is
 * at most the result's, while every other recipe stays the same object. The replacement set is
 * written to world data, and a server restarted on that data rebuilds the same recipes. A recipe
 * with no saved entry, or whose entry names an unknown item, keeps the game's version. World data
 * is a map handed to both servers, filled only when the level's data storage saves. Other tests
 * check that another dimension changes nothing, the dependency manager's cycle check, and the item
 * list's level lookups.
 */
package com.pelviro.randomdrawing.logic.recipes;

import static com.pelviro.randomdrawing.example.ExampleHost.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelviro.randomdrawing.example.ExampleHost;
import com.pelviro.randomdrawing.logic.items.ItemsLoad;
import com.pelviro.randomdrawing.logic.recipes.gr_strategies.RecipeDependencyManager;
import com.pelviro.randomdrawing.logic.recipes.saves.RecipeSave;
import com.pelviro.randomdrawing.logic.recipes.saves.RecipesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class RecipeShuffleTest {

    /**
     * Sorts the descriptions so two servers compare equal whenever they hold the same recipes,
     * whatever order their managers return them in.
     */
    private static List<String> described(MinecraftServer server) {
        return server.getRecipeManager().getRecipes().stream().map(ExampleHost::describe).sorted().toList();
    }

    // Each cell gets its own symbol: the fingerprint compares the items at their places.
    private static RecipePatternFingerprint fingerprint(ShapedRecipe recipe) {
        Map<Character, Ingredient> key = new HashMap<>();
        StringBuilder cells = new StringBuilder();
        // Called only after the 3x3 check, so there are nine ingredients, one per cell in row
        // order, and the three substrings below are the rows. Cell i gets the letter i places
        // after 'a', so first-row ingredients log, empty, log give the row "a c".
        for (int i = 0; i < recipe.getIngredients().size(); i++) {
            char symbol = (char) ('a' + i);
            key.put(symbol, recipe.getIngredients().get(i));
            cells.append(recipe.getIngredients().get(i).isEmpty() ? ' ' : symbol);
        }
        return new RecipePatternFingerprint(key, List.of(cells.substring(0, 3), cells.substring(3, 6), cells.substring(6, 9)));
    }

    @Test
    void firstOverworldLoadShufflesCraftingRecipesAndARestartLoadsThemBack() {
        // Holds the world's saved data by name; the same map goes to the restarted server, so it
        // reads what the first save wrote.
        Map<String, CompoundTag> worldData = new HashMap<>();
        MinecraftServer server = ExampleHost.newServer();
        // Copied before the overworld loads, because the load swaps recipes inside the manager and
        // this list must keep the originals.
        List<RecipeHolder<?>> vanilla = List.copyOf(server.getRecipeManager().getRecipes());
        ServerLevel overworld = ExampleHost.loadLevel(server, Level.OVERWORLD, worldData);

        Set<RecipePatternFingerprint> fingerprints = new HashSet<>();
        int crafting = 0;
        // Crafting recipes are replaced under their own ids, so the count stays the same.
        assertEquals(vanilla.size(), server.getRecipeManager().getRecipes().size());
        for (RecipeHolder<?> old : vanilla) {
            RecipeHolder<?> now = server.getRecipeManager().byKey(old.id()).orElseThrow();
            // A non-crafting recipe must come back as the very same holder object.
            if (old.value().getType() != RecipeType.CRAFTING) {
                assertSame(old, now);
                continue;
            }
            crafting++;
            ShapedRecipe recipe = assertInstanceOf(ShapedRecipe.class, now.value());
            assertEquals(List.of(3, 3), List.of(recipe.getWidth(), recipe.getHeight()));
            // Only the ingredients change; the result must read the same as before.
            assertEquals(old.value().getResultItem(null).toString(), recipe.getResultItem(null).toString());
            // Ingredients come from the result's level in the item list, or level 3 when the result is not listed.
            int level = Objects.requireNonNullElse(ItemsLoad.getLevelItems(recipe.getResultItem(null).getItem().toString()), 3);
            // Every item any ingredient can match must be in the item list, since a null level
            // fails, and no higher than the result's level. For a chest, at level 3, each
            // ingredient item needs a level from 0 to 3.
            assertTrue(recipe.getIngredients().stream().flatMap(i -> Arrays.stream(i.getItems()))
                    .map(stack -> ItemsLoad.getLevelItems(stack.getItem().toString())).allMatch(l -> l != null && l <= level), ExampleHost.describe(now));
            // Set.add returns false on a repeat, so two crafting recipes with the same items in
            // the same cells fail the test.
            assertTrue(fingerprints.add(fingerprint(recipe)), "two recipes share a fingerprint");
        }
        // The saved data must be marked generated and hold one entry per crafting recipe counted
        // above.
        RecipesData data = RecipeSave.loadData(overworld);
        assertTrue(data.isRecipesGenerated());
        assertEquals(crafting, data.getRecipes().size());

        // Writes the data into worldData; the restart below reads nothing else.
        overworld.getDataStorage().save();
        // A fresh server starts from the game's recipes, and only loading the overworld with the
        // saved data brings the shuffled set back.
        MinecraftServer restarted = ExampleHost.newServer();
        ExampleHost.loadLevel(restarted, Level.OVERWORLD, worldData);
        assertEquals(described(server), described(restarted));
    }

    @Test
    void aRestartKeepsTheGamesRecipeWhereNoneWasSavedOrTheSavedOneNamesAnItemThatIsGone() {
        List<RecipeHolder<?>> recipes = new ArrayList<>(ExampleHost.vanillaRecipes());
        // A crafting recipe outside the game's list, with one paper in a one-cell pattern and an
        // empty result. The first load must leave it as the same object.
        RecipeHolder<?> special = new RecipeHolder<>(ResourceLocation.parse("special"), new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('#', Ingredient.of(item("paper"))), List.of("#")), ItemStack.EMPTY));
        recipes.add(special);
        Map<String, CompoundTag> worldData = new HashMap<>();
        // Building the server on a RecipeManager over this list lets the test choose exactly which
        // recipes exist.
        ServerLevel overworld = ExampleHost.loadLevel(new MinecraftServer(new RecipeManager(recipes)), Level.OVERWORLD, worldData);
        assertSame(special, overworld.getServer().getRecipeManager().byKey(special.id()).orElseThrow());
        overworld.getDataStorage().save();

        // The saved stick recipe names an item that no longer exists.
        for (Tag tag : worldData.get(RecipesData.getDataName()).getList("recipes", Tag.TAG_COMPOUND)) {
            // Only compound entries are read, and only the one whose id is minecraft:stick is
            // altered.
            if (tag instanceof CompoundTag recipe && recipe.getString("id").equals("minecraft:stick")) {
                CompoundTag ingredients = recipe.getCompound("ingredients");
                // Overwrites whichever ingredient key the key set yields first; one unknown item
                // is enough to reject the entry.
                ingredients.putString(ingredients.getAllKeys().iterator().next(), "othermod:gone");
            }
        }
        MinecraftServer restarted = new MinecraftServer(new RecipeManager(recipes));
        ExampleHost.loadLevel(restarted, Level.OVERWORLD, worldData);

        assertSame(special, restarted.getRecipeManager().byKey(special.id()).orElseThrow());
        RecipeHolder<?> stick = recipes.stream().filter(h -> h.id().getPath().equals("stick")).findFirst().orElseThrow();
        // The stick recipe must be the game's own holder, not a replacement built from the broken
        // entry.
        assertSame(stick, restarted.getRecipeManager().byKey(stick.id()).orElseThrow());
        assertEquals(recipes.size(), restarted.getRecipeManager().getRecipes().size());
    }

    @Test
    void loadingAnotherDimensionChangesNothing() {
        MinecraftServer server = ExampleHost.newServer();
        List<RecipeHolder<?>> vanilla = List.copyOf(server.getRecipeManager().getRecipes());
        Map<String, CompoundTag> worldData = new HashMap<>();

        // Loads and saves the Nether, so anything the mod stored would land in worldData.
        ExampleHost.loadLevel(server, Level.NETHER, worldData).getDataStorage().save();

        assertEquals(vanilla, List.copyOf(server.getRecipeManager().getRecipes()));
        assertTrue(worldData.isEmpty());
    }

    @Test
    void dependencyManagerFindsCyclesButNotChains() {
        RecipeDependencyManager manager = new RecipeDependencyManager();
        manager.registerRecipe(item("stick"), List.of(new ItemStack(item("oak_planks"))));

        // Planks from stick would close the loop planks, stick, planks.
        assertTrue(manager.wouldCreateCycle(item("oak_planks"), List.of(new ItemStack(item("stick")))));
        // An item made from itself counts as a cycle even with nothing registered for it.
        assertTrue(manager.wouldCreateCycle(item("coal"), List.of(new ItemStack(item("coal")))));
        // Torch from stick only extends the chain after stick from planks, so there is no cycle.
        assertFalse(manager.wouldCreateCycle(item("torch"), List.of(new ItemStack(item("stick")))));
    }

    @Test
    void itemListLookupsByLevelRangeAndName() {
        assertEquals(List.of(item("oak_log"), item("cobblestone"), item("sand"), item("coal"), item("wheat"), item("string"), item("iron_ore")),
                ItemsLoad.getItemsForRecipeByLevel(0));
        assertEquals(12, ItemsLoad.getItemsForRecipeByLevel(1).size());
        // A range whose bounds are both 2 gives the level 2 items.
        assertEquals(List.of(item("crafting_table"), item("torch"), item("bread"), item("ladder"), item("bowl")),
                ItemsLoad.getItemsForRecipeByRangeLevel(2, 2));
        assertEquals(3, ItemsLoad.getLevelItems("minecraft:chest"));
        // An unlisted item gives null, which the shuffle test turns into level 3 for results.
        assertNull(ItemsLoad.getLevelItems("minecraft:diamond"));
    }
}
