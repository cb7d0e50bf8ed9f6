/*
 * Grants crafting recipes to a server player from the items they get. Once every 20 ticks each
 * player's inventory is reduced to a set of item types and compared with the set kept from the
 * last check; each newly present item type, and each crafted item, unlocks every crafting recipe
 * with an ingredient that lists that item. The per-player sets live in a static map keyed by UUID,
 * reset at login and removed at logout. Each unlocked recipe is also marked through
 * VanillaRecipeBlocker before being awarded.
 */
package com.pelviro.randomdrawing.logic.recipes;

import com.pelviro.randomdrawing.RandomDrawing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "randomdrawing")
public class SmartRecipeUnlocker {

    /**
     * Item types each online player held at the last check, keyed by the player's UUID.
     */
    private static final Map<UUID, Set<Item>> playerInventoryState = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Every 20 ticks, one second at the normal tick rate.
            if (player.tickCount % 20 == 0) {
                checkInventoryChanges(player);
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Crafting unlocks the recipes that use the crafted item right away, without waiting
            // for the next inventory check.
            Item craftedItem = event.getCrafting().getItem();
            unlockRecipesForItem(player, craftedItem);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The join handler clears the recipe book: the items held now count as new at the first check
            playerInventoryState.put(player.getUUID(), new HashSet<>());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Dropping the entry keeps the map from holding players who have left.
            playerInventoryState.remove(player.getUUID());
        }
    }

    private static void checkInventoryChanges(ServerPlayer player) {
        UUID playerId = player.getUUID();
        Set<Item> currentItems = getCurrentInventoryItems(player);
        Set<Item> previousItems = playerInventoryState.get(playerId);

        // With no stored set, the first check only records the inventory and unlocks nothing.
        if (previousItems == null) {
            playerInventoryState.put(playerId, new HashSet<>(currentItems));
            return;
        }

        // Only item types absent last time count: previous {stick}, current {stick, plank} unlocks
        // for plank only, and losing an item unlocks nothing.
        Set<Item> newItems = new HashSet<>(currentItems);
        newItems.removeAll(previousItems);

        for (Item newItem : newItems) {
            unlockRecipesForItem(player, newItem);
        }

        // Stores a copy, so later changes to currentItems do not alter the saved state.
        playerInventoryState.put(playerId, new HashSet<>(currentItems));
    }

    private static Set<Item> getCurrentInventoryItems(ServerPlayer player) {
        Set<Item> items = new HashSet<>();
        Inventory inventory = player.getInventory();

        // Walks every slot of the player's inventory, keeping one entry per item type whatever the
        // stack count.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                items.add(stack.getItem());
            }
        }

        return items;
    }

    private static void updatePlayerInventoryState(ServerPlayer player) {
        UUID playerId = player.getUUID();
        Set<Item> currentItems = getCurrentInventoryItems(player);
        playerInventoryState.put(playerId, currentItems);
    }

    private static void unlockRecipesForItem(ServerPlayer player, Item item) {
        RecipeManager recipeManager = player.server.getRecipeManager();
        List<RecipeHolder<?>> recipesToUnlock = new ArrayList<>();

        // Scans every recipe on the server on each call.
        for (RecipeHolder<?> recipeHolder : recipeManager.getRecipes()) {
            if (recipeHolder.value().getType() == RecipeType.CRAFTING &&
                    recipeUsesItem(recipeHolder, item)) {
                recipesToUnlock.add(recipeHolder);

                // Each matching recipe is marked before awardRecipes runs.
                VanillaRecipeBlocker.markRecipeAsCustomUnlocked(player, recipeHolder.id());
            }
        }

        // Nothing is awarded or logged when no crafting recipe uses the item.
        if (!recipesToUnlock.isEmpty()) {
            player.awardRecipes(recipesToUnlock);
            RandomDrawing.LOGGER.info("[SmartRecipeUnlocker] Unlocked {} recipes for player {} after getting item {}",
                    recipesToUnlock.size(), player.getName().getString(), item.toString());
        }
    }

    private static boolean recipeUsesItem(RecipeHolder<?> recipeHolder, Item item) {
        try {
            net.minecraft.world.item.crafting.Recipe<?> recipe = recipeHolder.value();

            // Matches when the item appears among the stacks any ingredient lists.
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            for (Ingredient ingredient : ingredients) {
                for (ItemStack stack : ingredient.getItems()) {
                    if (stack.getItem() == item) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            RandomDrawing.LOGGER.error("[SmartRecipeUnlocker] Error checking recipe ingredients: {}", e.getMessage());
            return false;
        }
    }
}
