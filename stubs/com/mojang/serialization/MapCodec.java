// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: reads and writes fields of a Gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Reads and writes a Gson JsonObject directly, without the DynamicOps and MapLike of the real
     * MapCodec.
     */
    public abstract A decode(JsonObject obj);

    public abstract void encode(A value, JsonObject obj);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            public A decode(JsonObject obj) {
                return decoder.apply(obj);
            }

            public void encode(A value, JsonObject obj) {
                encoder.accept(value, obj);
            }
        };
    }
}
