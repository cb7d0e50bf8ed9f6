// Stand-in for Minecraft's CraftingScreen (the crafting table's screen), the target of CraftingScreenMixin.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CraftingScreen extends Screen {
    public CraftingScreen(Component title) {
        super(title);
    }
}
