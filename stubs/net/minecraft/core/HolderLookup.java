// Stand-in for Minecraft's HolderLookup: only the Provider type that recipes and saved data are handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
