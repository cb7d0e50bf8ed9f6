// Stand-in for Minecraft's RegistryAccess: the server's registry lookup, which the stand-in recipes do not need.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
