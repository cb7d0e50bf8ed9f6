// Stand-in for Minecraft's Font: there is no renderer, so it only stands in the draw calls.
package net.minecraft.client.gui;

public class Font {
}
