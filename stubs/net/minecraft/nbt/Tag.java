// Stand-in for Minecraft's NBT Tag: the common type of the tags saved with a world.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
}
