/*
 * Data generator that writes one global loot modifier, random_book_in_chests, holding a
 * RandomDrawingLootModifier with no loot conditions and an empty condition list. The modifier
 * therefore applies to every loot table, and the filtering of tables happens in its doApply.
 */
package com.pelviro.randomdrawing.logic.loot;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;

public class MyGlobalLootModifierProvider extends GlobalLootModifierProvider {
    public MyGlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries, "randomdrawing");
    }

    @Override
    protected void start() {
        add("random_book_in_chests", new RandomDrawingLootModifier(new LootItemCondition[] {}), List.of());
    }
}
