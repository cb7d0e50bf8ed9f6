package com.pelviro.randomdrawing.logic.recipes.gr_strategies;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A directed graph from a crafted item to the items its recipe uses. An edge that leads back to a
 * result closes a cycle.
 */
public class RecipeDependencyManager {

    // Граф зависимостей: каждый предмет -> список предметов, необходимых для его создания
    private final Map<Item, Set<Item>> dependencies = new HashMap<>();

    private final Set<Item> processed = new HashSet<>();

    private final Set<Item> processing = new HashSet<>();

    // Уровни предметов в графе зависимостей
    private final Map<Item, Integer> itemLevels = new HashMap<>();

    /**
     * Проверяет, создаст ли новый рецепт цикл в зависимостях
     */
    public boolean wouldCreateCycle(Item result, List<ItemStack> newIngredients) {
        // Создаем временную копию графа
        Map<Item, Set<Item>> tempDependencies = new HashMap<>(dependencies);

        // Добавляем новые зависимости во временный граф
        Set<Item> ingredientItems = new HashSet<>();
        for (ItemStack stack : newIngredients) {
            if (!stack.isEmpty()) {
                ingredientItems.add(stack.getItem());
            }
        }

        // The put replaces, rather than merges, any earlier edges for this result, and it changes
        // only the copy. The search starts from result, so only cycles through the new recipe are
        // reported.
        tempDependencies.put(result, ingredientItems);

        // Проверяем на циклы
        return hasCycleInGraph(result, tempDependencies, new HashSet<>(), new HashSet<>());
    }

    /**
     * Регистрирует новый рецепт в менеджере
     */
    public void registerRecipe(Item result, List<ItemStack> ingredients) {
        Set<Item> ingredientItems = new HashSet<>();
        for (ItemStack stack : ingredients) {
            if (!stack.isEmpty()) {
                ingredientItems.add(stack.getItem());
            }
        }

        // Registering the same result again replaces its earlier ingredient set.
        dependencies.put(result, ingredientItems);

        // Обновляем уровень результата
        updateItemLevel(result);
    }

    /**
     * Вычисляет уровень предмета на основе ингредиентов
     */
    public int calculateItemLevel(List<ItemStack> ingredients) {
        int maxLevel = 0;

        for (ItemStack stack : ingredients) {
            if (!stack.isEmpty()) {
                int level = getItemLevel(stack.getItem());
                maxLevel = Math.max(maxLevel, level);
            }
        }

        // Result is one above the highest ingredient level. For example, levels 0 and 2 give 3,
        // and an empty list gives 1.
        return maxLevel + 1;
    }

    /**
     * Получает уровень предмета
     */
    public int getItemLevel(Item item) {
        // Items never registered count as level 0.
        return itemLevels.getOrDefault(item, 0);
    }

    /**
     * Обновляет уровень предмета
     */
    private void updateItemLevel(Item item) {
        // The level is fixed at registration from the ingredients' current levels; ingredients
        // registered later do not raise it. For example, ingredients at levels 0 and 1 give 2.
        Set<Item> deps = dependencies.get(item);
        if (deps == null || deps.isEmpty()) {
            itemLevels.put(item, 0);
        } else {
            int maxDepLevel = deps.stream()
                    .mapToInt(this::getItemLevel)
                    .max()
                    .orElse(0);
            itemLevels.put(item, maxDepLevel + 1);
        }
    }

    /**
     * Поиск циклов в графе зависимостей (DFS)
     */
    private boolean hasCycleInGraph(Item item, Map<Item, Set<Item>> graph,
                                    Set<Item> visited, Set<Item> recursionStack) {
        // Depth-first search: an item still on the current path means a back edge, which is a
        // cycle. An item in visited but off the path was already fully explored without one.
        if (recursionStack.contains(item)) {
            return true; // Цикл найден
        }

        if (visited.contains(item)) {
            return false; // Уже проверен, цикла нет
        }

        visited.add(item);
        recursionStack.add(item);

        Set<Item> neighbors = graph.get(item);
        if (neighbors != null) {
            for (Item neighbor : neighbors) {
                if (hasCycleInGraph(neighbor, graph, visited, recursionStack)) {
                    return true;
                }
            }
        }

        // Popping on the way out keeps recursionStack equal to the current path. Otherwise an
        // ingredient reached through two branches would look like a cycle.
        recursionStack.remove(item);
        return false;
    }

    /**
     * Получает список предметов, которые можно использовать как ингредиенты
     * для данного результата (избегая циклов)
     */
    public List<Item> getValidIngredients(Item result, List<Item> allAvailableItems) {
        // Each candidate is tested alone, as a one-ingredient recipe for result.
        return allAvailableItems.stream()
                .filter(item -> item != result) // Нельзя использовать сам результат
                .filter(item -> !wouldCreateCycle(result, Arrays.asList(new ItemStack(item))))
                .collect(Collectors.toList());
    }
}
