/*
 * Checks how the mod manages crafting recipes in a player's recipe book. Login strips every
 * crafting recipe but keeps others, such as smelting. A crafting recipe returns once the player
 * holds or crafts an item its ingredients use, and unlocked recipes stay known across logging out
 * and in. Held items are checked on tick 20 but not on ticks 19 or 41. One server, with the
 * overworld loaded once in the static block, serves every test, and events go through the host's
 * game bus.
 */
package com.pelviro.randomdrawing.logic.recipes;

import static com.pelviro.randomdrawing.example.ExampleHost.GAME_BUS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelviro.randomdrawing.example.ExampleHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.Test;

class RecipeUnlockTest {
    private static final MinecraftServer SERVER = ExampleHost.newServer();
    private static final List<RecipeHolder<CraftingRecipe>> CRAFTING;
    private static final List<Item> USED_ITEMS;

    static {
        ExampleHost.loadLevel(SERVER, Level.OVERWORLD, new HashMap<>());
        CRAFTING = SERVER.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING);
        // Takes only the first item of each non-empty ingredient, the same item using() matches
        // on, so the expected sets line up.
        USED_ITEMS = CRAFTING.stream().flatMap(h -> h.value().getIngredients().stream()).filter(i -> !i.isEmpty())
                .map(i -> i.getItems()[0].getItem()).distinct().toList();
    }

    private static Set<ResourceLocation> craftingKnown(ServerPlayer player) {
        // Only crafting ids are checked, so the smelting and other recipes awarded at login don't
        // show up.
        return CRAFTING.stream().map(RecipeHolder::id).filter(player.getRecipeBook()::contains).collect(Collectors.toSet());
    }

    private static Set<ResourceLocation> using(Item item) {
        // Empty ingredients have no items, hence the length check before reading the first one.
        return CRAFTING.stream().filter(h -> h.value().getIngredients().stream().map(Ingredient::getItems)
                .anyMatch(items -> items.length > 0 && items[0].getItem() == item)).map(RecipeHolder::id).collect(Collectors.toSet());
    }

    // A returning player's book knows every recipe, as the game gives them out.
    private static void logIn(ServerPlayer player) {
        player.awardRecipes(SERVER.getRecipeManager().getRecipes());
        // Posted after the award, so the mod's login handler sees a full book.
        GAME_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static void tick(ServerPlayer player, int tickCount) {
        // Whether the held-item check runs depends on the tick number, so it is set directly
        // before posting the tick-end event.
        player.tickCount = tickCount;
        GAME_BUS.post(new PlayerTickEvent.Post(player));
    }

    @Test
    void loginClearsCraftingRecipesAndNewOrCraftedItemsUnlockTheRecipesThatUseThem() {
        ServerPlayer player = new ServerPlayer(SERVER, "Alex");
        logIn(player);
        assertEquals(Set.of(), craftingKnown(player));
        assertTrue(player.getRecipeBook().contains(ResourceLocation.parse("iron_ingot_from_smelting_iron_ore")));

        player.getInventory().add(new ItemStack(USED_ITEMS.get(0)));
        tick(player, 20);
        Set<ResourceLocation> unlocked = new HashSet<>(using(USED_ITEMS.get(0)));
        assertEquals(unlocked, craftingKnown(player));

        // Crafting unlocks the item's recipes at once, with no tick needed.
        GAME_BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(USED_ITEMS.get(1))));
        unlocked.addAll(using(USED_ITEMS.get(1)));
        assertEquals(unlocked, craftingKnown(player));

        GAME_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // Login awards every recipe again, yet only the unlocked crafting ones must remain.
        logIn(player);
        assertEquals(unlocked, craftingKnown(player));
    }

    @Test
    void itemsHeldAtLoginUnlockAtTheFirstCheckAndTicksOffTheTwentiethUnlockNothing() {
        ServerPlayer player = new ServerPlayer(SERVER, "Sam");
        player.getInventory().add(new ItemStack(USED_ITEMS.get(0)));
        logIn(player);
        // An item held since before login is still picked up, but only at tick 20.
        tick(player, 19);
        assertEquals(Set.of(), craftingKnown(player));
        tick(player, 20);
        assertEquals(using(USED_ITEMS.get(0)), craftingKnown(player));

        player.getInventory().add(new ItemStack(USED_ITEMS.get(1)));
        // Tick 41 does no check, so the second item unlocks nothing yet.
        tick(player, 41);
        assertEquals(using(USED_ITEMS.get(0)), craftingKnown(player));
    }
}
