// Stand-in for Minecraft's DataComponentType: the key of a typed item stack component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
