/*
 * Singleton screen that lists one user's profile as an avatar row, four fixed text rows and,
 * unless userId equals BigOneApp.settings.userId, a message row. setProfile must run before the
 * screen is activated or hidden, because it stores the user fields and builds the rows that
 * onActivate and onHide index into. Activating a row hands this screen to the target screen's
 * pushScreen and opens a dialog or screen for the stored userId. getArgs packs the userId, and
 * setArgs passes the given args on to dialog 69.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class ProfileScreen extends GameScreen {

    public int userId;
    private String userName;
    private int friendStatus;

    /**
     * Created lazily by getInstance. clearInstance drops it so that the next call builds a fresh
     * screen with empty lists.
     */
    private static ProfileScreen instance;

    private ItemList menuList;
    private Vector menuItems;
    /**
     * Each screen passed to pushScreen is added here; a FriendListScreen is wrapped in a Notice
     * first.
     */
    private Vector pendingItems;

    public ProfileScreen() {
        screenId = 27;

        // The list spans the full width and the height minus 41 pixels, starting at y = 20. On a
        // 320-pixel screen it covers rows 20 to 298 and leaves 21 pixels at the bottom.
        menuList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        menuList.setPosition(0, 20);

        menuItems = new Vector();
        pendingItems = new Vector();
        this.setChildPanel(menuList);

        // Options menu with a single entry, whose action 0 is handled in onMenuItem.
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        menu.rebuildImage();

        setTitle("T\u00e0i kho\u1ea3n");
    }

    public static ProfileScreen getInstance() {
        if (instance == null) {
            instance = new ProfileScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    //---------------------------------------------------------------------------
    public final void onPaint(Graphics g) {
        // The list is drawn first, so the title, soft keys and overlays paint on top of it.
        this.paintSplash(g);
        menuList.paint(g);

        paintEmoticonPicker(g);
        paintTitle(g);
        paintMenu(g);
        paintSoftKeys(g);
        paintOptions(g);
        paintPopup(g);
    }

    //---------------------------------------------------------------------------
    public final void onShow() {
    }

    //---------------------------------------------------------------------------
    protected final void onActivate() {
        // The indexes match the order in which setProfile adds rows, so index 5 is reached only
        // when the message row exists.
        switch (menuList.getSelectedIndex()) {
            case 0:
                // The avatar opens the image viewer only when friendStatus differs from
                // BigOneApp.defaultAvatarId.
                if (friendStatus != BigOneApp.defaultAvatarId) {
                    ImageViewer.getInstance().pushScreen(this);
                    ImageViewer.openImage(
                            friendStatus,
                            this.userId,
                            null,
                            (byte) 0,
                            false,
                            null,
                            (byte) 1
                    );
                }
                return;
            case 1:
                // This is the ProfileScreen of package vn.com.garvador.bigone, a different class
                // from this one. It receives this singleton, is reset to tab 0, and then dialog 18
                // opens with the userId.
                vn.com.garvador.bigone.ProfileScreen screen = vn.com.garvador.bigone.ProfileScreen.getInstance();
                screen.pushScreen(ProfileScreen.instance);
                screen.resetTab(0);
                BigOneApp.openDialog(this, 18, true, new Object[]{new Integer(this.userId)});
                return;
            case 2:
                ProfileMenuScreen screen2 = ProfileMenuScreen.getInstance();
                screen2.pushScreen(this);
                // profileMode is set to 1 before dialog 61 opens with the userId, 0, byte 1 and
                // -1.
                ProfileMenuScreen.getInstance().profileMode = 1;
                BigOneApp.openDialog(this, 61, true, new Object[]{
                            new Integer(this.userId),
                            new Integer(0),
                            new Byte((byte) 1),
                            new Integer(-1)
                        });
                return;
            case 3:
                // Album and friends follow the same pattern: they open dialogs 79 and 71 with the
                // userId and 0.
                AlbumScreen.getInstance().pushScreen(this);
                BigOneApp.openDialog(this, 79, true, new Object[]{
                            new Integer(this.userId),
                            new Integer(0)
                        });
                return;
            case 4:
                FriendListScreen.getInstance().pushScreen(this);
                BigOneApp.openDialog(this, 71, true, new Object[]{
                            new Integer(this.userId),
                            new Integer(0)
                        });
                return;
            case 5:
                MessageComposeScreen screen3 = MessageComposeScreen.getInstance();
                // The compose screen gets the userId and name with empty text and is shown
                // directly rather than through a dialog.
                screen3.setComposeData(this.userId, this.userName, "", (byte) 0);
                screen3.pushScreen(this);
                BigOneApp.showScreen(screen3, 1);
                return;
        }
    }

    //---------------------------------------------------------------------------
    public final void refreshSoftKeys() {
        // While no overlay is open the soft keys are set here; otherwise the base class sets them.
        if (!this.isBusy()) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
            return;
        }
        super.refreshSoftKeys();
    }

    public final void setProfile(int userId, String userName, int friendStatus,
            String status1, byte status2, String status3) {
        this.userId = userId;
        this.userName = userName;
        this.friendStatus = friendStatus;

        // The rows are rebuilt from scratch on each call, so repeated calls don't stack
        // duplicates.
        menuItems.removeAllElements();
        MessageItem2 avatarRow = new MessageItem2(userId, userName, status3, friendStatus);
        menuItems.addElement(avatarRow);
        TextRow menuRow1 = new TextRow("Thông tin cá nhân", BigOneApp.softKeyLeft, 1, true);
        menuItems.addElement(menuRow1);
        TextRow menuRow2 = new TextRow("Xem tường", BigOneApp.softKeyLeft, 2, true);
        menuItems.addElement(menuRow2);
        TextRow menuRow3 = new TextRow("Xem album", BigOneApp.softKeyLeft, 3, true);
        menuItems.addElement(menuRow3);
        TextRow menuRow4 = new TextRow("Bạn bè", BigOneApp.softKeyLeft, 4, true);
        menuItems.addElement(menuRow4);
        // The message row is left out when userId equals the settings userId, which gives five
        // rows instead of six.
        if (userId != BigOneApp.settings.userId) {
            TextRow menuRow5 = new TextRow("Gửi tin nhắn tới " + userName, BigOneApp.softKeyLeft, 5, true);
            menuItems.addElement(menuRow5);
        }

        menuList.setItems(menuItems);
        // After the items change, selection returns to the avatar row and the layout is
        // recomputed.
        menuList.setSelectedIndex(0);
        menuList.updateLayout();
    }

    public final void onHide() {
        // Element 0 is always the MessageItem2 avatar row that setProfile adds. Its icon image is
        // cleared while the screen is hidden.
        MessageItem2 avatarRow = (MessageItem2) menuItems.elementAt(0);
        avatarRow.getIcon().setImage((Image) null);
    }

    public final void pushScreen(GameScreen screen) {
        super.pushScreen(screen);
        // A FriendListScreen is stored as a Notice built from its userId and friend name; any
        // other screen is stored as it is.
        if (screen instanceof FriendListScreen) {
            FriendListScreen friendScreen = (FriendListScreen) screen;
            Notice itemRow = new Notice(this, friendScreen.userId, friendScreen.getFriendName());
            this.pendingItems.addElement(itemRow);
        } else {
            this.pendingItems.addElement(screen);
        }
    }

    protected final void onMenuItem(int action) {
        switch (action) {
            case 0:
                // Action 0, the only menu entry, opens MainMenuScreen item 2.
                MainMenuScreen.getInstance().openItem(2);
                return;
        }
    }

    public final Object[] getArgs() {
        return new Object[]{new Integer(userId)};
    }

    public final void setArgs(Object[] args) {
        // Marks UiResources as loaded before dialog 69 opens with the given args.
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 69, true, args);
    }
}
