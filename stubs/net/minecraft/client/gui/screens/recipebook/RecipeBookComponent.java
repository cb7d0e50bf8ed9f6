// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a crafting screen.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only flips a flag; the game also saves the setting to the recipe book.
     */
    public void toggleVisibility() {
        visible = !visible;
    }
}
