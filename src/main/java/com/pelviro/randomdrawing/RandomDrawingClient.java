/*
 * Client-only mod entry point that registers a config screen factory, so the mod's configuration
 * button opens a RecipeEditorScreen built over the parent screen it is given.
 */
package com.pelviro.randomdrawing;

import com.pelviro.randomdrawing.ui.RecipeEditorScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "randomdrawing", dist = Dist.CLIENT)

public class RandomDrawingClient {

    public RandomDrawingClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, (modContainer, parent) -> new RecipeEditorScreen(parent));
    }

}
