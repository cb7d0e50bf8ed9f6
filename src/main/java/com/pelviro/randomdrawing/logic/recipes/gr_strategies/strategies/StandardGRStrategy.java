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
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a random 3x3 shaped pattern. Up to nine letters go into shuffled cells, and each distinct
 * letter is keyed to an item from the level's pool.
 */
public class StandardGRStrategy implements IGRStrategy {

    /**
     * RANDOM_POOL must be assigned first, because assignItemsToUniqueLetters reads it later in
     * this call.
     */
    @Override
    public @NotNull RecipePattern generateRecipe(int levelItems) {
        // Obtenir el pool d'ítems segons nivell
        RANDOM_POOL = ItemsLoad.getItemsForRecipeByLevel(levelItems);

        // Distribuir lletres
        char[][] recipeGrid = distributeLettersToGrid();

        // Assignar ingredients a les lletres (get ingredients)
        Map<Character, Ingredient> key = assignItemsToUniqueLetters(getUniqueLettersFromGrid(recipeGrid));

        // Convertir la matriu a una llista de strings (format GR)
        List<String> recipePattern = gridToStringList(recipeGrid);

        // Retornar el patró de recepta
        return new RecipePattern(key, recipePattern);
    }

    /**
     * The letter pool always holds exactly nine entries, one per X*Y cell, so index never runs
     * past the list. Null entries become ' ', the blank cell in a shaped recipe pattern.
     */
    private char[][] distributeLettersToGrid() {
        // Generar pool de lletres amb probabilitats
        Multiset<Character> letterPool = generateLetterPool();

        // Inicialitzar cuadricula 3x3
        char[][] grid = new char[X][Y];

        // Convertir multiset a llista per distribuir-ne
        List<Character> distributionList = new ArrayList<>(letterPool);

        // Barrejar la llista per posicions aleatòries
        Collections.shuffle(distributionList, random);

        // Colocar les lletres a la cudricula
        int index = 0;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                Character c = distributionList.get(index++);
                grid[i][j] = c == null ? ' ' : c; // Omplir amb lletra o ' ' si es null
            }
        }

        return grid;
    }

    /**
     * Blanks are skipped so the key gets no entry for ' '. Sorting makes the letter-to-item
     * assignment depend only on the item shuffle, not on HashSet order.
     */
    private List<Character> getUniqueLettersFromGrid(char[][] recipeGrid) {
        // Utilitzar un HashSet per emmagatzemar lletres úniques
        Set<Character> uniqueLetters = new HashSet<>();

        // Iterar per la cuadricula de la recepta
        for (int i = 0; i < X; i++) {
            for (int j = 0; j < Y; j++) {
                char charNow = recipeGrid[i][j];

                // Afegir la lletra al HashSet solo si no és un espai " "
                if (charNow != ' ') {
                    uniqueLetters.add(charNow);
                }
            }
        }

        // Convertir el HashSet a una llista i retornar-la
        List<Character> result = new ArrayList<>(uniqueLetters);
        Collections.sort(result); // Ordenar alfabéticament
        return result;
    }

    /**
     * Each of the nine draws adds exactly one entry, either null or a letter. New letters rise in
     * sequence from 'A', so at most 'A' to 'I' appear.
     */
    private Multiset<Character> generateLetterPool() {
        // Multiset per gestionar lletres (poden repetir-se)
        Multiset<Character> letters = HashMultiset.create();

        // Inicialitzar lletra actual i probabilitat d'espai dinàmica
        char currentLetter = FIRST_LETTER;
        // Each empty cell lowers the chance of the next one by 0.06 (0.8, then 0.74, 0.68 and so
        // on) until deltaChance reaches the 0.3 limit. This makes long runs of blanks less likely.
        float deltaChance = 0f;

        // Ompenar 9 espais de la cuadricula
        for (int i = 0; i < 9; i++) {
            // Decidir si afegir un espai nul
            if (random.nextFloat() < CHANCE_EMPTY - deltaChance) {
                letters.add(null);
                if (deltaChance < LIMIT_DELTA_CHANCE_EMPTY) deltaChance += GAIN_DELTA_CHANCE_EMPTY;
            } else {
                // Decidir si reutilitzar una lletra existent (20%) o afegir una nova
                if (letters.elementSet().size() > 1 && random.nextFloat() < 0.2f) {
                    // Seleccionar una lletra no nuula existent per afegir-la si no és nulka
                    List<Character> existingLetters = letters.elementSet().stream()
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    if (!existingLetters.isEmpty()) {
                        Character randomLetter = existingLetters.get(random.nextInt(existingLetters.size()));
                        letters.add(randomLetter);
                    } else {
                        // Si no hi ha lletres existents, afegir una nova
                        letters.add(currentLetter++);
                    }
                } else {
                    // Afegir una nova lletra
                    letters.add(currentLetter++);
                }
            }
        }

        // Verificar que no sigui tot nul la puete
        if (letters.elementSet().stream().allMatch(Objects::isNull)) {
            // Multiset.remove drops a single null only. Adding 'A' keeps the total at nine, so the
            // grid fill still has one entry per cell.
            letters.remove(null);
            letters.add(FIRST_LETTER); // Afegir una lletra si cal
        }

        return letters;
    }

    /**
     * Letters reuse items cyclically when the pool is smaller than the letter count. With 4
     * letters and 3 items, the 4th letter gets the 1st item again. An empty pool throws
     * ArithmeticException on the modulo.
     */
    private Map<Character, Ingredient> assignItemsToUniqueLetters(List<Character> letterPool) {
        Map<Character, Ingredient> key = new HashMap<>();
        // Shuffling a copy leaves the order of RANDOM_POOL untouched between calls.
        List<Item> availableItems = new ArrayList<>(RANDOM_POOL); // Còpia del pool de items
        Collections.shuffle(availableItems, random); // Barrejar els items

        // Assignar Items a cada lletra
        int itemIndex = 0;
        for (Character letter : letterPool) {
            Item selectedItem = availableItems.get(itemIndex % availableItems.size()); // Ansignar de manera cíclica
            key.put(letter, Ingredient.of(selectedItem));
            itemIndex++;
        }

        return key;
    }

    // Constants
    private final Random random = new Random();
    private final char FIRST_LETTER = 'A';
    private final float CHANCE_EMPTY = 0.8f; // Probabilitat de que sigui un espai
    private final float LIMIT_DELTA_CHANCE_EMPTY = 0.3f;
    private final float GAIN_DELTA_CHANCE_EMPTY = 0.06f;

    private final int X = 3;
    private final int Y = 3;

    // Pool d'ítems del nivell actual
    private List<Item> RANDOM_POOL;
}
