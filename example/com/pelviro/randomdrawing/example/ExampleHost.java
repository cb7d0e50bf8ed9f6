/*
 * Runs the mod the way a host would and replays a sample session. The static initializer first
 * registers the vanilla items, then constructs the mod and its client side, then registers three
 * recipe classes on the game bus. Any first use of the class, including a static import in a test,
 * runs that set-up. newServer builds a server whose recipe manager holds vanillaRecipes, and
 * loadLevel posts LevelEvent.Load for each level it builds. main restarts the server over the same
 * world data map, applies the shipped loot modifier, replays a player's login, pickup and craft,
 * and drives the config screen. The "data" argument instead runs only the data generator.
 */
package com.pelviro.randomdrawing.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelviro.randomdrawing.RandomDrawing;
import com.pelviro.randomdrawing.RandomDrawingClient;
import com.pelviro.randomdrawing.logic.recipes.RandomRecipe;
import com.pelviro.randomdrawing.logic.recipes.SmartRecipeUnlocker;
import com.pelviro.randomdrawing.logic.recipes.VanillaRecipeBlocker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The example host: does what NeoForge and Minecraft do for the mod, in their order, on the stand-ins in stubs/.
 * Its static set-up (vanilla items, the mod constructed, its game bus subscribers) is shared with the tests.
 */
public final class ExampleHost {
    /**
     * The static block registers these names in this order. vanillaRecipes, the tests and item()
     * look items up by these bare names, so an item they use must appear here or be registered by
     * the caller, as the stairs test does.
     */
    public static final String[] VANILLA_ITEMS = {
            "oak_log", "cobblestone", "sand", "coal", "wheat", "string", "iron_ore",
            "oak_planks", "stick", "iron_ingot", "glass", "paper",
            "crafting_table", "torch", "bread", "ladder", "bowl",
            "chest", "furnace", "wooden_pickaxe", "stone_pickaxe", "bow",
            "iron_pickaxe", "bucket", "shears", "glass_bottle", "iron_door"};

    /**
     * Mod bus: receives the mod's registrations and GatherDataEvent. The game bus below carries
     * level, player and crafting events. Both are static, so every server and level made in one
     * JVM posts to the same two buses.
     */
    public static final IEventBus MOD_BUS = new EventBus();
    public static final IEventBus GAME_BUS = new EventBus();
    public static final ModContainer CONTAINER = new ModContainer("randomdrawing");

    static {
        // Items have to be in the registry before any recipe is built, because every recipe looks
        // its items up through item().
        for (String name : VANILLA_ITEMS) {
            Items.registerItem(name);
        }
        // The constructor adds its registrations and its GatherDataEvent listener to MOD_BUS. The
        // instance itself is not kept.
        new RandomDrawing(MOD_BUS, CONTAINER);
        new RandomDrawingClient(CONTAINER);
        // Classes rather than instances are registered, so the bus calls their static handler
        // methods.
        for (Class<?> subscriber : List.of(RandomRecipe.class, SmartRecipeUnlocker.class, VanillaRecipeBlocker.class)) {
            GAME_BUS.register(subscriber);
        }
    }

    /**
     * A bare name such as "stick" becomes minecraft:stick in the item registry.
     */
    public static Item item(String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(name));
    }

    /** Some of the game's own recipes, as its data pack would load them: crafting ones and one smelting recipe. */
    public static List<RecipeHolder<?>> vanillaRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        // NonNullList.of takes the default element first, so the list holds only the oak log
        // ingredient. The shapeless recipe yields 4 oak planks.
        recipes.add(holder("oak_planks", new ShapelessRecipe("planks", CraftingBookCategory.BUILDING,
                new ItemStack(item("oak_planks"), 4), NonNullList.of(Ingredient.EMPTY, Ingredient.of(item("oak_log"))))));
        // Shorthand used by shaped(): rows are split on '/', and each key entry is a symbol
        // character followed by an item name. For example, "X/#" with "Xcoal" and "#stick" gives a
        // pattern one wide and two high, coal above stick, yielding 4 torches.
        recipes.add(shaped("stick", 4, "#/#", "#oak_planks"));
        recipes.add(shaped("crafting_table", 1, "##/##", "#oak_planks"));
        recipes.add(shaped("torch", 4, "X/#", "Xcoal", "#stick"));
        recipes.add(shaped("ladder", 3, "# #/###/# #", "#stick"));
        recipes.add(shaped("bowl", 4, "# #/ # ", "#oak_planks"));
        recipes.add(shaped("bread", 1, "###", "#wheat"));
        recipes.add(shaped("chest", 1, "###/# #/###", "#oak_planks"));
        recipes.add(shaped("furnace", 1, "###/# #/###", "#cobblestone"));
        recipes.add(shaped("wooden_pickaxe", 1, "XXX/ # / # ", "Xoak_planks", "#stick"));
        recipes.add(shaped("stone_pickaxe", 1, "XXX/ # / # ", "Xcobblestone", "#stick"));
        recipes.add(shaped("iron_pickaxe", 1, "XXX/ # / # ", "Xiron_ingot", "#stick"));
        recipes.add(shaped("bow", 1, " #X/# X/ #X", "#stick", "Xstring"));
        recipes.add(shaped("bucket", 1, "# #/ # ", "#iron_ingot"));
        recipes.add(shaped("shears", 1, " #/# ", "#iron_ingot"));
        // Built directly rather than through holder() because the id differs from the result's
        // name. It is the only entry whose type is not crafting.
        recipes.add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("iron_ingot_from_smelting_iron_ore"),
                new Smelting(Ingredient.of(item("iron_ore")), new ItemStack(item("iron_ingot")))));
        return recipes;
    }

    /**
     * Each key entry maps its first character to an ingredient of the item named by the rest. A
     * repeated symbol overwrites the earlier entry in the map. For example, the bucket's "# #/ # "
     * becomes the rows "# #" and " # ". The id is the result's name, so two recipes with the same
     * result here would share an id.
     */
    private static RecipeHolder<?> shaped(String result, int count, String rows, String... key) {
        Map<Character, Ingredient> ingredients = new HashMap<>();
        for (String entry : key) {
            ingredients.put(entry.charAt(0), Ingredient.of(item(entry.substring(1))));
        }
        return holder(result, new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(ingredients, List.of(rows.split("/"))), new ItemStack(item(result), count)));
    }

    /**
     * The id goes in the default namespace, so "stick" becomes minecraft:stick.
     */
    private static RecipeHolder<?> holder(String id, Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), recipe);
    }

    /** A furnace recipe: the one kind of recipe here that is not crafting. */
    public record Smelting(Ingredient ingredient, ItemStack result) implements Recipe<Object> {
        /**
         * Returns the stored stack itself, so every caller shares that one instance.
         */
        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) {
            return result;
        }

        /**
         * The type is what sets this recipe apart from the crafting ones. The book test, for
         * example, keeps only holders whose type is not CRAFTING.
         */
        @Override
        public RecipeType<?> getType() {
            return RecipeType.SMELTING;
        }
    }

    /**
     * Each call rebuilds the recipes and the manager. A new server therefore starts from the
     * game's recipes, whatever an earlier server changed.
     */
    public static MinecraftServer newServer() {
        return new MinecraftServer(new RecipeManager(vanillaRecipes()));
    }

    /** Loads a dimension of the server from the world's saved data, as the server does at start. */
    public static ServerLevel loadLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> worldData) {
        // The storage is built over the caller's map. Data written by save() lands in that map,
        // and a later level built over the same map reads it back; the restart in main depends on
        // this.
        ServerLevel level = new ServerLevel(server, dimension, new DimensionDataStorage(worldData));
        // The Load event is posted only once the level is built, so game bus subscribers can read
        // the level's server and storage.
        GAME_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    /** Reads a global loot modifier from the mod's data on the classpath and decodes it by its "type". */
    public static IGlobalLootModifier lootModifier(String name) throws IOException {
        // The path is built from the name: "random_book_in_chests" reads
        // data/randomdrawing/loot_modifiers/random_book_in_chests.json. requireNonNull turns a
        // missing resource into a NullPointerException right here.
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(ExampleHost.class.getClassLoader()
                .getResourceAsStream("data/randomdrawing/loot_modifiers/" + name + ".json")), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // The "type" string picks the registered codec, which then decodes the whole JSON
            // object, including its "type" field.
            return NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString())).decode(json);
        }
    }

    /** Opens the mod's config screen as the mod list does, from the extension point its ModContainer holds. */
    public static Screen openConfigScreen(Minecraft minecraft, Screen modList) {
        // orElseThrow fails if CONTAINER holds no config screen factory. The mod list screen is
        // passed as the parent. The method returns whatever screen Minecraft shows after
        // setScreen.
        minecraft.setScreen(CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(CONTAINER, modList));
        return minecraft.screen;
    }

    /** The data run: posts GatherDataEvent on the mod bus and runs the generator into the output folder. */
    public static void runData(Path output) throws IOException {
        DataGenerator generator = new DataGenerator(output);
        // Posting the event is what lets listeners add providers to the generator. run() must come
        // after it, or nothing would be written. The lookup future is already completed, over an
        // empty registry access.
        MOD_BUS.post(new GatherDataEvent(generator, CompletableFuture.completedFuture(RegistryAccess.EMPTY), true));
        generator.run();
    }

    /**
     * Builds "id (type): result <= inputs". A shaped recipe's ingredients come as width × height
     * cells, row by row, so subList(row × width, (row + 1) × width) takes one row. For example,
     * the bucket (width 3, height 2) prints "iron_ingot,_,iron_ingot / _,iron_ingot,_". A
     * shapeless recipe prints one comma-separated list. main compares these strings, so a change
     * to either id or result shows up.
     */
    public static String describe(RecipeHolder<?> holder) {
        Recipe<?> recipe = holder.value();
        List<String> names = recipe.getIngredients().stream().map(ExampleHost::name).toList();
        StringBuilder inputs = new StringBuilder(String.join(",", names));
        if (recipe instanceof ShapedRecipe shaped) {
            // Throws away the flat list built above, so a shaped recipe is printed row by row
            // instead.
            inputs.setLength(0);
            for (int row = 0; row < shaped.getHeight(); row++) {
                inputs.append(row == 0 ? "" : " / ").append(String.join(",", names.subList(row * shaped.getWidth(), (row + 1) * shaped.getWidth())));
            }
        }
        return holder.id() + " (" + recipe.getType() + "): " + recipe.getResultItem(RegistryAccess.EMPTY) + " <= " + inputs;
    }

    private static String name(Ingredient ingredient) {
        ItemStack[] items = ingredient.getItems();
        // An empty ingredient prints "_". Otherwise only the first matching item is named, without
        // its "minecraft:" prefix.
        return items.length == 0 ? "_" : items[0].getItem().toString().replace("minecraft:", "");
    }

    private static void printRecipes(MinecraftServer server) {
        server.getRecipeManager().getRecipes().forEach(holder -> System.out.println("  " + describe(holder)));
    }

    private static void printRecipeBook(ServerPlayer player) {
        // Lists, by path only, the ids of the server's recipes that the player's recipe book
        // contains.
        System.out.println("  recipe book of " + player.getName().getString() + ": " + player.server.getRecipeManager().getRecipes().stream()
                .filter(holder -> player.getRecipeBook().contains(holder.id())).map(holder -> holder.id().getPath()).toList());
    }

    public static void main(String[] args) throws IOException {
        // With "data" as the first argument only the data run happens, and main returns before any
        // server is made.
        if (args.length > 0 && args[0].equals("data")) {
            // The output folder comes from the randomdrawing.dataOutput system property,
            // defaulting to src/generated/resources relative to the working directory.
            Path output = Path.of(System.getProperty("randomdrawing.dataOutput", "src/generated/resources"));
            runData(output);
            System.out.println("Data run wrote the loot modifiers under " + output.toAbsolutePath().normalize());
            return;
        }

        System.out.println("== the overworld loads for the first time: the crafting recipes are shuffled");
        // This map outlives the first server. It is the only thing the second server shares with
        // the first.
        Map<String, CompoundTag> worldData = new HashMap<>();
        MinecraftServer server = newServer();
        ServerLevel overworld = loadLevel(server, Level.OVERWORLD, worldData);
        printRecipes(server);
        // Saving must happen before the restart. Without it, the second load would find nothing of
        // the first run in worldData.
        overworld.getDataStorage().save();

        System.out.println("== the server restarts with the game's recipes and loads the saved ones back");
        // Taken from the first server before the variable is replaced. Sorting makes the
        // comparison independent of recipe order.
        List<String> before = server.getRecipeManager().getRecipes().stream().map(ExampleHost::describe).sorted().toList();
        server = newServer();
        overworld = loadLevel(server, Level.OVERWORLD, worldData);
        printRecipes(server);
        System.out.println("  same recipes as before the restart: "
                + before.equals(server.getRecipeManager().getRecipes().stream().map(ExampleHost::describe).sorted().toList()));

        System.out.println("== a dungeon chest is filled, and the loot modifier adds a recipe book");
        // The modifier starts from an empty loot list, so every stack printed below was added by
        // the modifier for this dungeon chest table.
        ObjectArrayList<ItemStack> loot = lootModifier("random_book_in_chests").apply(new ObjectArrayList<>(),
                new LootContext(overworld, ResourceLocation.withDefaultNamespace("chests/simple_dungeon")));
        for (ItemStack stack : loot) {
            // Expects every added stack to carry written book content; a stack without it would
            // leave book null.
            WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            System.out.println("  " + stack + ": \"" + book.title().raw() + "\" by " + book.author());
            for (int page = 0; page < book.pages().size(); page++) {
                // Page numbers are shown from 1. Each page's text is indented four spaces, with
                // trailing whitespace stripped.
                System.out.println("  -- page " + (page + 1) + "\n" + book.pages().get(page).raw().getString().indent(4).stripTrailing());
            }
        }

        System.out.println("== a player who knew every recipe logs in, picks up an item, then crafts");
        ServerPlayer player = new ServerPlayer(server, "Steve");
        // Every recipe is awarded before the login event, so the login handler starts from a full
        // recipe book.
        player.awardRecipes(server.getRecipeManager().getRecipes());
        GAME_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        printRecipeBook(player);
        player.getInventory().add(new ItemStack(item("cobblestone")));
        // The tick count is set before the tick event is posted, so the handler sees this value.
        player.tickCount = 20;
        GAME_BUS.post(new PlayerTickEvent.Post(player));
        System.out.println("  after picking up cobblestone:");
        printRecipeBook(player);
        // Posts a craft whose result is a stick, then prints the recipe book again to show any
        // change.
        GAME_BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(item("stick"))));
        System.out.println("  after crafting a stick:");
        printRecipeBook(player);

        System.out.println("== the mod list opens the config screen; an item goes to priority 0 and the config is saved");
        // The click coordinates below are in this 640 by 480 window. Which widgets they hit
        // depends on the editor's layout at that size.
        Minecraft minecraft = new Minecraft(640, 480);
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        Screen editor = openConfigScreen(minecraft, modList);
        System.out.println("  opened: " + editor.getClass().getSimpleName());
        // A press at one point followed by a release at another is a drag. Two separate clicks
        // follow it.
        editor.mouseClicked(25, 55, 0);
        editor.mouseReleased(300, 80, 0);
        editor.mouseClicked(315, 455, 0);
        editor.mouseClicked(225, 265, 0);
        // Read relative to the working directory. Files.readString throws if the clicks did not
        // write the file.
        Path saved = Path.of("config", "randomdrawing", "recipe_config.json");
        System.out.println("  saved " + saved.toAbsolutePath() + ":\n" + Files.readString(saved).indent(4).stripTrailing());
    }
}
