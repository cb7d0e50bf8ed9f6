// Stand-in for NeoForge's GlobalLootModifierProvider: writes each added modifier, with its codec's registered "type",
// to data/MODID/loot_modifiers/NAME.json and lists them in data/neoforge/loot_modifiers/global_loot_modifiers.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class GlobalLootModifierProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final Map<String, IGlobalLootModifier> toSerialize = new LinkedHashMap<>();

    /**
     * The registries future is ignored; NeoForge's provider encodes with it.
     */
    public GlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.modid = modid;
    }

    protected abstract void start();

    /**
     * Conditions are dropped here; NeoForge writes them into each modifier's JSON.
     */
    protected <T extends IGlobalLootModifier> void add(String modifier, T instance, List<?> conditions) {
        toSerialize.put(modifier, instance);
    }

    /**
     * NeoForge's run takes a CachedOutput and returns a future; this one writes the files
     * directly.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void run() throws IOException {
        start();
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, IGlobalLootModifier> entry : toSerialize.entrySet()) {
            MapCodec<IGlobalLootModifier> codec = (MapCodec<IGlobalLootModifier>) entry.getValue().codec();
            JsonObject json = new JsonObject();
            json.addProperty("type", NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(codec).toString());
            codec.encode(entry.getValue(), json);
            write("data/" + modid + "/loot_modifiers/" + entry.getKey() + ".json", json);
            entries.add(modid + ":" + entry.getKey());
        }
        JsonObject global = new JsonObject();
        global.addProperty("replace", false);
        global.add("entries", entries);
        write("data/neoforge/loot_modifiers/global_loot_modifiers.json", global);
    }

    private void write(String path, JsonObject json) throws IOException {
        Path file = output.getOutputFolder().resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json) + "\n");
    }
}
