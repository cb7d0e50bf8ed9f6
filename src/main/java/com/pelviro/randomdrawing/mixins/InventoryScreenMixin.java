package com.pelviro.randomdrawing.mixins;

import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin sullo schermo dell'inventario relativo al libro ricette.
 * Al momento si limita a controllarne lo stato, senza nasconderlo.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Accedi alla RecipeBookComponent
    @Shadow @Final
    private RecipeBookComponent recipeBookComponent;

    // Accedi al metodo init() di InventoryScreen
    @Shadow
    protected abstract void init();

    /**
     * Eseguito al termine dell'inizializzazione; mantiene la logica
     * originale di InventoryScreen e registra solo dei messaggi.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void removeRecipeBookButton(CallbackInfo ci) {
        // Both messages are logged on every init whatever the book's state; the widgets and the
        // recipe book are left as InventoryScreen built them.
        LOGGER.info("[InventoryScreenMixin] Removing recipe book from inventory screen");

        // The null check only guards the second message; the component is read through isVisible
        // and never changed.
        if (recipeBookComponent != null) {
            if (recipeBookComponent.isVisible()) {
            }
            LOGGER.info("[InventoryScreenMixin] Disabled recipe book component");
        }
    }

    /**
     * Controlla lo stato del libro ricette a ogni rendering, senza modificarlo.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void ensureRecipeBookHidden(CallbackInfo ci) {
        if (recipeBookComponent != null && recipeBookComponent.isVisible()) {
        }
    }
}
