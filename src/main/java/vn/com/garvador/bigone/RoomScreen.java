/*
 * Singleton lobby screen with three tabs: a grid of tables, a paged list of players and a chat
 * log. On each switch the tab strip calls onSelect, which sets the soft-key menu to tableMenu,
 * playerMenu or none. refreshSoftKeys picks the key labels by the same tab index. Center-key
 * presses go to onActivate and menu choices to onMenuItem, both branching on the tab or menu id;
 * option-list choices go to onOptionItem, which branches on the list's mode. Server data arrives
 * through setTables, setChatHistory, setInviteList, showMessage and setPage, and most actions
 * leave as BigOneApp.openDialog requests with a dialog id and an argument array.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GridView;
import unnamed.InviteEntry;
import unnamed.MenuList;
import unnamed.RecordInfo;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.SelectionListener;
import unnamed.StatusRecord;
import unnamed.TabStrip;
import unnamed.UiResources;

public final class RoomScreen extends GameScreen implements  SelectionListener, GameView {
    /**
     * Built on demand by getInstance; resetInstance drops it so the next call builds a fresh
     * screen.
     */
    private static RoomScreen instance;
    /**
     * Player entries for playerList, exposed through getItems; index i is read with playerList's
     * selected index.
     */
    private Vector entries;
    private ScrollableList2 playerList;
    /**
     * One RankCard per table, rebuilt by setTables; index i matches cell i of tableList.
     */
    private Vector tables;
    private GridView tableList;
    private MessageList chatBox;
    private SelectionList tableMenu;
    private SelectionList playerMenu;
    private MenuList choiceMenu;
    private TabStrip tabs;
    /**
     * Current player-list page; only setPage changes it, and menu item 8 requests page + 1 without
     * storing it.
     */
    private int page;

    public RoomScreen() {
        super.screenId = 3;
        entries = new Vector();
        tables = new Vector();
        tabs = new TabStrip(getScreenWidth(), getScreenHeight() - 20, BigOneApp.canvas);
        tabs.setListener(this);
        // All three panels sit below a 22-pixel header and are screen height minus 42 tall; tables
        // use 48 by 48 grid cells with wrapping off.
        tableList = new GridView(getScreenWidth(), (getScreenHeight() - 20) - 20-2, 48, 48, BigOneApp.canvas);
        tableList.setWrapEnabled(false);
        tableList.setPosition(0, 22);
        playerList = new ScrollableList2(getScreenWidth(), (getScreenHeight() - 20) - 20-2, 20, BigOneApp.canvas);
        playerList.setSelectedItemHeight(UiResources.cellWidth + 2 < 50 ? 50 : UiResources.cellWidth + 2);
        playerList.setPosition(0, 22);
        chatBox = new MessageList(getScreenWidth(), (getScreenHeight() - 20) - 20-2);
        chatBox.setPosition(0, 22);
        tabs.addItem("B\u00e0n ch\u01a1i", tableList);
        tabs.addItem("Ng\u01b0\u1eddi ch\u01a1i", playerList);
        tabs.addItem("Chat", chatBox);
        // Bit 0 of the settings flags sets the flag on the chat tab (index 2): a set bit gives
        // false.
        boolean flag = (BigOneApp.settings.flags & 1) == 1;
        tabs.setItemFlag(2, !flag);
        tableMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        tableMenu.addItem(1, "Th\u00f4ng tin \u0111\u1ed1i th\u1ee7", false);
        tableMenu.addItem(2, "Xem b\u00e0n", false);
        tableMenu.addItem(3, "T\u1ea1o b\u00e0n m\u1edbi", false);
        tableMenu.addItem(4, "C\u1eadp nh\u1eadt danh s\u00e1ch", false);
        tableMenu.addItem(6, "Ch\u1ecdn ng\u1eabu nhi\u00ean", false);
        tableMenu.addItem(7, "M\u1eddi ng\u01b0\u1eddi ch\u01a1i", false);
        tableMenu.rebuildImage();
        playerMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        playerMenu.addItem(5, "C\u1eadp nh\u1eadt danh s\u00e1ch", false);
        playerMenu.addItem(8, "Xem th\u00eam", false);
        playerMenu.addItem(6, "Ch\u1ecdn ng\u1eabu nhi\u00ean", false);
        playerMenu.addItem(7, "M\u1eddi ng\u01b0\u1eddi ch\u01a1i", false);
        playerMenu.rebuildImage();
        // The table tab is selected first, so its menu is active until onSelect switches it.
        menu = tableMenu;
        choiceMenu = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        GameListItem.buildMainMenu(choiceMenu);
        // Mode 1 marks the per-player option list for onOptionItem; setInviteList replaces
        // optionsView with a mode 2 list.
        choiceMenu.setMode(1);
        GameListItem.setupList(this);
        page = 0;
        setChildPanel(tabs);
    }

    public static RoomScreen getInstance() {
        if (instance == null) {
            instance = new RoomScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void reset() {
        // A selectedIndex of -1 is restored from focusIndex; any other value is saved into
        // focusIndex, so the two stay in step across visits.
        if (BigOneApp.selectedIndex == -1) {
            BigOneApp.selectedIndex = BigOneApp.focusIndex;
        } else {
            BigOneApp.focusIndex = BigOneApp.selectedIndex;
        }
        super.reset();
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        tabs.paint(g);
        paintSoftKeys(g);
        paintMenu(g);
        paintPopup(g);
        paintEmoticonPicker(g);
        paintOptions(g);
        paintInputBar(g);
    }

    public void setTables(StatusRecord[] itss) {
        tables.removeAllElements();
        for (int j = 0; j < itss.length; j++) {
        	// Copies each record into a RankCard; state 1 becomes the highlighted flag, which
        	// makes onActivate ask for a table password.
        	RankCard ss = new RankCard( itss[j].mapId, itss[j].hp, itss[j].mp,itss[j].exp, itss[j].state == 1, itss[j].flags, itss[j].slot);
            tables.addElement(ss);
        }
        tableList.setItems(tables);
        // After each refresh the grid selection returns to the first table and the menu to its
        // first item.
        tableList.resetSelection(0);
        tableMenu.selectedIndex = 0;
        tableList.refresh();
        tableMenu.selectFirstChecked();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void handleSoftKeyAction(int i) {
        super.handleSoftKeyAction(i);
    }

    public void refreshSoftKeys() {
        if (isBusy()) {
            super.refreshSoftKeys();
            return;
        }
        int currentTab = tabs.getSelectedIndex();
        // The first two tabs share key labels; the chat tab uses its own set.
        if (currentTab == 0) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
        } else if (currentTab == 1) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
        } else if (currentTab == 2) {
            setSoftKeysWithCenter(1, 1, 1, "C\u1ea3m x\u00fac", "Tr\u1edf v\u1ec1", "Chat");
        }
    }

    public void showMessage(String playerName, int sexIndex, String message, byte messageType, String date) {
        chatBox.addMessage(playerName, sexIndex, message, messageType, date);
    }

    public void setTab(int tabIndex) {
        tabs.selectIndex(tabIndex);
    }

    public void openSelected() {
    	 Menu entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
        GameListItem.openPage(entry.seatId);
    }

    public ScrollableList2 getPanel() {
        return playerList;
    }

    public Vector getItems() {
        return entries;
    }

    public void onActivate() {
        int currentTab = tabs.getSelectedIndex();
        if (currentTab == 0) {
            menuOpen = false;
            int selectedIndex = tableList.getSelectedIndex();
            // Joining needs a selected table; -1 shows a popup instead.
            if (selectedIndex == -1) {
                BigOneApp.createPopup(-1, "Vui l\u00f2ng ch\u1ecdn b\u00e0n ch\u01a1i", this);
                return;
            }
            RankCard table = (RankCard) tables.elementAt(selectedIndex);
            if (table.highlighted) {
                openInput(0, "M\u1eadt kh\u1ea9u b\u00e0n ch\u01a1i:", TextInputBox.TABLE_PASSWORD);
                return;
            } else {
                // A table that is not highlighted is joined at once with an empty password and the
                // room index as a byte.
                BoardGameScreen.mySeat = -1;
                BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(table.rank), "", new Byte((byte) BigOneApp.selectedIndex)});
            }
        } else {
            if (currentTab == 1) {
                if (playerList.getSelectedIndex() == -1) {
                    return;
                }
                Menu entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
                // Restores the per-player list, because setInviteList may have left an invite list
                // in optionsView.
                optionsView = choiceMenu;
                GameListItem.updateMenuState(optionsView, entry);
                optionsOpen = true;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                return;
            } else if (currentTab == 2) {
                ChatInputBox chatInput = new ChatInputBox(this, 2);
                // Kept as pendingInput; onDialogItem sends an emoticon itself only while this
                // field is null.
                instance.pendingInput = chatInput;
                BigOneApp.showDisplayable(chatInput);
                return;
            }
        }
    }

    public void onMenuKey() {
    	// Opens the emoticon picker at the first emoticon; dialogOpen stays set until
    	// onDialogItem clears it.
    	BigOneApp.emoticonPicker.resetSelection(0); // reset index of emotion
        dialogOpen = true;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void goBack() {
        menuOpen = false;
        BigOneApp.openDialog(this, 2, true, new Object[]{new Integer(BigOneApp.selectedIndex)});
    }

    public void onMenuItem(int menuId) {
        switch (menuId) {
            case 1:
                menuOpen = false;
                int selectedIndex = tableList.getSelectedIndex();
                if (selectedIndex == -1) {
                    BigOneApp.createPopup(-1, "Vui l\u00f2ng ch\u1ecdn b\u00e0n ch\u01a1i", this);
                    return;
                }
                RankCard table = (RankCard) tables.elementAt(selectedIndex);
                BigOneApp.openDialog(this, 51, true, new Object[]{new Integer(table.rank)});
                break;
            case 2:
                menuOpen = false;
                int selectedIndex1 = tableList.getSelectedIndex();
                if (selectedIndex1 == -1) {
                    BigOneApp.createPopup(-1, "Vui l\u00f2ng ch\u1ecdn b\u00e0n ch\u01a1i", this);
                    return;
                }
                RankCard table1 = (RankCard) tables.elementAt(selectedIndex1);
                // Watching stores the table number in mySeat before the request, while joining
                // sets it to -1.
                BoardGameScreen.mySeat = table1.rank;
                BigOneApp.openDialog(this, 41, false, new Object[]{new Integer(table1.rank), new Byte((byte) BigOneApp.selectedIndex)});
                break;
            case 3:
                menuOpen = false;
                TableSetupForm tableSetup = TableSetupForm.getInstance();
                // The form gets table index -1 and password mode on, refreshes its fields, and is
                // shown over this screen.
                tableSetup.setTableIndex(-1);
                tableSetup.setPasswordMode(true);
                tableSetup.updateFields();
                tableSetup.pushScreen(this);
                BigOneApp.showScreen(tableSetup, 1);
                break;
            case 4:
                menuOpen = false;
                BigOneApp.openDialog(this, 11, true, null);
                break;
            case 5:
                menuOpen = false;
                // Reloads the current page; case 8 asks for the next one.
                BigOneApp.openDialog(this, 4, true, new Object[]{new Integer(page)});
                break;
            case 6:
                menuOpen = false;
                // Sends the room index and the user's rank with dialog 10.
                BigOneApp.openDialog(this, 10, false, new Object[]{new Integer(BigOneApp.selectedIndex), new Integer(BigOneApp.settings.rank)});
                break;
            case 7:
                menuOpen = false;
                BigOneApp.openDialog(this, 55, true, null);
                break;
            case 8:
                menuOpen = false;
                BigOneApp.openDialog(this, 4, true, new Object[]{new Integer(page + 1)});
        }
    }

    public void onOptionItem(int menuId) {
    	 Menu entry;
        int mode = optionsView.getMode();
        // Mode 1 is the per-player list, mode 2 the invite list from setInviteList, and mode 100 a
        // list whose item ids are passed to GameListItem.openPage.
        if (mode == 1) {
            entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
            GameListItem.handleMenuAction(this, menuId, entry);
            optionsOpen = false;
            refreshSoftKeys();
        } else {
        	 ProfileScreen profileForm;
            if (mode == 2) {
                profileForm = ProfileScreen.getInstance();
                profileForm.pushScreen(this);
                profileForm.resetTab(0);
                optionsOpen = false;
                // The profile screen is pushed over this one and its dialog gets the chosen invite
                // id.
                BigOneApp.openDialog(profileForm, 18, true, new Object[]{new Integer(menuId)});
            } else if (mode == 100) {
                GameListItem.openPage(menuId);
                optionsOpen = false;
                refreshSoftKeys();
            }
        }
    }

    protected void onDialogItem(int keyCode) {
        super.onDialogItem(keyCode);
        if (pendingInput == null) {
            // The key code indexes the emoticon table, and the text goes to the active view.
            BigOneApp.activeView.sendEncodedText(BigOneApp.emoticons[keyCode]);
            dialogOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    public void onTextInput(String text) {
        Menu entry;
        if (inputMode == TextInputBox.TRANSFER_AMOUNT) {
            entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
            GameListItem.submitTransferAmount(this, entry, text);
        } else if (inputMode == TextInputBox.TABLE_PASSWORD) {
            // Uses the grid selection at the time the password is submitted; onActivate opened
            // this input only with a table selected.
            RankCard table = (RankCard) tables.elementAt(tableList.getSelectedIndex());
            BoardGameScreen.mySeat = -1;
            BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(table.rank), text, new Byte((byte) BigOneApp.selectedIndex)});
        } else if (inputMode == TextInputBox.REPORT) {
            entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
            GameListItem.submitReport(this, entry, text);
        }
    }

    public void setChatHistory(RecordInfo[] messageList) {
        chatBox.clearMessages();
        int length = messageList.length;
        // Layout runs once on the emptied chat box, before the messages are added.
        chatBox.layout();
        String hour, min, time;
        for (int i = 0; i < length; i++) {
            // flags is used as the hour and mode as the minute, each padded with a leading zero
            // below 10, so 9 and 5 give "09:05".
            if (messageList[i].flags < 10) {
                hour = "0" + messageList[i].flags;
            } else {
                hour = "" + messageList[i].flags;
            }
            if (messageList[i].mode < 10) {
                min = "0" + messageList[i].mode;
            } else {
                min = "" + messageList[i].mode;
            }
            time = hour + ":" + min;
            chatBox.addMessage(messageList[i].text, messageList[i].code, messageList[i].label, messageList[i].kind, time);
        }
    }

    public void setInviteList(InviteEntry[] invList) {
        optionsView = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        for (int i = 0; i < invList.length; i++) {
            // Each item id is the invite id, which onOptionItem passes on in mode 2.
            optionsView.addItemWithLayout(invList[i].id, invList[i].name, BigOneApp.menuIcon, invList[i].level + 1, 3, false);
        }
        optionsView.layout();
        // Mode 2 sends the chosen item to the profile screen in onOptionItem.
        optionsView.setMode(2);
        optionsOpen = true;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onSelect(int tabIndex) {
        switch (tabIndex) {
            case 0:
                menu = tableMenu;
                break;
            case 1:
                menu = playerMenu;
                // The player list is activated only when this screen is the current one.
                if (BigOneApp.currentScreen == this) {
                    playerList.activateSelected();
                }
                break;
            case 2:
                menu = null;
        }
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onHide() {
        // Clears the avatar field of every player entry when the screen hides.
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Menu menu = (Menu) entries.elementAt(i);
            menu.avatar = null;
        }
    }

    public void setPage(int page) {
        this.page = page;
    }
}
