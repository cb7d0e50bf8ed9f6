// Stand-in for Minecraft's ImageButton: a button drawn from a sprite, such as the recipe book button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, Button.OnPress onPress) {
        super(x, y, width, height, Component.literal(""), onPress);
    }
}
