/*
 * Registers FixedPositionRecipeSerializer as "fixed_position" in the mod's namespace;
 * FIXED_POSITION, read by FixedPositionRecipe.getSerializer, resolves only once SERIALIZERS is
 * registered with the loader.
 */
package com.pelviro.randomdrawing.logic.recipes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "randomdrawing");

    public static final DeferredHolder<RecipeSerializer<?>, FixedPositionRecipeSerializer> FIXED_POSITION =
            SERIALIZERS.register("fixed_position", FixedPositionRecipeSerializer::new);
}
