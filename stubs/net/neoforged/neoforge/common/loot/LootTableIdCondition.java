// Stand-in for NeoForge's LootTableIdCondition: only the id of a loot table that has none.
package net.neoforged.neoforge.common.loot;

import net.minecraft.resources.ResourceLocation;

public final class LootTableIdCondition {
    public static final ResourceLocation UNKNOWN_LOOT_TABLE = ResourceLocation.fromNamespaceAndPath("neoforge", "unknown_loot_table");
}
