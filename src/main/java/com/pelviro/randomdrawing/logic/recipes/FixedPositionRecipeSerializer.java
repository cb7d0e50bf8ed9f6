/*
 * Converts FixedPositionRecipe to and from data files (CODEC) and network buffers (STREAM_CODEC).
 * Both carry the same three parts in the same order, the symbol key, the pattern rows and the
 * result stack, taken from the recipe through getKey, getPattern and getResultItem and passed back
 * to the FixedPositionRecipe constructor. codec and streamCodec hand these two out to the
 * registered serializer.
 */
package com.pelviro.randomdrawing.logic.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class FixedPositionRecipeSerializer implements RecipeSerializer<FixedPositionRecipe> {

    /**
     * Data format: an object with "key" (one-character strings to ingredients), "pattern" (a list
     * of strings) and "result" (an item stack).
     */
    public static final MapCodec<FixedPositionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.unboundedMap(
                            Codec.STRING.xmap(s -> s.charAt(0), String::valueOf),
                            Ingredient.CODEC
                    ).fieldOf("key").forGetter(r -> r.getKey()),

                    Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.getPattern()),

                    ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.getResultItem(null))
            ).apply(instance, (key, pattern, result) ->
                    new FixedPositionRecipe(
                            key.entrySet().stream().collect(Collectors.toMap(
                                    e -> e.getKey(),
                                    e -> e.getValue()
                            )),
                            pattern,
                            result
                    )
            )
    );

    /**
     * Network format, in order: key map, pattern list, result stack; composite decodes the three
     * in that order and calls the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FixedPositionRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    StreamCodec.of(
                            (buf, map) -> {
                                // Writes a count, then per entry a 16-bit char followed by its
                                // ingredient contents; the reader below must consume fields in
                                // exactly this order.
                                buf.writeInt(map.size());
                                for (var entry : map.entrySet()) {
                                    buf.writeChar(entry.getKey());
                                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, entry.getValue());
                                }
                            },
                            (buf) -> {
                                // Reads that many char and ingredient pairs into a fresh HashMap;
                                // a count of zero gives an empty map.
                                int size = buf.readInt();
                                Map<Character, Ingredient> map = new HashMap<>();
                                for (int i = 0; i < size; i++) {
                                    char key = buf.readChar();
                                    Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                                    map.put(key, ingredient);
                                }
                                return map;
                            }
                    ),
                    FixedPositionRecipe::getKey,

                    StreamCodec.of(
                            (buf, list) -> {
                                // Writes a count, then each row as a UTF string.
                                buf.writeInt(list.size());
                                for (String s : list) {
                                    buf.writeUtf(s);
                                }
                            },
                            (buf) -> {
                                // Rows come back in written order, which is the grid's
                                // top-to-bottom order.
                                int size = buf.readInt();
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    list.add(buf.readUtf());
                                }
                                return list;
                            }
                    ),
                    FixedPositionRecipe::getPattern,

                    ItemStack.STREAM_CODEC,
                    recipe -> recipe.getResultItem(null),

                    FixedPositionRecipe::new
            );

    @Override
    public MapCodec<FixedPositionRecipe> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, FixedPositionRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}
