/*
 * Shows a paged, sortable list of guild entries with a top menu for search, filters, sorting,
 * creation, help texts and feedback, plus an options menu that acts on the selected entry. setData
 * fills the list from a PlayerInfo array and stores the paging, sort and mode state. Every later
 * change of page, sort order or filter goes back through sendGuildRequest, which opens dialog 115
 * with that state. One shared instance is built lazily by getInstance and dropped by
 * clearInstance. Both option menus share optionsView, and onOptionItem tells them apart by their
 * mode, 1 or 2.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

import static vn.com.garvador.bigone.BigOneApp.focusIndex;

public final class GuildScreen extends GameScreen {
    
    /**
     * Shared screen created on first getInstance call; after clearInstance the next call builds a
     * fresh one with default state.
     */
    private static GuildScreen instance;
    
    private MenuList optionMenu;
    
    private ItemList itemList;
    
    /**
     * Zero-based page shown now; pageCount 0 means no results, which hides the right arrow and
     * gives the title "Bang hội (0)".
     */
    private int pageIndex;
    private int pageCount;
    
    /**
     * 0 means search by guildName, 1 means all guilds and 2 means the user's own guilds, as set by
     * the menu and text input handlers.
     */
    private byte mode = 1;
    
    private String guildName = "";
    
    /**
     * sortOrder is one of 0..3 and sortDirection is 1 or -1; picking the current order again
     * negates the direction.
     */
    private byte sortOrder = 0;
    private byte sortDirection = 1;
    
    private MenuList sortMenu;
    
    /**
     * Backing store handed to itemList by setItems; setData empties and refills it, and
     * removeSelectedMember edits it in place.
     */
    private Vector members;

    /** Khoi tao Guild screen */
    public GuildScreen() {
        screenId = 40;
        
        // Khoi tao list
        itemList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        itemList.setPosition(0, 20);
        
        members = new Vector();
        
        // Khoi tao menu
        optionMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 
                131, 5, BigOneApp.canvas);
        UiResources.buildGroupMenu(optionMenu);
        // Menu modes 1 and 2 are what onOptionItem reads through optionsView.getMode() to know
        // which menu fired.
        optionMenu.setMode(1);
        
        sortMenu = new MenuList("Sắp xếp theo", BigOneApp.softKeyLeft, 
                131, 5, BigOneApp.canvas);
        UiResources.buildInfoMenu(sortMenu);
        sortMenu.setMode(2);
        focusIndex = -1;
        
        setChildPanel(itemList);
        
        // Tao menu
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        // Item ids 0..8 match the cases in onMenuItem, so reordering here needs the same change
        // there.
        menu.addItem(0, "Tìm kiếm", false);
        menu.addItem(1, "Toàn bộ", false);
        menu.addItem(2, "Bang của bạn", false);
        menu.addItem(3, "Sắp xếp>>", false);
        menu.addItem(4, "Tạo mới", false);
        menu.addItem(5, "Giới thiệu", false);
        menu.addItem(6, "Cách tính level", false);
        menu.addItem(7, "Góp ý", false);
        menu.addItem(8, "Màn hình chính", false);
        menu.rebuildImage();
        
        inputField = new MultiTapField(getScreenWidth() - 6, 17, 
                BigOneApp.softKeyRight);
        inputField.setCanvas(BigOneApp.canvas);
        inputField.setMaxLength(100);
    }

    public static GuildScreen getInstance() {
        if (instance == null) {
            instance = new GuildScreen();
        }
        
        return instance;
    }
    
    public static void clearInstance() {
        instance = null;
    }
    
    /** Ve bang hoi */
    public final void onPaint(Graphics g) {
        int width = getScreenWidth();
        
        // Layers are drawn back to front, so the popup is painted last and stays on top of menus,
        // options and the input bar.
        paintSplash(g);
        itemList.paint(g);
        
        paintTitle(g);
        
        // Left arrow only when a previous page exists.
        if (pageIndex > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, Graphics.LEFT | 
                    Graphics.VCENTER);
        }
        
        // Right arrow only when pages exist and this is not the last one; for example pageIndex 1
        // of pageCount 3 shows both arrows.
        if (pageIndex != pageCount - 1 && pageCount != 0) {
            g.drawImage(BigOneApp.arrowRight, width - 5, 9, 
                    Graphics.RIGHT | Graphics.VCENTER);
        }
        
        paintSoftKeys(g);
        paintMenu(g);
        paintOptions(g);
        paintInputBar(g);
        paintEmoticonPicker(g);
        paintPopup(g);
    }
    
    private void updateTitle() {
        // With pageIndex 1 and pageCount 3 the title reads "Bang hội 2/3"; a single page shows no
        // counter.
        if (pageCount > 0) {
            if (pageCount == 1) {
                setTitle("Bang hội");
            } else {
                setTitle("Bang hội " + (pageIndex+1) + "/" + pageCount);
            }
        } else {
            setTitle("Bang hội (0)");
        }
    }
    
    protected final void onActivate() {
        // Runs only with a non-empty list, because the selected item is cast to ClanItem and read
        // at once.
        if (members.size() > 0) {
            ClanItem clan = (ClanItem) itemList.getSelectedItem();
            int myId = BigOneApp.settings.userId;
            
            optionMenu.setChecked(0, true);
            // An entry whose rank equals the user's id gets item 3 (edit) instead of join or
            // leave; otherwise item 1 is on for status 0 and item 2 for status 1. Items 4 and 6
            // are not changed here.
            optionMenu.setChecked(1, (myId != clan.rank & clan.status == 0));
            optionMenu.setChecked(2, (myId != clan.rank & clan.status == 1));
            optionMenu.setChecked(3, (myId == clan.rank));
            optionMenu.setChecked(5, (BigOneApp.settings.flags 
                    & 0x40000000) > 0);

            optionsView = optionMenu;
            optionsOpen = true;
            // Layout runs after the check flags are set, so the open menu reflects them.
            optionsView.layout();

            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }
    
    public final void onHide() {
    }

    public final void refreshSoftKeys() {
        if (!isBusy()) {
            // Shows Menu, Trở về and Chọn only when idle; while busy the base class picks the
            // keys.
            setSoftKeysWithCenter(1, 1, 1,
                    "Menu", "Trở về", "Chọn");
        } else {
            super.refreshSoftKeys();
        }
    }

    protected final void handleSoftKeyAction(int keyCode) {
        // The base class handles the key first; paging then runs only when not busy.
        super.handleSoftKeyAction(keyCode);
        
        if (!isBusy()) {
            handlePageKey(keyCode);
        }
    }
    
    /**
     * Key 2 goes back and key 3 goes forward; the bounds keep pageIndex inside 0..pageCount-1, and
     * the title is updated before the request so it already shows the new page.
     */
    private void handlePageKey(int keyCode) {
        switch (keyCode) {
            case 2:
                if (pageIndex > 0) {
                    pageIndex--;
                    updateTitle();
                    sendGuildRequest();
                }   break;
            case 3:
                if (pageIndex < pageCount - 1) {
                    pageIndex++;
                    updateTitle();
                    sendGuildRequest();
                }   break;
        }
    }
    
    /** Set data Guild screen */
    public final void setData(byte order, byte direction, byte clanType, 
            int countPage, int indexPage, PlayerInfo[] info) {
        // The stored order, direction and mode are reused by the next sendGuildRequest, so paging
        // keeps the same filter and sort.
        sortOrder = order;
        sortDirection = direction;
        mode = clanType;
        pageCount = countPage;
        pageIndex = indexPage;

        updateTitle();
        // The "Toàn bộ" item gets false while mode is 1 and "Bang của bạn" gets false while mode
        // is 2.
        menu.setChecked(1, (mode != 1));
        menu.setChecked(2, (mode != 2));
        
        // Each PlayerInfo is copied field by field into a new ClanItem, and the selection goes
        // back to the first row.
        members.removeAllElements();
        for (int i = 0; i < info.length; i++) {
            members.addElement(new ClanItem(info[i].playerId, 
                    info[i].playerName, info[i].title, info[i].level, 
                    info[i].score, info[i].rank, info[i].gold, info[i].status,
                    info[i].clanName, info[i].signature, info[i].flags, 
                    info[i].wins, info[i].losses, info[i].draws, 
                    info[i].seatIndex, info[i].tableIndex));
        }
        
        itemList.setItems(members);
        itemList.updateLayout();
        itemList.setSelectedIndex(0);
    }
    
    public final void onOptionItem(int menuId) {
        // Mode 1 is the per-entry options menu and mode 2 is the sort menu opened from the top
        // menu.
        int menuMode = optionsView.getMode();
        
        if (menuMode == 1) {
            ClanItem clan = (ClanItem) itemList
                    .getSelectedItem();
            switch (menuId) {
                case 0: // request
                    // Cases 0, 3, 4 and 6 call pushScreen on the target screen with this screen
                    // before opening the dialog for that screen.
                    AccountMenuScreen.getInstance().pushScreen(this);
                    BigOneApp.openDialog(this, 118, true,
                            new Object[] { new Integer(clan.clanId),
                            new Integer(0), new Integer(-1), });
                    break;
                case 1: // enroll
                    BigOneApp.openDialog(this, 117, true,
                            new Object[] { new Integer(BigOneApp.settings.userId), 
                            new Integer(clan.clanId), new Byte((byte) 0) });
                    // The status is changed locally right away, so the next onActivate offers
                    // leave instead of join without waiting for a reload.
                    clan.status = 1;
                    break;
                case 2: // leave
                    BigOneApp.openDialog(this, 117, true,
                            new Object[] { new Integer(BigOneApp.settings.userId), 
                            new Integer(clan.clanId), new Byte((byte) 1) });
                    clan.status = 0;
                    break;
                case 3: // edit
                    GuildFormScreen.getInstance().pushScreen(this);
                    BigOneApp.openDialog(this, 114, true,
                            new Object[] { new Integer(clan.clanId) });
                    break;
                case 4: // member list
                    MemberListScreen.getInstance().pushScreen(this);
                    BigOneApp.openDialog(this, 120, true,
                            new Object[] { new Integer(clan.clanId),
                            new Integer(0), new Byte((byte) 1), "" });
                    break;
                case 5: // confirm delete
                    // This only asks for confirmation with popup 45; the entry itself is removed
                    // in removeSelectedMember.
                    BigOneApp.createPopup(45, "Bạn có đồng ý xóa?", this);
                    break;
                case 6:
                    ProfileScreen pscreen = ProfileScreen.getInstance();
                    // Uses the static instance rather than this; they are the same object when the
                    // screen came from getInstance.
                    pscreen.pushScreen(instance);

                    BigOneApp.openDialog(instance, 69, true,
                            new Object[] { new Integer(clan.rank), });
                    break;
            }
        } else if (menuMode == 2){
            switch (menuId) {
                case 0:
                    // Sort items map to orders 0→3, 1→0, 2→1, 3→2. For example, with order 3 and
                    // direction 1, picking item 0 gives direction -1, while picking item 1 gives
                    // order 0 and direction 1.
                    if (sortOrder == 3) {
                        sortDirection = (byte) -sortDirection;
                    } else {
                        sortDirection = 1;
                        sortOrder = 3;
                    } break;
                case 1: 
                    if (sortOrder == 0) {
                        sortDirection = (byte) -sortDirection;
                    } else {
                        sortDirection = 1;
                        sortOrder = 0;
                    } break;
                case 2: 
                    if (sortOrder == 1) {
                        sortDirection = (byte) -sortDirection;
                    } else {
                        sortDirection = 1;
                        sortOrder = 1;
                    } break;
                case 3: 
                    if (sortOrder == 2)
                        sortDirection = (byte) -sortDirection;
                    else {
                        sortDirection = 1;
                        sortOrder = 2;
                    } break;
            }
            
            // A new request goes out after any sort menu choice, even an id that matched no case.
            sendGuildRequest();
        }
        
        // Both menu modes end by closing the options and restoring the soft keys.
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public final void onRefresh() {
    }
    
    protected final void onMenuItem(int index) {
        switch (index) {
            case 0: // Find
                // Search collects a name. The result arrives through onTextInput or onMessage
                // under STATE_19.
                menuOpen = false;
                openInput(0, "Vui lòng nhập tên bang hội:", 
                        TextInputBox.STATE_19);
                break;
            case 1: // All
                mode = 1;
                sendGuildRequest();
                break;
            case 2: // Yours
                mode = 2;
                sendGuildRequest();
                break;
            case 3: // Order
                optionsView = sortMenu;
                optionsOpen = true;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                break;
            case 4: // New
                // When soundMode is 1 only the popup is shown and no form opens.
                if (BigOneApp.soundMode == 1) {
                    BigOneApp.createPopup(-1, 
                            "Mỗi nick chỉ được phép tạo 1 bang hội", this);
                } else {
                    // With flag 0x4000 set, the guild form opens empty with id -1; otherwise popup
                    // 28 asks whether to enable the feature.
                    if ((BigOneApp.settings.flags 
                            & 0x4000) > 0) {
                        GuildFormScreen gScreen = GuildFormScreen.getInstance();
                        gScreen.pushScreen(this);
                        gScreen.setGuildInfo(-1, "", "", 0, 
                                (byte) 1);
                        BigOneApp.showScreen(gScreen, 1);
                    } else {
                        BigOneApp.createPopup(28, 
                                "Bạn chưa kích hoạt chức năng này. " +
                                "Bạn có muốn kích hoạt nó?", this);
                    }
                }   break;
            case 5: // Intro
                // The two help entries share dialog 122 and differ only in the short value, 1 for
                // intro and 2 for level rules.
                BigOneApp.openDialog(this, 122, true, 
                        new Object[] { new Short((short) 1), 
                                new Integer(0), new byte[0] });
                break;
            case 6: // Level
                BigOneApp.openDialog(this, 122, true, 
                        new Object[] { new Short((short) 2), 
                                new Integer(0), new byte[0] });
                break;
            case 7: // Feedback
                    // The typed feedback comes back under STATE_3 and is sent through dialog 25.
                    openInput(0, "Nội dung góp ý:", TextInputBox.STATE_3);
                break;
            case 8:
                MainMenuScreen.getInstance().openItem(2);
                break;
        }
    }
    
    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);

        // Taps in the top 20 pixels within 15 pixels of the right or left edge act like keys 3 and
        // 2, so the same page bounds apply.
        if (x > (getScreenWidth() - 15) && y < 20) { // Next page
            handlePageKey(3);
        } else if (x < 15 && y < 20) { // Previous page
            handlePageKey(2);
        }
    }

    protected final void onTextInput(String text) {
        // A blank name only shows a popup and returns; a non-blank name switches to mode 0 and
        // stores the name for the request.
        if (inputMode == TextInputBox.STATE_19) {
            if (text.trim().equals("")) {
                BigOneApp.createPopup(-1, "Vui lòng nhập tên bang hội", 
                        BigOneApp.currentScreen);
                return;
            } else {
                mode = 0;
                guildName = text;
                
                sendGuildRequest();
            }
        } if (inputMode == TextInputBox.STATE_3) {
            BigOneApp.openDialog(this, 25, true, 
                    new Object[] { text });
        }
    }
    
    public final void onMessage(int index, Object value) {
        // Mirrors onTextInput, but afterwards it also clears and closes the input bar; the early
        // return on a blank name skips that, so the bar stays open for retyping.
        if (index == TextInputBox.STATE_19) {
            if (((String) value).trim().equals("")) {
                BigOneApp.createPopup(-1, "Vui lòng nhập tên bang hội", 
                        BigOneApp.currentScreen);
                return;
            } else {
                mode = 0;
                guildName = (String) value;
                
                sendGuildRequest();
            }
        }
        if (index == TextInputBox.STATE_3) {
            BigOneApp.openDialog(this, 25, true, 
                    new Object[] {value});
        }

        inputField.clear();
        inputOpen = false;
    }

    private void sendGuildRequest() {
        // The name is cleared unless searching, so no stale search text is sent with the all or
        // own filters. The payload order is page, order, direction, mode, name, then -1.
        if (mode != 0)
            guildName = "";
        BigOneApp.openDialog(this, 115, true, 
                new Object[] { new Integer(pageIndex), new Byte(sortOrder), 
                new Byte(sortDirection), new Byte(mode), guildName, 
                new Integer(-1), });
    }
    
    /** Xoa bang hoi dang chon */
    public final void removeSelectedMember() {
        // Opens dialog 123 for the selected clan id, then drops the entry from the local list
        // without waiting for a reload.
        ClanItem clan = (ClanItem) itemList.getSelectedItem();
        BigOneApp.openDialog(this, 123, true, 
                new Object[] { new Integer(clan.clanId) });
        
        int index = itemList.getSelectedIndex();
        members.removeElementAt(index);
        
        itemList.setItems(members);
        itemList.updateLayout();
        // Selection moves to the previous row: removing index 3 selects 2, and removing index 0
        // stays at 0.
        itemList.setSelectedIndex((index > 0) ? index - 1 : 0);
    }
}
