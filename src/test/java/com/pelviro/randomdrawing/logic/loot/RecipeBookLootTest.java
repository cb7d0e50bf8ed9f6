/*
 * Tests the shipped recipe book loot modifier through the example host. Chest tables gain one
 * written book describing a crafting recipe, and other tables gain nothing. Pages keep line,
 * length and character limits. A book falls back to default text when no crafting recipe can be
 * described. Books are counted per world, and the count and maximum priority are saved with the
 * world. All tests share one server, level and world data map, so book counts build up across
 * tests.
 */
package com.pelviro.randomdrawing.logic.loot;

import static com.pelviro.randomdrawing.example.ExampleHost.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelviro.randomdrawing.example.ExampleHost;
import com.pelviro.randomdrawing.logic.loot.strategies.bookloot.BookGenerationData;
import com.pelviro.randomdrawing.logic.loot.strategies.bookloot.BookLoot;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;
import org.junit.jupiter.api.Test;

class RecipeBookLootTest {
    /**
     * Static and shared by every test in the class. The order the tests run in changes how many
     * books OVERWORLD has counted when a test starts.
     */
    private static final Map<String, CompoundTag> WORLD_DATA = new HashMap<>();
    private static final MinecraftServer SERVER = ExampleHost.newServer();
    private static final ServerLevel OVERWORLD = ExampleHost.loadLevel(SERVER, Level.OVERWORLD, WORLD_DATA);

    // The loot modifier as shipped, applied as the host applies it to the loot a table rolled.
    private static ObjectArrayList<ItemStack> roll(ServerLevel level, ResourceLocation table) throws IOException {
        return ExampleHost.lootModifier("random_book_in_chests").apply(new ObjectArrayList<>(), new LootContext(level, table));
    }

    private static List<String> bookPages(MinecraftServer server) throws IOException {
        // Built directly instead of through loadLevel, so no LevelEvent.Load is posted for it. It
        // shares OVERWORLD's storage while taking its recipes from the given server.
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD, OVERWORLD.getDataStorage());
        // Only the first stack is read; the modifier is expected to add a book.
        ItemStack book = roll(level, ResourceLocation.parse("minecraft:chests/simple_dungeon")).get(0);
        return book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream().map(page -> page.raw().getString()).toList();
    }

    @Test
    void chestLootGainsABookOfOneRecipeAndOtherTablesGainNothing() throws IOException {
        ObjectArrayList<ItemStack> loot = roll(OVERWORLD, ResourceLocation.parse("minecraft:chests/simple_dungeon"));

        // roll starts from an empty list, so one stack means the modifier added exactly one item.
        assertEquals(1, loot.size());
        assertSame(Items.WRITTEN_BOOK, loot.get(0).getItem());
        WrittenBookContent book = loot.get(0).get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertEquals(List.of("Random Drawing", "quillmaker"), List.of(book.title().raw(), book.author()));
        String firstPage = book.pages().get(0).raw().getString();
        assertTrue(firstPage.startsWith("============\nRecipe for\n["), firstPage);
        // The result's name sits between the first '[' and the first ']'. The recipe is found by
        // matching it against the hover names of the crafting results.
        String result = firstPage.substring(firstPage.indexOf('[') + 1, firstPage.indexOf(']'));
        CraftingRecipe recipe = SERVER.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream().map(RecipeHolder::value)
                .filter(r -> r.getResultItem(null).getHoverName().getString().equals(result)).findFirst().orElseThrow();
        String text = String.join("\n", book.pages().stream().map(page -> page.raw().getString()).toList());
        List<Ingredient> ingredients = recipe.getIngredients();
        // Each ingredient, in getIngredients order, must appear as its own line "n - name", with n
        // counted from 1. An empty cell appears as "empty".
        for (int i = 0; i < ingredients.size(); i++) {
            String name = ingredients.get(i).isEmpty() ? "empty" : ingredients.get(i).getItems()[0].getHoverName().getString();
            assertTrue(text.contains("\n" + (i + 1) + " - " + name + "\n"), text);
        }

        // Both a table that is not a chest and the unknown loot table id must leave the loot
        // empty.
        assertTrue(roll(OVERWORLD, ResourceLocation.parse("minecraft:entities/zombie")).isEmpty());
        assertTrue(roll(OVERWORLD, LootTableIdCondition.UNKNOWN_LOOT_TABLE).isEmpty());
    }

    @Test
    void pagesKeepTheBooksLineAndCharacterLimitsAndBreakLongLines() throws IOException {
        // A name longer than the 22-character line limit. "Waxed Weathered Cut Copper Stairs" has
        // to wrap, and the assertion below expects the break after "Cut".
        ItemStack stairs = new ItemStack(Items.registerItem("waxed_weathered_cut_copper_stairs"), 4);
        ShapedRecipe recipe = new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('#', Ingredient.of(item("cobblestone"))), List.of("#  ", "## ", "###")), stairs);

        List<String> pages = bookPages(new MinecraftServer(new RecipeManager(List.of(new RecipeHolder<>(ResourceLocation.parse("stairs"), recipe)))));

        // This one recipe's text must spread over exactly two pages.
        assertEquals(2, pages.size());
        for (String page : pages) {
            // Each page holds at most 13 lines and 800 characters.
            assertTrue(page.split("\n").length <= 13 && page.length() <= 800, page);
            assertTrue(page.lines().allMatch(line -> line.length() <= 22), page);
        }
        assertTrue(pages.get(0).contains("\n[Waxed Weathered Cut\nCopper Stairs]:\n"), pages.get(0));
    }

    @Test
    void withoutCraftingRecipesOrWithOnlyASpecialOneTheBookHoldsTheDefaultText() throws IOException {
        // Of the host's vanilla recipes, only the smelting one survives this filter.
        List<RecipeHolder<?>> smeltingOnly = ExampleHost.vanillaRecipes().stream().filter(h -> h.value().getType() != RecipeType.CRAFTING).toList();
        // A special recipe, such as map cloning, has no fixed result to describe.
        RecipeHolder<?> special = new RecipeHolder<>(ResourceLocation.parse("map_cloning"), new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('#', Ingredient.of(item("paper"))), List.of("#")), ItemStack.EMPTY));

        // Both recipe sets must produce a book with the single default page.
        assertEquals(List.of("Ah shit, here we go\nagain"), bookPages(new MinecraftServer(new RecipeManager(smeltingOnly))));
        assertEquals(List.of("Ah shit, here we go\nagain"), bookPages(new MinecraftServer(new RecipeManager(List.of(special)))));
    }

    @Test
    void anotherWorldLoadedInTheSameGameCountsItsOwnBooks() throws IOException {
        // OVERWORLD gains at least one more book first, so the other world counting only 1 shows
        // its count is kept apart.
        roll(OVERWORLD, ResourceLocation.parse("minecraft:chests/simple_dungeon"));
        ServerLevel other = ExampleHost.loadLevel(ExampleHost.newServer(), Level.OVERWORLD, new HashMap<>());

        roll(other, ResourceLocation.parse("minecraft:chests/simple_dungeon"));

        assertEquals(1, BookLoot.getRecipesGenerated(other));
    }

    @Test
    void maximumPriorityGrowsAfterTheTenthBookAndIsSavedWithTheWorld() throws IOException {
        // Works from whatever count earlier tests left, as long as it is below 10. The loop stops
        // at 9 books, and the maximum priority must still be 0 there.
        while (BookLoot.getRecipesGenerated(OVERWORLD) < 9) {
            roll(OVERWORLD, ResourceLocation.parse("minecraft:chests/village/village_weaponsmith"));
        }
        assertEquals(0, BookLoot.getCurrentMaxPriority(OVERWORLD));

        // The tenth book, from another chest table, must raise the maximum priority from 0 to 1.
        roll(OVERWORLD, ResourceLocation.parse("minecraft:chests/end_city_treasure"));
        assertEquals(1, BookLoot.getCurrentMaxPriority(OVERWORLD));

        OVERWORLD.getDataStorage().save();
        // A fresh storage over the same map reads the data back, proving save() wrote both the
        // priority of 1 and the count of 10.
        BookGenerationData saved = new DimensionDataStorage(WORLD_DATA).computeIfAbsent(
                new SavedData.Factory<>(BookGenerationData::new, BookGenerationData::load, null), BookGenerationData.getDataName());
        assertEquals(List.of(1, 10), List.of(saved.getCurrentMaxPriority(), saved.getRecipesGenerated()));

        // Later books describe only recipes whose result is at level 1 or lower: oak planks and sticks here.
        for (int i = 0; i < 5; i++) {
            // Repeated five times because each roll may describe a different recipe.
            String firstPage = roll(OVERWORLD, ResourceLocation.parse("minecraft:chests/simple_dungeon")).get(0)
                    .get(DataComponents.WRITTEN_BOOK_CONTENT).pages().get(0).raw().getString();
            assertTrue(firstPage.startsWith("============\nRecipe for\n[Oak Planks]") || firstPage.startsWith("============\nRecipe for\n[Stick]"), firstPage);
        }
    }
}
