// Stand-in for Minecraft's Items: the vanilla items the mod's code names; the host registers the others.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = registerItem("air");
    public static final Item WRITTEN_BOOK = registerItem("written_book");

    public static Item registerItem(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
