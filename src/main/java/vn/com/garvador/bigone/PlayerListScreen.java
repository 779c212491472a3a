/*
 * Singleton screen that lists top players for the game variant held in rank. Its menu can reload
 * the list, page forward, send dialog 92 with rank and the user's id, toggle between the
 * online-only and full listings, and open a search screen. List requests go through
 * BigOneApp.openDialog with offset, showAll and rank. The entries vector and list panel are
 * exposed through getItems and getPanel, and GameListItem helpers handle the per-player option
 * actions. reset brings rank and the title in line with BigOneApp.selectedIndex.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuList;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.UiResources;

/**
 *
 * Lop hien thi danh sach cao thu.
 *
 */
public final class PlayerListScreen extends GameScreen implements GameView {
    /**
     * Created on first use by getInstance and reused afterwards.
     */
    private static PlayerListScreen instance;
    private Vector entries = new Vector();
    private ScrollableList2 playerList;
    /**
     * Page number sent with list requests; menu item 2 increments it and the online toggle sets it
     * back to 0.
     */
    public int offset;
    public boolean showAll;
    private int rank;

    public PlayerListScreen() {
        super.screenId = 9;

        // The list sits below a 21-pixel header and is screen height minus 41 tall.
        playerList = new ScrollableList2(getScreenWidth(), (getScreenHeight() - 20) - 20-1, 20, BigOneApp.canvas);
        // Selected row height is cellWidth + 2 but never below 50, e.g. cellWidth 40 gives 50 and
        // cellWidth 60 gives 62.
        playerList.setSelectedItemHeight(UiResources.cellWidth + 2 < 50 ? 50 : UiResources.cellWidth + 2);
        playerList.setPosition(0, 21);

        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(1, "C\u1eadp nh\u1eadt danh s\u00e1ch", false);
        menu.addItem(2, "Xem th\u00eam", false);
        menu.addItem(3, "T\u00F4i \u0111ang \u1EDF \u0111\u00E2u", false);
        menu.addItem(4, "Hi\u1ec3n th\u1ecb online", false);
        menu.addItem(5, "T\u00ECm ki\u1EBFm", false);
        menu.rebuildImage();
        optionsView = new MenuList("L\u1EF1a ch\u1ECDn", BigOneApp.softKeyLeft,
                131, 5, BigOneApp.canvas);
        GameListItem.buildMainMenu(optionsView);

        GameListItem.setupList(this);

        setChildPanel(playerList);
        offset = 0;
        showAll = false;
        // rank still has its default 0 here; reset replaces it from BigOneApp.selectedIndex and
        // rebuilds the title.
        setTitle(new StringBuffer().append("Cao th\u1ee7 ").append(BoardGameScreen.getVariantName(rank)).toString());
    }

    public static PlayerListScreen getInstance() {
        if (instance == null) {
            instance = new PlayerListScreen();
        }
        return instance;
    }

    public void reset() {
        // Sets the toggle label to match showAll, since the menu was built with the online label.
        menu.setItemLabel(4, showAll ? "Hi\u1ec3n th\u1ecb to\u00E0n b\u1ed9" : "Hi\u1ec3n th\u1ecb online");
        rank = BigOneApp.selectedIndex;
        setTitle(new StringBuffer().append("Cao th\u1ee7 ").append(BoardGameScreen.getVariantName(rank)).toString());
        playerList.activateSelected();
        super.reset();
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        paintTitle(g);

        playerList.paint(g);

        paintSoftKeys(g);
        paintMenu(g);
        paintPopup(g);
        paintEmoticonPicker(g);
        paintOptions(g);
        paintInputBar(g);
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
        // With no selection there is no entry to act on, so no options open.
        if (playerList.getSelectedIndex() == -1) {
            return;
        }
    	 Menu entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
        GameListItem.updateMenuState(optionsView, entry);
        optionsOpen = true;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onMenuItem(int menuId) {
        switch (menuId) {
            case 1:
                menuOpen = false;
                // The list dialog arguments are always offset, showAll and rank, in that order.
                BigOneApp.openDialog(this, 45, true, new Object[]{new Integer(offset), new Boolean(showAll), new Integer(rank)});
                break;
            case 2:
                menuOpen = false;
                offset++;
                BigOneApp.openDialog(this, 45, true, new Object[]{new Integer(offset), new Boolean(showAll), new Integer(rank)});
                break;
            case 3:
            	menuOpen = false;
            	BigOneApp.openDialog(this, 92, true, new Object[]{new Integer(rank),new Integer(BigOneApp.settings.userId)});
            	break;
            case 4:
                menuOpen = false;
                showAll = !showAll;
                if (showAll) {
                    menu.setItemLabel(4, "Hi\u1ec3n th\u1ecb to\u00E0n b\u1ed9");
                } else {
                    menu.setItemLabel(4, "Hi\u1ec3n th\u1ecb online");
                }
                // Switching listings restarts paging from offset 0.
                offset = 0;
                BigOneApp.openDialog(this, 45, true, new Object[]{new Integer(offset), new Boolean(showAll), new Integer(rank)});
                break;
            case 5:
                menuOpen = false;
                Painter painter = Painter.getInstance();
                // Pushes this screen onto the search screen so it can come back here.
                painter.pushScreen(this);
                BigOneApp.showScreen(painter, 1);
        }
    }

    public void onOptionItem(int menuId) {
        Menu entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
        GameListItem.handleMenuAction(this, menuId, entry);
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    public void onTextInput(String text) {
        Menu entry = (Menu) entries.elementAt(playerList.getSelectedIndex());
        if (inputMode == TextInputBox.TRANSFER_AMOUNT) {
            GameListItem.submitTransferAmount(this, entry, text);
        } else if (inputMode == TextInputBox.TABLE_PASSWORD) {
            // mySeat is cleared to -1 before requesting the table join with the typed password.
            BoardGameScreen.mySeat = -1;
            BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(entry.seatId), text, new Byte(entry.statusCode)});
        } else if (inputMode == TextInputBox.REPORT) {
            GameListItem.submitReport(this, entry, text);
        }
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1EDF v\u1EC1", "Ch\u1ecdn");
        } else {
            super.refreshSoftKeys();
        }
    }

    public void onHide() {
        // Clears the avatar field of every entry when the screen hides.
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Menu menu = (Menu) entries.elementAt(i);
            menu.avatar = null;
        }
    }
}
