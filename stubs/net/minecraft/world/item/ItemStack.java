// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /**
     * Drops components and accepts any count, where the game's strict codec requires a count of 1
     * to 99 and keeps components.
     */
    public static final Codec<ItemStack> STRICT_CODEC = Codec.of(json -> {
        JsonObject obj = json.getAsJsonObject();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(obj.get("id").getAsString()));
        if (item == Items.AIR) {
            throw new IllegalArgumentException("Unknown or empty item: " + obj);
        }
        return new ItemStack(item, obj.has("count") ? obj.get("count").getAsInt() : 1);
    }, stack -> {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", stack.item.toString());
        obj.addProperty("count", stack.count);
        return obj;
    });

    /**
     * Sends only count and item id; the game's codec also carries the component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        buf.writeInt(stack.isEmpty() ? 0 : stack.count);
        if (!stack.isEmpty()) {
            buf.writeUtf(stack.item.toString());
        }
    }, buf -> {
        int count = buf.readInt();
        return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
    });

    private final Item item;
    private final int count;
    /**
     * Starts empty; the game's stack also reports the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public void applyComponents(DataComponentPatch patch) {
        components.putAll(patch.values());
    }

    // The English name the game derives from the id, e.g. minecraft:oak_planks -> Oak Planks.
    public Component getHoverName() {
        return Component.literal(Arrays.stream(getItem().toString().replaceFirst(".*:", "").split("_"))
                .map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" ")));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
