/*
 * Runs the root menu: a grid of nine ItemSlot entries with icon indexes 0 to 8, plus a left menu
 * with command ids 9 to 13. onActivate switches on the selected slot's icon index to show another
 * screen or send a request, and onMenuItem handles the left-menu commands. Feedback text and the
 * recipient's phone number come back through onTextInput and onMessage. Building the screen
 * empties the shared screen stack, and reset zeroes the user's coin, point and bonus totals and
 * refreshes the news count.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.GridView;
import unnamed.MainMenuScreen;
import unnamed.SelectionList;
import unnamed.MultiTapField;
import unnamed.Selectable;

public final class MainMenuScreen2 extends GameScreen implements Selectable {
    private static MainMenuScreen2 instance;
    private GridView menuList;
    private Vector menuItems;

    public MainMenuScreen2() {
        // Every screen pushed earlier is dropped, so this menu sits at the bottom of the stack.
        GameScreen.screenStack.removeAllElements();
        this.screenId = 5;
        // The grid is the screen height minus 44, placed at y 21, with a vertical gap of 4 between
        // cells.
        this.menuList = new GridView(this.getScreenWidth(), this.getScreenHeight() - 44, 50, 50, BigOneApp.canvas);
        this.menuList.setGapY(4);
        this.menuList.setPosition(0, 21);
        this.menuList.setListener(this);
        this.menuItems = new Vector();
        this.menuItems.addElement(new ItemSlot(this, 0, "Trò chơi"));
        this.menuItems.addElement(new ItemSlot(this, 1, "Chat"));
        this.menuItems.addElement(new ItemSlot(this, 2, "Mạng xã hội"));
        this.menuItems.addElement(new ItemSlot(this, 3, "Thông tin cá nhân"));
        this.menuItems.addElement(new ItemSlot(this, 4, "Nạp tiền"));
        this.menuItems.addElement(new ItemSlot(this, 5, "Cửa hàng"));
        this.menuItems.addElement(new ItemSlot(this, 6, "Xếp hạng"));
        ItemSlot newsSlot;
        (newsSlot = new ItemSlot(this, 7, "Tin tức")).setCount(BigOneApp.newsUnread);
        this.menuItems.addElement(newsSlot);
        this.menuItems.addElement(new ItemSlot(this, 8, "Hướng dẫn"));
        this.menuList.setItems(this.menuItems);
        this.menuList.refresh();
        this.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.menu.addItem(9, "Tặng bạn bè", false);
        this.menu.addItem(10, "Góp ý", false);
        this.menu.addItem(11, "Cập nhật phiên bản", false);
        this.menu.addItem(12, "Cấu hình", false);
        if ((BigOneApp.settings.flags &  4) == 0) {
            // Offered only while the account is not yet activated.
            this.menu.addItem(13, "Kích hoạt tài khoản", false);
        }

        this.menu.rebuildImage();
        this.setTitle("Trò chơi");
        // The field allows up to 100 characters; onMessage clears it after feedback is sent.
        this.inputField = new MultiTapField(this.getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
        this.inputField.setCanvas(BigOneApp.canvas);
        this.inputField.setMaxLength(100);
        this.setChildPanel(this.menuList);
    }

    public static MainMenuScreen2 getInstance() {
        if(instance == null) {
            instance = new MainMenuScreen2();
        }

        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Left empty; onPaint draws this screen.
     */
    public final void paint(Graphics graphics) {
    }

    public final void reset() {
        // The coin, point and bonus totals are set to zero each time the screen is reset.
        BigOneApp.settings.coins = 0;
        BigOneApp.settings.points = 0;
        BigOneApp.settings.bonus = 0;
        int count = this.menuItems.size();

        for(int i = 0; i < count; ++i) {
            ItemSlot slot;
            // Only the first slot with icon index 7 gets the new unread count, because the loop
            // stops there.
            if(ItemSlot.getIconIndexOf((slot = (ItemSlot)this.menuItems.elementAt(i))) == 7) {
                slot.setCount(BigOneApp.newsUnread);
                break;
            }
        }

        super.reset();
    }

    public final void onPaint(Graphics graphics) {
        this.paintSplash(graphics);
        this.paintTitle(graphics);
        this.menuList.paint(graphics);
        this.paintSoftKeys(graphics);
        this.paintInputBar(graphics);
        this.paintOptions(graphics);
        this.paintEmoticonPicker(graphics);
        this.paintMenu(graphics);
        this.paintPopup(graphics);
    }

    public final void onActivate() {
        ItemSlot slot;
        ItemScreen itemScreen;
        // A grid selection must exist, since a -1 index would make Vector.elementAt throw.
        switch((slot = (ItemSlot)this.menuItems.elementAt(this.menuList.getSelectedIndex())).getIconIndex()) {
            case 0:
                CaroMenu caroMenu;
                (caroMenu = CaroMenu.getInstance()).pushScreen(this);
                BigOneApp.showScreen(caroMenu, 1);
                break;
            case 1:
                // Chat sends request 47 with -1 and -1; the room tab in ChatScreen sends a room id
                // in the first place.
                BigOneApp.openDialog(this, 47, true, new Object[] {new Integer(-1), new Integer(-1)});
                break;
            case 2:
                MainMenuScreen.getInstance().openItem(1);
                break;
            case 3:
                ProfileScreen profileScreen;
                (profileScreen = ProfileScreen.getInstance()).pushScreen(this);
                profileScreen.resetTab(0);
                BigOneApp.openDialog(this, 18, true, new Object[] {new Integer(BigOneApp.settings.userId)});
                break;
            case 4:
                (itemScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                itemScreen.pushScreen(this);
                itemScreen.setTab(0);
                BigOneApp.openDialog(this, 5, true, (Object[])null);
                break;
            case 5:
                (itemScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                itemScreen.pushScreen(this);
                itemScreen.setTab(1);
                BigOneApp.openDialog(this, 5, true, (Object[])null);
                break;
            case 6:
                FriendListScreen rankScreen;
                (rankScreen = FriendListScreen.getInstance()).tycoonSelected = 0;
                rankScreen.onlineOnly = false;
                rankScreen.highSelected = 0;
                rankScreen.highOnlineOnly = false;
                rankScreen.setTab(0);
                BigOneApp.openDialog(this, 54, true, (Object[])null);
                break;
            case 7:
                BigOneApp.showScreen(NewsScreen.getInstance(), 1);
                break;
            case 8:
                BigOneApp.showScreen(HelpScreen.getInstance(), 1);
        }

    }

    /**
     * Ids 9 to 12 are always in the left menu, but id 13 is added only when bit 4 of the account
     * flags is clear.
     */
    public final void onMenuItem(int command) {
        switch(command) {
            case 9:
                BigOneApp.showDisplayable(new PhoneNumberForm(this, "Tặng bạn bè"));
                break;
            case 10:
                // Opens the input with mode STATE_3; the text returns through onTextInput or
                // onMessage with that mode.
                this.openInput(0, "Nội dung góp ý:", TextInputBox.STATE_3);
                break;
            case 11:
                BigOneApp.openDialog(this, 52, true, (Object[])null);
                break;
            case 12:
                SettingsScreen settingsScreen;
                (settingsScreen = SettingsScreen.getInstance()).pushScreen(this);
                BigOneApp.showScreen(settingsScreen, 1);
                break;
            case 13:
                BigOneApp.openDialog(this, 127, true, (Object[])null);
        }

    }

    protected final void goBack() {
        // Back does not leave at once; popup type 3 asks for confirmation first.
        BigOneApp.createPopup(3, "Bạn thực sự muốn thoát?", this);
    }

    protected final void onTextInput(String text) {
        if(this.inputMode == TextInputBox.STATE_3) {
            // Sends the text with request 25; unlike onMessage, it does not clear the field or
            // close the input bar.
            BigOneApp.openDialog(this, 25, true, new Object[] {text});
        }

    }

    // Handles the confirmed feedback text and the recipient phone number input.
    public final void onMessage(int resultType, Object value) {
        // Feedback is sent, and then the field is cleared and the input bar is closed.
        if(resultType == TextInputBox.STATE_3) {
            BigOneApp.openDialog(this, 25, true, new Object[] {value});
            this.inputField.clear();
            this.inputOpen = false;
        } else if(resultType == TextInputBox.STATE_2) {
            String phone;
            // The number is trimmed first, so a value of only spaces trims to "" and gets the
            // first popup; a non-empty value must also pass isValidPhoneNumber before request 40
            // sends the trimmed number.
            if((phone = ((String)value).trim()).length() == 0) {
                BigOneApp.createPopup(-1, "Vui lòng nhập số điện thoại người nhận", this);
            } else if(!BitmapFont2.isValidPhoneNumber(phone)) {
                BigOneApp.createPopup(-1, "Số điện thoại không hợp lệ", this);
            } else {
                BigOneApp.openDialog(this, 40, true, new Object[] {phone});
            }
        }
    }

    public final void refreshSoftKeys() {
        if(!this.isBusy()) {
            // While not busy, the left key opens the menu and the right key exits.
            this.setSoftKeys(1, 1, "Menu", "Thoát");
        } else {
            super.refreshSoftKeys();
        }

    }

    public final void setIndex(int index) {
        // The title follows the highlighted grid slot; index must be within the nine slots.
        this.setTitle(((ItemSlot)this.menuItems.elementAt(index)).getLabel());
    }
}
