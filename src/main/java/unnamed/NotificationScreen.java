/*
 * Shows one page of notices as MemberRow entries in an ItemList, with paging arrows in the header,
 * a delete menu and an options menu. setNotices replaces the page's rows and counters. Paging
 * keys, header taps and setArgs fetch a page by opening request 103 with the user id and page
 * index. Activating a row dispatches on its kind and flags to push another screen and open its
 * request, then marks the row, so a later delete leaves totalCount alone. totalCount is the figure
 * in the title, while remaining counts the rows left on this page and gates activation, options
 * and the soft-key set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class NotificationScreen extends GameScreen {
    /**
     * Single shared screen, created on the first getInstance call.
     */
    private static NotificationScreen instance;

    private ItemList items;
    private Vector notices;
    /**
     * Count shown in the title; a delete lowers it only for rows whose align is still 0.
     */
    private short totalCount;
    /**
     * Rows on the current page; while it is above 0, rows can be activated and the delete menu is
     * offered.
     */
    private short remaining;
    /**
     * Zero-based current page; pageCount is the number of pages and is 0 when there are none.
     */
    private int index;
    private int pageCount;
    private SelectionList deleteButton;
    private MenuList optionMenu;

    public NotificationScreen() {
        this.screenId = 35;
        // The list sits 20 pixels down, below the header band that holds the title and arrows, and
        // is 41 pixels shorter than the screen.
        items = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        items.setPosition(0, 20);
        notices = new Vector();
        optionMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildAgreeMenu(optionMenu);
        // Mode 1 is the value onOptionItem checks before acting on a choice.
        optionMenu.setMode(1);
        deleteButton = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        // The single entry has id 0, which is the cmd that onMenuItem handles.
        deleteButton.addItem(0, "Xóa", false);
        deleteButton.rebuildImage();
        setChildPanel(items);
    }

    public static NotificationScreen getInstance() {
        if (instance == null) {
            instance = new NotificationScreen();
        }
        return instance;
    }

    public final void onPaint(Graphics graphics) {
        int w = getScreenWidth();
        // Drawing order sets the stacking: menus, popups and options are painted last, so they
        // cover the list.
        paintSplash(graphics);
        paintActions(graphics);
        paintTitle(graphics);
        // Arrow anchors are Graphics.LEFT|VCENTER (6) and RIGHT|VCENTER (10), so each arrow sits 5
        // pixels in from its screen edge. The right arrow is hidden on the last page and when
        // there are no pages.
        if (index > 0) graphics.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        if (index != pageCount - 1 && pageCount != 0) graphics.drawImage(BigOneApp.arrowRight, w - 5, 9, 10);
        items.paint(graphics);
        paintSoftKeys(graphics);
        paintMenu(graphics);
        paintPopup(graphics);
        paintOptions(graphics);
    }

    /**
     * With 0 pages the title always shows a count of 0, and one page shows only totalCount. More
     * pages add the page number: totalCount 7, index 1 and pageCount 3 give the count 7 followed
     * by 2/3.
     */
    private void updateTitle() {
        if (pageCount > 0) {
            if (pageCount == 1) {
                setTitle(new StringBuffer().append("Thông báo mới (").append(totalCount).append(")").toString());
                return;
            }
            setTitle(new StringBuffer().append("Thông báo mới (").append(totalCount).append(")")
                    .append(" ").append(index + 1).append("/").append(pageCount).toString());
            return;
        }
        setTitle("Thông báo mới (0)");
    }

    protected final void handleSoftKeyAction(int key) {
        super.handleSoftKeyAction(key);
        // The same key code is reused for paging, so after the base handling, codes 2 and 3 also
        // turn the page when the screen is not busy.
        if (!isBusy()) navigate(key);
    }

    // 2 moves to the previous page, 3 to the next one
    private void navigate(int dir) {
        switch (dir) {
            case 2: {
                // The index and title change before the page request is sent; on the first page
                // the key does nothing.
                if (index > 0) {
                    index--;
                    updateTitle();
                    BigOneApp.openDialog(this, 103, true,
                            new Object[]{new Integer(BigOneApp.settings.userId), new Integer(index)});
                }
                break;
            }
            case 3: {
                // Stops at the last page.
                if (index < pageCount - 1) {
                    index++;
                    updateTitle();
                    BigOneApp.openDialog(this, 103, true,
                            new Object[]{new Integer(BigOneApp.settings.userId), new Integer(index)});
                }
                break;
            }
        }
    }

    protected final void onActivate() {
        // With an empty page there is nothing to act on, and the options are just closed.
        if (remaining > 0) {
            MemberRow row;
            // Reads the selected row, which exists because remaining is above 0.
            byte flag = (row = (MemberRow) items.getSelectedItem()).getFlags();
            // the row kind picks the screen, the flags pick the action on it
            switch (row.getKind()) {
                case 1: {
                    // Kind 1 sends a reply for the user's own id with target -1.
                    sendReply((byte) 0, BigOneApp.settings.userId, -1);
                    break;
                }
                case 2: {
                    switch (flag) {
                        // For most kinds the row's Y goes in as the member and its X as the
                        // target; flags 1, 2, 5 and 15 choose reply, image detail, request and
                        // remove.
                        case 1: sendReply((byte) 1, row.getY(), row.getX()); break;
                        case 2: openDetail(row.getX(), BigOneApp.settings.userId); break;
                        case 5: sendRequest(row.getY(), row.getX()); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                case 3: {
                    switch (flag) {
                        case 1: sendReply((byte) 0, row.getY(), row.getX()); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                case 4: {
                    switch (flag) {
                        case 1: sendReply((byte) 1, row.getY(), row.getX()); break;
                        case 2: openDetail(row.getX(), row.getY()); break;
                        case 5: sendRequest(row.getY(), row.getX()); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                case 5: {
                    switch (flag) {
                        case 1: sendReply((byte) 1, row.getY(), row.getX()); break;
                        case 2: openDetail(row.getX(), row.getY()); break;
                        case 5: sendRequest(row.getY(), row.getX()); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                case 6: {
                    switch (flag) {
                        case 1: sendReply((byte) 1, row.getY(), row.getX()); break;
                        case 2: openDetail(row.getX(), BigOneApp.settings.userId); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                case 7: {
                    switch (flag) {
                        case 1: sendReply((byte) 1, row.getY(), row.getX()); break;
                        case 15: sendRemove(row.getY(), row.getX()); break;
                    }
                    break;
                }
                // Kind 10 treats X as a member id and opens that member's profile, which returns
                // to this screen.
                case 10: {
                    int memberId = row.getX();
                    ProfileScreen profile;
                    (profile = ProfileScreen.getInstance()).pushScreen(instance);
                    BigOneApp.openDialog(instance, 69, true, new Object[]{new Integer(memberId)});
                    break;
                }
                case 11: {
                    // Kind 11 opens the option menu instead of another screen; layout recentres it
                    // and selects its first shown row.
                    optionsView = optionMenu;
                    optionsOpen = true;
                    optionsView.layout();
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                    break;
                }
                case 12: {
                    sendRemove(row.getX(), -1);
                    break;
                }
            }
            // Each activated row, whatever its kind, is reported with its X and kind and then
            // drawn with align 1; deleteCurrent leaves totalCount unchanged for align 1 rows.
            BigOneApp.activeView.sendBytePair(row.getX(), row.getKind(), (byte) 0);
            row.setAlign((byte) 1);
            row.updateFont();
            return;
        }
        optionsOpen = false;
    }

    /**
     * Pushes the profile menu screen so it returns here, gives it the action byte as its mode, and
     * opens request 61 with recipient, 0, action and target.
     */
    private void sendReply(byte action, int recipientId, int targetId) {
        ProfileMenuScreen.getInstance().pushScreen(this);
        ProfileMenuScreen.getInstance().profileMode = action;
        BigOneApp.openDialog(this, 61, true,
                new Object[]{new Integer(recipientId), new Integer(0), new Byte(action), new Integer(targetId)});
    }

    /**
     * Opens request 77 with member and target, shown on the album screen, which returns here.
     */
    private void sendRequest(int memberId, int targetId) {
        AlbumScreen2.getInstance().pushScreen(this);
        BigOneApp.openDialog(this, 77, true, new Object[]{new Integer(memberId), new Integer(targetId)});
    }

    /**
     * Opens the image viewer on imageId within albumId, returning here.
     */
    private void openDetail(int imageId, int albumId) {
        ImageViewer.getInstance().pushScreen(this);
        ImageViewer.openImage(imageId, albumId, null, (byte) 0, false, null, (byte) 1);
    }

    /**
     * Opens request 118 with recipient, 0 and target, shown on the account menu screen, which
     * returns here.
     */
    private void sendRemove(int recipientId, int targetId) {
        AccountMenuScreen.getInstance().pushScreen(this);
        BigOneApp.openDialog(this, 118, true,
                new Object[]{new Integer(recipientId), new Integer(0), new Integer(targetId)});
    }

    public final void onOptionItem(int cmd) {
        // Choices are ignored on an empty page; otherwise the options close after any choice.
        if (remaining > 0) {
            int mode;
            if ((mode = optionsView.getMode()) == 1) {
                MemberRow row = (MemberRow) items.getSelectedItem();
                switch (cmd) {
                    // Choice 0 of the mode 1 menu sends request 117 with the user id, the row's X
                    // and the byte 7.
                    case 0:
                        BigOneApp.openDialog(this, 117, true,
                                new Object[]{new Integer(BigOneApp.settings.userId),
                                        new Integer(row.getX()), new Byte((byte) 7)});
                        break;
                }
            }
            optionsOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    public final void refreshSoftKeys() {
        if (!isBusy()) {
            // With rows the soft keys are menu, back and a centre select key, and without rows
            // only back is offered; while busy, the base class decides.
            if (remaining > 0) {
                setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
            } else {
                setSoftKeys(-1, 1, "", "Trở về");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    /**
     * Replaces the page from descriptors and flags the main menu screen for refresh. Counters are
     * set first, then the rows, then the list is laid out again with the first row selected.
     * remaining is the array length, so an empty array disables activation and removes the delete
     * menu.
     */
    public final void setNotices(Descriptor[] descriptors, short total, int pages, int current) {
        MainMenuScreen.getInstance().needsRefresh = true;
        totalCount = total;
        remaining = (short) descriptors.length;
        pageCount = pages;
        index = current;
        menu = remaining > 0 ? deleteButton : null;
        updateTitle();
        notices.removeAllElements();
        for (int i = 0; i < descriptors.length; i++) {
            notices.addElement(
                    new MemberRow(descriptors[i].label, true, descriptors[i].count, descriptors[i].kind,
                            descriptors[i].flagA, descriptors[i].size, descriptors[i].flagB, descriptors[i].title));
        }
        items.setItems(notices);
        items.updateLayout();
        items.setSelectedIndex(0);
    }

    public final Object[] getArgs() {
        // Saves the user and page index in the same order that request 103 takes, so setArgs
        // can send it back unchanged.
        return new Object[]{new Integer(BigOneApp.settings.userId), new Integer(index)};
    }

    /**
     * Reloads a page from saved arguments, such as those from getArgs, by opening request 103
     * again.
     */
    public final void setArgs(Object[] data) {
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 103, true, data);
    }

    // taps on the header arrows change the page
    public final void onPointerPressed(int x, int y) {
        // Header taps are checked after the base handling: the right 15 pixels go forward and the
        // left 15 go back. navigate ignores taps past either end.
        super.onPointerPressed(x, y);
        if (x > getScreenWidth() - 15 && y < 20) {
            navigate(3);
            return;
        }
        if (x < 15 && y < 20) {
            navigate(2);
        }
    }

    protected final void onMenuItem(int cmd) {
        // Cmd 0 is the delete entry, which asks for confirmation through popup 39 instead of
        // deleting directly; nothing happens on an empty page.
        if (notices.size() > 0) {
            switch (cmd) {
                case 0:
                    BigOneApp.createPopup(39, "Bạn có đồng ý xóa thông báo?", this);
                    break;
            }
        }
    }

    public final void deleteCurrent() {
        // Removes the selected row from the page and opens request 104 with its X, its kind and
        // the byte 1.
        MemberRow row = (MemberRow) items.getSelectedItem();
        remaining = (short) (remaining - 1);
        // Only rows never activated (align 0) lower the title count.
        if (row.getAlign() == 0) {
            totalCount = (short) (totalCount - 1);
            updateTitle();
        }
        // When the last row is gone, the delete menu is dropped and the soft keys switch to back
        // only.
        if (remaining == 0) {
            menu = null;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
        // X and kind are read before the row is removed from notices.
        int x = row.getX();
        byte kind = row.getKind();
        BigOneApp.openDialog(this, 104, true,
                new Object[]{new Integer(x), new Byte(kind), new Byte((byte) 1)});
        int idx = items.getSelectedIndex();
        notices.removeElementAt(idx);
        items.setItems(notices);
        items.updateLayout();
        // Selection moves to the previous row: deleting index 3 selects 2, and deleting index 0
        // selects 0.
        items.setSelectedIndex(idx > 0 ? idx - 1 : 0);
    }
}
