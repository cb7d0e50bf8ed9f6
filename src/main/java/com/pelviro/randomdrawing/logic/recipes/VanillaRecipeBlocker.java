/*
 * Strips every crafting-type recipe from a player's server recipe book on login. It then puts back
 * only the crafting recipes whose ids were recorded for that player through
 * markRecipeAsCustomUnlocked. The recorded ids live in one static in-memory map keyed by player
 * UUID, which is shared by all players and is not cleared on logout.
 */
package com.pelviro.randomdrawing.logic.recipes;

import com.pelviro.randomdrawing.RandomDrawing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "randomdrawing")
public class VanillaRecipeBlocker {

    // Храним разблокированные кастомные рецепты для каждого игрока
    private static final Map<UUID, Set<ResourceLocation>> customUnlockedRecipes = new HashMap<>();

    /**
     * Registered at the highest priority for the login event. The clearing itself is handed to
     * player.server.execute, so it runs as a later server task rather than inside the event call.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 1. Очищаем все ванильные рецепты
            // 2. Восстанавливаем кастомные рецепты
            player.server.execute(() -> {
                clearVanillaRecipesAndRestoreCustom(player);
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Данные игрока остаются в памяти
        }
    }

    /**
     * Removal must come before restoring, because the restored ids are crafting recipes too and
     * would otherwise be removed again. Any exception is caught and only its message is logged, so
     * recipes may stay removed without being restored.
     */
    private static void clearVanillaRecipesAndRestoreCustom(ServerPlayer player) {
        try {
            RecipeManager recipeManager = player.server.getRecipeManager();
            ServerRecipeBook recipeBook = player.getRecipeBook();

            // Получаем сохраненные рецепты игрока
            Set<ResourceLocation> savedRecipes = customUnlockedRecipes.get(player.getUUID());

            // 1. Получаем все рецепты крафтинга из списка
            List<RecipeHolder<?>> allCraftingRecipes = new ArrayList<>();

            for (RecipeHolder<?> recipeHolder : recipeManager.getRecipes()) {
                // Only RecipeType.CRAFTING is collected, so recipes of other types in the book are
                // left as they are.
                if (recipeHolder.value().getType() == RecipeType.CRAFTING) {
                    allCraftingRecipes.add(recipeHolder);
                }
            }

            // 2. Убираем все рецепты крафтинга из книги рецептов
            if (!allCraftingRecipes.isEmpty()) {
                // The logged count is whatever removeRecipes reports, which may be lower than the
                // list size.
                int removedCount = recipeBook.removeRecipes(allCraftingRecipes, player);
                RandomDrawing.LOGGER.info(
                        "[VanillaRecipeBlocker] Cleared {} recipes for player {}",
                        removedCount, player.getName().getString()
                );
            }

            // 3. Восстанавливаем кастомные рецепты из сохраненных
            if (savedRecipes != null && !savedRecipes.isEmpty()) {
                List<RecipeHolder<?>> recipesToRestore = new ArrayList<>();

                // Ids the recipe manager no longer knows, and ids of non-crafting recipes, are
                // skipped silently. For example, three saved ids with one unknown and one of
                // another type restore one recipe.
                for (ResourceLocation savedRecipeId : savedRecipes) {
                    Optional<RecipeHolder<?>> optionalRecipe = recipeManager.byKey(savedRecipeId);
                    if (optionalRecipe.isPresent()) {
                        RecipeHolder<?> recipe = optionalRecipe.get();
                        if (recipe.value().getType() == RecipeType.CRAFTING) {
                            recipesToRestore.add(recipe);
                        }
                    }
                }

                if (!recipesToRestore.isEmpty()) {
                    recipeBook.addRecipes(recipesToRestore, player);
                    RandomDrawing.LOGGER.info(
                            "[VanillaRecipeBlocker] Restored {} custom recipes for player {}",
                            recipesToRestore.size(), player.getName().getString()
                    );
                }
            }

        } catch (Exception e) {
            RandomDrawing.LOGGER.error("[VanillaRecipeBlocker] Error processing recipes: {}", e.getMessage());
        }
    }

    /**
     * Регистрируем рецепт как кастомно разблокированный
     */
    public static void markRecipeAsCustomUnlocked(ServerPlayer player, ResourceLocation recipeId) {
        UUID playerId = player.getUUID();
        // The set is created on a player's first mark, and a repeated id is kept once because it
        // is a HashSet. Marking does not add the recipe to the book itself; it takes effect at the
        // restore step of the next login.
        customUnlockedRecipes
                .computeIfAbsent(playerId, k -> new HashSet<>())
                .add(recipeId);

        RandomDrawing.LOGGER.info(
                "[VanillaRecipeBlocker] Marked recipe {} as custom unlocked for player {}",
                recipeId, player.getName().getString()
        );
    }

    /**
     * Получить список кастомно разблокированных рецептов для игрока
     */
    public static Set<ResourceLocation> getCustomUnlockedRecipes(UUID playerId) {
        // An unknown player gets a new empty set that is not stored, so adding to it changes
        // nothing. For a known player the stored set itself is returned.
        return customUnlockedRecipes.getOrDefault(playerId, new HashSet<>());
    }

    public static void saveToNBT() {

    }

    public static void loadFromNBT() {

    }
}
