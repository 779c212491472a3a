package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.GridView;
import unnamed.MainMenuScreen;
import unnamed.SelectionList;
import unnamed.MultiTapField;
import unnamed.Selectable;

/**
 * The root menu. Creating it clears the screen history, so back from here asks to quit instead of
 * returning.
 */
public final class MainMenuScreen2 extends GameScreen implements Selectable {
    private static MainMenuScreen2 instance;
    private GridView menuList;
    private Vector menuItems;

    public MainMenuScreen2() {
        // History is cleared in the constructor, so this happens only when the singleton is first
        // created or recreated after clearInstance.
        GameScreen.history.removeAllElements();
        this.bottomMargin = 5;
        this.menuList = new GridView(this.contentWidth(), this.contentHeight() - 44, 50, 50, BigOneApp.canvas);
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
        this.overlay = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.overlay.addItem(9, "Tặng bạn bè", false);
        this.overlay.addItem(10, "Góp ý", false);
        this.overlay.addItem(11, "Cập nhật phiên bản", false);
        this.overlay.addItem(12, "Cấu hình", false);
        // Flag bit 4 set means the account is already activated.
        if ((BigOneApp.account.flags &  4) == 0) {
            // Offered only while the account is not yet activated.
            this.overlay.addItem(13, "Kích hoạt tài khoản", false);
        }

        this.overlay.rebuildImage();
        this.setTitle("Trò chơi");
        // Feedback text is limited to 100 characters.
        this.inputField = new MultiTapField(this.contentWidth() - 6, 17, BigOneApp.softKeyRight);
        this.inputField.setCanvas(BigOneApp.canvas);
        this.inputField.setMaxLength(100);
        this.setContent(this.menuList);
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

    public final void paintExtra(Graphics graphics) {
    }

    public final void onEnter() {
        // Coins, points and bonus are zeroed each time the main menu is entered.
        BigOneApp.account.coins = 0;
        BigOneApp.account.points = 0;
        BigOneApp.account.bonus = 0;
        int count = this.menuItems.size();

        for(int i = 0; i < count; ++i) {
            ItemSlot slot;
            if(ItemSlot.getIconIndexOf((slot = (ItemSlot)this.menuItems.elementAt(i))) == 7) {
                slot.setCount(BigOneApp.newsUnread);
                break;
            }
        }

        super.onEnter();
    }

    public final void paint(Graphics graphics) {
        this.paintBackground(graphics);
        this.paintTitle(graphics);
        this.menuList.paint(graphics);
        this.paintSoftKeys(graphics);
        this.paintOverlay(graphics);
        this.paintStatus(graphics);
        this.paintHints(graphics);
        this.paintFooter(graphics);
        this.paintMenuBar(graphics);
    }

    public final void onOk() {
        ItemSlot slot;
        ItemScreen itemScreen;
        // Dispatch uses the slot's icon index, not its position, so reordering menuItems keeps the
        // actions correct.
        switch((slot = (ItemSlot)this.menuItems.elementAt(this.menuList.getSelectedIndex())).getIconIndex()) {
            case 0:
                CaroMenu caroMenu;
                (caroMenu = CaroMenu.getInstance()).setParentScreen(this);
                BigOneApp.showScreen(caroMenu, 1);
                break;
            case 1:
                // Chat opens with -1 for both arguments.
                BigOneApp.openDialog(this, 47, true, new Object[] {new Integer(-1), new Integer(-1)});
                break;
            case 2:
                MainMenuScreen.getInstance().openItem(1);
                break;
            case 3:
                ProfileScreen profileScreen;
                (profileScreen = ProfileScreen.getInstance()).setParentScreen(this);
                profileScreen.setTab(0);
                BigOneApp.openDialog(this, 18, true, new Object[] {new Integer(BigOneApp.account.userId)});
                break;
            case 4:
                (itemScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                itemScreen.setParentScreen(this);
                itemScreen.setTab(0);
                BigOneApp.openDialog(this, 5, true, (Object[])null);
                break;
            case 5:
                (itemScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                itemScreen.setParentScreen(this);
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

    public final void onCommand(int command) {
        switch(command) {
            case 9:
                Slot giftSlot;
                BigOneApp.showDisplayable(giftSlot = new Slot(this, "Tặng bạn bè"));
                break;
            case 10:
                this.openInput(0, "Nội dung góp ý:", TextInputBox.STATE_3);
                break;
            case 11:
                BigOneApp.openDialog(this, 52, true, (Object[])null);
                break;
            case 12:
                SettingsScreen settingsScreen;
                (settingsScreen = SettingsScreen.getInstance()).setParentScreen(this);
                BigOneApp.showScreen(settingsScreen, 1);
                break;
            case 13:
                BigOneApp.openDialog(this, 127, true, (Object[])null);
        }

    }

    protected final void onBackPressed() {
        BigOneApp.createPopup(3, "Bạn thực sự muốn thoát?", this);
    }

    protected final void onInput(String text) {
        if(this.inputState == TextInputBox.STATE_3) {
            BigOneApp.openDialog(this, 25, true, new Object[] {text});
        }

    }

    // Handles the confirmed feedback text and the recipient phone number input.
    public final void onDialogResult(int resultType, Object value) {
        // Feedback is sent, and then the field is cleared and busy is released.
        if(resultType == TextInputBox.STATE_3) {
            BigOneApp.openDialog(this, 25, true, new Object[] {value});
            this.inputField.clear();
            this.busy = false;
        } else if(resultType == TextInputBox.STATE_2) {
            String phone;
            // The phone number is trimmed first. Blank input and invalid numbers each show their
            // own popup and send nothing.
            if((phone = ((String)value).trim()).length() == 0) {
                BigOneApp.createPopup(-1, "Vui lòng nhập số điện thoại người nhận", this);
            } else if(!BitmapFont2.isValidPhoneNumber(phone)) {
                BigOneApp.createPopup(-1, "Số điện thoại không hợp lệ", this);
            } else {
                BigOneApp.openDialog(this, 40, true, new Object[] {phone});
            }
        }
    }

    public final void updateSoftKeys() {
        if(!this.hasOverlay()) {
            this.setSoftKeys(1, 1, "Menu", "Thoát");
        } else {
            super.updateSoftKeys();
        }

    }

    public final void setIndex(int index) {
        // The title follows the highlighted grid item.
        this.setTitle(((ItemSlot)this.menuItems.elementAt(index)).getLabel());
    }
}
