/*
 * Produces a loot stack for a server level by creating a fresh BookLoot on each call and
 * delegating to it.
 */
package com.pelviro.randomdrawing.logic.loot.strategies;

import com.pelviro.randomdrawing.logic.loot.strategies.bookloot.BookLoot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public class LootGenerateFactory{

    public LootGenerateFactory(){}

    public ItemStack generateLoot(ServerLevel level){
        LootGenerator lootGenerator = new BookLoot(); //здесь выбираем тип
        return lootGenerator.generateLoot(level);
    }
}
