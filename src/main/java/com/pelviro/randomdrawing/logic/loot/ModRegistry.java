/*
 * Holds the deferred register for global loot modifier codecs in the randomdrawing namespace and
 * queues the book modifier codec under random_book. The static block runs during class
 * initialization, before the body of register executes, so the entry is already queued when the
 * register is attached to the given mod event bus.
 */
package com.pelviro.randomdrawing.logic.loot;

import com.mojang.serialization.MapCodec;
import com.pelviro.randomdrawing.config.LootConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModRegistry {

    public static void register(IEventBus modEventBus) {
        GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
    }

    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "randomdrawing");

    static {
        GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(LootConfig.TypeItems.BOOK_RECIPE, () -> RandomDrawingLootModifier.CODEC);
    }

}
