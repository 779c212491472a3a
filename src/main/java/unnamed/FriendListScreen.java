/*
 * Shows one user's friend list one page at a time through a single shared screen instance.
 * setFriendData fills the rows, the owner id, the page count and the page index, and sets the
 * title. Soft keys 2 and 3, or taps in the title bar corners, change friendIndex and open dialog
 * 71 with the owner id and the new index. onActivate enables options items based on the selected
 * row. onOptionItem then sends the chosen action, with a Menu built from that row, to dialogs,
 * other screens or GameListItem helpers. getArgs and setArgs save and reopen the current page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

public final class FriendListScreen extends GameScreen {
    /**
     * Created on first getInstance call and dropped by clearInstance; option handlers pass it as
     * the dialog owner.
     */
    private static FriendListScreen instance;
    /**
     * Placed at y 20 with height screen minus 41, leaving 20 pixels above for the title bar and 21
     * below.
     */
    private ItemList friendList;
    /**
     * CommentRow2 rows of the current page; the same Vector is handed to friendList.setItems, so
     * the two stay in step.
     */
    private Vector friends;
    // owner of the friend list shown
    public int userId;
    /**
     * Owner's display name, shown in every title format of updateFriendLabel.
     */
    private String friendName;
    /**
     * pushScreen appends to this in push order: the player id as an Integer for a ProfileScreen
     * child, the child screen itself otherwise.
     */
    private Vector pendingInvites;
    /**
     * Zero-based index of the page shown, kept between 0 and friendCount - 1 by handleNavigation.
     */
    private int friendIndex;
    /**
     * Number of pages; it bounds paging and appears as the denominator in the title.
     */
    private int friendCount;
    /**
     * Rows on the current page; onActivate opens the options only when this is above zero.
     */
    private int itemCount;

    public FriendListScreen() {
        this.screenId = 25;
        // Height 41 pixels short of the screen, for the title bar above and the soft key area
        // below.
        this.friendList = new ItemList(this.getScreenWidth(), this.getScreenHeight() - 41, BigOneApp.canvas);
        this.friendList.setPosition(0, 20);

        this.friends = new Vector();
        this.pendingInvites = new Vector();

        this.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildFriendMenu(this.optionsView);

        vn.com.garvador.bigone.GameListItem.setupList(this);
        this.setChildPanel(this.friendList);

        // Holds a single entry, id 0, which onMenuItem routes to item 2 of the main menu.
        this.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.menu.addItem(0, "Màn hình chính", false);
        this.menu.rebuildImage();
    }

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void reset() {
        // Clears the app-wide selection before the base reset runs.
        BigOneApp.selectedIndex = -1;
        super.reset();
    }

    public final void onPaint(Graphics g) {
        int screenWidth = this.getScreenWidth();

        this.paintSplash(g);
        this.paintTitle(g);

        // page arrows in the title bar
        if (this.friendIndex > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        }
        // Hidden on the last page and when there are no pages; for example, friendIndex 2 with
        // friendCount 3 draws no right arrow.
        if (this.friendIndex != this.friendCount - 1 && this.friendCount != 0) {
            g.drawImage(BigOneApp.arrowRight, screenWidth - 5, 9, 10);
        }

        this.friendList.paint(g);
        this.paintSoftKeys(g);
        this.paintOptions(g);
        this.paintMenu(g);
        this.paintPopup(g);
        this.paintInputBar(g);
        this.paintEmoticonPicker(g);
    }

    /**
     * Picks one of three title formats: with no pages it shows the name followed by "(0)"; with
     * one page, the name alone; otherwise the name and the page position, e.g. friendIndex 1 of 3
     * gives "2/3".
     */
    private void updateFriendLabel() {
        if (this.friendCount > 0) {
            if (this.friendCount == 1) {
                StringBuffer sb = new StringBuffer().append("Bạn bè: ");
                String ownerName = this.friendName;
                String label = sb.append(ownerName).toString();
                this.setTitle(label);
            } else {
                StringBuffer sb = new StringBuffer().append("Bạn bè: ");
                String ownerName = this.friendName;
                String label = sb.append(ownerName).append(" ").append(this.friendIndex + 1).append("/").append(this.friendCount).toString();
                this.setTitle(label);
            }
        } else {
            StringBuffer sb = new StringBuffer().append("Bạn bè: ");
            String ownerName = this.friendName;
            String label = sb.append(ownerName).append(" (0)").toString();
            this.setTitle(label);
        }
    }

    public final void handleSoftKeyAction(int softKey) {
        super.handleSoftKeyAction(softKey);
        // The base class always sees the key, but paging is skipped while the screen is busy.
        if (!this.isBusy()) {
            this.handleNavigation(softKey);
        }
    }

    // 2 moves to the previous page, 3 to the next one
    private void handleNavigation(int softKey) {
        switch (softKey) {
            case 2:
                // On the first page key 2 does nothing. The index and the title change before
                // dialog 71 opens, so the title already shows the target page.
                if (this.friendIndex > 0) {
                    this.friendIndex--;
                    this.updateFriendLabel();
                    BigOneApp.openDialog(this, 71, true, new Object[]{
                        new Integer(this.userId),
                        new Integer(this.friendIndex)
                    });
                }
                break;
            case 3:
                // Upper bound is friendCount - 1, so with a single page, or none, key 3 does
                // nothing.
                if (this.friendIndex < this.friendCount - 1) {
                    this.friendIndex++;
                    this.updateFriendLabel();
                    BigOneApp.openDialog(this, 71, true, new Object[]{
                        new Integer(this.userId),
                        new Integer(this.friendIndex)
                    });
                }
        }
    }

    protected final void onActivate() {
        CommentRow2 selected = (CommentRow2) this.friendList.getSelectedItem();
        // With no rows the options view stays closed.
        if (this.itemCount > 0) {
            // The non-short-circuit & evaluates both sides; item 1 is enabled only for rows whose
            // kind is not 1 and that are not the current user.
            boolean isOtherPlayer = selected.getKind() != 1 & selected.getId() != BigOneApp.settings.userId;
            this.optionsView.setChecked(1, isOtherPlayer);
            // Item 3, which leads to the delete confirmation, is offered only when viewing one's
            // own list.
            this.optionsView.setChecked(3, this.userId == BigOneApp.settings.userId);

            boolean soundEnabled = BigOneApp.soundMode == 1 | BigOneApp.soundMode == 2;
            this.optionsView.setChecked(4, soundEnabled);

            byte iconType = selected.iconType;
            boolean isSelf = selected.getId() == BigOneApp.settings.userId;

            // Items 5 and 6 need a non-zero icon type and a row other than oneself. Item 5's label
            // follows the icon type: 1 or 4 invites to play, 2 joins, any other non-zero value
            // watches.
            boolean showMainActions = iconType != 0 && !isSelf;
            this.optionsView.setChecked(5, showMainActions);
            this.optionsView.setChecked(6, showMainActions);

            if (iconType != 0) {
                if (iconType == 1 || iconType == 4) {
                    this.optionsView.setItemText(5, "Mời chơi");
                } else if (iconType == 2) {
                    this.optionsView.setItemText(5, "Tham gia");
                } else {
                    this.optionsView.setItemText(5, "Xem chơi");
                }
            }

            this.optionsView.setChecked(7, isOtherPlayer);
            this.optionsView.setChecked(8, !isSelf);
            this.optionsView.setChecked(9, !isSelf);
            // Item 10, message composing, is offered only on one's own list.
            this.optionsView.setChecked(10, this.userId == BigOneApp.settings.userId);
            // The options highlight returns to item 0 on every opening.
            this.optionsView.selectById(0);

            this.optionsOpen = true;
            this.optionsView.layout();
            this.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } else {
            this.optionsOpen = false;
        }
    }

    public final void onShow() {
    }

    public final void refreshSoftKeys() {
        if (!this.isBusy()) {
            // The centre "Chọn" key appears only while the page has rows.
            if (this.friends.size() > 0) {
                this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
            } else {
                this.setSoftKeys(1, 1, "Menu", "Trở về");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    public final void onOptionItem(int actionId) {
        // Actions are ignored on an empty page. After any action the options close and the soft
        // keys are rebuilt.
        if (this.friends.size() > 0) {
            vn.com.garvador.bigone.Menu selected = this.getSelectedFriend();

            if (actionId == 0) {
                ProfileScreen profile = ProfileScreen.getInstance();
                // The profile screen records this screen before dialog 69 opens with the friend's
                // id.
                profile.pushScreen(instance);
                BigOneApp.openDialog(instance, 69, true, new Object[]{new Integer(selected.seatId)});
            } else if (actionId == 1) {
                BigOneApp.openDialog(instance, 72, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(selected.seatId)});
            } else if (actionId == 2) {
                ProfileMenuScreen profileMenu = ProfileMenuScreen.getInstance();
                profileMenu.pushScreen(instance);
                // profileMode is set to 1 before dialog 61 opens with the friend id, 0, byte 1 and
                // -1.
                ProfileMenuScreen.getInstance().profileMode = 1;
                BigOneApp.openDialog(instance, 61, true, new Object[]{
                    new Integer(selected.seatId),
                    new Integer(0),
                    new Byte((byte) 1),
                    new Integer(-1)
                });
            } else if (actionId == 3) {
                // Only raises confirmation popup 27 owned by this screen; no row is removed here.
                BigOneApp.createPopup(27, "Bạn có đồng ý xóa friend?", this);
            } else if (actionId == 4) {
                BigOneApp.openDialog(this, 117, true, new Object[]{
                    new Integer(selected.seatId),
                    new Integer(-1),
                    new Byte((byte) 6)
                });
            } else if (actionId == 5) {
                // Options 5 to 9 map to GameListItem action codes 1, 2, 6, 8 and 9.
                vn.com.garvador.bigone.GameListItem.handleMenuAction(this, 1, selected);
            } else if (actionId == 6) {
                vn.com.garvador.bigone.GameListItem.handleMenuAction(this, 2, selected);
            } else if (actionId == 7) {
                vn.com.garvador.bigone.GameListItem.handleMenuAction(this, 6, selected);
            } else if (actionId == 8) {
                vn.com.garvador.bigone.GameListItem.handleMenuAction(this, 8, selected);
            } else if (actionId == 9) {
                vn.com.garvador.bigone.GameListItem.handleMenuAction(this, 9, selected);
            } else if (actionId == 10) {
                MessageComposeScreen msgScreen = MessageComposeScreen.getInstance();
                // The draft is addressed by the friend's id and nick, with empty text and type 0.
                // This screen is pushed before the compose screen is shown with mode 1.
                msgScreen.setComposeData(selected.seatId, selected.nick, "", (byte) 0);
                msgScreen.pushScreen(this);
                BigOneApp.showScreen(msgScreen, 1);
            }

            this.optionsOpen = false;
            this.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    public final void pushScreen(GameScreen child) {
        super.pushScreen(child);
        // profile screens are remembered by their player id
        if (child instanceof ProfileScreen) {
            ProfileScreen profile = (ProfileScreen) child;
            pendingInvites.addElement(new Integer(profile.userId));
        } else {
            pendingInvites.addElement(child);
        }
    }

    public final String getFriendName() {
        return this.friendName;
    }

    public final void onHide() {
        // Only row images are cleared; the rows and their data stay in place.
        int count = this.friends.size();
        for (int i = 0; i < count; i++) {
            CommentRow2 row = (CommentRow2) this.friends.elementAt(i);
            row.setImage(null);
        }
    }

    public final void removeSelectedFriend() {
        // The row and its index are read before removal, because removing it shifts the later rows
        // down.
        CommentRow2 selected = (CommentRow2) this.friendList.getSelectedItem();
        int removedIndex = this.friendList.getSelectedIndex();
        this.friends.removeElementAt(removedIndex);
        this.itemCount = this.friends.size();
        this.friendList.setItems(this.friends);
        this.friendList.updateLayout();
        // Selection moves to the previous row, or stays at 0; removing row 3 selects 2, and
        // removing row 0 selects 0.
        this.friendList.setSelectedIndex(removedIndex > 0 ? removedIndex - 1 : 0);
        // Dialog 76 gets the current user's id and the removed row's id.
        BigOneApp.openDialog(instance, 76, true, new Object[]{
            new Integer(BigOneApp.settings.userId),
            new Integer(selected.getId())
        });
    }

    /**
     * entries must be non-null. The old rows are replaced, not merged, and the title is rebuilt
     * from the new page values.
     */
    public final void setFriendData(int userId, String name, GuildEntry[] entries, int totalCount, int currentIndex) {
        this.userId = userId;
        this.friendName = name;
        this.friendCount = totalCount;
        this.friendIndex = currentIndex;
        this.itemCount = entries.length;

        this.updateFriendLabel();
        this.friends.removeAllElements();

        for (int i = 0; i < entries.length; i++) {
            CommentRow2 row = new CommentRow2(entries[i].id, entries[i].name,
                entries[i].level, entries[i].status, entries[i].role,
                entries[i].flags);
            this.friends.addElement(row);
        }

        this.friendList.setItems(this.friends);
        // Selection is set only when the page has entries.
        if (this.itemCount > 0) {
            this.friendList.setSelectedIndex(0);
        }
        this.friendList.updateLayout();
    }

    protected final void onMenuItem(int commandId) {
        switch (commandId) {
            case 0:
                // No break is needed, since case 0 is the last case.
                MainMenuScreen.getInstance().openItem(2);
        }
    }

    public final void onTextInput(String text) {
        // inputMode picks the use of the text: STATE_5 sends a transfer amount, STATE_4 resets
        // mySeat to -1 and opens dialog 12 with the friend id, the text and the status, and
        // STATE_14 sends a report. Any other mode does nothing.
        if (this.inputMode == TextInputBox.STATE_5) {
            vn.com.garvador.bigone.Menu selected = this.getSelectedFriend();
            vn.com.garvador.bigone.GameListItem.submitTransferAmount(this, selected, text);
        } else if (this.inputMode == TextInputBox.STATE_4) {
            BoardGameScreen.mySeat = -1;
            vn.com.garvador.bigone.Menu selected = this.getSelectedFriend();
            BigOneApp.openDialog(this, 12, false, new Object[]{
                new Integer(selected.seatId),
                text,
                new Byte(selected.statusCode)
            });
        } else if (this.inputMode == TextInputBox.STATE_14) {
            vn.com.garvador.bigone.Menu selected = this.getSelectedFriend();
            vn.com.garvador.bigone.GameListItem.submitReport(this, selected, text);
        }
    }

    /**
     * Builds a fresh Menu on each call from the selected row: iconType goes to badge, commentId to
     * seatId, text to nick and status to statusCode.
     */
    private vn.com.garvador.bigone.Menu getSelectedFriend() {
        CommentRow2 row = (CommentRow2) this.friendList.getSelectedItem();
        vn.com.garvador.bigone.Menu selected = new vn.com.garvador.bigone.Menu();
        selected.badge = row.iconType;
        selected.seatId = row.commentId;
        selected.nick = row.text;
        selected.statusCode = row.status;
        return selected;
    }

    public final void viewFriend() {
        vn.com.garvador.bigone.Menu selected = this.getSelectedFriend();
        // Uses the selected row's id, which getSelectedFriend copies into seatId.
        vn.com.garvador.bigone.GameListItem.openPage(selected.seatId);
    }

    /**
     * Holds the same two values that dialog 71 takes, so setArgs can fetch the page again.
     */
    public final Object[] getArgs() {
        return new Object[]{new Integer(this.userId), new Integer(this.friendIndex)};
    }

    public final void setArgs(Object[] savedState) {
        // Marks UiResources as loaded, then reopens dialog 71 with the saved array, e.g. the owner
        // id and page index from getArgs.
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 71, true, savedState);
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // A tap in the top 20 pixels pages forward within 15 pixels of the right edge and back
        // within 15 of the left edge. The same bounds as the soft keys apply.
        if (x > this.getScreenWidth() - 15 && y < 20) {
            this.handleNavigation(3);
        } else if (x < 15 && y < 20) {
            this.handleNavigation(2);
        }
    }
}
