/*
 * Gives a client screen for sorting registered items, air excluded, into numbered priority
 * categories by drag and drop, and for saving them to or loading them from JSON files under
 * config/randomdrawing. The left pool holds unassigned items and the right column shows three
 * category boxes at a time. A drag carries a copy of one stack, and a successful drop adds it to
 * the target and removes the original by its index. A state field selects the main view, the save
 * dialog or the load dialog; each switch clears the widgets and reruns init, and render and the
 * mouse handlers branch on the same state.
 */
package com.pelviro.randomdrawing.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;

public class RecipeEditorScreen extends Screen {
    private final Screen parentScreen;
    /**
     * Pool of items not placed in any category, in display order. It starts as every registry item
     * except air, shrinks when an item is dragged into a category, and grows at its end when an
     * item is dragged back or a load returns categorized items.
     */
    private List<ItemStack> allItems;
    /**
     * First visible row of the pool grid, counted in rows of ITEMS_PER_ROW rather than in items.
     * scrollDown and adjustScrollAfterRemoval keep it between 0 and the row count minus
     * VISIBLE_ROWS.
     */
    private int scrollOffset = 0;
    private final int ITEMS_PER_ROW = 8;
    private final int VISIBLE_ROWS = 10;
    /**
     * Slots are ITEM_SIZE pixels square on an ITEM_SPACING grid, so the 2 pixels between slots
     * fall outside every slot's hover box. The 8 columns of 20 pixels fill 160 of the list's
     * 200-pixel width.
     */
    private final int ITEM_SIZE = 18;
    private final int ITEM_SPACING = 20; 

    /**
     * Drag state shared by the mouse handlers and the renderers. mouseClicked sets all four fields
     * on a left press over an item, mouseReleased reads them to move the stack, and then resets
     * them together. draggedFromIndex is an index into the source list. draggedFromSource is
     * "ALL_ITEMS" or "CATEGORY_" followed by the absolute index in priorityCategories.
     */
    private boolean isDragging = false;
    private ItemStack draggedItem = ItemStack.EMPTY;
    private int draggedFromIndex = -1;
    private String draggedFromSource = "";

    /**
     * Picks which view init builds, render draws and the mouse handlers serve. Every change of
     * state is followed by clearWidgets and init, so the widget set matches the state.
     */
    private enum ScreenState {
        MAIN,
        SAVE_DIALOG,
        LOAD_DIALOG
    }
    private ScreenState currentState = ScreenState.MAIN;
    private EditBox filenameInput;
    /**
     * Base names, without .json, of the files found by loadSavedFilesList. selectedFileIndex
     * indexes this list and is -1 while no row is chosen.
     */
    private List<String> savedFiles = new ArrayList<>();
    private int selectedFileIndex = -1;
    /**
     * Whichever dialog init ran last rebuilds these, so they always refer to the current dialog's
     * buttons. mouseClicked activates confirmButton after a row is picked in the load dialog.
     */
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Categories in display order. In each path that creates them (the defaults, Add Category and
     * loading), a category's priority equals its index in this list.
     */
    private List<PriorityCategory> priorityCategories;
    /**
     * Index of the first of the VISIBLE_CATEGORIES boxes shown. Each box takes CATEGORY_HEIGHT
     * plus CATEGORY_SPACING, which is 110 pixels, so the three visible boxes span 330 pixels below
     * LIST_START_Y.
     */
    private int categoryScrollOffset = 0;
    private final int VISIBLE_CATEGORIES = 3;
    private final int CATEGORY_HEIGHT = 100;
    private final int CATEGORY_SPACING = 10;

    /**
     * Fixed GUI coordinates that do not scale with the window. The pool occupies x 20 to 220 and y
     * 50 to 250, and the categories occupy x 280 to 530 from y 50. Many hit tests and hard-coded
     * button bounds elsewhere repeat offsets from these values.
     */
    private final int LIST_START_X = 20;
    private final int LIST_START_Y = 50;
    private final int LIST_WIDTH = 200;
    private final int CATEGORIES_START_X = 280;
    private final int CATEGORIES_WIDTH = 250;
    
    /**
     * One priority group. It holds its items in drop order, the fill color of its box, and
     * itemScrollOffset, which is the first visible row of its 9-wide item grid.
     */
    private static class PriorityCategory {
        int priority;
        List<ItemStack> items;
        int color;
        int itemScrollOffset;
        
        PriorityCategory(int priority, int color) {
            this.priority = priority;
            this.color = color;
            this.items = new ArrayList<>();
            this.itemScrollOffset = 0;
        }
    }
    
    /**
     * Builds the default categories and the full item pool at construction, so both exist before
     * the first init. Widgets come later in init, once width and height are known.
     */
    public RecipeEditorScreen(Screen parentScreen) {
        super(Component.literal("Recipe Priority Editor"));
        this.parentScreen = parentScreen;
        this.allItems = new ArrayList<>();
        this.priorityCategories = new ArrayList<>();
        initializePriorityCategories();
        loadAllItems();
    }
    
    /**
     * Creates the five starting categories, priorities 0 through 4. generateColorForPriority
     * returns the same colors for these priorities, so a loaded set with the same priorities looks
     * the same.
     */
    private void initializePriorityCategories() {
        priorityCategories.add(new PriorityCategory(0, 0xFF006600));
        priorityCategories.add(new PriorityCategory(1, 0xFF666600));
        priorityCategories.add(new PriorityCategory(2, 0xFF660000));
        priorityCategories.add(new PriorityCategory(3, 0xFF330000));
        priorityCategories.add(new PriorityCategory(4, 0xFF000033));
    }
    
    /**
     * Fills the pool by walking the item registry once, in registry iteration order, adding one
     * fresh single-count stack per item. Air is left out.
     */
    private void loadAllItems() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                allItems.add(new ItemStack(item));
            }
        }
    }
    
    /**
     * The screen framework calls this when the screen opens, and this class calls it again after
     * every state change. It builds only the current state's widgets; callers clear the old
     * widgets first so the previous view's buttons do not remain.
     */
    @Override
    protected void init() {
        super.init();

        if (currentState == ScreenState.MAIN) {
            initMainScreen();
        } else if (currentState == ScreenState.SAVE_DIALOG) {
            initSaveDialog();
        } else if (currentState == ScreenState.LOAD_DIALOG) {
            initLoadDialog();
        }
    }

    /**
     * Main-view buttons. Back returns to the screen that opened this one. The arrow pairs at x 230
     * and x 540 step the pool rows and the visible categories by one. The bottom row holds Add
     * Category, Save Config and Load Config, positioned from the window's width and height.
     */
    private void initMainScreen() {
        addRenderableWidget(Button.builder(Component.literal("Back"), 
                (button) -> minecraft.setScreen(parentScreen))
                .bounds(this.width - 110, this.height - 30, 100, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("↑"), 
                (button) -> scrollUp())
                .bounds(230, 50, 20, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("↓"), 
                (button) -> scrollDown())
                .bounds(230, 75, 20, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("▲"), 
                (button) -> scrollCategoriesUp())
                .bounds(540, 50, 20, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("▼"), 
                (button) -> scrollCategoriesDown())
                .bounds(540, 75, 20, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("Add Category"), 
                (button) -> addNewCategory())
                .bounds(280, this.height - 60, 100, 20)
                .build());
        
        addRenderableWidget(Button.builder(Component.literal("Save Config"), 
                (button) -> openSaveDialog())
                .bounds(this.width - 330, this.height - 30, 100, 20)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Load Config"), 
                (button) -> openLoadDialog())
                .bounds(this.width - 220, this.height - 30, 100, 20)
                .build());
    }

    /**
     * Switching to the save dialog drops the main widgets and builds the filename box and its
     * buttons. Categories and scroll positions are kept as they are.
     */
    private void openSaveDialog() {
        currentState = ScreenState.SAVE_DIALOG;
        this.clearWidgets();
        this.init();
    }

    private void openLoadDialog() {
        currentState = ScreenState.LOAD_DIALOG;
        // Clearing the selection here matches the Load button's inactive start, so no row is
        // highlighted while Load is disabled.
        selectedFileIndex = -1;
        this.clearWidgets();
        this.init();
    }

    /**
     * Rebuilds savedFiles from the .json files in config/randomdrawing, a path relative to the
     * game's working directory. It strips the extension so loadConfigFromFile can append it again.
     * A missing directory leaves the list empty. listFiles returns null on an I/O error, which is
     * also treated as empty. Any other exception is logged, and the list keeps whatever was added
     * before it.
     */
    private void loadSavedFilesList() {
        savedFiles.clear();
        try {
            Path configDir = Paths.get("config", "randomdrawing");
            File dir = configDir.toFile();
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
                if (files != null) {
                    for (File file : files) {
                        savedFiles.add(file.getName().replace(".json", ""));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load saved files list", e);
        }
    }

    /**
     * Builds the centered 300 by 120 save dialog. renderSaveDialog recomputes the same geometry to
     * draw the panel and labels beneath these widgets, so both must change together. The filename
     * box is reset to recipe_config each time the dialog opens and accepts at most 50 characters.
     */
    private void initSaveDialog() {
        int dialogWidth = 300;
        int dialogHeight = 120;
        int dialogX = (this.width - dialogWidth) / 2;
        int dialogY = (this.height - dialogHeight) / 2;

        filenameInput = new EditBox(this.font, dialogX + 20, dialogY + 40, dialogWidth - 40, 20, 
                                    Component.literal("Filename"));
        filenameInput.setMaxLength(50);
        filenameInput.setValue("recipe_config");
        addRenderableWidget(filenameInput);

        confirmButton = Button.builder(Component.literal("Save"), 
                (button) -> saveConfigWithFilename())
                .bounds(dialogX + 50, dialogY + 80, 80, 20)
                .build();
        addRenderableWidget(confirmButton);

        cancelButton = Button.builder(Component.literal("Cancel"), 
                (button) -> {
                    // Cancel returns to the main view without writing anything.
                    currentState = ScreenState.MAIN;
                    this.clearWidgets();
                    this.init();
                })
                .bounds(dialogX + 170, dialogY + 80, 80, 20)
                .build();
        addRenderableWidget(cancelButton);
    }
    
    /**
     * Rescans the config directory each time the load dialog opens. It then places Load and Cancel
     * near the bottom of a centered 400 by 300 panel, whose geometry renderLoadDialog and
     * mouseClicked repeat.
     */
    private void initLoadDialog() {
        loadSavedFilesList();

        int dialogWidth = 400;
        int dialogHeight = 300;
        int dialogX = (this.width - dialogWidth) / 2;
        int dialogY = (this.height - dialogHeight) / 2;
        confirmButton = Button.builder(Component.literal("Load"), 
                (button) -> loadSelectedConfig())
                .bounds(dialogX + 50, dialogY + dialogHeight - 40, 80, 20)
                .build();
        // Load starts disabled and only a row click in mouseClicked enables it, so
        // loadSelectedConfig runs with a row chosen.
        confirmButton.active = false;
        addRenderableWidget(confirmButton);

        cancelButton = Button.builder(Component.literal("Cancel"), 
                (button) -> {
                    currentState = ScreenState.MAIN;
                    selectedFileIndex = -1;
                    this.clearWidgets();
                    this.init();
                })
                .bounds(dialogX + 270, dialogY + dialogHeight - 40, 80, 20)
                .build();
        addRenderableWidget(cancelButton);
    }

    /**
     * Replaces the default background with a translucent dark fill over the whole screen; render
     * calls it first every frame.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order sets the layering: background first, then the current view, then
        // super.render draws the widgets on top. This is why the dialog panels sit under their
        // buttons and edit box.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        if (currentState == ScreenState.MAIN) {
            guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 15, 0xFFFFFF);

            renderItemsList(guiGraphics, mouseX, mouseY);

            renderPriorityCategories(guiGraphics, mouseX, mouseY);

            // Tooltips are hidden during a drag so they do not cover drop targets. The dragged
            // item is drawn after both panels so it stays above them.
            if (!isDragging) {
                renderItemTooltip(guiGraphics, mouseX, mouseY);
            } 

            if (isDragging && !draggedItem.isEmpty()) {
                renderDraggedItem(guiGraphics, mouseX, mouseY);
            }
        } else if (currentState == ScreenState.SAVE_DIALOG) {
            renderSaveDialog(guiGraphics);
        } else if (currentState == ScreenState.LOAD_DIALOG) {
            renderLoadDialog(guiGraphics, mouseX, mouseY);
        }
        
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
    
    private void renderSaveDialog(GuiGraphics guiGraphics) {
        int dialogWidth = 300;
        int dialogHeight = 120;
        int dialogX = (this.width - dialogWidth) / 2;
        int dialogY = (this.height - dialogHeight) / 2;

        // Dims the whole view first, then draws the dialog panel, its title and the Filename
        // label. The edit box itself is drawn later by super.render.
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);

        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xFF2D2D30);
        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xFF000000);
        
        guiGraphics.drawCenteredString(this.font, "Save Configuration", dialogX + dialogWidth / 2, dialogY + 15, 0xFFFFFF);
        
        guiGraphics.drawString(this.font, "Filename:", dialogX + 20, dialogY + 30, 0xFFFFFF);
    }
    
    private void renderLoadDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int dialogWidth = 400;
        int dialogHeight = 300;
        int dialogX = (this.width - dialogWidth) / 2;
        int dialogY = (this.height - dialogHeight) / 2;

        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);

        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xFF2D2D30);
        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xFF000000);

        guiGraphics.drawCenteredString(this.font, "Load Configuration", dialogX + dialogWidth / 2, dialogY + 15, 0xFFFFFF);

        guiGraphics.drawString(this.font, "Saved configurations:", dialogX + 20, dialogY + 40, 0xFFFFFF);

        // Rows sit 20 pixels apart from dialogY + 55 and stop once a row's top passes dialogY +
        // 240, so at most 10 files are listed: i = 9 gives dialogY + 235 and i = 10 gives dialogY
        // + 255. mouseClicked uses the same bounds to pick a row.
        int listY = dialogY + 55;
        for (int i = 0; i < savedFiles.size(); i++) {
            int itemY = listY + i * 20;
            if (itemY > dialogY + dialogHeight - 60) break;

            // The selected row keeps a blue highlight; other rows get a grey one only while
            // hovered.
            if (i == selectedFileIndex) {
                guiGraphics.fill(dialogX + 15, itemY - 2, dialogX + dialogWidth - 15, itemY + 18, 0xFF0066CC);
            } else if (mouseX >= dialogX + 15 && mouseX < dialogX + dialogWidth - 15 && 
                       mouseY >= itemY - 2 && mouseY < itemY + 18) {
                guiGraphics.fill(dialogX + 15, itemY - 2, dialogX + dialogWidth - 15, itemY + 18, 0xFF404040);
            }

            guiGraphics.drawString(this.font, savedFiles.get(i), dialogX + 20, itemY, 0xFFFFFF);
        }

        if (savedFiles.isEmpty()) {
            guiGraphics.drawString(this.font, "No saved configurations found", dialogX + 20, listY, 0xFF888888);
        }
    }

    /**
     * Draws the pool as an 8-column grid of VISIBLE_ROWS rows, starting at row scrollOffset. The
     * panel lightens while a stack dragged from a category is over it, which is the drop
     * mouseReleased accepts here.
     */
    private void renderItemsList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listColor = 0xFF333333;
        if (isDragging && !draggedFromSource.equals("ALL_ITEMS")) {
            if (isMouseOverArea(mouseX, mouseY, LIST_START_X, LIST_START_Y, LIST_WIDTH, VISIBLE_ROWS * ITEM_SPACING)) {
                listColor = 0xFF555555;
            }
        }
        guiGraphics.fill(LIST_START_X - 2, LIST_START_Y - 2, LIST_START_X + LIST_WIDTH + 2, LIST_START_Y + VISIBLE_ROWS * ITEM_SPACING + 2, 0xFF000000);
        guiGraphics.fill(LIST_START_X, LIST_START_Y, LIST_START_X + LIST_WIDTH, LIST_START_Y + VISIBLE_ROWS * ITEM_SPACING, listColor);
        guiGraphics.drawString(this.font, "All Items: (" + allItems.size() + ")", LIST_START_X, LIST_START_Y - 15, 0xFFFFFF);
        
        // Visible window of the pool: with scrollOffset 3, items 24 through 103 are shown, clipped
        // to the pool size near the end.
        int startIndex = scrollOffset * ITEMS_PER_ROW;
        int endIndex = Math.min(startIndex + VISIBLE_ROWS * ITEMS_PER_ROW, allItems.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            int relativeIndex = i - startIndex;
            int row = relativeIndex / ITEMS_PER_ROW;
            int col = relativeIndex % ITEMS_PER_ROW;
            
            int x = LIST_START_X + col * ITEM_SPACING + 1;  
            int y = LIST_START_Y + row * ITEM_SPACING + 1;
            
            // The slot being dragged shows a grey placeholder instead of its item. The stack
            // itself stays in allItems until the drop succeeds.
            if (isDragging && draggedFromSource.equals("ALL_ITEMS") && i == draggedFromIndex) {
                guiGraphics.fill(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x80808080);
            } else {
                ItemStack itemStack = allItems.get(i);
                guiGraphics.renderItem(itemStack, x, y);
                guiGraphics.renderItemDecorations(this.font, itemStack, x, y);

                if (!isDragging && mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                    guiGraphics.fill(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x80FFFFFF);
                }
            }
        }

        renderScrollbar(guiGraphics);
    }
    
    /**
     * Draws the visible slice of categories and their scrollbar. Without a drag, a faint highlight
     * marks the category scroll zone. While dragging with more than three categories, a yellow
     * band covers x 228 to 582, close to the range mouseScrolled checks, with hints when more
     * boxes lie above or below.
     */
    private void renderPriorityCategories(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isDragging && isMouseInCategoryScrollZone(mouseX, mouseY)) {
            guiGraphics.fill(CATEGORIES_START_X - 2, LIST_START_Y - 2, CATEGORIES_START_X + CATEGORIES_WIDTH + 2, 
                           LIST_START_Y + VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING) + 2, 0x30FFFFFF);
        }

        if (isDragging && priorityCategories.size() > VISIBLE_CATEGORIES && mouseX >= LIST_START_X + LIST_WIDTH + 10 && mouseX <= LIST_START_X + LIST_WIDTH + 360) {
            int dropZoneX = LIST_START_X + LIST_WIDTH + 8;
            int dropZoneY = LIST_START_Y - 52;
            int dropZoneWidth = 354;
            int dropZoneHeight = 434;
            
            guiGraphics.fill(dropZoneX, dropZoneY, dropZoneX + dropZoneWidth, dropZoneY + dropZoneHeight, 0x40FFFF00);

            if (categoryScrollOffset > 0) {
                guiGraphics.drawString(this.font, "▲ More categories above", CATEGORIES_START_X, LIST_START_Y - 25, 0xFFFFFF00);
            }

            if (categoryScrollOffset + VISIBLE_CATEGORIES < priorityCategories.size()) {
                int bottomY = LIST_START_Y + VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING) + 5;
                guiGraphics.drawString(this.font, "▼ More categories below", CATEGORIES_START_X, bottomY, 0xFFFFFF00);
            }
        }
        
        int startCategoryIndex = categoryScrollOffset;
        int endCategoryIndex = Math.min(startCategoryIndex + VISIBLE_CATEGORIES, priorityCategories.size());
        
        for (int i = startCategoryIndex; i < endCategoryIndex; i++) {
            int relativeIndex = i - startCategoryIndex;
            // A box's position depends only on its visible slot, so with categoryScrollOffset 2,
            // category 3 is drawn at y 50 + 110 = 160.
            int categoryY = LIST_START_Y + relativeIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING);
            PriorityCategory category = priorityCategories.get(i);
            
            renderCategory(guiGraphics, category, i, categoryY, mouseX, mouseY);
        }
        
        renderCategoryScrollbar(guiGraphics);

        if (!isDragging && isMouseInCategoryScrollZone(mouseX, mouseY) && priorityCategories.size() > VISIBLE_CATEGORIES) {
            guiGraphics.drawString(this.font, "Scroll to navigate categories", CATEGORIES_START_X, LIST_START_Y - 12, 0xFFAAAAAA);
        }
    }
    
    /**
     * Draws one category box at categoryY. categoryIndex is the absolute index and builds the same
     * source tag the drag code stores. The box therefore lightens as a drop target only when the
     * drag came from somewhere else.
     */
    private void renderCategory(GuiGraphics guiGraphics, PriorityCategory category, int categoryIndex, int categoryY, int mouseX, int mouseY) {
        int categoryX = CATEGORIES_START_X;
        
        int categoryColor = category.color;
        String categorySource = "CATEGORY_" + categoryIndex;
        if (isDragging && !draggedFromSource.equals(categorySource)) {
            if (isMouseOverArea(mouseX, mouseY, categoryX, categoryY, CATEGORIES_WIDTH, CATEGORY_HEIGHT)) {
                categoryColor = brightenColor(category.color);
            }
        }
        
        guiGraphics.fill(categoryX, categoryY, categoryX + CATEGORIES_WIDTH, categoryY + CATEGORY_HEIGHT, categoryColor);
        // A translucent black layer darkens every box's base color by the same amount.
        guiGraphics.fill(categoryX, categoryY, categoryX + CATEGORIES_WIDTH, categoryY + CATEGORY_HEIGHT, 0x40000000);

        guiGraphics.drawString(this.font, "Priority " + category.priority + " (" + category.items.size() + ")", 
                              categoryX + 5, categoryY + 5, 0xFFFFFF);

        // The up and down arrows appear only when the category has more than three rows.
        // handleCategoryScrollButtons tests the same rectangles: x 485 to 495, at y offsets 20 to
        // 30 and 35 to 45.
        if (getMaxScrollInCategory(category) > 0) {
            guiGraphics.fill(categoryX + 205, categoryY + 20, categoryX + 215, categoryY + 30, 0xFF666666);
            guiGraphics.drawString(this.font, "↑", categoryX + 208, categoryY + 22, 0xFFFFFF);
            
            guiGraphics.fill(categoryX + 205, categoryY + 35, categoryX + 215, categoryY + 45, 0xFF666666);
            guiGraphics.drawString(this.font, "↓", categoryX + 208, categoryY + 37, 0xFFFFFF);
        }

        renderItemsInCategory(guiGraphics, category, categoryIndex, categoryY + 20);

        if (getMaxScrollInCategory(category) > 0) {
            // The item scrollbar is passed categoryY + 50, so its 45-pixel track spans offsets 50
            // to 95 inside the 100-pixel box.
            renderCategoryItemScrollbar(guiGraphics, category, categoryY + 50);
        }
    }
    
    /**
     * Lays out a 9 by 3 grid from x 285, starting at the category's itemScrollOffset row. Nine
     * 20-pixel columns end at x 465, left of the scroll arrows. getItemIndexInCategory and
     * getMaxScrollInCategory use the same 9 and 3.
     */
    private void renderItemsInCategory(GuiGraphics guiGraphics, PriorityCategory category, int categoryIndex, int startY) {
        int itemsPerRow = 9;
        int maxRows = 3;
        int maxVisibleItems = itemsPerRow * maxRows;
        
        int startItemIndex = category.itemScrollOffset * itemsPerRow;
        int endItemIndex = Math.min(startItemIndex + maxVisibleItems, category.items.size());
        
        for (int i = startItemIndex; i < endItemIndex; i++) {
            int relativeIndex = i - startItemIndex;
            int row = relativeIndex / itemsPerRow;
            int col = relativeIndex % itemsPerRow;
            
            int x = CATEGORIES_START_X + 5 + col * ITEM_SPACING;
            int y = startY + row * ITEM_SPACING;

            String categorySource = "CATEGORY_" + categoryIndex;
            if (isDragging && draggedFromSource.equals(categorySource) && i == draggedFromIndex) {
                guiGraphics.fill(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x80808080);
            } else {
                guiGraphics.renderItem(category.items.get(i), x, y);
                guiGraphics.renderItemDecorations(this.font, category.items.get(i), x, y);
            }
        }
    }
    
    /**
     * In the load dialog, a left click on a listed row selects it and enables Load, using the same
     * row geometry as renderLoadDialog; other clicks in a dialog go to the widgets. In the main
     * view, a left press starts a drag from a pool slot first, then from a category item. Only
     * after that does it try the category's scroll arrows, which lie past the ninth column where
     * the item test has already returned -1.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (currentState == ScreenState.LOAD_DIALOG && button == 0) {
            int dialogWidth = 400;
            int dialogHeight = 300;
            int dialogX = (this.width - dialogWidth) / 2;
            int dialogY = (this.height - dialogHeight) / 2;
            int listY = dialogY + 55;
            
            for (int i = 0; i < savedFiles.size(); i++) {
                int itemY = listY + i * 20;
                if (itemY > dialogY + dialogHeight - 60) break;
                
                if (mouseX >= dialogX + 15 && mouseX < dialogX + dialogWidth - 15 && 
                    mouseY >= itemY - 2 && mouseY < itemY + 18) {
                    selectedFileIndex = i;
                    confirmButton.active = true;
                    return true;
                }
            }
        }

        if (currentState != ScreenState.MAIN) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        if (button == 0) {
            int clickedItemIndex = getItemIndexAtPosition((int)mouseX, (int)mouseY);
            if (clickedItemIndex >= 0 && clickedItemIndex < allItems.size()) {
                isDragging = true;
                // The dragged stack is a copy. The original stays in its list, so the renderers
                // can show its slot as a placeholder and removeItemFromSource can delete it by
                // index when the drop succeeds.
                draggedItem = allItems.get(clickedItemIndex).copy();
                draggedFromIndex = clickedItemIndex;
                draggedFromSource = "ALL_ITEMS";
                return true;
            }

            int categoryIndex = getCategoryAtPosition((int)mouseX, (int)mouseY);
            if (categoryIndex >= 0) {
                int itemIndex = getItemIndexInCategory((int)mouseX, (int)mouseY, categoryIndex);
                if (itemIndex >= 0) {
                    PriorityCategory category = priorityCategories.get(categoryIndex);
                    isDragging = true;
                    draggedItem = category.items.get(itemIndex).copy();
                    draggedFromIndex = itemIndex;
                    draggedFromSource = "CATEGORY_" + categoryIndex;
                    return true;
                }

                if (handleCategoryScrollButtons((int)mouseX, (int)mouseY, categoryIndex)) {
                    return true;
                }
            }
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    /**
     * Ends a left-button drag. A drop on the pool panel from a category appends a copy to the end
     * of allItems, and a drop on a different visible category appends it to that category.
     * Dropping on the source itself or outside any target leaves everything in place. The source
     * item is removed after the add, by its stored index; the target is always a different list,
     * so that index is still valid.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && isDragging) {
            boolean itemMoved = false;

            if (isMouseOverArea((int)mouseX, (int)mouseY, LIST_START_X, LIST_START_Y, LIST_WIDTH, VISIBLE_ROWS * ITEM_SPACING)) {
                if (!draggedFromSource.equals("ALL_ITEMS")) {
                    allItems.add(draggedItem.copy());
                    removeItemFromSource();
                    itemMoved = true;
                }
            } else {
                int targetCategoryIndex = getCategoryAtPosition((int)mouseX, (int)mouseY);
                if (targetCategoryIndex >= 0) {
                    String targetSource = "CATEGORY_" + targetCategoryIndex;
                    if (!draggedFromSource.equals(targetSource)) {
                        PriorityCategory targetCategory = priorityCategories.get(targetCategoryIndex);
                        targetCategory.items.add(draggedItem.copy());
                        removeItemFromSource();
                        itemMoved = true;
                    }
                }
            }

            // The source tag is saved before the reset because the reset clears draggedFromSource.
            // Only a removal from the pool can shrink the pool's row count and leave scrollOffset
            // past its maximum.
            String previousSource = draggedFromSource;
            isDragging = false;
            draggedItem = ItemStack.EMPTY;
            draggedFromIndex = -1;
            draggedFromSource = "";

            if (itemMoved && previousSource.equals("ALL_ITEMS")) {
                adjustScrollAfterRemoval();
            }
            
            // Every left release during a drag is consumed, whether or not anything moved.
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
    
    /**
     * Positive scrollY counts as wheel up in every branch. The dialog states ignore the wheel and
     * return false.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (currentState != ScreenState.MAIN) {
            return false;
        }

        // While dragging, the wheel over the area from x 230 to 580 and y 0 to 430, roughly the
        // yellow band drawn by renderPriorityCategories, scrolls the category list. This lets
        // boxes that are out of view be reached as drop targets.
        if (isDragging) {
            if (mouseX >= LIST_START_X + LIST_WIDTH + 10 && mouseX <= LIST_START_X + LIST_WIDTH + 360 && 
                mouseY >= LIST_START_Y - 50 && mouseY <= LIST_START_Y + 380) {
                if (scrollY > 0) {
                    scrollCategoriesUp();
                } else {
                    scrollCategoriesDown();
                }
                return true;
            }
            
            // During a drag, the wheel over the pool column also moves the category list, not the
            // pool rows.
            if (mouseX >= LIST_START_X && mouseX < LIST_START_X + LIST_WIDTH) {
                if (scrollY > 0) {
                    scrollCategoriesUp();
                } else {
                    scrollCategoriesDown();
                }
                return true;
            }
        } else {
            // Without a drag, the wheel over the pool column scrolls pool rows, over a category
            // box scrolls that box's items, and in the category scroll zone scrolls the category
            // list.
            if (mouseX >= LIST_START_X && mouseX < LIST_START_X + LIST_WIDTH) {
                if (scrollY > 0) {
                    scrollUp();
                } else {
                    scrollDown();
                }
                return true;
            }
            
            // This x test reaches 50 pixels past the boxes to include the right-hand scroll zone.
            // getCategoryAtPosition returns -1 there, so that part falls through to
            // isMouseInCategoryScrollZone.
            if (mouseX >= CATEGORIES_START_X && mouseX <= CATEGORIES_START_X + CATEGORIES_WIDTH + 50) {
                int categoryUnderMouse = getCategoryAtPosition((int)mouseX, (int)mouseY);
                
                if (categoryUnderMouse >= 0) {
                    PriorityCategory category = priorityCategories.get(categoryUnderMouse);
                    
                    if (scrollY > 0) {
                        scrollCategoryItemsUp(category);
                    } else {
                        scrollCategoryItemsDown(category);
                    }
                    return true;
                } else {
                    if (isMouseInCategoryScrollZone((int)mouseX, (int)mouseY)) {
                        if (scrollY > 0) {
                            scrollCategoriesUp();
                        } else {
                            scrollCategoriesDown();
                        }
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    private void scrollCategoriesDown() {
        // Clamp on the category offset: with 5 categories it can reach 2, showing categories 2 to
        // 4; with three or fewer categories it stays 0.
        int maxScroll = Math.max(0, priorityCategories.size() - VISIBLE_CATEGORIES);
        if (categoryScrollOffset < maxScroll) {
            categoryScrollOffset++;
        }
    }
    
    /**
     * Maps a point to the absolute index of the visible category under it, or -1 for points
     * outside the column, in the 10-pixel gaps, or below the last visible box. Example: with
     * categoryScrollOffset 1, mouseY 170 falls in the second slot (160 to 260), so the method
     * returns 2.
     */
    private int getCategoryAtPosition(int mouseX, int mouseY) {
        if (mouseX < CATEGORIES_START_X || mouseX >= CATEGORIES_START_X + CATEGORIES_WIDTH) {
            return -1;
        }
        
        int startCategoryIndex = categoryScrollOffset;
        int endCategoryIndex = Math.min(startCategoryIndex + VISIBLE_CATEGORIES, priorityCategories.size());
        
        for (int i = startCategoryIndex; i < endCategoryIndex; i++) {
            int relativeIndex = i - startCategoryIndex;
            int categoryY = LIST_START_Y + relativeIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING);
            
            if (mouseY >= categoryY && mouseY < categoryY + CATEGORY_HEIGHT) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Expects a visible categoryIndex, as getCategoryAtPosition returns. Example: categoryIndex 4
     * with categoryScrollOffset 3 puts the box at y 160 and its items from y 180. Mouse (330, 205)
     * gives column 2 and row 1, and with itemScrollOffset 1 the index is (1 + 1) * 9 + 2 = 20.
     * That index is returned only if the category holds more than 20 items.
     */
    private int getItemIndexInCategory(int mouseX, int mouseY, int categoryIndex) {
        int relativeIndex = categoryIndex - categoryScrollOffset;
        int categoryY = LIST_START_Y + relativeIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING);
        int itemAreaY = categoryY + 20;
        
        if (mouseY < itemAreaY) return -1;
        
        PriorityCategory category = priorityCategories.get(categoryIndex);
        int itemsPerRow = 9;
        int relativeX = mouseX - (CATEGORIES_START_X + 5);
        int relativeY = mouseY - itemAreaY;
        
        int col = relativeX / ITEM_SPACING;
        int row = relativeY / ITEM_SPACING;
        if (col >= itemsPerRow || row >= 3) return -1; // the scroll buttons, or below the rows shown
        
        int itemIndex = (category.itemScrollOffset + row) * itemsPerRow + col;
        
        return itemIndex < category.items.size() ? itemIndex : -1;
    }
    
    /**
     * Tests the two 10-by-10 arrow boxes drawn by renderCategory and reports a hit as handled. The
     * scroll methods it calls clamp the offset themselves, so a click at the limit changes
     * nothing.
     */
    private boolean handleCategoryScrollButtons(int mouseX, int mouseY, int categoryIndex) {
        int relativeIndex = categoryIndex - categoryScrollOffset;
        int categoryY = LIST_START_Y + relativeIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING);
        PriorityCategory category = priorityCategories.get(categoryIndex);

        if (mouseX >= CATEGORIES_START_X + 205 && mouseX < CATEGORIES_START_X + 215 && 
            mouseY >= categoryY + 20 && mouseY < categoryY + 30) {
            scrollCategoryItemsUp(category);
            return true;
        }

        if (mouseX >= CATEGORIES_START_X + 205 && mouseX < CATEGORIES_START_X + 215 && 
            mouseY >= categoryY + 35 && mouseY < categoryY + 45) {
            scrollCategoryItemsDown(category);
            return true;
        }
        
        return false;
    }
    
    /**
     * Deletes the dragged stack from its source by the stored index; the bounds checks make an
     * out-of-range index a no-op. For categories, substring(9) skips the nine characters of
     * CATEGORY_, so CATEGORY_12 yields index 12.
     */
    private void removeItemFromSource() {
        if (draggedFromSource.equals("ALL_ITEMS")) {
            if (draggedFromIndex >= 0 && draggedFromIndex < allItems.size()) {
                allItems.remove(draggedFromIndex);
            }
        } else if (draggedFromSource.startsWith("CATEGORY_")) {
            int categoryIndex = Integer.parseInt(draggedFromSource.substring(9));
            PriorityCategory category = priorityCategories.get(categoryIndex);
            if (draggedFromIndex >= 0 && draggedFromIndex < category.items.size()) {
                category.items.remove(draggedFromIndex);
            }
        }
    }
    
    private void scrollCategoryItemsUp(PriorityCategory category) {
        if (category.itemScrollOffset > 0) {
            category.itemScrollOffset--;
        }
    }
    
    private void scrollCategoryItemsDown(PriorityCategory category) {
        // Stops at getMaxScrollInCategory, so scrolling down ends when the last row of the grid
        // becomes the bottom visible row.
        int maxScroll = getMaxScrollInCategory(category);
        if (category.itemScrollOffset < maxScroll) {
            category.itemScrollOffset++;
        }
    }
    
    /**
     * Counts rows beyond the three shown, using ceiling division. 27 items fill 3 rows and give 0;
     * 28 items need 4 rows and give 1; 40 items need 5 rows and give 2.
     */
    private int getMaxScrollInCategory(PriorityCategory category) {
        int itemsPerRow = 9;
        int maxRows = 3;
        int totalRows = (category.items.size() + itemsPerRow - 1) / itemsPerRow;
        return Math.max(0, totalRows - maxRows);
    }
    
    /**
     * Draws a 6-pixel-wide, 45-pixel-tall track with a slider sized to three visible rows out of
     * all rows. Example with 40 items: 5 rows, maxScroll 2, slider height max(6, 45 * 3 / 5) = 27,
     * and at offset 1 the slider sits (45 - 27) * 1 / 2 = 9 pixels down. The early return keeps
     * maxScroll from being a zero divisor.
     */
    private void renderCategoryItemScrollbar(GuiGraphics guiGraphics, PriorityCategory category, int categoryY) {
        int maxScroll = getMaxScrollInCategory(category);
        if (maxScroll <= 0) return;

        int scrollbarX = CATEGORIES_START_X + 225;
        int scrollbarHeight = 45;
        int scrollbarY = categoryY;
        guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0xFF666666);

        int maxRows = 3;
        int itemsPerRow = 9;
        int totalRows = (category.items.size() + itemsPerRow - 1) / itemsPerRow;
        int sliderHeight = Math.max(6, scrollbarHeight * maxRows / totalRows);
        int sliderY = scrollbarY + (scrollbarHeight - sliderHeight) * category.itemScrollOffset / maxScroll;
        
        guiGraphics.fill(scrollbarX, sliderY, scrollbarX + 6, sliderY + sliderHeight, 0xFFCCCCCC);
    }
    
    /**
     * Adds 60 to each of red, green and blue, capped at 255, and keeps alpha. For example,
     * 0xFF006600 becomes 0xFF3CA23C. Used to mark the category under a drag.
     */
    private int brightenColor(int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        
        r = Math.min(255, r + 60);
        g = Math.min(255, g + 60);
        b = Math.min(255, b + 60);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    private void scrollCategoriesUp() {
        if (categoryScrollOffset > 0) {
            categoryScrollOffset--;
        }
    }

    /**
     * True where the wheel should move the category list rather than one category's items. That
     * covers the strip right of the boxes (x 531 to 580), the 20-pixel strip left of them, the
     * gaps between visible boxes, and the gap below the third box when more categories follow, all
     * within y 50 to 380.
     */
    private boolean isMouseInCategoryScrollZone(int mouseX, int mouseY) {
        if (mouseX > CATEGORIES_START_X + CATEGORIES_WIDTH && mouseX <= LIST_START_X + LIST_WIDTH + 360 && 
            mouseY >= LIST_START_Y && mouseY <= LIST_START_Y + VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING)) {
            return true;
        }

        if (mouseX >= CATEGORIES_START_X - 20 && mouseX < CATEGORIES_START_X && 
            mouseY >= LIST_START_Y && mouseY <= LIST_START_Y + VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING)) {
            return true;
        }

        if (mouseX >= CATEGORIES_START_X && mouseX <= CATEGORIES_START_X + CATEGORIES_WIDTH) {
            int startCategoryIndex = categoryScrollOffset;
            int endCategoryIndex = Math.min(startCategoryIndex + VISIBLE_CATEGORIES, priorityCategories.size());
            
            // The gap test uses strict bounds: between the first and second box (bottom 150, next
            // top 160), only y 151 to 159 counts.
            for (int i = startCategoryIndex; i < endCategoryIndex - 1; i++) {
                int relativeIndex = i - startCategoryIndex;
                int categoryBottomY = LIST_START_Y + relativeIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING) + CATEGORY_HEIGHT;
                int nextCategoryTopY = LIST_START_Y + (relativeIndex + 1) * (CATEGORY_HEIGHT + CATEGORY_SPACING);
                
                if (mouseY > categoryBottomY && mouseY < nextCategoryTopY) {
                    return true;
                }
            }
            
            if (endCategoryIndex < priorityCategories.size()) {
                int lastVisibleIndex = endCategoryIndex - 1 - startCategoryIndex;
                int lastCategoryBottomY = LIST_START_Y + lastVisibleIndex * (CATEGORY_HEIGHT + CATEGORY_SPACING) + CATEGORY_HEIGHT;
                int maxY = LIST_START_Y + VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING);
                
                if (mouseY > lastCategoryBottomY && mouseY < maxY) {
                    return true;
                }
            }
            
            if (startCategoryIndex > 0) {
                if (mouseY >= LIST_START_Y && mouseY < LIST_START_Y) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Appends a category whose priority is its new index. Its color follows
     * generateColorForPriority's formula for priorities above 4: priority 5 gives 0xFF333300 + 5 *
     * 0x111100 = 0xFF888800, so a later load of the same priority gets the same color.
     */
    private void addNewCategory() {
        int newPriority = priorityCategories.size();
        int newColor = 0xFF333300 + (newPriority * 0x111100);
        priorityCategories.add(new PriorityCategory(newPriority, newColor));
    }
    
    /**
     * Skipped when all categories fit, which also keeps maxScroll from being zero. Example with 5
     * categories: a 330-pixel track, maxScroll 2, and a slider of max(10, 330 * 3 / 5) = 198
     * pixels. At offset 1 the slider starts (330 - 198) * 1 / 2 = 66 pixels down.
     */
    private void renderCategoryScrollbar(GuiGraphics guiGraphics) {
        if (priorityCategories.size() <= VISIBLE_CATEGORIES) return;

        int scrollbarX = CATEGORIES_START_X + CATEGORIES_WIDTH + 15;
        int scrollbarY = LIST_START_Y;
        int scrollbarHeight = VISIBLE_CATEGORIES * (CATEGORY_HEIGHT + CATEGORY_SPACING);

        guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0xFF666666);

        int maxScroll = priorityCategories.size() - VISIBLE_CATEGORIES;
        int sliderHeight = Math.max(10, scrollbarHeight * VISIBLE_CATEGORIES / priorityCategories.size());
        int sliderY = scrollbarY + (scrollbarHeight - sliderHeight) * categoryScrollOffset / maxScroll;
        
        guiGraphics.fill(scrollbarX, sliderY, scrollbarX + 6, sliderY + sliderHeight, 0xFFCCCCCC);
    }

    /**
     * Half-open rectangle test: the left and top edges count as inside, the right and bottom edges
     * do not.
     */
    private boolean isMouseOverArea(int mouseX, int mouseY, int areaX, int areaY, int areaWidth, int areaHeight) {
        return mouseX >= areaX && mouseX < areaX + areaWidth && 
               mouseY >= areaY && mouseY < areaY + areaHeight;
    }
    
    /**
     * Maps a point in the pool panel to an index in allItems, or -1. Example: with scrollOffset 3,
     * mouse (65, 93) gives column 45 / 20 = 2 and row 43 / 20 = 2, so the index is (3 + 2) * 8 + 2
     * = 42. Points in the 40-pixel strip right of the eighth column return -1, as do empty slots
     * past the end of the pool.
     */
    private int getItemIndexAtPosition(int mouseX, int mouseY) {
        if (mouseX < LIST_START_X || mouseX >= LIST_START_X + LIST_WIDTH || 
            mouseY < LIST_START_Y || mouseY >= LIST_START_Y + VISIBLE_ROWS * ITEM_SPACING) {
            return -1;
        }
        
        int relativeX = mouseX - LIST_START_X;
        int relativeY = mouseY - LIST_START_Y;
        
        int col = relativeX / ITEM_SPACING;
        int row = relativeY / ITEM_SPACING;
        if (col >= ITEMS_PER_ROW) return -1;
        
        int itemIndex = (scrollOffset + row) * ITEMS_PER_ROW + col;
        int startIndex = scrollOffset * ITEMS_PER_ROW;
        int endIndex = Math.min(startIndex + VISIBLE_ROWS * ITEMS_PER_ROW, allItems.size());
        
        if (itemIndex >= startIndex && itemIndex < endIndex) {
            return itemIndex;
        }
        
        return -1;
    }
    
    private void renderDraggedItem(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Centers the 16-pixel item on the cursor, then covers it with a translucent dark 18-pixel
        // square.
        guiGraphics.renderItem(draggedItem, mouseX - 8, mouseY - 8);
        guiGraphics.renderItemDecorations(this.font, draggedItem, mouseX - 8, mouseY - 8);
        
        guiGraphics.fill(mouseX - 9, mouseY - 9, mouseX + 9, mouseY + 9, 0x80000000);
    }
    
    /**
     * The track sits at x 255, right of the pool's arrow buttons, and is 200 pixels tall. The
     * slider is drawn only when there are more than ten rows, which also keeps maxScroll from
     * being zero. Example with 1000 items: 125 rows, maxScroll 115, and a slider of max(10, 200 *
     * 10 / 125) = 16 pixels, which reaches y 50 + 184 = 234 at the last offset.
     */
    private void renderScrollbar(GuiGraphics guiGraphics) {
        int scrollbarX = LIST_START_X + LIST_WIDTH + 35;
        int scrollbarY = LIST_START_Y;
        int scrollbarHeight = VISIBLE_ROWS * ITEM_SPACING;

        guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0xFF666666);

        int maxScroll = Math.max(0, (allItems.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW - VISIBLE_ROWS);
        if (maxScroll > 0) {
            int sliderHeight = Math.max(10, scrollbarHeight * VISIBLE_ROWS / ((allItems.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW));
            int sliderY = scrollbarY + (scrollbarHeight - sliderHeight) * scrollOffset / maxScroll;
            
            guiGraphics.fill(scrollbarX, sliderY, scrollbarX + 6, sliderY + sliderHeight, 0xFFCCCCCC);
        }
    }
    
    /**
     * Shows a tooltip only for pool slots; category items get none.
     */
    private void renderItemTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int itemIndex = getItemIndexAtPosition(mouseX, mouseY);
        if (itemIndex >= 0 && itemIndex < allItems.size()) {
            ItemStack itemStack = allItems.get(itemIndex);
            guiGraphics.renderTooltip(this.font, itemStack, mouseX, mouseY);
        }
    }
    
    private void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset--;
        }
    }
    
    private void scrollDown() {
        // The ceiling of the pool size over 8 gives the row count, and the offset may reach that
        // count minus the ten visible rows. With 1000 items, the last offset is 115, which shows
        // rows 115 to 124.
        int maxScroll = Math.max(0, (allItems.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW - VISIBLE_ROWS);
        if (scrollOffset < maxScroll) {
            scrollOffset++;
        }
    }
    
    /**
     * Pulls scrollOffset back when the pool loses a row. 1001 items make 126 rows and allow offset
     * 116; after one removal, 125 rows allow only 115.
     */
    private void adjustScrollAfterRemoval() {
        int maxScroll = Math.max(0, (allItems.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW - VISIBLE_ROWS);
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }
    
    /**
     * Returning false keeps a single-player game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Runs only for a valid selection. On success it returns to the main view; on failure the
     * dialog stays open with the selection kept, so the user can retry or cancel.
     */
    private void loadSelectedConfig() {
        if (selectedFileIndex >= 0 && selectedFileIndex < savedFiles.size()) {
            String filename = savedFiles.get(selectedFileIndex);
            if (loadConfigFromFile(filename)) {
                currentState = ScreenState.MAIN;
                selectedFileIndex = -1;
                this.clearWidgets();
                this.init();
            }
        }
    }

    /**
     * Replaces all categories from a JSON file whose items array holds objects with item and
     * priority_craft. A first pass finds the highest priority and creates categories 0 through
     * that value, so gaps still get empty categories; with no usable priority, the five defaults
     * return. Items already in categories go back to the pool first. Then each entry with an
     * in-range priority moves its item from the pool into that category. Any exception is logged
     * and returns false.
     */
    private boolean loadConfigFromFile(String filename) {
        LOGGER.info("Loading recipe configuration from file: " + filename);

        try {
            Path configFile = Paths.get("config", "randomdrawing", filename + ".json");
            if (!configFile.toFile().exists()) {
                LOGGER.error("Configuration file not found: " + configFile);
                return false;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            
            try (FileReader reader = new FileReader(configFile.toFile())) {
                // Gson's untyped Map parsing turns JSON numbers into Double, which is why
                // priorities are read through Number.intValue. 2.0 becomes 2, and 2.7 also becomes
                // 2.
                Map<String, Object> jsonRoot = gson.fromJson(reader, type);
                
                if (jsonRoot == null || !jsonRoot.containsKey("items")) {
                    LOGGER.error("Invalid JSON format in file: " + filename);
                    return false;
                }

                List<Map<String, Object>> itemsList = (List<Map<String, Object>>) jsonRoot.get("items");

                int maxPriority = -1;
                for (Map<String, Object> itemEntry : itemsList) {
                    Object priorityObj = itemEntry.get("priority_craft");
                    if (priorityObj != null) {
                        int priority = ((Number) priorityObj).intValue();
                        maxPriority = Math.max(maxPriority, priority);
                    }
                }

                // Current category items go back to the pool before the categories are cleared, so
                // they are not lost; they are appended at the end of allItems.
                for (PriorityCategory category : priorityCategories) {
                    allItems.addAll(category.items);
                }
                priorityCategories.clear();

                if (maxPriority >= 0) {
                    for (int i = 0; i <= maxPriority; i++) {
                        int color = generateColorForPriority(i);
                        priorityCategories.add(new PriorityCategory(i, color));
                    }
                    LOGGER.info("Created " + (maxPriority + 1) + " categories (0 to " + maxPriority + ")");
                } else {
                    initializePriorityCategories();
                    LOGGER.info("No valid priorities found, using default categories");
                }

                int loadedItems = 0;

                for (Map<String, Object> itemEntry : itemsList) {
                    String itemId = (String) itemEntry.get("item");
                    Object priorityObj = itemEntry.get("priority_craft");
                    
                    if (itemId != null && priorityObj != null) {
                        int priority = ((Number) priorityObj).intValue();

                        // Negative priorities are skipped with a warning. The categories were
                        // sized from the maximum, so every non-negative priority fits.
                        if (priority >= 0 && priority < priorityCategories.size()) {
                            ResourceLocation resourceLocation = ResourceLocation.parse(itemId);
                            Item item = BuiltInRegistries.ITEM.get(resourceLocation);
                            
                            // Ids that resolve to air are skipped. The item registry returns its
                            // default entry, air, for unknown ids.
                            if (item == Items.AIR) continue;
                            
                            ItemStack itemStack = new ItemStack(item);

                            // Removes one matching stack from the pool, searching from the end. A
                            // second entry for the same item finds no pool copy left but is still
                            // added, so that item is then listed twice in the categories.
                            for (int i = allItems.size() - 1; i >= 0; i--) {
                                if (ItemStack.isSameItem(allItems.get(i), itemStack)) {
                                    allItems.remove(i);
                                    break;
                                }
                            }

                            priorityCategories.get(priority).items.add(itemStack);
                            loadedItems++;
                            
                        } else {
                            LOGGER.warn("Invalid priority " + priority + " for item " + itemId + ", skipping");
                        }
                    }
                }

                // Only the category list scroll is reset. The pool keeps its scrollOffset, and
                // each new category starts at item row 0.
                categoryScrollOffset = 0;
                
                LOGGER.info("Successfully loaded " + loadedItems + " items from configuration");
                LOGGER.info("Categories created: " + priorityCategories.size() + " (priorities 0 to " + (priorityCategories.size() - 1) + ")");
                
                return true;
                
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load recipe configuration from file: " + filename, e);
            return false;
        }
    }

    /**
     * Priorities 0 to 4 reuse the default palette. Higher priorities step red and green together
     * by 0x11 per priority from 0xFF333300, so priority 6 gives 0xFF999900.
     */
    private int generateColorForPriority(int priority) {
        switch (priority) {
            case 0: return 0xFF006600;
            case 1: return 0xFF666600;
            case 2: return 0xFF660000;
            case 3: return 0xFF330000;
            case 4: return 0xFF000033;
            default:
                int base = 0xFF333300;
                return base + (priority * 0x111100);
        }
    }

    /**
     * Trims the typed name, falls back to recipe_config when it is empty, and replaces every
     * character other than letters, digits, underscore and hyphen with an underscore. So "my
     * config!.v2" becomes my_config__v2, with no dots or path separators left. The dialog closes
     * only if the write succeeds.
     */
    private void saveConfigWithFilename() {
        String filename = filenameInput.getValue().trim();
        if (filename.isEmpty()) {
            filename = "recipe_config";
        }

        filename = filename.replaceAll("[^a-zA-Z0-9_\\-]", "_");
        
        if (saveConfigToFile(filename)) {
            currentState = ScreenState.MAIN;
            this.clearWidgets();
            this.init();
        }
    }
    
    /**
     * Builds the same JSON as saveConfigToFile but writes it to the fixed name
     * recipe_priorities.json and logs a count for each category. An IOException is reported only
     * through the log.
     */
    private void saveConfig() {
        LOGGER.info("Generating recipe configuration JSON...");

        Map<String, Object> jsonRoot = new HashMap<>();
        List<Map<String, Object>> itemsList = new ArrayList<>();

        for (PriorityCategory category : priorityCategories) {
            for (ItemStack itemStack : category.items) {
                Map<String, Object> itemEntry = new HashMap<>();

                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
                itemEntry.put("item", itemId.toString());

                itemEntry.put("priority_craft", category.priority);

                // priority_in_recipes is written as 0 for every entry; the loader reads only item
                // and priority_craft.
                itemEntry.put("priority_in_recipes", 0);
                
                itemsList.add(itemEntry);
            }
        }
        jsonRoot.put("items", itemsList);
        
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonString = gson.toJson(jsonRoot);
        
        try {
            Path configDir = Paths.get("config", "randomdrawing");
            configDir.toFile().mkdirs();

            Path configFile = configDir.resolve("recipe_priorities.json");
            
            try (FileWriter writer = new FileWriter(configFile.toFile())) {
                writer.write(jsonString);
            }
            
            LOGGER.info("Recipe configuration saved to: " + configFile.toAbsolutePath());
            LOGGER.info("Total items configured: " + itemsList.size());
            
            for (PriorityCategory category : priorityCategories) {
                LOGGER.info("Priority " + category.priority + " items: " + category.items.size());
            }
            
        } catch (IOException e) {
            LOGGER.error("Failed to save recipe configuration", e);
        }
    }

    /**
     * Serializes every categorized item, in category order and then drop order, as an entry in the
     * items array with its category's priority. It creates config/randomdrawing if needed and
     * overwrites filename.json. The format matches what loadConfigFromFile reads. A failed write
     * is logged and returns false.
     */
    private boolean saveConfigToFile(String filename) {
        LOGGER.info("Generating recipe configuration JSON for file: " + filename);
        
        try {
            // HashMap gives no fixed key order inside each JSON object; the loader looks keys up
            // by name, so the order does not matter.
            Map<String, Object> jsonRoot = new HashMap<>();
            List<Map<String, Object>> itemsList = new ArrayList<>();

            for (PriorityCategory category : priorityCategories) {
                for (ItemStack itemStack : category.items) {
                    Map<String, Object> itemEntry = new HashMap<>();

                    ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
                    itemEntry.put("item", itemId.toString());

                    itemEntry.put("priority_craft", category.priority);

                    itemEntry.put("priority_in_recipes", 0);                        
                    itemsList.add(itemEntry);
                }
            }
            jsonRoot.put("items", itemsList);
            
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String jsonString = gson.toJson(jsonRoot);
            
            Path configDir = Paths.get("config", "randomdrawing");
            // The mkdirs result is not checked. If the directory cannot be created, the FileWriter
            // throws an IOException and the method returns false.
            configDir.toFile().mkdirs();
            Path configFile = configDir.resolve(filename + ".json");
            
            try (FileWriter writer = new FileWriter(configFile.toFile())) {
                writer.write(jsonString);
            }
            LOGGER.info("Recipe configuration saved to: " + configFile.toAbsolutePath());
            LOGGER.info("Total items configured: " + itemsList.size());
            
            return true;
            
        } catch (IOException e) {
            LOGGER.error("Failed to save recipe configuration", e);
            return false;
        }
    }

    /**
     * Shared logger for the load, save and file-listing messages.
     */
    public static final Logger LOGGER = LogUtils.getLogger();
}
