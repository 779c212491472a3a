/*
 * Lists the members of one guild, one position out of count at a time, and turns the user's
 * choices into requests sent through BigOneApp.openDialog. setClan fills the screen from a reply:
 * it rebuilds the Member list, checks whether the signed-in user is in it with status 5, then sets
 * which menu entries are highlighted. Arrow keys, the corner taps, the view entries of the menu
 * and a name search change selectedIndex, mode or inputText and call sendState, which sends those
 * values with dialog 120. Per-member options send dialog 117 with the member id, targetId and an
 * action byte, and they update the local row first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.Painter;
import vn.com.garvador.bigone.TextInputBox;

public final class MemberListScreen extends GameScreen {
    private static MemberListScreen instance;
    private ItemList itemList;
    /**
     * Holds the Member rows built by setClan and also feeds itemList, so any change to it is
     * followed by setItems.
     */
    private Vector members;
    /**
     * Compared with the signed-in user id; a match gives the wider set of menu and option entries,
     * held as always in the methods below.
     */
    private int clanId;
    // id of the guild whose members are listed
    private int targetId;
    private String clanName;
    /**
     * role 1 and rank 1 are the values checkRole tests to highlight menu entries 3 and 2.
     */
    private byte role;
    private byte rank;
    /**
     * Current position and number of positions from the server; navigate keeps selectedIndex
     * within 0 to count - 1.
     */
    private int selectedIndex;
    private int count;
    /**
     * Row count of the last reply; used to decide whether the first row is selected.
     */
    private int size;
    /**
     * True when the signed-in user is in the list with status 5; it widens several menu and option
     * permissions, just as always does.
     */
    private boolean hasPending = false;
    /**
     * 0 means a name search with inputText; 1, 2 and 3 are the views picked by menu entries 1 to
     * 3.
     */
    private byte mode = 1;
    private String inputText = "";

    public MemberListScreen() {
        screenId = 42;
        // The list starts below the 20-pixel title bar, where the corner tap areas in
        // onPointerPressed lie, and is 41 pixels shorter than the screen.
        this.itemList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        this.itemList.setPosition(0, 20);
        this.members = new Vector();
        this.optionsView = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildInviteMenu(this.optionsView);
        this.setChildPanel(this.itemList);
        (this.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas)).addItem(0, "Tìm kiếm", false);
        this.menu.addItem(1, "TV chính thức", false);
        this.menu.addItem(2, "Chờ phê duyệt", false);
        this.menu.addItem(3, "Bị cấm tham gia", false);
        this.menu.addItem(4, "Gửi toàn bang", false);
        this.menu.addItem(5, "Mời theo nick", false);
        this.menu.addItem(6, "Mời toàn server", false);
        this.menu.addItem(7, "Màn hình chính", false);
        this.menu.rebuildImage();
        (this.inputField = new MultiTapField(this.getScreenWidth() - 6, 17, BigOneApp.softKeyRight)).setCanvas(BigOneApp.canvas);
        this.inputField.setMaxLength(100);
    }

    /**
     * Created lazily; clearInstance() drops the instance so the next call builds a fresh screen with new
     * lists and menus.
     */
    public static MemberListScreen getInstance() {
        if (instance == null) {
            instance = new MemberListScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public final void reset() {
        // Clears the app-wide selection before the base reset.
        BigOneApp.selectedIndex = -1;
        super.reset();
    }

    @Override
    public final void onPaint(Graphics g) {
        int width = this.getScreenWidth();
        this.paintSplash(g);
        this.paintTitle(g);
        // The left arrow shows unless at the first position; the right arrow shows unless at the
        // last position or when count is 0.
        if (this.selectedIndex > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        }
        if (this.selectedIndex != this.count - 1 && this.count != 0) {
            g.drawImage(BigOneApp.arrowRight, width - 5, 9, 10);
        }
        this.itemList.paint(g);
        this.paintSoftKeys(g);
        this.paintOptions(g);
        this.paintMenu(g);
        this.paintInputBar(g);
        this.paintPopup(g);
        this.paintActions(g);
    }

    private void updateTitle() {
        // Example: with count 3 and selectedIndex 1 the title ends in " 2/3"; a single position
        // shows no counter, and zero positions show " (0)".
        if (this.count > 0) {
            if (this.count == 1) {
                this.setTitle(new StringBuffer().append("Thành viên:").append(this.clanName).toString());
            } else {
                this.setTitle(new StringBuffer().append("Thành viên:").append(this.clanName).append(" ").append(this.selectedIndex + 1).append("/").append(this.count).toString());
            }
        } else {
            this.setTitle(new StringBuffer().append("Thành viên:").append(this.clanName).append(" (0)").toString());
        }
    }

    @Override
    public final void handleSoftKeyAction(int key) {
        super.handleSoftKeyAction(key);
        // While isBusy() is true, key presses never change the position or send a request.
        if (!this.isBusy()) {
            this.navigate(key);
        }
    }

    private void navigate(int key) {
        // Key 2 steps back and key 3 steps forward; each step that moves updates the title and
        // requests the new position, while at either end nothing is sent.
        switch (key) {
            case 2: {
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                    this.updateTitle();
                    this.sendState();
                }
                return;
            }
            case 3: {
                if (this.selectedIndex < this.count - 1) {
                    ++this.selectedIndex;
                    this.updateTitle();
                    this.sendState();
                }
                return;
            }
        }
    }

    @Override
    protected final void onActivate() {
        final Member member = (Member)this.itemList.getSelectedItem();
        // The check uses the current member count; when zero the selected member may be null,
        // so the options menu is hidden instead of read.
        if (this.members.size() > 0) {
            // Each flag enables the option entry with the same id in onOptionItem. For example,
            // entry 0 needs status 1 and either always or hasPending; entries 2, 7 and 8 need
            // always alone; entries 4 and 6 are off on the user's own row.
            final boolean always = BigOneApp.settings.userId == this.clanId;
            this.optionsView.setChecked(0, (always | this.hasPending) & member.status == 1);
            this.optionsView.setChecked(1, (always | this.hasPending) & member.status == 3);
            this.optionsView.setChecked(2, always & member.status == 2);
            this.optionsView.setChecked(3, (always | this.hasPending) & member.status == 3);
            this.optionsView.setChecked(4, (always | this.hasPending) & BigOneApp.settings.userId != member.userId);
            this.optionsView.setChecked(6, BigOneApp.settings.userId != member.userId);
            this.optionsView.setChecked(7, always & member.status == 1);
            this.optionsView.setChecked(8, always & member.status == 5);
            this.optionsOpen = true;
            this.optionsView.layout();
            this.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
            return;
        }
        // With an empty list the options panel stays closed.
        this.optionsOpen = false;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void refreshSoftKeys() {
        if (!this.isBusy()) {
            // The centre Select key is offered only when there is a row to act on.
            if (this.members.size() > 0) {
                this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
            } else {
                this.setSoftKeys(1, 1, "Menu", "Trở về");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    @Override
    public final void onOptionItem(int command) {
        // Does nothing with an empty list, since there is then no selected Member.
        if (this.members.size() > 0) {
            final Member member = (Member)this.itemList.getSelectedItem();
            final MessageComposeScreen instance;
            final ProfileScreen instance2;
            switch (command) {
                case 0: {
                    // The status is set locally before the dialog so the row shows the change at
                    // once; the byte sent with dialog 117 picks the action, e.g. status 1 becomes
                    // 2 with action 2.
                    member.status = 2;
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)2) });
                    break;
                }
                case 1: {
                    member.status = 1;
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)3) });
                    break;
                }
                case 2: {
                    member.status = 1;
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)4) });
                    break;
                }
                case 3: {
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)5) });
                    // Removes the row locally and keeps the cursor next to it: removing index 4
                    // selects 3, removing index 0 keeps 0. setItems and updateLayout follow so the
                    // list is rebuilt from the changed Vector.
                    final int selectedIndex = this.itemList.getSelectedIndex();
                    this.members.removeElementAt(selectedIndex);
                    this.itemList.setItems(this.members);
                    this.itemList.updateLayout();
                    this.itemList.setSelectedIndex((selectedIndex > 0) ? (selectedIndex - 1) : 0);
                    break;
                }
                case 4: {
                    (instance = MessageComposeScreen.getInstance()).setComposeData(member.userId, member.name, new StringBuffer().append("Thông báo từ bang chủ bang: ").append(this.clanName).toString(), (byte)1);
                    instance.pushScreen(this);
                    BigOneApp.showScreen(instance, 1);
                    break;
                }
                case 5: {
                    (instance2 = ProfileScreen.getInstance()).pushScreen(MemberListScreen.instance);
                    BigOneApp.openDialog(MemberListScreen.instance, 69, true, new Object[] { new Integer(member.userId) });
                    break;
                }
                case 6: {
                    BigOneApp.openDialog(MemberListScreen.instance, 72, true, new Object[] { new Integer(BigOneApp.settings.userId), new Integer(member.userId) });
                    break;
                }
                case 7: {
                    member.status = 5;
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)9) });
                    break;
                }
                case 8: {
                    member.status = 1;
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(member.userId), new Integer(this.targetId), new Byte((byte)10) });
                    break;
                }
            }
            // Every command closes the options panel and refreshes the soft keys.
            this.optionsOpen = false;
            this.refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    public final void onHide() {
        // Clears every member's icon when the screen is hidden.
        for (int i = 0; i < this.members.size(); ++i) {
            ((Member)this.members.elementAt(i)).setIcon(null);
        }
    }

    public final void setClan(int clanId, int targetId, String clanName, byte role, byte rank, final ItemInfo2[] items, byte mode, final int count, final int selectedIndex) {
        // items must not be null. count and selectedIndex describe positions and come from the
        // caller, while size is the row count of this reply.
        this.clanId = clanId;
        this.targetId = targetId;
        this.clanName = clanName;
        this.role = role;
        this.rank = rank;
        this.mode = mode;
        this.count = count;
        this.selectedIndex = selectedIndex;
        this.size = items.length;
        this.updateTitle();
        this.members.removeAllElements();
        for (int i = 0; i < items.length; ++i) {
            this.members.addElement(new Member(items[i].itemId, items[i].itemName, items[i].price, items[i].itemType, items[i].stock));
        }
        // Runs after members is rebuilt and before checkRole, which reads hasPending; only then is
        // the list given the new Vector.
        this.hasPending = this.hasPendingMember(BigOneApp.settings.userId);
        this.checkRole();
        this.itemList.setItems(this.members);
        if (this.size > 0) {
            this.itemList.setSelectedIndex(0);
        }
        this.itemList.updateLayout();
    }

    // True when the given user is in the list with status 5.
    private boolean hasPendingMember(int userId) {
        if (this.members != null && this.members.size() > 0) {
            for (int i = 0; i < this.members.size(); ++i) {
                final Member member = (Member)this.members.elementAt(i);
                if (member.userId == userId && member.status == 5) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkRole() {
        final boolean always = BigOneApp.settings.userId == this.clanId;
        // An entry for a view is highlighted when that view is not the current mode, and entries 2
        // and 3 also need rank 1 or role 1; broadcast and invite-by-nick need always or
        // hasPending, and invite-all needs always.
        this.menu.setHighlighted(1, this.mode != 1);
        this.menu.setHighlighted(2, this.mode != 2 & this.rank == 1);
        this.menu.setHighlighted(3, this.mode != 3 & this.role == 1);
        this.menu.setHighlighted(4, always | this.hasPending);
        this.menu.setHighlighted(5, always | this.hasPending);
        this.menu.setHighlighted(6, always);
    }

    @Override
    protected final void onMenuItem(int action) {
        switch (action) {
            case 0: {
                this.menuOpen = false;
                // The name typed in comes back through onMessage or onTextInput with STATE_21.
                this.openInput(0, "Vui lòng nhập tên thành viên:", TextInputBox.STATE_21);
                return;
            }
            case 1: {
                this.mode = 1;
                this.sendState();
                return;
            }
            case 2: {
                this.mode = 2;
                this.sendState();
                return;
            }
            case 3: {
                this.mode = 3;
                this.sendState();
                return;
            }
            case 4: {
                final boolean always = BigOneApp.settings.userId == this.clanId;
                final MessageComposeScreen instance = MessageComposeScreen.getInstance();
                // The whole-guild message is addressed to targetId, and its header wording depends
                // on always.
                instance.setComposeData(this.targetId, new StringBuffer().append("Toàn bang: ").append(this.clanName).toString(), new StringBuffer().append(always ? "Thông báo từ bang chủ bang: " : "Thông báo từ bang phó bang: ").append(this.clanName).toString(), (byte)2);
                instance.pushScreen(this);
                BigOneApp.showScreen(instance, 1);
                return;
            }
            case 5: {
                final Painter instance2 = Painter.getInstance();
                instance2.pushScreen(this);
                BigOneApp.showScreen(instance2, 1);
                return;
            }
            case 6: {
                // Bit 0x8000 of the user's flags gates invite-all: if it is set, action 8 is sent
                // with user id -1; otherwise popup 28 asks whether to turn the feature on.
                if ((BigOneApp.settings.flags & 0x8000) > 0) {
                    BigOneApp.openDialog(this, 117, true, new Object[] { new Integer(-1), new Integer(this.targetId), new Byte((byte)8) });
                    return;
                }
                BigOneApp.createPopup(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", this);
                return;
            }
            case 7: {
                MainMenuScreen.getInstance().openItem(2);
                break;
            }
        }
    }

    @Override
    public final void onMessage(final int id, final Object value) {
        // value must be a String. Blank input leaves the prompt open and shows a popup; anything
        // else switches to mode 0, sends the search, then clears and closes the field.
        if (((String)value).trim().equals("")) {
            BigOneApp.createPopup(-1, "Vui lòng nhập tên thành viên", BigOneApp.currentScreen);
        } else {
            if (id == TextInputBox.STATE_21) {
                this.mode = 0;
                this.inputText = (String)value;
                this.sendState();
            }
            this.inputField.clear();
            this.inputOpen = false;
        }
    }

    @Override
    protected final void onTextInput(final String text) {
        // Same checks as onMessage, but keyed on inputMode, and it leaves the field as it is.
        if (text.trim().equals("")) {
            BigOneApp.createPopup(-1, "Vui lòng nhập tên thành viên", BigOneApp.currentScreen);
        } else {
            if (inputMode == TextInputBox.STATE_21) {
                this.mode = 0;
                this.inputText = text;
                this.sendState();
            }
        }
    }

    /**
     * Same four values sendState sends, so setArgs can replay the request unchanged.
     */
    @Override
    public final Object[] getArgs() {
        return new Object[] { new Integer(this.targetId), new Integer(this.selectedIndex), new Byte(this.mode), this.inputText };
    }

    @Override
    public final void setArgs(final Object[] parameters) {
        // Marks UiResources as loaded and replays the request; parameters are expected in the
        // layout getArgs returns.
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 120, true, parameters);
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Tapping a top corner 15 by 20 pixels in size acts like the arrow keys: the right corner
        // steps forward, the left one back.
        if (x > getScreenWidth() - 15 && y < 20) {
            this.navigate(3);
            return;
        }
        if (x < 15 && y < 20) {
            this.navigate(2);
            return;
        }
    }

    private void sendState() {
        // Search text is sent only in mode 0; any other view sends an empty string.
        if (this.mode != 0) {
            this.inputText = "";
        }
        BigOneApp.openDialog(this, 120, true, new Object[] { new Integer(this.targetId), new Integer(this.selectedIndex), new Byte(this.mode), this.inputText });
    }
}
