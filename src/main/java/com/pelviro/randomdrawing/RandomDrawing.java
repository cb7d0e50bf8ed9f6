/*
 * Mod entry point, built with the mod bus and the mod's container. The constructor registers the
 * loot modifier and recipe serializer registries on the mod bus. It also adds a GatherDataEvent
 * listener that gives the data generator the provider of global loot modifiers.
 */
package com.pelviro.randomdrawing;

import com.mojang.logging.LogUtils;
import com.pelviro.randomdrawing.logic.loot.ModRegistry;
import com.pelviro.randomdrawing.logic.loot.MyGlobalLootModifierProvider;
import com.pelviro.randomdrawing.logic.recipes.ModRecipeSerializers;

import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.slf4j.Logger;

@Mod("randomdrawing")
public class RandomDrawing {

    /**
     * One logger shared by the whole mod.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public RandomDrawing(IEventBus modEventBus, ModContainer container) {
        // Deferred registries have to be attached to the mod bus during construction, before that
        // bus fires its registration events.
        ModRegistry.register(modEventBus);
        ModRecipeSerializers.SERIALIZERS.register(modEventBus);
        modEventBus.addListener(GatherDataEvent.class, RandomDrawing::gatherData);
    }

    private static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // The provider is added only when the event includes server data. It writes into the
        // generator's pack output using the event's lookup future.
        generator.addProvider(event.includeServer(),
                new MyGlobalLootModifierProvider(generator.getPackOutput(), event.getLookupProvider()));
    }
}
