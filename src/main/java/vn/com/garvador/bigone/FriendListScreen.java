/*
 * Ranking screen with two tabs. Each tab has its own list widget, entry Vector, page number and
 * online-only flag, and getPanel and getItems pick the pair for the active tab. Menu items 1, 2
 * and 4 send request 21 (tab 0) or 22 (tab 1) with a page and the filter, and the reply records
 * its page through setSelectedIndex. Choosing a row opens the GameListItem options menu for that
 * entry, and later option picks or typed text act on the same selected entry.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuList;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.SelectionListener;
import unnamed.TabStrip;
import unnamed.UiResources;

/**
 *
 * Lop hien thi bang xep hang: tab 0 dai gia (request 21), tab 1 cao thu (request 22). Request 54
 * fills both tabs, one reply each.
 *
 */
public final class FriendListScreen extends GameScreen implements SelectionListener, GameView {
    /**
     * Built on the first getInstance call; resetInstance drops it so the next call builds a fresh
     * screen.
     */
    private static FriendListScreen instance;
    private TabStrip tabs;
    /**
     * Read at the panel's selected index, so entries must sit in the same order as the rows of
     * tycoonList.
     */
    private Vector tycoonEntries = new Vector();
    private ScrollableList2 tycoonList;
    private Vector highEntries = new Vector();
    private ScrollableList2 highList;
    /**
     * Page of tab 0 as last reported through setSelectedIndex; onMenuItem never writes it itself.
     */
    public int tycoonSelected;
    /**
     * Online filter of tab 0; highOnlineOnly is the same for tab 1.
     */
    public boolean onlineOnly;
    public int highSelected;
    public boolean highOnlineOnly;

    public FriendListScreen() {
        tabs = new TabStrip(getScreenWidth(), getScreenHeight() - 20, BigOneApp.canvas);
        tabs.setListener(this);
        // Row height is at least 50: a cellWidth of 40 gives 50, and one of 60 gives 62.
        int rowHeight = UiResources.cellWidth + 2 < 50 ? 50 : UiResources.cellWidth + 2;
        // The list is 22 pixels shorter than the tab strip and placed 22 pixels down, so it fills
        // the strip below that band; a 320-pixel screen gives a 300 strip and a 278 list.
        tycoonList = new ScrollableList2(getScreenWidth(), (getScreenHeight() - 20) - 20-2, 20, BigOneApp.canvas);
        tycoonList.setSelectedItemHeight(rowHeight);
        tycoonList.setPosition(0, 22);
        highList = new ScrollableList2(getScreenWidth(), (getScreenHeight() - 20) - 20-2, 20, BigOneApp.canvas);
        highList.setSelectedItemHeight(rowHeight);
        highList.setPosition(0, 22);
        // Adding order fixes the indexes: tycoonList is tab 0 and highList tab 1, which every
        // getActiveTab check relies on.
        tabs.addItem("\u0110\u1ea1i gia", tycoonList);
        tabs.addItem("Cao th\u1ee7", highList);

        // Ids 1, 2 and 4 are the ones onMenuItem handles; the label of 4 is rewritten by
        // updateMenuLabel.
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(1, "C\u1eadp nh\u1eadt danh s\u00e1ch", false);
        menu.addItem(2, "Xem th\u00eam", false);
        menu.addItem(4, "Hi\u1ec3n th\u1ecb online", false);
        menu.rebuildImage();
        optionsView = new MenuList("L\u1EF1a ch\u1ECDn", BigOneApp.softKeyLeft,
                131, 5, BigOneApp.canvas);
        GameListItem.buildMainMenu(optionsView);

        GameListItem.setupList(this);

        setChildPanel(tabs);
        setTitle("X\u1ebfp h\u1ea1ng");
    }

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void reset() {
        updateMenuLabel();
        // The label and selection are refreshed for whichever tab is active before the base reset
        // runs.
        getPanel().activateSelected();
        super.reset();
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        paintTitle(g);
        tabs.paint(g);
        paintSoftKeys(g);
        paintMenu(g);
        paintPopup(g);
        paintOptions(g);
        paintInputBar(g);
    }

    public int getActiveTab() {
        return tabs.getSelectedIndex();
    }

    public void setTab(int tabIndex) {
        tabs.selectIndex(tabIndex);
    }

    /**
     * The page of the active tab, as the server's reply reports it.
     */
    public void setSelectedIndex(int position) {
        if (getActiveTab() == 0) {
            tycoonSelected = position;
        } else {
            highSelected = position;
        }
    }

    public void openSelected() {
        // Expects a selected row; only the entry's seatId is passed on.
        Menu entry = (Menu) getItems().elementAt(getPanel().getSelectedIndex());
        GameListItem.openPage(entry.seatId);
    }

    public ScrollableList2 getPanel() {
        return getActiveTab() == 0 ? tycoonList : highList;
    }

    public Vector getItems() {
        return getActiveTab() == 0 ? tycoonEntries : highEntries;
    }

    public void onActivate() {
        // -1 means no row is selected, for example on an empty list, so no options menu opens.
        if (getPanel().getSelectedIndex() == -1) {
            return;
        }
        Menu entry = (Menu) getItems().elementAt(getPanel().getSelectedIndex());
        GameListItem.updateMenuState(optionsView, entry);
        optionsOpen = true;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onMenuItem(int menuId) {
        // The filter and page come from the active tab only, so each tab pages and filters on its
        // own.
        boolean online = getActiveTab() == 0 ? onlineOnly : highOnlineOnly;
        int page = getActiveTab() == 0 ? tycoonSelected : highSelected;
        switch (menuId) {
            case 1:
                // Update re-requests the same page.
                menuOpen = false;
                break;
            case 2:
                menuOpen = false;
                // More asks for the next page: with page 3 recorded, page 4 is requested.
                page++;
                break;
            case 4:
                menuOpen = false;
                // Switching the online/all filter restarts the tab at page 0.
                online = !online;
                if (getActiveTab() == 0) {
                    onlineOnly = online;
                } else {
                    highOnlineOnly = online;
                }
                updateMenuLabel();
                // Example: on tab 1 with highOnlineOnly false and page 5, the flag becomes true
                // and page 0 with online true is requested.
                page = 0;
                break;
            default:
                // Unknown ids return here, so no request is sent.
                return;
        }
        // The page is not stored here; it changes only when the reply calls setSelectedIndex.
        BigOneApp.openDialog(this, getActiveTab() == 0 ? 21 : 22, true, new Object[]{new Integer(page), new Boolean(online)});
    }

    public void onOptionItem(int menuId) {
        Menu entry = (Menu) getItems().elementAt(getPanel().getSelectedIndex());
        GameListItem.handleMenuAction(this, menuId, entry);
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onTextInput(String text) {
        Menu entry = (Menu) getItems().elementAt(getPanel().getSelectedIndex());
        // The input mode set before the text box opened decides the action: a transfer, joining a
        // table with a password (request 12 with seatId, text and statusCode), or a report.
        if (inputMode == TextInputBox.TRANSFER_AMOUNT) {
            GameListItem.submitTransferAmount(this, entry, text);
        } else if (inputMode == TextInputBox.TABLE_PASSWORD) {
            BoardGameScreen.mySeat = -1;
            BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(entry.seatId), text, new Byte(entry.statusCode)});
        } else if (inputMode == TextInputBox.REPORT) {
            GameListItem.submitReport(this, entry, text);
        }
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            // While the screen is not busy, the soft keys are fixed to menu, back and select.
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1EDF v\u1EC1", "Ch\u1ecdn");
        } else {
            super.refreshSoftKeys();
        }
    }

    public void onSelect(int tabIndex) {
        updateMenuLabel();
        // The newly shown tab's row is re-activated only while this screen is the current one.
        if (BigOneApp.currentScreen == this) {
            getPanel().activateSelected();
        }
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    private void updateMenuLabel() {
        boolean online = getActiveTab() == 0 ? onlineOnly : highOnlineOnly;
        // The label offers the opposite of the current filter, so it reads "show all" while
        // online-only is on.
        menu.setItemLabel(4, online ? "Hi\u1ec3n th\u1ecb to\u00E0n b\u1ed9" : "Hi\u1ec3n th\u1ecb online");
    }
}
