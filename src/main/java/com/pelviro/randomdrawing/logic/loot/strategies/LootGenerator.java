/*
 * Strategy contract that builds one item stack of loot for a server level.
 */
package com.pelviro.randomdrawing.logic.loot.strategies;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public interface LootGenerator {
    public ItemStack generateLoot(ServerLevel level);
}
