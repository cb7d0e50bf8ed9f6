/*
 * Holds the registry path string under which the book loot modifier codec is registered.
 */
package com.pelviro.randomdrawing.config;

public class LootConfig{

    public static class TypeItems{
        public static final String BOOK_RECIPE = "random_book";
    }
}
