// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec from fields and getters (groups of one and three).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    private F decode(JsonObject obj) {
        return codec.decode(obj);
    }

    private void encode(O value, JsonObject obj) {
        codec.encode(getter.apply(value), obj);
    }

    private static <O> RecordCodecBuilder<O, O> build(Function<JsonObject, O> decoder, BiConsumer<O, JsonObject> encoder) {
        return new RecordCodecBuilder<>(MapCodec.of(decoder, encoder), Function.identity());
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    /**
     * Offers group only for one or three fields, where DataFixerUpper has overloads up to sixteen.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> function) {
            return build(obj -> function.apply(f1.decode(obj)), f1::encode);
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        /**
         * The instance argument goes unused, and a failing field throws instead of giving an error
         * DataResult.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> function) {
            return build(obj -> function.apply(f1.decode(obj), f2.decode(obj), f3.decode(obj)), (value, obj) -> {
                f1.encode(value, obj);
                f2.encode(value, obj);
                f3.encode(value, obj);
            });
        }
    }
}
