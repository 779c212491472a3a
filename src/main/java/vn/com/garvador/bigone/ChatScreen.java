/*
 * Runs the chat area as one tab strip holding several kinds of tab: the public chat box (kind 1),
 * a player list (kind 2), a contact list (kind 4), a room list (kind 5), and private conversation
 * tabs (kind 3) that addChatRoom inserts. Almost every handler branches on tabs.getCurrentKind(),
 * so soft keys, the left menu, the centre key and the back key each act according to the current
 * tab. onSelect reacts to tab changes by choosing the left menu and by switching the active view's
 * flag through soundOn. getSelectedEntry turns the current selection into a Menu entry, which the
 * options menu, text input and contact commands act on. Content arrives from outside through
 * setScheduleEntries, setRooms, addMessage and addChatRoom, and getInstance keeps one instance
 * until clearInstance.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuList;
import unnamed.RankInfo;
import unnamed.RecordInfo;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.SelectionListener;
import unnamed.TabStrip;
import unnamed.UiResources;

public final class ChatScreen extends GameScreen implements SelectionListener, GameView {
    /**
     * Created on the first getInstance call; after clearInstance the next call builds a new screen
     * with empty lists and only the four fixed tabs.
     */
    private static ChatScreen instance;
    /**
     * Player entries; getSelectedEntry reads them by playerList's selected index, so their order
     * must match the rows the list shows.
     */
    private Vector playerItems;
    private ScrollableList2 playerList;
    private Vector friendItems;
    private ScrollableList2 friendList;
    /**
     * One MessageList per private conversation, matched to a sender by itemId in addChatRoom and
     * removed by goBack when its tab is closed.
     */
    private Vector chatRooms;
    /**
     * CounterRow entries from setRooms; onActivate reads them by roomList's selected index.
     */
    private Vector roomItems;
    private ScrollableList2 roomList;
    private TabStrip tabs;
    private MessageList chatBox;
    /**
     * Left menu for the player tab; its ids 1, 10 and 2 are handled in onMenuItem.
     */
    private SelectionList tabBar;
    /**
     * Left menu for the contact tab, with command ids 5 to 8.
     */
    private SelectionList friendMenu;
    private SelectionList roomMenu;
    /**
     * Contact page sent with commands 5 and 6; this class only sets it to 0 in the constructor.
     */
    public int pageIndex;
    /**
     * Player page sent with commands 1 and 10; this class only sets it to 0 in the constructor.
     */
    public int pageNumber;
    /**
     * Holds the last flag that onSelect sent to the active view, so the flag is sent again only
     * when it changes.
     */
    public boolean soundOn;
    public int highlightIndex;

    public ChatScreen() {
        this.screenId = 15;
        // The strip takes the screen height minus 20, and each content panel below is the screen
        // height minus 42, placed at y 22.
        this.tabs = new TabStrip(getScreenWidth(), getScreenHeight() - 20, BigOneApp.canvas);
        this.tabs.setListener(this);

        this.chatBox = new MessageList(getScreenWidth(), getScreenHeight() - 42);
        this.chatBox.setPosition(0, 22);
        // The public box keeps id -1 and an empty label, so getSelectedId and getSelectedText
        // return those values on this tab, while private rooms carry the sender's id and name.
        this.chatBox.itemId = -1;
        this.chatBox.itemLabel = "";
        // The last argument is the kind that getCurrentKind reports for the tab: 1 here, then 2, 4
        // and 5 below; kind 3 is given only to tabs made by addChatRoom.
        this.tabs.addItemWithFlag("Chat", this.chatBox, 1);

        this.playerItems = new Vector();
        this.playerList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42,
                20, BigOneApp.canvas);
        // The selected row is cellWidth + 2 high but at least 50; for example, cellWidth 40 gives
        // 42, raised to 50, and cellWidth 60 gives 62.
        int playerRowHeight = UiResources.cellWidth + 2;
        if (playerRowHeight < 50) {
            playerRowHeight = 50;
        }
        this.playerList.setSelectedItemHeight(playerRowHeight);
        this.playerList.setPosition(0, 22);
        this.tabs.addItemWithFlag("Người chơi", this.playerList, 2);

        this.friendItems = new Vector();
        this.friendList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42,
                20, BigOneApp.canvas);
        int friendRowHeight = UiResources.cellWidth + 2;
        if (friendRowHeight < 50) {
            friendRowHeight = 50;
        }
        this.friendList.setSelectedItemHeight(friendRowHeight);
        this.friendList.setPosition(0, 22);
        this.tabs.addItemWithFlag("S. liên hệ", this.friendList, 4);

        this.chatRooms = new Vector();
        this.roomItems = new Vector();
        this.roomList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42,
                20, BigOneApp.canvas);
        this.roomList.setPosition(0, 22);
        this.tabs.addItemWithFlag("Phòng chat", this.roomList, 5);

        this.tabBar = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.tabBar.addItem(1, "Cập nhật danh sách", false);
        this.tabBar.addItem(10, "Xem thêm", false);
        this.tabBar.addItem(2, "Tìm kiếm", false);

        this.friendMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.friendMenu.addItem(5, "Cập nhật danh sách", false);
        this.friendMenu.addItem(6, "Xem thêm", false);
        this.friendMenu.addItem(7, "Tìm kiếm", false);
        this.friendMenu.addItem(8, "Xóa liên hệ", false);

        // Left menu for the room tab: id 9 asks for the room list again and id 3 returns to the
        // main menu.
        this.roomMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.roomMenu.addItem(9, "Cập nhật danh sách", false);
        this.roomMenu.addItem(-1, "", true);
        this.roomMenu.addItem(3, "Trở về", false);

        this.pageIndex = 0;
        this.pageNumber = 0;
        this.soundOn = true;
        this.highlightIndex = -1;

        // Options menu for a single person; onActivate and onMenuKey update it for the selected
        // entry before opening it, and onOptionItem runs the chosen action.
        this.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft,
                131, 5, BigOneApp.canvas);
        GameListItem.buildMainMenu(this.optionsView);
        GameListItem.setupList(this);

        this.setChildPanel(this.tabs);
    }

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void reset() {
        // The shared selection is set to -1 before the base reset runs.
        BigOneApp.selectedIndex = -1;
        super.reset();
    }

    public final void onPaint(Graphics graphics) {
        // Layers are painted from back to front, so the menu and popup painted last end up over
        // the tab content.
        this.paintSplash(graphics);
        this.tabs.paint(graphics);
        this.paintSoftKeys(graphics);
        this.paintInputBar(graphics);
        this.paintOptions(graphics);
        this.paintEmoticonPicker(graphics);
        this.paintMenu(graphics);
        this.paintPopup(graphics);
    }

    public final void handleSoftKeyAction(int index) {
        super.handleSoftKeyAction(index);
    }

    /**
     * Centre-key action for the current tab; each kind has its own behaviour and other kinds do
     * nothing.
     */
    public final void onActivate() {
        ChatInputBox dialog;
        int kind;
        switch(kind = this.tabs.getCurrentKind()) {
            case 1:
            case 3:
                // A private tab opens the input box addressed to that room's id and name; the
                // public tab opens it with mode 3.
                if(kind == 3) {
                    dialog = new ChatInputBox(this, this.getSelectedId(), this.getSelectedText());
                } else {
                    dialog = new ChatInputBox(this, 3);
                }

                // The dialog is kept in pendingInput as well as being shown.
                this.pendingInput = dialog;
                BigOneApp.showDisplayable(dialog);
                break;
            case 2:
            case 4:
                Menu entry;
                // On the player and contact tabs the options open only when a row is selected;
                // without one, getSelectedEntry returns null and nothing changes.
                if ((entry = this.getSelectedEntry()) != null) {
                    GameListItem.updateMenuState(this.optionsView, this.getSelectedEntry());
                    this.optionsOpen = true;
                    this.refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
                break;
            case 5:
                // Without a selected room nothing is opened.
                int roomIndex = this.roomList.getSelectedIndex();
                if (roomIndex >= 0 && roomIndex < this.roomItems.size()) {
                    // The index can be used directly because setRooms gives roomList the same
                    // vector that roomItems holds.
                    int roomId = ((CounterRow)this.roomItems.elementAt(roomIndex)).getId();
                    // This sends request 47 with the room's id and -1; the main menu's chat entry
                    // sends -1 for both values.
                    BigOneApp.openDialog(this, 47, true, new Object[] {new Integer(roomId), new Integer(-1)});
                }
        }

    }

    public final void onMenuKey() {
        Menu entry;
        // Only the public and private chat tabs respond here; on a private tab getSelectedEntry
        // always builds an entry, but on the public tab a message must be selected.
        switch(this.tabs.getCurrentKind()) {
            case 1:
            case 3:
                if ((entry = this.getSelectedEntry()) != null) {
                    GameListItem.updateMenuState(this.optionsView, this.getSelectedEntry());
                    this.optionsOpen = true;
                    this.refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                }
        }

    }

    private static void returnToMainMenu() {
        // The records are cleared before the main menu is shown; goBack and command 3 both take
        // this path.
        BigOneApp.clearOneOneRecords();
        BigOneApp.showScreen(MainMenuScreen2.getInstance(), 2);
    }

    // A private room tab is closed; every other tab leaves the chat screen.
    public final void goBack() {
        switch(this.tabs.getCurrentKind()) {
            case 1:
            case 2:
            case 4:
            case 5:
                returnToMainMenu();
                break;
            case 3:
                // A kind 3 tab always holds a MessageList, because addChatRoom inserts only those.
                // Taking it out of chatRooms means the next message from that sender opens a new
                // tab.
                MessageList room = (MessageList)this.tabs.getCurrentContent();
                this.chatRooms.removeElement(room);
                this.tabs.removeItem(this.tabs.getSelectedIndex());
                BigOneApp.resetRepaintTimer();
        }

    }

    /**
     * Command ids come from tabBar, friendMenu and roomMenu.
     */
    public final void onMenuItem(int command) {
        Painter painter;
        switch(command) {
            case 1:
                this.menuOpen = false;
                // Commands 1 and 10 request the player list at page pageNumber or the next page,
                // and commands 5 and 6 do the same for contacts with pageIndex. Every command
                // first clears the menuOpen flag.
                BigOneApp.openDialog(this, 49, true, new Object[] {new Integer(this.pageNumber)});
                break;
            case 2:
            case 7:
                this.menuOpen = false;
                (painter = Painter.getInstance()).pushScreen(this);
                BigOneApp.showScreen(painter, 1);
                break;
            case 3:
                this.menuOpen = false;
                returnToMainMenu();
                break;
            case 5:
                this.menuOpen = false;
                BigOneApp.openDialog(this, 27, true, new Object[] {new Integer(this.pageIndex)});
                break;
            case 6:
                this.menuOpen = false;
                BigOneApp.openDialog(this, 27, true, new Object[] {new Integer(this.pageIndex + 1)});
                break;
            case 8:
                this.menuOpen = false;
                // This needs a selected contact; getSelectedEntry returns null when none is
                // selected, and then nothing is sent.
                Menu contact = this.getSelectedEntry();
                if (contact != null) {
                    BigOneApp.openDialog(this, 31, true, new Object[] {new Integer(contact.seatId)});
                }
                break;
            case 9:
                this.menuOpen = false;
                // Command 9 sends request 50 with no arguments.
                BigOneApp.openDialog(this, 50, true, (Object[])null);
                break;
            case 10:
                this.menuOpen = false;
                BigOneApp.openDialog(this, 49, true, new Object[] {new Integer(this.pageNumber + 1)});
        }

    }

    public final void onOptionItem(int action) {
        // The action runs on the entry selected at this moment; the options then close, the soft
        // keys are rebuilt and a repaint is scheduled.
        GameListItem.handleMenuAction(this, action, this.getSelectedEntry());
        this.optionsOpen = false;
        this.refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public final void onTextInput(String text) {
        // inputMode chooses what the typed text is for: STATE_5 and STATE_14 pass it to
        // GameListItem with the selected entry, and STATE_4 sends it directly.
        if(this.inputMode == TextInputBox.STATE_5) {
            GameListItem.submitTransferAmount(this, this.getSelectedEntry(), text);
        } else if(this.inputMode == TextInputBox.STATE_4) {
            // mySeat is cleared to -1 before request 12 carries the entry's seatId, the text and
            // its statusCode; the entry must not be null here, because its fields are read without
            // a check.
            BoardGameScreen.mySeat = -1;
            Menu entry = this.getSelectedEntry();
            BigOneApp.openDialog(this, 12, false, new Object[] {new Integer(entry.seatId), text, new Byte(entry.statusCode)});
        } else if(this.inputMode == TextInputBox.STATE_14) {
            GameListItem.submitReport(this, this.getSelectedEntry(), text);
        }

    }

    public final void refreshSoftKeys() {
        // While busy, the base class chooses the soft keys.
        if (this.isBusy()) {
            super.refreshSoftKeys();
        } else {
            switch(this.tabs.getCurrentKind()) {
                case 1:
                    this.setSoftKeysWithCenter(1, 1, 1, "Chọn", "Trở về", "Chat");
                    break;
                case 2:
                case 4:
                case 5:
                    this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
                    break;
                case 3:
                    // Private tabs use right-key mode 3 with their own label, where the other tabs
                    // use mode 1.
                    this.setSoftKeysWithCenter(1, 3, 1, "Chọn", "Đóng", "Chat");
            }

        }
    }

    /**
     * Runs when the tab selection changes; it sets the left menu for the new tab.
     */
    public final void onSelect(int index) {
        this.refreshSoftKeys();
        int kind;
        if ((kind = this.tabs.getCurrentKind()) == 2) {
            this.menu = this.tabBar;
            // activateSelected is called only while this screen is the current one.
            if (BigOneApp.currentScreen == this) {
                this.playerList.activateSelected();
            }
        } else if (kind == 4) {
            this.menu = this.friendMenu;
            if (BigOneApp.currentScreen == this) {
                this.friendList.activateSelected();
            }
        } else if (kind == 5) {
            this.menu = this.roomMenu;
        } else if (kind == 3) {
            // The active view is only enabled while the public chat tab is shown.
            this.menu = null;
            // The flag goes false when a private tab is selected and back to true on the public
            // tab; the other tabs leave it unchanged.
            if (this.soundOn) {
                this.soundOn = false;
                BigOneApp.activeView.sendFlag(false);
            }
        } else if (kind == 1) {
            this.menu = null;
            if (!this.soundOn) {
                this.soundOn = true;
                BigOneApp.activeView.sendFlag(true);
            }
        } else {
            this.menu = null;
        }

        BigOneApp.resetRepaintTimer();
    }

    public final int getSelectedKind() {
        // Any MessageList, including the public box, counts as kind 3; the list tabs give 4.
        return this.tabs.getCurrentContent() instanceof MessageList?3:4;
    }

    public final int getSelectedId() {
        return this.tabs.getCurrentContent() instanceof MessageList?((MessageList)this.tabs.getCurrentContent()).itemId:-1;
    }

    private String getSelectedText() {
        return this.tabs.getCurrentContent() instanceof MessageList?((MessageList)this.tabs.getCurrentContent()).itemLabel:"";
    }

    // Finds the private room of the sender, creating its tab when missing, and
    // appends the message to it.
    public final void addChatRoom(String text, int senderId, String senderName, byte senderType, String time, boolean ownMessage) {
        MessageList room = null;
        boolean found = false;
        int size = this.chatRooms.size();

        for (int i = 0; i < size; i++) {
            // If nothing matches, room still points at the last element checked, but found stays
            // false, so room is replaced below.
            if ((room = (MessageList)this.chatRooms.elementAt(i)).itemId == senderId) {
                found = true;
                break;
            }
        }

        if(!found) {
            room = new MessageList(this.getScreenWidth(), this.getScreenHeight() - 42);
            room.setPosition(0, 22);
            room.itemId = senderId;
            room.itemLabel = senderName;
            room.itemType = senderType;
            this.chatRooms.addElement(room);
            // The tab title is the sender name cut to width 70 by the soft-key font.
            String title = BigOneApp.softKeyLeft.truncateToWidth(senderName, 70);
            int friendTab = this.tabs.indexOfKind(4);
            // The position comes from the contact tab: with the tabs Chat, Players, Contacts and
            // Rooms, indexOfKind(4) returns 2, so insertItem receives 1.
            this.tabs.insertItem(friendTab - 1, senderId, title, room, 3);
        }

        // The sender fields always choose the room; for the user's own message, the line is stored
        // under the user's own id and name with type 0.
        if (!ownMessage) {
            room.addMessage(text, senderId, senderName, senderType, time);
        } else {
            room.addMessage(text, BigOneApp.settings.userId, BigOneApp.settings.userName, (byte)0, time);
        }

    }

    public final void addMessage(String text, int senderId, String senderName, byte senderType, String time) {
        this.chatBox.addMessage(text, senderId, senderName, senderType, time);
    }

    public final void setScheduleEntries(RecordInfo[] records) {
        // All earlier messages are removed, so the records replace the box content rather than
        // adding to it.
        this.chatBox.clearMessages();
        this.chatBox.layout();
        int count = records.length;

        String hours;
        for(int i = 0; i < count; ++i) {
            // flags is used as the hour and mode as the minute, each padded to two digits; flags 7
            // and mode 5 give "07:05", and 12 and 30 give "12:30".
            if(records[i].flags < 10) {
                hours = (new StringBuffer()).append("0").append(records[i].flags).toString();
            } else {
                hours = (new StringBuffer()).append("").append(records[i].flags).toString();
            }

            String minutes;
            if(records[i].mode < 10) {
                minutes = (new StringBuffer()).append("0").append(records[i].mode).toString();
            } else {
                minutes = (new StringBuffer()).append("").append(records[i].mode).toString();
            }

            String time = (new StringBuffer()).append(hours).append(":").append(minutes).toString();
            // code, label and kind become the sender id, name and type of each message.
            this.chatBox.addMessage(records[i].text, records[i].code, records[i].label, records[i].kind, time);
        }

    }

    public final void setRooms(RankInfo[] rooms) {
        this.roomItems.removeAllElements();
        int count = rooms.length;

        for(int i = 0; i < count; ++i) {
            this.roomItems.addElement(new CounterRow(rooms[i].id, rooms[i].label, rooms[i].count));
        }

        this.roomList.setItems(this.roomItems);
        this.roomList.setPosition(0, 24);
        this.roomList.updateLayout();
        // The selection is set to 0 even when rooms is empty; onActivate's bounds check then opens
        // nothing.
        this.roomList.setSelectedIndex(0);
    }

    /**
     * Despite its name, this selects the tab of the given kind.
     */
    public final void setTabIndex(int kind) {
        this.tabs.removeItemOfKind(kind);
    }

    public final int getTabIndex() {
        return this.tabs.getCurrentKind();
    }

    /**
     * Despite its name, this selects the tab with the given code.
     */
    public final void setScrollOffset(int code) {
        this.tabs.removeItemByCode(code);
    }

    public final ScrollableList2 getPanel() {
        int kind = this.tabs.getCurrentKind();
        // Returns null on any tab other than players or contacts, so callers must handle null.
        return kind == 2?this.playerList:(kind == 4?this.friendList:null);
    }

    public final Vector getItems() {
        int kind = this.tabs.getCurrentKind();
        // Matches getPanel: the player or contact vector, or null on other tabs.
        return kind == 2?this.playerItems:(kind == 4?this.friendItems:null);
    }

    public final void openSelected() {
        // Needs a selected entry; a null return from getSelectedEntry is not checked here.
        Menu entry = this.getSelectedEntry();
        int id = entry.seatId;
        GameListItem.openPage(id);
    }

    /**
     * Returns null on the room tab and when no row or message is selected; on a private tab it
     * always builds a new entry from that room.
     */
    private Menu getSelectedEntry() {
        Menu entry = null;
        int kind;
        if ((kind = this.tabs.getCurrentKind()) == 2) {
            int index;
            if ((index = this.playerList.getSelectedIndex()) != -1) {
                entry = (Menu)this.playerItems.elementAt(index);
            }
        } else if (kind == 4) {
            int index;
            if((index = this.friendList.getSelectedIndex()) != -1) {
                entry = (Menu)this.friendItems.elementAt(index);
            }
        } else if (kind == 1) {
            int senderId = this.chatBox.getSelectedId();
            if (senderId != -1) {
                entry = new Menu();
                entry.seatId = senderId;
                entry.nick = this.chatBox.getSelectedLabel();
                entry.badge = this.chatBox.getSelectedType();
            }
        } else if (kind == 3) {
            entry = new Menu();
            entry.seatId = this.getSelectedId();
            entry.nick = this.getSelectedText();
            // badge is -1 unless the current content is a MessageList, in which case the room's
            // stored sender type is used.
            entry.badge = !(this.tabs.getCurrentContent() instanceof MessageList)?(byte)-1:((MessageList)this.tabs.getCurrentContent()).itemType;
        }

        return entry;
    }

    /**
     * Drops the avatar of every player and contact entry when the screen is hidden; the entries
     * themselves stay in their vectors.
     */
    public final void onHide() {
        this.highlightIndex = -1;
        int count = this.playerItems.size();

        int i;
        Menu entry;
        for(i = 0; i < count; ++i) {
            entry = (Menu)this.playerItems.elementAt(i);
            entry.avatar = null;
        }

        count = this.friendItems.size();

        for(i = 0; i < count; ++i) {
            entry = (Menu)this.friendItems.elementAt(i);
            entry.avatar = null;
        }

    }
}
