package com.pelviro.randomdrawing.mixins;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin per rimuovere il pulsante del libro ricette dallo schermo del banco da lavoro.
 *
 * Individua il pulsante solo dalle dimensioni, quindi non dipende dalla lingua.
 */
@Mixin(CraftingScreen.class)
public abstract class CraftingScreenMixin {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Accedi alla RecipeBookComponent per disabilitarla
    @Shadow @Final
    private RecipeBookComponent recipeBookComponent;

    /**
     * Rimuove il pulsante del libro ricette durante l'inizializzazione.
     *
     * Rimuove il pulsante e nasconde il componente del libro ricette,
     * in modo che non appaiano nel menu.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void removeRecipeBookButton(CallbackInfo ci) {
        // Runs at the end of init, after the screen has added its own widgets, so the button is
        // already there to be removed.
        LOGGER.info("[CraftingScreenMixin] Removing recipe book from crafting screen");

        // Rimuovi l'ImageButton che ha le dimensioni del pulsante del libro ricette
        // (20x18 pixel in Minecraft)
        List<? extends GuiEventListener> children = ((CraftingScreen)(Object)this).children();
        // Removing from children() only stops clicks and focus. Any ImageButton of exactly 20x18
        // matches, so a second widget of that size on this screen would be dropped too.
        children.removeIf(widget -> {
            if (widget instanceof ImageButton button) {
                // Il pulsante del libro ricette è di 20x18 pixel
                // Controlla solo le dimensioni per individuarlo (funziona in qualsiasi lingua)
                if (button.getWidth() == 20 && button.getHeight() == 18) {
                    button.visible = false; // resta tra i renderables: così non viene più disegnato
                    LOGGER.info("[CraftingScreenMixin] Found and removed recipe book button");
                    return true;
                }
            }
            return false;
        });

        if (recipeBookComponent != null) {
            // Nascondi se è visibile
            if (recipeBookComponent.isVisible()) {
                // toggleVisibility flips the state, so it is called only while visible; calling it
                // every time would open a closed book.
                recipeBookComponent.toggleVisibility();
            }
            LOGGER.info("[CraftingScreenMixin] Disabled recipe book component");
        }
    }

    /**
     * Assicuriamoci che il libro ricette non venga mai aperto visualmente.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void ensureRecipeBookHidden(CallbackInfo ci) {
        // Controlla e chiudi il recipebook se in qualche modo è rimasto aperto
        if (recipeBookComponent != null && recipeBookComponent.isVisible()) {
            // Runs at the head of every render, so a book reopened after init is closed again
            // before that frame is drawn.
            recipeBookComponent.toggleVisibility();
        }
    }
}
