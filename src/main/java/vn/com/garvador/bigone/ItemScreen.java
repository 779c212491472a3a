/*
 * Shows a four-tab item screen and turns key presses on each tab into dialogs, menus, image views,
 * purchases or server packets. setData, and through it setEquipment, setSkills and setIcons,
 * refill the Vectors and hand them to the list and grid widgets. The input handlers later index
 * those Vectors with the widget's selected index, so data must be set before any action can do
 * anything. Recipe rows on tab 0 open a FormDialog from recipePanels. These forms are built in
 * setData in the same order as recipes, and onDialogConfirm checks their fields and sends them to
 * the server. On tab 3, setIndex, paint and update share the detail strings and scroll fields to
 * show and slide the description of the selected grid cell.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.CellInfo;
import unnamed.FileEntry;
import unnamed.ImageViewer;
import unnamed.ItemRecord;
import unnamed.KeyValue;
import unnamed.LabelItem;
import unnamed.MenuList;
import unnamed.MultiTapField;
import unnamed.NoticeData;
import unnamed.PacketBuilder;
import unnamed.RecipeInfo;
import unnamed.ScrollableList2;
import unnamed.Selectable;
import unnamed.SelectionListener;
import unnamed.TabStrip;
import unnamed.TextLabel;
import unnamed.UiResources;
import unnamed.Widget;
import unnamed.GridView;

/**
 * Item screen with four tabs:
 * <ul>
 *   <li>Tab 0: item rows followed by one row per recipe; a recipe row opens a {@link FormDialog}</li>
 *   <li>Tab 1: equipment list</li>
 *   <li>Tab 2: skill list</li>
 *   <li>Tab 3: shop icon grid with a detail area for the selected item</li>
 * </ul>
 */
public final class ItemScreen extends GameScreen implements SelectionListener, Selectable {

    /**
     * Shared screen, built lazily by getInstance; clearInstance drops it so the next getInstance
     * builds a fresh screen with empty data.
     */
    private static ItemScreen instance;

    /* ---- Widget tree ---- */
    private TabStrip tabBar;
    /**
     * The three lists all start at y 22 with height screen height minus 42, so each ends 20 px
     * above the bottom of the screen.
     */
    private ScrollableList2 itemList;
    private ScrollableList2 equipmentList;
    private ScrollableList2 skillList;
    /**
     * The grid starts at y 75 with height screen height minus 95, so it ends at the same line as
     * the lists (75 + h - 95 = h - 20); the 53 px above it hold the detail area drawn by paint().
     */
    private GridView iconGrid;

    /* ---- Data collections ---- */
    /** Tab 0 rows. Type: ListRow. */
    private Vector menuEntries;
    /** Recipe data. Type: RecipeInfo. */
    private Vector recipes;
    /** Tab 1 data (equipment). Type: ItemEntry. */
    private Vector equipmentEntries;
    /** Tab 2 data (skills). Type: PlayerItem. */
    private Vector skillEntries;
    /** Tab 3 data (shop items). Type: ShopItem. */
    private Vector iconEntries;

    /* ---- Selection state ---- */
    private String itemName = "";
    /**
     * Detail strings for the selected tab 3 cell, set by setIndex. A non-empty statusText blocks
     * the tab 3 activate action and disables the soft key that triggers it.
     */
    private String itemDetail = "";
    private String statusText = "";
    private String itemFooter = "";
    /**
     * Set by setSelectedIndex and reset to -1 by resetSelection. On tab 1, -1 sends option 1
     * straight to dialog 23; any other value asks for text first and passes this index along.
     */
    private int selectedIndex;
    /**
     * True only after resetSelection and false after setSelectedIndex; it is forwarded to dialog
     * 24 from the skill tab.
     */
    private boolean selectionCleared;

    /** Context menu for tabs 1 and 2. */
    private MenuList optionMenu;

    /** Menu filled by {@link #setTrades(KeyValue[])}. */
    private MenuList tradeMenu;

    /** Per-recipe form dialogs. */
    private Vector recipePanels = new Vector();

    /** Scrolling info bar state for tab 3. */
    private int blinkPhase;
    /**
     * scrollX is the horizontal offset of the description (0 or negative), and scrollTimer counts
     * milliseconds within the current second. nameWidth is the description's pixel width.
     * pauseTimer and resetTimer are millisecond countdowns for the pausing and returning phases.
     */
    private int scrollX;
    private int scrollTimer;
    private boolean scrolling;
    private int nameWidth;
    private int pauseTimer;
    private int resetTimer;
    private boolean pausing;
    private boolean returning;

    /**
     * Builds the widget tree once: tab strip, three lists, the icon grid, both menus and the
     * shared text field. All data Vectors start empty.
     */
    public ItemScreen() {
        screenId = 13;

        // The strip covers the full width and all but the bottom 20 px. This screen is its
        // listener.
        tabBar = new TabStrip(getScreenWidth(), getScreenHeight() - 20, BigOneApp.canvas);
        tabBar.setListener(this);

        // === Tab 0: Owned items ===
        itemList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, 26, BigOneApp.canvas);
        itemList.setPosition(0, 22);

        // === Tab 1: Equipment ===
        equipmentList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, UiResources.thumbSize + 2, BigOneApp.canvas);
        equipmentList.setPosition(0, 22);

        // === Tab 2: Magic/Skill ===
        skillList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, UiResources.cellWidth + 2, BigOneApp.canvas);
        skillList.setPosition(0, 22);

        // === Tab 3: Shop icon grid ===
        // 42x42 pixel cells.
        iconGrid = new GridView(getScreenWidth(), getScreenHeight() - 95, 42, 42, BigOneApp.canvas);
        // Wrapping is turned off, so moving past the last cell does not jump back to the first.
        iconGrid.setWrapEnabled(false);
        iconGrid.setPosition(0, 75);
        iconGrid.setListener(this);

        // Register all tabs in TabStrip.
        tabBar.addItem("", itemList);
        tabBar.addItem("", equipmentList);
        tabBar.addItem("", skillList);
        tabBar.addItem("", iconGrid);

        /* Initialize data collections */
        menuEntries      = new Vector();
        recipes          = new Vector();
        equipmentEntries = new Vector();
        skillEntries     = new Vector();
        iconEntries      = new Vector();

        // -1 means no preset selection, so option 1 on tab 1 opens dialog 23 directly.
        selectedIndex     = -1;
        selectionCleared  = false;

        /* ---- Context menu for tabs 1 and 2 ---- */
        optionMenu = new MenuList(
                "",
                BigOneApp.softKeyLeft,
                131,
                5,
                BigOneApp.canvas);
        // Mode 1 marks this menu in onOptionItem; item ids 1 and 2 come back there as whichOption.
        optionMenu.setMode(1);
        optionMenu.addItem(1, "", BigOneApp.checkIcon, false);
        optionMenu.addItem(2, "", BigOneApp.checkIcon, false);
        optionMenu.layout();

        /* ---- Trade menu ---- */
        // Initially empty; populated from setTrades().
        tradeMenu = new MenuList(
                "",
                BigOneApp.softKeyLeft,
                131,
                5,
                BigOneApp.canvas);
        // Mode 2 routes choices from this menu to the trade branch of onOptionItem.
        tradeMenu.setMode(2);

        /* ---- Shared text input field ---- */
        inputField = new MultiTapField(
                getScreenWidth() - 6,
                17,
                BigOneApp.softKeyRight);
        inputField.setCanvas(BigOneApp.canvas);
        inputField.setMaxLength(100);

        setChildPanel(tabBar);
    }

    public static ItemScreen getInstance() {
        if (instance == null) {
            instance = new ItemScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Later calls draw over earlier ones, so the input bar, option menu, action dialog and popup
     * appear on top of the tabs.
     */
    public final void onPaint(Graphics g) {
        paintSplash(g);
        tabBar.paint(g);

        paintTitle(g);
        paintSoftKeys(g);

        paintInputBar(g);
        paintOptions(g);
        paintActions(g);
        paintPopup(g);
    }

    /**
     * Handles the activate key for the current tab; each branch first checks that its widget has a
     * selection (index -1 means empty).
     */
    public final void onActivate() {
        int tabIndex;

        tabIndex = tabBar.getSelectedIndex();
        if (tabIndex == 0) {
            int rowId;

            if ((rowId = itemList.getSelectedIndex()) == -1)
                return;
            // Kind 1 rows are the recipe rows appended by setData; inventory rows keep the kind of
            // their FileEntry, and kinds other than 0 or 1 do nothing here.
            switch (((ListRow) menuEntries.elementAt(rowId)).getKind()) {
                case 0:
                /* Item purchase (SMS) */
                    String label = ((ListRow) menuEntries.elementAt(rowId)).getLabel();
                    int length = label.indexOf(" ");
                    String desc = label.substring(length).trim() + " " + BigOneApp.settings.currencyName;
                    String price = label.substring(0, length).trim();
                    (new SmsSender(price, desc, this, "", "", true)).start4();
                    return;
                case 1:
                /* Recipe detail form */
                    int num = ((ListRow) menuEntries.elementAt(rowId)).getId();
                    actionList = (FormDialog) recipePanels.elementAt(num);
                    // The chosen form becomes the inherited actionList, which onDialogConfirm
                    // later reads; its fields are refreshed and focus is set to index 2 before it
                    // is shown.
                    actionList.updateFields();
                    actionList.focusIndex(2);

                    actionList.enableMenu();
                    BigOneApp.resetRepaintTimer();
                    return;
            }
        } else {
            if (tabIndex == 1) {
                if (equipmentList.getSelectedIndex() != -1) {
                    // Option 1's text is reset on every open.
                    optionMenu.setItemText(1, ((selectedIndex == -1) ? "" : ""));
                    optionsView = optionMenu;
                    optionsOpen = true;
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
                return;
            }
            if (tabIndex == 2) {
                if (skillList.getSelectedIndex() != -1) {
                    optionMenu.setItemText(1, "");
                    optionsView = optionMenu;
                    optionsOpen = true;
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
                return;
            }
            if (tabIndex == 3)
                if (statusText.length() == 0) {
                    int code;
                    if ((code = iconGrid.getSelectedIndex()) != -1) {
                        ShopItem item;
                        item = (ShopItem) iconEntries.elementAt(code);
                        // Opens popup 29 with the selected shop item's id as its only argument.
                        BigOneApp.createPopup(29, "", this).setArgs(new Object[]{new Integer(item.getId())});
                    }
                    return;
                }
        }
    }

    /**
     * Handles the menu key. Tab 0 opens dialog 106 for the selected row, tabs 1 and 2 open dialog
     * 91 with their tab number, and tab 3 does nothing.
     */
    public final void onMenuKey() {
        int tabIndex;
        if ((tabIndex = tabBar.getSelectedIndex()) == 0) {
            int whichList;
            if ((whichList = itemList.getSelectedIndex()) == -1)
                return;
            byte kind;
            kind = (byte) ((ListRow) menuEntries.elementAt(whichList)).getKind();
            // Stays 0 for row kinds other than 0 and 1, so dialog 106 then gets a zero source.
            short itemSource = 0;

            // Item rows pass their id, recipe rows the code of their recipe.
            if (kind == 0)
                itemSource = (short) ((ListRow) menuEntries.elementAt(whichList)).getId();
            else if (kind == 1) {
                int recipeIndex = ((ListRow) menuEntries.elementAt(whichList)).getId();
                // Example: with three inventory rows and two recipes, row 4 has id 1, so the code
                // of recipes[1] is sent.
                itemSource = ((RecipeInfo) recipes.elementAt(recipeIndex)).code;
            }
            BigOneApp.openDialog(this, 106, true, new Object[] { new Byte(kind), new Short(itemSource)});
        } else {
            if (tabIndex == 1) {
                // Dialog 91 gets 1 for equipment and 2 for skills; the trade branch of
                // onOptionItem passes the chosen trade value instead.
                BigOneApp.openDialog(this, 91, true, new Object[]{new Integer(1)});
                return;
            }
            if (tabIndex == 2) {
                BigOneApp.openDialog(this, 91, true, new Object[]{new Integer(2)});
                return;
            }
            /* Tab 3 (icon grid): nothing to show */
        }
    }

    public final void onOptionItem(int whichOption) {
        // Mode 1 is optionMenu, whose ids 1 and 2 act on the selected equipment or skill row. Mode
        // 2 is the trade menu.
        if (optionsView.getMode() == 1) {
            int tabIndex;
            if ((tabIndex = tabBar.getSelectedIndex()) == 1) {
                int rowId;
                rowId = equipmentList.getSelectedIndex();
                if (whichOption == 1) {
                    // Without a preset selection, dialog 23 opens at once with the item id, -1 and
                    // empty text. Otherwise a STATE_13 text input opens first, and onTextInput
                    // opens dialog 23 with the typed text.
                    if (selectedIndex == -1) {
                        BigOneApp.openDialog(this, 23, true, new Object[]{new Integer(((ItemEntry) equipmentEntries.elementAt(rowId)).getId()), new Integer(selectedIndex), ""});
                    } else {
                        openInput(0, "", TextInputBox.STATE_13);
                    }
                } else if (whichOption == 2) {
                    // This screen is pushed onto the image viewer before the selected item's image
                    // is opened.
                    ImageViewer.getInstance().pushScreen(this);
                    ImageViewer.openImage(((ItemEntry) equipmentEntries.elementAt(rowId)).getId(), -1, null, (byte) 0, false, null, (byte) 0);
                }
            } else if (tabIndex == 2) {
                int rowId;
                rowId = skillList.getSelectedIndex();
                if (whichOption == 1) {
                    BigOneApp.openDialog(this, 24, true, new Object[]{new Integer(((PlayerItem) skillEntries.elementAt(rowId)).getId()), new Integer(-1), new Boolean(selectionCleared)});
                } else {
                    if (whichOption == 2) {
                        int imageId = ((PlayerItem) skillEntries.elementAt(rowId)).getId();
                        // The default avatar id is skipped, so no viewer opens for it.
                        if (imageId != BigOneApp.defaultAvatarId) {
                            ImageViewer.getInstance().pushScreen(this);
                            ImageViewer.openImage(imageId, -1, null, (byte) 0, false, null, (byte) 0);
                        }
                    }
                }
            }
        } else {
            int tabIndex;
            // Trade choices only act on tabs 1 and 2; whichOption is the value that setTrades
            // stored as the item id.
            if ((optionsView.getMode() == 2) && (((tabIndex = tabBar.getSelectedIndex()) == 1) || (tabIndex == 2))) {
                BigOneApp.openDialog(this, 91, true, new Object[]{new Integer(whichOption)});
            }
        }
        // Every path closes the option menu and refreshes the soft keys.
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Handles the confirm action inside a recipe {@link FormDialog}.
     * If the focused widget is a MultiTapField, opens a text input box.
     * Otherwise the focused button either validates all input fields
     * against the recipe patterns and sends the values to the server,
     * or clears all fields.
     */
    protected final void onDialogConfirm() {
        Widget widget;
        // A focused text field opens a full-screen input box in STATE_24; onMessage sets
        // actionOpen again when that state reports back.
        if ((widget = actionList.getFocused()) instanceof MultiTapField) {
            MultiTapField field = (MultiTapField) actionList.getFocused();
            BigOneApp.showDisplayable(new TextInputBox(this, field, TextInputBox.STATE_24));
        } else if (widget.getLabel().equals("")) {
            int valid;
            valid = 1;
            int recipeId;
            // The form's focus index is taken as the recipe's position in recipes.
            recipeId = actionList.getFocusIndex();
            RecipeInfo recipe;
            recipe = (RecipeInfo) recipes.elementAt(recipeId);
            // Names and patterns are split with the same separator and paired by position, so
            // patterns needs at least as many tokens as names.
            String[] names = BitmapFont2.splitTokens(recipe.names, "");
            String[] patterns = BitmapFont2.splitTokens(recipe.patterns, "");
            String[] values = new String[names.length];
            for (int i = 0; i < names.length; ++i) {
                // Each field is found by its label, which setData set to the field name, and its
                // text is trimmed.
                values[i] = ((MultiTapField) actionList.findItem(names[i])).getId().trim();
                // Stops at the first empty field and shows a popup with that field's name, so
                // nothing is sent.
                if ((values[i] == null) || (values[i].trim().equals(""))) {
                    BigOneApp.createPopup(-1, "" + names[i], this);
                    valid = 0;
                    break;
                }
                // Only recipes with mode 0 check the pattern; other modes only require non-empty
                // values.
                if (recipe.mode == 0) {
                    if (!validatePattern(patterns[i], values[i])) {
                        BigOneApp.createPopup(-1, "" + names[i], this);
                        valid = 0;
                        break;
                    }
                }
            }
            if (valid != 0) {
                final ServerConnection conn = BigOneApp.activeView;
                final short code = recipe.code;
                // The packet is sent while holding BigOneApp.lock, so it cannot overlap other code
                // that sends under the same lock.
                synchronized (BigOneApp.lock) {
                    conn.sendPacket(PacketBuilder.buildPacketOp112(code, values));
                }
                BigOneApp.createPopup(-1, "", this);
                // The form's fields are cleared only after a successful send; after a failed check
                // the typed values stay.
                actionList.clearItems();
            }
        } else if (widget.getLabel().equals("")) {
            actionList.clearItems();
        }
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Checks a value against a recipe pattern. Tokens 1 to 3 of the pattern
     * give the character class (0 letters and digits, 1 letters, 2 digits,
     * anything else unrestricted), the minimum and the maximum length.
     * Patterns with fewer than four tokens accept every value.
     */
    private static boolean validatePattern(String pattern, String value) {
        // Token 0 is the input mode that setData gives the field. Example: tokens mode, 2, 4, 6
        // accept "12345" (digits, length 5), but reject "12a" (length 3) and "12ab" (letters). A
        // non-numeric token makes parseInt throw NumberFormatException.
        String[] tokens = BitmapFont2.splitTokens(pattern, "");
        if (tokens.length < 4)
            return true;
        int type = Integer.parseInt(tokens[1]);
        int minLength = Integer.parseInt(tokens[2]);
        int maxLength = Integer.parseInt(tokens[3]);
        // Both length bounds are inclusive.
        if (minLength > value.length() || maxLength < value.length())
            return false;
        switch (type) {
            case 0:
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    // Only ASCII letters and digits pass; accented letters and spaces fail.
                    if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
                        return false;
                }
                return true;
            case 1:
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
                        return false;
                }
                return true;
            case 2:
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c < '0' || c > '9')
                        return false;
                }
                return true;
            default:
                return true;
        }
    }

    protected final void onTextInput(final String s) {
        // Only the tab 1 prompt (STATE_13) is handled; the typed text goes to dialog 23 with the
        // equipment id and the preset selectedIndex.
        if (inputMode == TextInputBox.STATE_13) {
            final int n = equipmentList.getSelectedIndex();
            BigOneApp.openDialog(this, 23, true, new Object[]{new Integer(((ItemEntry) equipmentEntries.elementAt(n)).getId()), new Integer(selectedIndex), s});
        }
    }

    public final void handleSoftKeyAction(final int softKey) {
        // The base class handles the key first; the labels are refreshed afterwards only when the
        // screen is not busy and the key is 0 or 1.
        super.handleSoftKeyAction(softKey);
        if (!isBusy()) {
            switch (softKey) {
                case 0:
                case 1:
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();

            }
        }
    }

    /**
     * Refreshes soft key labels for the current tab.
     *
     * On tab 3 the right soft key is only enabled while the status text
     * is empty. While busy, delegates to the base class.
     *
     * @see GameScreen#refreshSoftKeys()
     */
    public final void refreshSoftKeys() {
        if (!isBusy()) {
            int tabIndex;
            switch (tabIndex = tabBar.getSelectedIndex()) {
                case 0:
                    setSoftKeysWithCenter(1, 1, 1, "", "", "");
                    return;
                case 1:
                case 2:
                    setSoftKeysWithCenter(1, 1, 1, "", "", "");
                    return;
                case 3:
                    // The third key and the last label depend on statusText being empty, the same
                    // condition that onActivate checks on tab 3.
                    setSoftKeysWithCenter(-1, 1, (statusText.length() == 0) ? 1 : -1, "", "", (statusText.length() == 0) ? "" : "");
                    return;
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    /**
     * Populates all tabs with data from the server.
     *
     * Tab 0 gets one row per inventory entry followed by one row per
     * recipe; for every recipe a {@link FormDialog} is built with a label
     * and an input field per recipe field, plus two label items.
     *
     * @param inventory        Rows for tab 0.
     * @param charItems        Entries for tab 1.
     * @param skills           Entries for tab 2.
     * @param shopItems        Entries for the tab 3 grid.
     * @param recipeClassList  Recipes appended to tab 0.
     */
    public final void setData(final FileEntry[] inventory, final CellInfo[] charItems, final ItemRecord[] skills, final NoticeData[] shopItems, final RecipeInfo[] recipeClassList) {
        final ItemScreen itemScreen = this;
        // Inventory rows come first with their own kind and id, followed by recipe rows with kind
        // 1 and id j. With three inventory entries and two recipes, rows 3 and 4 have ids 0 and 1.
        menuEntries.removeAllElements();
        final int length = inventory.length;
        for (int i = 0; i < length; ++i)
            menuEntries.addElement(new ListRow(inventory[i].attributes, inventory[i].kind, inventory[i].size, inventory[i].name ));
        recipes.removeAllElements();
        for (int j = 0; j < recipeClassList.length; ++j) {
            menuEntries.addElement(new ListRow(j, 1,recipeClassList[j].label));
            recipes.addElement(recipeClassList[j]);
        }
        this.itemList.setItems(menuEntries);
        final int size = this.recipes.size();
        // Forms are rebuilt in recipe order, so recipePanels index j always matches recipes index
        // j and a recipe row's id.
        this.recipePanels.removeAllElements();
        for (int k = 0; k < size; ++k) {
            final RecipeInfo recipeInfo;
            recipeInfo = (RecipeInfo) itemScreen.recipes.elementAt(k);
            FormDialog form;
            form = new FormDialog(0, 0, itemScreen.getScreenWidth(), itemScreen.getScreenHeight(), BigOneApp.canvas, itemScreen);
            final String[] names = BitmapFont2.splitTokens(recipeInfo.names, "");
            final String[] patterns;
            patterns = BitmapFont2.splitTokens(recipeInfo.patterns, "");
            final int fieldCount = names.length;
            for (int l = 0; l < fieldCount; ++l) {
                final TextLabel textLabel;
                textLabel = new TextLabel(names[l] + "", BigOneApp.softKeyLeft);
                form.addItem(textLabel);
                final int fieldMode;
                // The first token of each field's pattern is parsed as that field's input mode.
                fieldMode = Integer.parseInt(BitmapFont2.splitTokens(patterns[l], "")[0]);
                final MultiTapField item;
                item = new MultiTapField(60, 20, BigOneApp.softKeyRight);
                item.addInputMode(fieldMode);
                // The label is the field name, which onDialogConfirm uses to find this field.
                item.setLabel(names[l]);
                form.addItem(item);
            }
            // These two label items are the buttons whose labels onDialogConfirm compares to
            // choose between send and clear.
            LabelItem firstButton;
            firstButton = new LabelItem(60, 24);
            firstButton.setLabel("");
            firstButton.setLabel2("");
            form.addItem(firstButton);
            LabelItem labelItem;
            labelItem = new LabelItem(60, 24);
            labelItem.setLabel("");
            labelItem.setLabel2("");
            form.addItem(labelItem);
            form.setLayoutDefaults(20, 0, 24, 0, 5, 8);
            // Rows are laid out for the full screen with one row per field; fieldCount is cast to
            // byte.
            form.layoutRows(itemScreen.getScreenHeight(), itemScreen.getScreenWidth(), (byte) fieldCount, (byte) 1);
            form.setTitle(recipeInfo.label);
            form.setFocusIndex(k);
            form.setLabel(recipeInfo.label);
            form.focusIndex(2);
            itemScreen.recipePanels.addElement(form);
        }
        // The first row is selected when there is any row. Otherwise -1 marks the list as empty,
        // and onActivate and onMenuKey then return early.
        if ((inventory.length + recipeClassList.length) > 0)
            itemList.setSelectedIndex(0);
        else
            itemList.setSelectedIndex(-1);
        itemList.updateLayout();
        // The other three tabs are refilled after tab 0, then the soft keys and repaint are
        // updated once for all of them.
        setEquipment(charItems);
        setSkills(skills);
        setIcons(shopItems);
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Populates the equipment tab.
     */
    public final void setEquipment(CellInfo[] items) {
        // Each CellInfo becomes an ItemEntry. The first row is selected when the list is not
        // empty, otherwise -1.
        equipmentEntries.removeAllElements();
        int count = items.length;
        for (int i = 0; i < count; ++i)
            equipmentEntries.addElement(new ItemEntry(items[i].level, items[i].label,items[i].x, items[i].y, items[i].iconIndex));
        equipmentList.setItems(equipmentEntries);
        if (count > 0)
            equipmentList.setSelectedIndex(0);
        else
            equipmentList.setSelectedIndex(-1);
        equipmentList.updateLayout();
    }

    /**
     * Populates the skill tab.
     */
    public final void setSkills(ItemRecord[] skills) {
        // Each ItemRecord becomes a PlayerItem, with the same first-row or -1 selection rule as
        // the other lists.
        skillEntries.removeAllElements();
        int count = skills.length;
        for (int i = 0; i < count; ++i)
            skillEntries.addElement(new PlayerItem(skills[i].id, skills[i].title, skills[i].level,skills[i].count, skills[i].status));
        skillList.setItems(skillEntries);
        if (count > 0)
            skillList.setSelectedIndex(0);
        else
            skillList.setSelectedIndex(-1);
        skillList.updateLayout();
    }

    public final void onMessage(final int n, final Object o) {
        // STATE_24 is the state used by onDialogConfirm for recipe field input, so the recipe form
        // shows again after typing.
        if (n == TextInputBox.STATE_24)
            this.actionOpen = true;
    }

    /**
     * Populates the shop icon grid (tab 3).
     */
    private void setIcons(NoticeData[] shopItems) {
        // Each NoticeData becomes a ShopItem, and the grid selection is reset to cell 0.
        iconEntries.removeAllElements();
        int n = shopItems.length;
        for (int i = 0; i < n; ++i)
            iconEntries.addElement(new ShopItem(shopItems[i].messageId, shopItems[i].title,shopItems[i].body, shopItems[i].unread, shopItems[i].level, shopItems[i].kind));
        iconGrid.setItems(iconEntries);
        iconGrid.resetSelection(0);
        iconGrid.refresh();
    }

    /**
     * Fills the trade menu and opens it.
     */
    public final void setTrades(final KeyValue[] trade) {
        // Each pair becomes a menu item with its value as the id and its key as the text. The menu
        // opens in mode 2 with its first checked item selected.
        this.tradeMenu.clear();
        int length = trade.length;
        for (int i = 0; i < length; ++i)
            this.tradeMenu.addItem(trade[i].value, trade[i].key, BigOneApp.checkIcon, false);
        this.tradeMenu.layout();
        this.optionsView = this.tradeMenu;
        this.optionsView.selectFirstChecked();
        this.optionsOpen = true;
        this.refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    // ==================== Accessor Methods ====================

    public final void setTab(final int selectedIndex) {
        // Switches the visible tab by index.
        this.tabBar.selectIndex(selectedIndex);
    }

    public final void setSelectedIndex(int n) {
        // Storing a selection also clears selectionCleared, so the two stay consistent.
        this.selectedIndex = n;
        this.selectionCleared = false;
    }

    public final void resetSelection(final boolean selectionCleared) {
        // Returns to the no-selection state and resets option 1's text.
        this.selectedIndex = -1;
        this.selectionCleared = true;
        this.optionMenu.setItemText(1, "");
    }

    public final void onSelect(final int n) {
        // Any selection change refreshes soft keys, because their labels and states depend on the
        // current tab and statusText.
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    // ==================== Cache Management ====================

    /**
     * Releases the images of the equipment, skill and icon entries.
     */
    public final void onHide() {
        // Frees the images held by every equipment, skill and shop entry and then asks for garbage
        // collection. The entries themselves stay, so the lists keep their data.
        int n = equipmentEntries.size();
        for (int i = 0; i < n; ++i) {
            ItemEntry equ = (ItemEntry) equipmentEntries.elementAt(i);
            equ.releaseIcon();
        }
        int m = skillEntries.size();
        for (int j = 0; j < m; ++j) {
            PlayerItem playerItem = (PlayerItem) skillEntries.elementAt(j);
            playerItem.clearAvatar();
        }
        int k = iconEntries.size();
        for (int l = 0; l < k; ++l) {
            ShopItem shop = (ShopItem) iconEntries.elementAt(l);
            shop.clearIcon();
        }
        System.gc();
    }

    // ==================== Gameplay Logic ====================

    /**
     * Updates the detail area for the selected shop grid cell and
     * restarts the scrolling of the description when it is wider
     * than the canvas.
     *
     * @param selectedIndex Index of the selected grid cell
     */
    public final void setIndex(int selectedIndex) {
        final ShopItem shopItem;
        shopItem = (ShopItem) iconEntries.elementAt(selectedIndex);
        itemName = shopItem.title;
        itemDetail =shopItem.priceText + "" + shopItem.goldText;
        itemFooter = shopItem.description;
        // The status shows whether bit shopItem.type is set in the settings flags; for type 3 the
        // mask is 8, because the shift binds tighter than &.
        statusText = (((BigOneApp.settings.flags & 1 << shopItem.type) > 0) ? "" : "");
        this.scrollTimer = 0;
        // Example: on a canvas 176 px wide, a 200 px description exceeds 172 and starts scrolling
        // after a 1000 ms pause. A 150 px description stays fixed.
        this.nameWidth = BigOneApp.softKeyLeft.stringWidth(itemFooter);
        if (this.nameWidth > BigOneApp.canvas.getWidth() - 4) {
            this.scrolling = true;
            this.pauseTimer = 1000;
            this.resetTimer = 0;
            this.pausing = true;
            this.returning = false;
        } else {
            this.scrolling = false;
        }
        this.scrollX = 0;
        this.refreshSoftKeys();
    }

    /**
     * Refreshes the ownership status of the selected grid cell
     * without changing the selection.
     */
    public final void refreshDetail() {
        // Only acts on tab 3 with a selected cell; the selection and scroll state are left
        // untouched.
        if (this.tabBar.getSelectedIndex() != 3)
            return;

        int n = this.iconGrid.getSelectedIndex();
        if (n == -1)
            return;
        final ShopItem shopItem = (ShopItem) this.iconEntries.elementAt(n);
        this.statusText =(((BigOneApp.settings.flags & 1 << shopItem.type) > 0) ? "" : "");
        this.refreshSoftKeys();
    }

    /**
     * Renders the detail text of the selected shop grid cell:
     * item name, status, price text and the scrolling description,
     * followed by a separator line.
     */
    public final void paint(final Graphics graphics) {
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so statusText ends at the right edge. The
        // separator at y 73 sits just above the grid at y 75.
        BigOneApp.softKeyLeft.drawText(graphics, "", 2, 22, 20);
        BigOneApp.softKeyLeft.drawText(graphics, itemName, 28, 21, 20);

        BigOneApp.softKeyLeft.drawText(graphics, "", 2, 39, 20);
        BigOneApp.softKeyLeft.drawText(graphics, statusText, getScreenWidth() - 1, 39, 24);

        BigOneApp.softKeyLeft.drawText(graphics, itemDetail, 28, 38, 20);
        // The description is shifted left by scrollX, which update() makes zero or negative.
        BigOneApp.softKeyLeft.drawText(graphics, itemFooter, 2 + scrollX, 55, 20);
        graphics.setColor(0x505050);
        graphics.drawLine(0, 73, getScreenWidth(), 73);
    }

    /**
     * Scrolls the description text on tab 3 when it is wider than the canvas.
     *
     * The text moves 8 px to the left three times per second. After a
     * pause the scrolling starts; once the end is visible it waits one
     * second, jumps back to the start and pauses five seconds.
     *
     * @param n Milliseconds since the last update cycle
     */
    public final void update(final long n) {
        // Scrolling advances only while tab 3 is visible.
        super.update(n);
        if (this.tabBar.getSelectedIndex() != 3)
            return;

        // The timer wraps every second. scrollTimer * 3 / 1000 gives steps 0, 1 and 2, and a new
        // step means one move; at 340 ms the step is 1.
        this.scrollTimer += n;
        if (this.scrollTimer >= 1000)
            this.scrollTimer = 0;
        final int width = BigOneApp.canvas.getWidth();

        if (this.scrolling) {
            int n2;
            n2 = this.scrollTimer * 3 / 1000;
            if (n2 != this.blinkPhase) {
                this.blinkPhase = n2;
                // Moves 8 px per step only while neither pausing nor returning.
                if (!this.pausing && !this.returning) {
                    this.scrollX -= 8;
                    // Stops once the text's right end is inside the canvas minus 4 px. With width
                    // 176 and a 200 px text, the fourth step gives -32 + 200 = 168 < 172 and
                    // starts the 1000 ms return wait.
                    if (this.scrollX + this.nameWidth < width - 4) {
                        this.resetTimer = 1000;
                        this.returning = true;
                    }
                    // Only the description band from y 55, 16 px high, is repainted.
                    BigOneApp.repaintArea(0, 55, width, 16);
                }
            }
            // Counts down the pause, 1000 ms after setIndex or 5000 ms after a return. Scrolling
            // resumes on the first update after it reaches zero or below.
            if (this.pausing) {
                if (this.pauseTimer > 0) {
                    this.pauseTimer -= n;
                } else {
                    this.pauseTimer = 0;
                    this.pausing = false;
                }
            }
            if (this.returning) {
                if (this.resetTimer > 0) {
                    this.resetTimer -= n;
                } else {
                    // After the return wait the text jumps back to offset 0, and a 5000 ms pause
                    // starts before scrolling again.
                    this.scrollX = 0;
                    this.resetTimer = 0;
                    this.returning = false;
                    this.pausing = true;
                    this.pauseTimer = 5000;
                    BigOneApp.repaintArea(0, 55, width, 16);
                }
            }
        }
    }
}
