/*
 * Global loot modifier that appends one generated item stack to the loot of chest-like tables.
 * doApply skips contexts with an unknown table id and checks the table path with isChestLootTable.
 * On a match it asks its LootGenerateFactory for a stack built for the server level. The codec
 * carries only the inherited loot conditions, which is all the constructor takes.
 */
package com.pelviro.randomdrawing.logic.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pelviro.randomdrawing.logic.loot.strategies.LootGenerateFactory;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;

public class RandomDrawingLootModifier extends LootModifier {
    public RandomDrawingLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }


    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Loot rolled without a known table id passes through unchanged.
        if (!context.getQueriedLootTableId().equals(LootTableIdCondition.UNKNOWN_LOOT_TABLE)) {
            ResourceLocation lootTable = context.getQueriedLootTableId();

            if (isChestLootTable(lootTable)) {

                ItemStack book = lootGenerateFactory.generateLoot(context.getLevel());
                // The stack is appended to the existing loot, so the table's own drops are kept.
                generatedLoot.add(book);
            }
        }

        return generatedLoot;
    }



    /**
     * Substring test on the path only, ignoring the namespace: chests/simple_dungeon matches, and
     * so does any path containing one of these words outside chests, such as
     * gameplay/hero_of_the_village/armorer_gift.
     */
    private boolean isChestLootTable(ResourceLocation lootTable) {
        String path = lootTable.getPath();

        return path.contains("chests/") ||
                path.contains("treasure") ||
                path.contains("dungeon") ||
                path.contains("stronghold") ||
                path.contains("village") ||
                path.contains("mansion") ||
                path.contains("bastion") ||
                path.contains("end_city");
    }



    private LootGenerateFactory lootGenerateFactory=new LootGenerateFactory();

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    /**
     * Decodes the conditions through codecStart and rebuilds the modifier with the constructor.
     */
    public static final MapCodec<RandomDrawingLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, RandomDrawingLootModifier::new)
    );
}
