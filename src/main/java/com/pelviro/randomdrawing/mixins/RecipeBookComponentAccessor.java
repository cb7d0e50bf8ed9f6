package com.pelviro.randomdrawing.mixins;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin per modificare il campo 'visible' del recipe book component.
 */
@Mixin(RecipeBookComponent.class)
public interface RecipeBookComponentAccessor {
    /**
     * Both accessors target the same 'visible' field of RecipeBookComponent; the name must match
     * it exactly.
     */
    @Accessor("visible")
    void setVisible(boolean visible);

    @Accessor("visible")
    boolean isVisible();
}
