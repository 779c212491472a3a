/*
 * A form screen for creating or editing a guild, with fields for name, slogan, join approval, fee
 * and an optional avatar image, plus a send button. setGuildInfo loads values and sets id, and -1
 * means create mode. reset then titles the screen by that id. onActivate acts on the focused
 * widget: input fields open a TextInputBox, the attach button opens the photo options, and the
 * send button validates the form and calls submitGuild. Results come back through onMessage, which
 * records camera bytes, a picked file name, or which text field was edited. submitGuild opens
 * request 113 and streams the image and the fee, or hands a picked file to FileReadTask.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GuildFormScreen extends vn.com.garvador.bigone.GameScreen {
    /**
     * A single shared screen is kept until resetInstance clears it.
     */
    private static GuildFormScreen instance;
    private MultiTapField nameInput, feeInput;
    private WrappedTextView passwordInput;
    private TextLabel nameField, passwordLabel, roleLabel, feeLabel;
    private ChoiceGroup roleChoice;
    private ScrollableList form;
    private ImageFrame imageBox;
    private LabelItem attachButton, sendButton;
    /**
     * Only one image source is pending at a time. onMessage sets either imageData or imageName and
     * clears the other.
     */
    private byte[] imageData = null;
    private String imageName = null;
    private int roleIndex; // 0: Có, 1: Không
    /**
     * These flags are set when a TextInputBox returns for the name or the slogan. submitGuild
     * sends empty strings for fields whose flag is not set.
     */
    private boolean nameChanged = false, passwordChanged = false;
    // guild id, -1 while creating one
    int id;

    public GuildFormScreen() {
        id = -1; // add mode flag
        screenId = 37;
        int w = getScreenWidth();

        // The form starts 21 pixels down and is 41 pixels shorter than the screen, which leaves
        // room for the title bar and the bottom bar.
        form = new ScrollableList(w, getScreenHeight() - 41, vn.com.garvador.bigone.BigOneApp.canvas);
        form.setPosition(0, 21);

        // y is the running vertical offset inside the form. Input fields start valX pixels right
        // of the padding, and inputW fills the rest of the canvas minus a 12-pixel margin.
        int pad = UiResources.spacing, y = 15, valX = 55, inputW = vn.com.garvador.bigone.BigOneApp.canvas.getWidth() - valX - 12;

        nameField = new TextLabel("Tên bang", vn.com.garvador.bigone.BigOneApp.softKeyExtra, true);
        nameField.setPosition(pad, y);
        nameInput = new MultiTapField(inputW, 18, vn.com.garvador.bigone.BigOneApp.softKeyRight);
        nameInput.setMaxLength(40);
        nameInput.setPosition(pad + valX, y);
        y += 25 + UiResources.insetSmall;

        passwordLabel = new TextLabel("Khẩu hiệu của bang", vn.com.garvador.bigone.BigOneApp.softKeyExtra, true);
        passwordLabel.setPosition(pad, y);
        y += 10 + UiResources.insetSmall;
        passwordInput = new WrappedTextView(vn.com.garvador.bigone.BigOneApp.canvas.getWidth() - 12, 32, vn.com.garvador.bigone.BigOneApp.softKeyRight);
        passwordInput.setPosition(pad, y);
        y += passwordInput.getHeight() + 15;

        roleLabel = new TextLabel("Phê duyệt tham gia", vn.com.garvador.bigone.BigOneApp.softKeyExtra);
        roleLabel.setPosition(pad, y);
        roleChoice = new ChoiceGroup(50, 18);
        // Labels act as widget ids. onActivate and refreshSoftKeys look for "btSend" and
        // "btAttachImage" by their label.
        roleChoice.setLabel("sp_role");
        roleChoice.setPosition(pad + roleLabel.getWidth(), y);
        roleChoice.clear();
        roleChoice.addItem(0, "Có");
        roleChoice.addItem(1, "Không");
        roleChoice.setSelectedIndex(0);
        y += roleLabel.getHeight() + 15;

        feeLabel = new TextLabel("Bang phí", vn.com.garvador.bigone.BigOneApp.softKeyExtra, true);
        feeLabel.setPosition(pad, y);
        feeInput = new MultiTapField(inputW, 18, vn.com.garvador.bigone.BigOneApp.softKeyRight);
        feeInput.setMaxLength(6);
        feeInput.setPosition(pad + valX, y);
        y += 15 + UiResources.insetSmall;

        attachButton = new LabelItem(90, 22);
        attachButton.setLabel2("Ảnh đại diện");
        attachButton.setPosition(pad, y);
        attachButton.setLabel("btAttachImage");
        imageBox = new ImageFrame(UiResources.attachedImage.getWidth(), UiResources.attachedImage.getHeight(), null);
        imageBox.setLabel("ai_image");
        imageBox.clearDirty(false);
        imageBox.setColors(-1, -1);
        imageBox.setPosition(pad + attachButton.getWidth(), y);
        sendButton = new LabelItem(50, 22);
        sendButton.setLabel2("Đông ý");
        sendButton.setPosition(vn.com.garvador.bigone.BigOneApp.canvas.getWidth() - 12 - sendButton.getWidth(), y);
        sendButton.setLabel("btSend");

        form.addItem(nameField);
        form.addItem(passwordLabel);
        form.addItem(nameInput);
        form.addItem(passwordInput);
        form.addItem(roleLabel);
        form.addItem(roleChoice);
        form.addItem(feeLabel);
        form.addItem(feeInput);
        form.addItem(attachButton);
        form.addItem(imageBox);
        form.addItem(sendButton);
        y += sendButton.getHeight() + 25;

        // The scroll range ends 25 pixels below the send button.
        form.setContentHeight(y);
        form.setFocused(nameInput);
        setChildPanel(form);

        // The options menu holds the photo choices. It opens from the attach button, and
        // onOptionItem handles it.
        optionsView = new MenuList("Lựa chọn", vn.com.garvador.bigone.BigOneApp.softKeyLeft, 0x83, 5, vn.com.garvador.bigone.BigOneApp.canvas);
        UiResources.buildPhotoMenu(optionsView);

        // The menu has a single "main screen" entry, handled in onMenuItem.
        menu = new SelectionList(vn.com.garvador.bigone.BigOneApp.softKeyLeft, 5, vn.com.garvador.bigone.BigOneApp.canvas);
        menu.addItem(0, "Màn hình chính", false);
        menu.rebuildImage();
    }

    public static GuildFormScreen getInstance() {
        if (instance == null)
            instance = new GuildFormScreen();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        form.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintOptions(g);
        paintInputBar(g);
        paintPopup(g);
        paintMenu(g);
    }

    public void reset() {
        super.reset();
        // The title reads id, so setGuildInfo must run before reset for the title to match the
        // mode.
        setTitle(id == -1 ? "Tạo bang hội mới" : "Cập nhật thông tin");
    }

    public void onActivate() {
        Widget focused = form.getFocused();

        if (focused instanceof MultiTapField) { // name or fee field
            // Both input kinds are handed to TextInputBox as AlbumInfo; the state constant tells
            // onMessage which field was edited.
            AlbumInfo field = (AlbumInfo) form.getFocused();
            vn.com.garvador.bigone.TextInputBox ib = new vn.com.garvador.bigone.TextInputBox(this, field, vn.com.garvador.bigone.TextInputBox.STATE_17);
            vn.com.garvador.bigone.BigOneApp.showDisplayable(ib);
            return;
        } else if (focused instanceof WrappedTextView) { // slogan field
            AlbumInfo field = (AlbumInfo) form.getFocused();
            vn.com.garvador.bigone.TextInputBox ib = new vn.com.garvador.bigone.TextInputBox(this, field, vn.com.garvador.bigone.TextInputBox.STATE_18);
            vn.com.garvador.bigone.BigOneApp.showDisplayable(ib);
            return;
        }

        if (focused.getLabel().equals("btSend")) {
            // send button
            String name = nameInput.getId().trim(), pass = passwordInput.getId().trim(), fee = feeInput.getId().trim();
            int nameLong = name.length(), passLong = pass.length(), feeLong = fee.length();

            // The checks run in order: any empty field, then the name must be 6 to 100 characters,
            // then the slogan must be at least 10. For example, a 4-character name with the other
            // fields filled gets the second popup.
            if ((nameLong == 0) || (passLong == 0) || (feeLong == 0)) {
                vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang", this);
            } else if ((nameLong > 100) || (nameLong < 6)) {
                vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự", this);
            } else if (passLong < 10) {
                vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Khẩu hiệu bang phải có ít nhất 10 ký tự", this);
            } else {
                // The popup is cleared before isValidFee, because that check can raise its own
                // popup.
                clearPopup();
                if (isValidFee(fee)) {
                    // In edit mode the form is sent only if the name or slogan was edited, the
                    // approval choice differs from the loaded value, or a new image is pending.
                    if (id != -1) {
                        // changed something?
                        if (nameChanged || passwordChanged || (roleIndex != roleChoice.getSelectedIndex()) || (imageData != null) || (imageName != null)) {
                            submitGuild();
                        }
                    } else {
                        submitGuild();
                    }

                }
                return;
            }
        } else if (focused.getLabel().equals("btAttachImage")) { // attach button
            // Opening the options shows the photo menu from the constructor, and the soft keys are
            // recomputed for it.
            optionsOpen = true;
            refreshSoftKeys();
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
            return;
        }
    }

    protected void onOptionItem(int cmd) {
        if (cmd == 0) { // take photo
            // 24 and 34 come back as the event codes handled in onMessage.
            CameraCanvas.show(24, this);
        } else { // choose image
            FileBrowser.getInstance().openPicker(34, this);
        }
    }

    /**
     * After the base class handles keys 0 and 1, the soft key labels are recomputed from whatever
     * widget now has focus.
     */
    public void handleSoftKeyAction(int i) {
        super.handleSoftKeyAction(i);

        if (isBusy()) {
            return;
        }

        switch (i) {
            case 0:
            case 1:
                refreshSoftKeys();
                vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
                break;

            default:
                break;
        }
    }

    public void refreshSoftKeys() {
        if (isBusy()) {
            super.refreshSoftKeys();
            return;
        }

        Widget focused = form.getFocused();

        // The centre soft key label follows the focused widget. A widget that matches none of
        // these cases keeps the previous labels.
        if (focused instanceof MultiTapField | focused instanceof WrappedTextView) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Sửa");
        }

        if (focused.getLabel().equals("btSend")) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Đông ý");
        }

        if (focused.getLabel().equals("btAttachImage")) {
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Ảnh đại diện");
        }
    }

    /**
     * Every event ends by showing this screen again and resetting the repaint timer.
     */
    public void onMessage(int evt, Object obj) {
        if (evt == 24) { // camera capture
            enterFullScreen();
            byte[] b = (byte[]) obj;
            imageData = b;
            imageName = null;
            // The image box shows the fixed attached-image marker, not the captured picture.
            imageBox.setImage(UiResources.attachedImage);
        }

        if (evt == 34) { // file imported
            String name = (String) obj;
            imageName = name;
            imageData = null;
            imageBox.setImage(UiResources.attachedImage);
        }

        // STATE_17 and STATE_18 are the states onActivate passed to TextInputBox. They mark the
        // name and the slogan as edited.
        if(evt == vn.com.garvador.bigone.TextInputBox.STATE_17) {
            nameChanged = true;
        }

        if(evt == vn.com.garvador.bigone.TextInputBox.STATE_18) {
            passwordChanged = true;
        }

        vn.com.garvador.bigone.BigOneApp.showScreen(this, 1);
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    /**
     * In edit mode, marked by any id other than -1, the image box shows the attached marker and
     * the name input is set not shown. In create mode the image is cleared. Either way the change
     * flags and the pending image are reset, and the approval baseline is stored in roleIndex.
     */
    public void setGuildInfo(int guildId, String name, String pass, int fee, byte roleId) {
        if(guildId != -1) {
            imageBox.setImage(UiResources.attachedImage);
            nameInput.setShown(false);
        } else {
            imageBox.setImage((Image) null);
            nameInput.setShown(true);
        }
        this.id = guildId;
        nameInput.setName(name);
        passwordInput.setName(pass);
        feeInput.setName(String.valueOf(fee));
        this.roleIndex = roleId;
        roleChoice.selectValue(roleId);
        nameChanged = false;
        passwordChanged = false;
        imageData = null;
        imageName = null;
        form.resetFocus();
    }

    /**
     * Sends request 113 with id, name, slogan, approval index and image length. The raw stream
     * that follows must be the image bytes (if any), then the fee bytes, then a flush. A picked
     * file is instead read on a new thread by FileReadTask, which gets the name, slogan, approval
     * and fee.
     */
    private void submitGuild() {
        String name = nameChanged ? nameInput.getId().trim() : "", pass = passwordChanged ? passwordInput.getId().trim() : "";
        byte roleIdx = (byte)roleChoice.getSelectedIndex();
        // The fee was already accepted by isValidFee before this method was called, so it parses.
        int bangPhi = Integer.parseInt(feeInput.getId().trim());

        if (imageData != null) {
            int imageDataSize = imageData.length;
            // The progress total is the image size plus UiResources.rowHeight plus the name and
            // slogan lengths plus 13. For example, a 5000-byte image, rowHeight 20, an 8-character
            // name and a 12-character slogan give 5053.
            FileBrowser.getInstance().setProgress(imageDataSize + UiResources.rowHeight + name.length() + pass.length() + 9 + 4);
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 113, false, new Object[] { new Integer(id), name, pass, new Byte(roleIdx), new Integer(imageDataSize) });
            vn.com.garvador.bigone.BigOneApp.activeView.writeRaw(imageData);
            vn.com.garvador.bigone.BigOneApp.activeView.writeRaw(BitmapFont2.intToBytes(bangPhi));
            vn.com.garvador.bigone.BigOneApp.activeView.flushOutput();
            // The captured bytes are dropped after sending, so the same image is not attached to a
            // later send.
            imageData = null;
        } else if (imageName != null) {
            (new Thread(new FileReadTask(this, name, pass, roleIdx, bangPhi))).start();
        } else {
            // With no image the declared length is 0, and only the fee bytes follow.
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 113, false, new Object[] { new Integer(id), name, pass, new Byte(roleIdx), new Integer(0) });
            vn.com.garvador.bigone.BigOneApp.activeView.writeRaw(BitmapFont2.intToBytes(bangPhi));
            vn.com.garvador.bigone.BigOneApp.activeView.flushOutput();
        }

        // The edit flags reset after a send. In edit mode a repeat send then needs a new edit or
        // image.
        nameChanged = false;
        passwordChanged = false;
    }

    protected void onMenuItem(int cmd) {
        switch (cmd) {
            case 0: // màn hình chính
                MainMenuScreen.getInstance().openItem(2); // màn hình chính
                break;

            default:
                break;
        }
    }
    
    /**
     * Accepts integers 0..100000; unparsable text maps to -1 and fails. On failure the popup
     * attaches to the singleton instance.
     */
    // The picked image's file URL, read and cleared by FileReadTask.
    static String getImageName(GuildFormScreen form) {
        return form.imageName;
    }

    /**
     * Assigns imageName and returns the value just stored.
     */
    static String clearImageName(GuildFormScreen form, String name) {
        return form.imageName = name;
    }

    private static boolean isValidFee(String s) {
        int value;

        try {
            value = Integer.parseInt(s);
        } catch (Exception e) {
            value = -1;
        }

        // For example, "-5" parses but fails the lower bound, and "250000" exceeds 100000.
        if ((value < 0) || (value > 100000)) {
            vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Bang phí nhập không hợp lệ", instance);
            return false;
        } else {
            return true;
        }
    }
}
