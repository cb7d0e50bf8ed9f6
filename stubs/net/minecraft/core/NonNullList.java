// Stand-in for Minecraft's NonNullList: a list of non-null elements.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> create() {
        return new NonNullList<>();
    }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Collections.nCopies(size, defaultValue));
        return list;
    }

    /**
     * Ignores defaultValue, which the game's list keeps to refill on clear().
     */
    @SafeVarargs
    public static <E> NonNullList<E> of(E defaultValue, E... elements) {
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Arrays.asList(elements));
        return list;
    }
}
