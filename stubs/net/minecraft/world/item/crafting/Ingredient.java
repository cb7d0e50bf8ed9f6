// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts; toString() names them.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /**
     * Reads and writes only a single {"item"} object; the game's codec also takes tags and arrays,
     * and this writer keeps only the first item.
     */
    public static final Codec<Ingredient> CODEC = Codec.of(json -> {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.getAsJsonObject().get("item").getAsString()));
        if (item == Items.AIR) {
            throw new IllegalArgumentException("Unknown item in ingredient: " + json);
        }
        return of(item);
    }, ingredient -> {
        JsonObject obj = new JsonObject();
        obj.addProperty("item", ingredient.items.get(0).toString());
        return obj;
    });

    /**
     * Sends item ids, where the game sends whole item stacks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ingredient) -> {
        buf.writeInt(ingredient.items.size());
        ingredient.items.forEach(item -> buf.writeUtf(item.toString()));
    }, buf -> {
        List<Item> items = new ArrayList<>();
        for (int i = buf.readInt(); i > 0; i--) {
            items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())));
        }
        return new Ingredient(items);
    });

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.isEmpty() ? stack.isEmpty() : items.contains(stack.getItem()) && !stack.isEmpty();
    }

    public ItemStack[] getItems() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public String toString() {
        return "Ingredient" + items;
    }
}
