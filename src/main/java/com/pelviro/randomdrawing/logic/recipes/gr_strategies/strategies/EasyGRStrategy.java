package com.pelviro.randomdrawing.logic.recipes.gr_strategies.strategies;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.pelviro.randomdrawing.logic.items.ItemsLoad;
import com.pelviro.randomdrawing.logic.recipes.RecipePattern;
import com.pelviro.randomdrawing.logic.recipes.gr_strategies.IGRStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.NotNull;

/**
 * Стратегия рецепта - рандомно генерируеться любой рецепт без зависимости от сложности(level), используя рандомный массив материала.
 * Тут заместо level используется именно RANDOM_POOL!
 * Шанс не хвататть на ячейку = 0.80 и имеет дельта 0.06 на маскимум 0.3. Шанс выбрать уже встречавшуюся ячейку 0.2
 */
public class EasyGRStrategy implements IGRStrategy {

    private final Random random = new Random();

    // СТАТИЧЕСКИЕ ПАРАМЕТРЫ
    // Если хоть 1 ячейка не пустая, то вариативность не ограничена
    private final char FIRST_LETTER = 'A';
    /**
     * The empty-cell chance starts at 0.8 and drops by 0.06 after each empty cell until the drop
     * reaches about 0.3. For example, after two empty cells it is 0.68.
     */
    private final float CHANCE_EMPTY = 0.8f;
    private final float LIMIT_DELTA_CHANCE_EMPTY = 0.3f;
    private final float GAIN_DELTA_CHANCE_EMPTY = 0.06f;

    private final int X = 3; // Ширина
    private final int Y = 3; // Высота

    /**
     * The pool is read once per instance. The level passed to generateRecipe is ignored.
     */
    private List<Item> RANDOM_POOL = ItemsLoad.getItemsForRecipeByLevel(0); // РАНДОМ не зависит от level можно получить любую вещь

    @NotNull
    @Override
    public RecipePattern generateRecipe(int levelItems) {
        // 1. Заполняем Recipe-массив (Узнаем какая ячейка какого типа будет)
        char[][] recipeGrid = distributeLettersToGrid(); // Получаем заполнение массива рецепта key-значений (ячеек)
        // 2. Проверяем уникальные типы String по Recipe-массиву
        Map<Character, Ingredient> key = assignItemsToUniqueLetters(getUniqueLettersFromGrid(recipeGrid)); // Получаем список рецепта key-значений (предметов)
        // 3. Приводим в строчный вид
        List<String> recipePattern = gridToStringList(recipeGrid);

        return new RecipePattern(key, recipePattern);
    }


    // 1. Заполняем Recipe-массив (Узнаем какая ячейка какого типа будет)
    private char[][] distributeLettersToGrid() {
        Multiset<Character> letterPool = generateLetterPool();
        // The pool always holds exactly X*Y entries, one per cell, so the row-by-row fill never
        // runs past the list.
        char[][] grid = new char[X][Y];

        // Преобразуем в список для возможности перемешивания
        List<Character> distributionList = new ArrayList<>(letterPool);
        // Shuffling scatters equal letters, since the multiset lists equal elements together.
        Collections.shuffle(distributionList, random);

        // Заполняем сетку
        int index = 0;
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[0].length; col++) {
                Character letter = distributionList.get(index++);
                grid[row][col] = letter != null ? letter : ' '; // Пробел для пустых ячеек
            }
        }

        return grid;
    }


    // 2. Проверяем уникальные типы String по Recipe-массиву
    private List<Character> getUniqueLettersFromGrid(char[][] recipeGrid) {
        Set<Character> uniqueLetters = new HashSet<>();

        // The hard-coded 3 must match X and Y.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                char cell = recipeGrid[row][col];
                if (cell != ' ') { // Исключаем пустые ячейки
                    uniqueLetters.add(cell);
                }
            }
        }

        // Преобразуем в список и сортируем
        List<Character> result = new ArrayList<>(uniqueLetters);
        // Sorting gives a fixed letter order, so which item a letter gets depends only on the
        // shuffled item list.
        Collections.sort(result);
        return result;
    }

    // Вспомогательный метод 1 - генерация уникальной строки (всегда начинающейся с 'A')
    private Multiset<Character> generateLetterPool() {
        Multiset<Character> multiset = HashMultiset.create();
        char currentLetter = FIRST_LETTER; // Начинаем с 'A'
        float deltaChance = 0;

        for (int i = 0; i < X * Y; i++) {
            // Шанс пустой ячейки увеличивается всё сильнее, чем больше итераций нулевых ячеек проработало
            if (random.nextFloat() < (CHANCE_EMPTY - deltaChance)) {
                multiset.add(null); // Пустая ячейка
                deltaChance = (deltaChance < LIMIT_DELTA_CHANCE_EMPTY) ? deltaChance + GAIN_DELTA_CHANCE_EMPTY : deltaChance;
            }
            else if (multiset.elementSet().size() > 1 && random.nextFloat() < 0.2) { // 20% шанс использовать существующую уникальную ячейку
                List<Character> existingLetters = multiset.elementSet().stream()
                        .filter(Objects::nonNull) // Исключаем null (пустые ячейки)
                        .collect(Collectors.toList());

                if (!existingLetters.isEmpty()) {
                    Character randomLetter = existingLetters.get(random.nextInt(existingLetters.size()));
                    multiset.add(randomLetter);
                } else {
                    multiset.add(currentLetter);
                    currentLetter++;
                }
            }
            else { // Основная логика - всегда использовать следующую букву (независимо от empty char)
                // At most nine new letters are made, so letters stay within 'A'..'I'.
                multiset.add(currentLetter);
                currentLetter++;
            }
        }

        // Проверка: если все ячейки null, заменяем одну на 'A'
        if (multiset.elementSet().stream().allMatch(Objects::isNull)) {
            // When all nine cells came out empty, one null is swapped for 'A'. The total stays at
            // nine and the pattern has at least one ingredient.
            multiset.remove(null);
            multiset.add(FIRST_LETTER);
        }

        return multiset;
    }

    // Вспомогательный метод 2 - финальная версия метода assignItemsToUniqueLetters()
    private Map<Character, Ingredient> assignItemsToUniqueLetters(List<Character> letterPool) {
        Map<Character, Ingredient> key = new HashMap<>();
        List<Item> availableItems = new ArrayList<>(RANDOM_POOL);
        Collections.shuffle(availableItems, random);

        int itemIndex = 0;
        for (Character letter : letterPool) {
            // The modulo wraps when there are more letters than pool items, so two letters can
            // share an item. An empty pool makes the modulo throw.
            Item selectedItem = availableItems.get(itemIndex % availableItems.size());
            key.put(letter, Ingredient.of(selectedItem));
            itemIndex++;
        }

        return key;
    }



}
