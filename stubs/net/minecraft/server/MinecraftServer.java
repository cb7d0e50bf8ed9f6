// Stand-in for Minecraft's MinecraftServer: its recipes and player list. There is no tick loop, so execute runs the task at once.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final RecipeManager recipeManager;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isRunning() {
        return true;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
