/*
 * Builds a written book that describes one randomly chosen crafting recipe, as loot for a server
 * level. generateLoot asks selectRecipe for a recipe, formatRecipeToString turns it into plain
 * text (a border, the result name, then a numbered shaped grid or a shapeless ingredient list),
 * and createPages wraps that text into book pages. Which recipes can be picked depends on two
 * counters kept in per-world saved data and reached through loadData. Each selected recipe raises
 * recipesGenerated, and the allowed priority ceiling rises as that total passes growing
 * thresholds.
 */
package com.pelviro.randomdrawing.logic.loot.strategies.bookloot;

import com.mojang.logging.LogUtils;
import com.pelviro.randomdrawing.logic.items.ItemsLoad;
import com.pelviro.randomdrawing.logic.loot.strategies.LootGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class BookLoot implements LootGenerator {

    /**
     * Cached saved data and the server it was loaded from. loadData replaces both whenever it sees
     * a different server instance, so each server reads its own counters.
     */
    private static BookGenerationData data = null;
    private static MinecraftServer dataServer = null;

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String AUTHOR_NAME = "quillmaker";
    private static final String BOOK_NAME = "Random Drawing";

    /**
     * Page and line limits used by createPages. splitLine caps each book line at 22 characters,
     * and shouldStartNewPage caps a page at 13 lines and 800 characters.
     */
    private static final int MAX_CHARS_PER_PAGE = 800;
    private static final int MAX_LINES_PER_PAGE = 13;
    private static final int MAX_CHARS_PER_LINE = 22;

    /**
     * Base count for widening the priority range; selectRecipe scales it by the current ceiling.
     */
    private static final int RECIPES_PER_PRIORITY_LEVEL = 10;

    @Override
    public ItemStack generateLoot(ServerLevel level) {
        // Generation 0 and the resolved flag are passed as fixed values; only the page list
        // changes from book to book.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        DataComponentPatch.Builder patchBuilder = DataComponentPatch.builder();

        // Falls back to the default text when no recipe can be chosen, so a book is always
        // produced.
        String recipeText = generateText(level);
        List<Filterable<Component>> pages = createPages(recipeText);

        WrittenBookContent bookContent = new WrittenBookContent(
                Filterable.passThrough(BOOK_NAME),
                AUTHOR_NAME,
                0,
                pages,
                true
        );

        patchBuilder.set(DataComponents.WRITTEN_BOOK_CONTENT, bookContent);

        book.applyComponents(patchBuilder.build());
        return book;
    }

    private String generateText(ServerLevel level) {


        // A null result covers three cases: no recipes, an exception while selecting, or nothing
        // eligible at all.
        CraftingRecipe craftingRecipe = selectRecipe(level);
        if (craftingRecipe == null) {
            return getDefaultText();
        }

        return formatRecipeToString(craftingRecipe, level.registryAccess());
    }

    private CraftingRecipe selectRecipe(ServerLevel level) {
        try {
            Random random = new Random();
            RecipeManager recipeManager = level.getRecipeManager();

            // Получаем все рецепты крафтинга
            Collection<RecipeHolder<CraftingRecipe>> allCraftingRecipes =
                    recipeManager.getAllRecipesFor(RecipeType.CRAFTING).stream() // a special recipe has no result to describe
                            .filter(recipeHolder -> !recipeHolder.value().getResultItem(level.registryAccess()).isEmpty()).toList();

            if (allCraftingRecipes.isEmpty()) {
                LOGGER.info("[BookLoot] No crafting recipes available");
                return null;
            }


            List<RecipeHolder<CraftingRecipe>> filteredRecipes = new ArrayList<>();

            for (RecipeHolder<CraftingRecipe> recipeHolder : allCraftingRecipes) {
                ItemStack resultItem = recipeHolder.value().getResultItem(level.registryAccess());
                String itemName = String.valueOf(resultItem.getItem());
                // The priority is looked up by the item's string form; a null means the item is
                // not listed and its recipe is never a filtered candidate.
                Integer itemPriority = ItemsLoad.getLevelItems(itemName);

                // Пропускаем items которых нет в базе
                if (itemPriority == null) continue;

                // Собираем items currentMaxPriority и ниже
                if (itemPriority <= getCurrentMaxPriority(level)) {
                    filteredRecipes.add(recipeHolder);
                }
            }

            // Защита от пустого массива - если ничего не нашли, берем все рецепты
            if (filteredRecipes.isEmpty()) {
                LOGGER.info("[BookLoot] No recipes found for priority range 0-{}, using all recipes", getCurrentMaxPriority(level));
                // The fallback uses every non-empty-result recipe, including unlisted ones, so a
                // pick is always possible once the first check passes.
                filteredRecipes = new ArrayList<>(allCraftingRecipes);
            }

            // Выбираем случайный рецепт
            RecipeHolder<CraftingRecipe> selectedRecipe =
                    filteredRecipes.get(random.nextInt(filteredRecipes.size()));

            // Логика расширения диапазона
            incrementRecipesGenerated(level);
            // Threshold = 10 × (p + 1) × (1.5p, or 1 when p is 0). p=0 gives 10, p=1 gives
            // 10×2×1.5 = 30, p=2 gives 10×3×3 = 90. The ceiling therefore grows once the total
            // reaches 10, then 30, then 90.
            if (getRecipesGenerated(level) >= (RECIPES_PER_PRIORITY_LEVEL  * (getCurrentMaxPriority(level) + 1) *
                    (1.5 * getCurrentMaxPriority(level) == 0 ? 1 : 1.5 * getCurrentMaxPriority(level)))) {
                incrementCurrentMaxPriority(level);
                LOGGER.info("[BookLoot] Expanded priority range to 0-{} after {} recipes",
                        getCurrentMaxPriority(level), getRecipesGenerated(level));
            }


            // На пятом рецепте рассылаем отложенные сообщения в чат
            LOGGER.info("[BookLoot] RecipesGenerated = {}", getRecipesGenerated(level));
            // An exact equality test, so the messages are scheduled only when the saved total
            // moves from 4 to 5, not on later books.
            if (getRecipesGenerated(level) == 5) {
                Component message = Component.translatable("chat.type.text", Component.literal("unknown").withStyle(ChatFormatting.GRAY), Component.literal("Fear me not, I come only to ask you to $##?$$#?#&#@@&?$%@#@?#@@&#@@?@#?&#$&@№##?&№&?@№@*?@*#@&##@@&?$%@№@@#&#@#$#@$&№&№??#@&#?@%$%@#$$?###?$%$%@?#?$$$&@#?%").withStyle(ChatFormatting.RED));
                Component message2 = Component.translatable("multiplayer.player.joined", Component.literal("unknown").withStyle(ChatFormatting.YELLOW));
                Component message3 = Component.translatable("chat.type.text", Component.literal("unknown").withStyle(ChatFormatting.GRAY), Component.literal("@?@*#??@%#@#№#?$&$%?%?$#@№$%@&#?#&@*#?#??$#$$#?#&@&@№#№#?@*@##??@#$%@%#@@@@#@&@№$%№&№?$&?&№&?#$@##&@#&$№&№?@?@№@#?$%@№@№##&%#?@*@#?%?").withStyle(ChatFormatting.RED));

                // Each delayed task runs off the server thread, checks that the server is still
                // running, then hands the broadcast to the server thread through execute. The
                // three messages appear 30, 120 and 135 seconds after the fifth book.
                CompletableFuture.delayedExecutor(30L, TimeUnit.SECONDS).execute(() -> {
                    if (level.getServer().isRunning()) {
                        level.getServer().execute(() -> {
                            level.getServer().getPlayerList().broadcastSystemMessage(message2, false);
                        });
                    }
                });

                CompletableFuture.delayedExecutor(120L, TimeUnit.SECONDS).execute(() -> {
                    if (level.getServer().isRunning()) {
                        level.getServer().execute(() -> {
                            level.getServer().getPlayerList().broadcastSystemMessage(message, false);
                        });
                    }
                });

                CompletableFuture.delayedExecutor(135L, TimeUnit.SECONDS).execute(() -> {
                    if (level.getServer().isRunning()) {
                        level.getServer().execute(() -> {
                            level.getServer().getPlayerList().broadcastSystemMessage(message3, false);
                        });
                    }
                });
            }



            // The chosen recipe is returned even if the scheduling above ran, since that work is
            // only queued.
            return selectedRecipe.value();

        } catch (Exception e) {
            // Any failure is logged and turned into a null return, which generateText replaces
            // with the default text.
            LOGGER.info("[BookLoot] Error selecting recipe: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private String formatRecipeToString(CraftingRecipe recipe, RegistryAccess registryAccess) {
        StringBuilder sb = new StringBuilder();

        // The opening and closing borders frame the body even when formatting fails partway.
        sb.append("============\n");

        try {
            ItemStack result = recipe.getResultItem(registryAccess);
            String resultName = result.getHoverName().getString();

            sb.append("Recipe for\n")
                    .append("[").append(resultName).append("]").append(":\n\n");

            String parseRecipe = parseRecipe(recipe);

            sb.append(parseRecipe);

        } catch (Exception e) {
            System.err.println("[RecipeBook] Error formatting recipe: " + e.getMessage());
            // A placeholder line replaces the details, so the book still has readable text between
            // its borders.
            sb.append("Error displaying recipe details\n");
        }

        sb.append("============");

        return sb.toString();
    }

    private String parseRecipe(CraftingRecipe recipe) {
        // Shaped and shapeless recipes get an ingredient listing; any other crafting recipe gets
        // only its class name and a note.
        if (recipe instanceof ShapedRecipe shapedRecipe) {
            return formatShapedRecipe(shapedRecipe);
        } else if (recipe instanceof ShapelessRecipe shapelessRecipe) {
            return formatShapelessRecipe(shapelessRecipe);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Type: ").append(recipe.getClass().getSimpleName()).append("\n");
            sb.append("Special recipe - ingredients not displayable\n");
            return sb.toString();
        }
    }


    private String formatShapedRecipe(ShapedRecipe shapedRecipe) {
        StringBuilder sb = new StringBuilder();

        NonNullList<Ingredient> ingredients = shapedRecipe.getIngredients();
        int width = shapedRecipe.getWidth();
        int height = shapedRecipe.getHeight();

        // Заголовок
        sb.append("Width: ").append(width).append("\n");
        sb.append("Height: ").append(height).append("\n\n");

        // Простой вывод всех ингредиентов с нумерацией
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Slots are numbered row by row and shown 1-based. For a 2×2 recipe, row 1 col 0
                // is index 2 and prints as "3 - …".
                int index = row * width + col;
                String ingredientName = "empty";

                // A slot beyond the ingredient list, or an empty ingredient, prints as "empty".
                if (index < ingredients.size()) {
                    Ingredient ingredient = ingredients.get(index);
                    if (!ingredient.isEmpty()) {
                        ItemStack[] stacks = ingredient.getItems();
                        if (stacks.length > 0) {
                            // Only the first matching item is named, so an ingredient that accepts
                            // several items shows just one of them.
                            ingredientName = stacks[0].getHoverName().getString();
                        }
                    }
                }

                sb.append(index + 1).append(" - ").append(ingredientName).append("\n");
            }
        }

        return sb.toString();
    }

    private String formatShapelessRecipe(ShapelessRecipe shapelessRecipe) {
        StringBuilder sb = new StringBuilder();

        sb.append("Type: Shapeless Recipe\n\n");

        NonNullList<Ingredient> ingredients = shapelessRecipe.getIngredients();

        // Выводим все ингредиенты последовательно
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            String ingredientName = "empty";

            if (!ingredient.isEmpty()) {
                ItemStack[] stacks = ingredient.getItems();
                if (stacks.length > 0) {
                    ingredientName = stacks[0].getHoverName().getString();
                }
            }

            // Ingredients are listed in stored order, numbered from 1; nothing is grouped or
            // counted.
            sb.append("Ingredient ").append(i + 1).append(": ").append(ingredientName).append("\n");
        }

        return sb.toString();
    }

    private List<Filterable<Component>> createPages(String text) {
        List<Filterable<Component>> pages = new ArrayList<>();
        // split drops trailing empty strings, but blank lines in the middle stay as empty chunks,
        // and each one still uses a line slot.
        String[] lines = text.split("\n");
        StringBuilder currentPage = new StringBuilder();
        int currentPageLines = 0;
        int currentPageChars = 0;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // Разбиваем длинные строки на части, помещающиеся в строку книги
            List<String> chunks = splitLine(line);

            for (String chunk : chunks) {
                // The check runs before each chunk is added. When it says the page is full, the
                // finished page is stored and counters reset, so a chunk is never split across
                // pages.
                if (shouldStartNewPage(currentPageLines, currentPageChars, chunk,
                        MAX_LINES_PER_PAGE, MAX_CHARS_PER_PAGE)) {
                    // Текущая страница заполнена, сохраняем её
                    if (currentPage.length() > 0) {
                        String pageContent = currentPage.toString();
                        pages.add(Filterable.passThrough(Component.literal(pageContent)));
                    }

                    // новая страница
                    currentPage = new StringBuilder();
                    currentPageLines = 0;
                    currentPageChars = 0;
                }

                // Добавляем chunk к текущей странице
                if (currentPage.length() > 0) {
                    currentPage.append("\n");
                    currentPageChars += 1;
                }

                currentPage.append(chunk);
                currentPageChars += chunk.length();
                currentPageLines += 1;
            }
        }

        // Добавляем последнюю страницу
        if (currentPage.length() > 0) {
            String pageContent = currentPage.toString();
            pages.add(Filterable.passThrough(Component.literal(pageContent)));
        }

        return pages;
    }


    private List<String> splitLine(String line) {
        // Lines of 22 characters or fewer pass through untrimmed; longer ones are cut and trimmed
        // by splitLongLine.
        if (line.length() > MAX_CHARS_PER_LINE) {
            return splitLongLine(line, MAX_CHARS_PER_LINE);
        } else {
            // Короткие строки возвращаем как есть
            return List.of(line);
        }
    }

    private boolean shouldStartNewPage(int currentLines, int currentChars, String newLine,
                                       int maxLines, int maxChars) {
        // Пустая страница всегда принимает строку
        if (currentLines == 0) {
            // A page with no lines always accepts the chunk, which guarantees progress even for a
            // chunk over the limits.
            return false;
        }

        int newLineLength = newLine.length();
        // Добавляем длину новой строки + 1 (для \n, если это не первая строка)
        int additionalChars = newLineLength + 1;
        int additionalLines = 1;

        // Жесткая проверка длины
        boolean hardExceedsLines = currentLines + additionalLines > maxLines;
        // With 800 as the limit, the soft bound is 720 characters. It only forces a break once the
        // page already holds at least 10.4 lines, that is 11 or more.
        boolean softExceedsChars = (currentChars + additionalChars > maxChars * 0.9); // По 10% запас
        boolean hardExceedsChars = (currentChars + additionalChars > maxChars);

        // Новая страница нужна, если:
        // 1. не умещается число строк
        // 2. не умещается число символов
        // 3. почти исчерпан лимит символов и страница заполнена на 80% по строкам
        boolean needNewPage = hardExceedsLines || hardExceedsChars ||
                (softExceedsChars && currentLines >= maxLines * 0.8);

        if (needNewPage) {
            return true;
        }

        return false;
    }


    // Вспомогательный метод для разбиения длинных строк
    private List<String> splitLongLine(String line, int maxCharsPerLine) {
        List<String> chunks = new ArrayList<>();

        if (line.length() <= maxCharsPerLine) {
            chunks.add(line);
            return chunks;
        }

        // Разбиваем длинную строку на части
        int start = 0;
        while (start < line.length()) {
            // Each pass takes at most maxCharsPerLine characters starting at start.
            int end = Math.min(start + maxCharsPerLine, line.length());

            // Стараемся резать по пробелу или дефису
            if (end < line.length()) {
                // Searches for a space or hyphen at or before end - 1, so the break character
                // stays inside the current window.
                int lastSpace = line.lastIndexOf(' ', end - 1);
                int lastHyphen = line.lastIndexOf('-', end - 1);
                int breakPoint = Math.max(lastSpace, lastHyphen);

                // A break point is used only past the window's midpoint, which avoids tiny
                // fragments. For "Ingredient 1: Crafting Table" (28 chars), end is 22 and the last
                // space is at 13. Since 13 > 11, end becomes 14, giving "Ingredient 1:" and then
                // "Crafting Table".
                if (breakPoint > start && breakPoint > start + maxCharsPerLine / 2) {
                    end = breakPoint + 1; // Включаем пробел/дефис
                }
            }

            // Trimming removes the space kept at the break. Chunks that are blank after trimming
            // are dropped.
            String chunk = line.substring(start, end).trim();
            if (!chunk.isEmpty()) {
                chunks.add(chunk);
            }

            // start always moves forward, because end is either past start by the window size or a
            // break point greater than start.
            start = end;
        }

        return chunks;
    }

    /**
     * Text used when no recipe is available or selection failed.
     */
    private String getDefaultText() {
        return "Ah shit, here we go again";
    }


    public static BookGenerationData loadData(ServerLevel level) {
        if (data == null || dataServer != level.getServer()) { // another world, another server: load its own data
            dataServer = level.getServer();
            // Returns the stored data under BookGenerationData's name, creating it with the
            // no-argument constructor or reading it with load when the world has saved data.
            data = level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(BookGenerationData::new,
                            BookLoot::load, null), BookGenerationData.getDataName());
        }
        return data;
    }

    // Загрузка данных
    public static BookGenerationData load(CompoundTag tag, HolderLookup.Provider provider) {
        BookGenerationData data = new BookGenerationData();
        // getInt yields 0 for a missing key, so older or fresh tags start at ceiling 0 and count
        // 0.
        data.currentMaxPriority = tag.getInt("currentMaxPriority");
        data.recipesGenerated = tag.getInt("recipesGenerated");
        return data;
    }

    // Геттеры
    public static int getCurrentMaxPriority(ServerLevel level) {
        // Every counter accessor goes through loadData, so all of them see the same cached
        // instance for the current server.
        return loadData(level).getCurrentMaxPriority();
    }

    public static void incrementCurrentMaxPriority(ServerLevel level) {
        BookGenerationData data = loadData(level);
        // Changes go through the setter on the shared cached instance.
        data.setCurrentMaxPriority(data.getCurrentMaxPriority() + 1);
    }

    public static int getRecipesGenerated(ServerLevel level) {
        return loadData(level).getRecipesGenerated();
    }

    public static void incrementRecipesGenerated(ServerLevel level) {
        BookGenerationData data = loadData(level);
        // Read-modify-write with no locking, so the count only stays accurate when calls do not
        // overlap.
        data.setRecipesGenerated(data.getRecipesGenerated() + 1);
    }
}
