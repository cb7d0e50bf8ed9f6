// Stand-in for Minecraft's InventoryScreen, the target of InventoryScreenMixin.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InventoryScreen extends Screen {
    public InventoryScreen(Component title) {
        super(title);
    }
}
