/*
 * A login screen, kept as a single instance, with a scrolling form of nick and password fields, a
 * remember check box, and login and register buttons. Activating a text field opens a TextInputBox
 * on it. The login button checks the nick and password, stores them in BigOneApp.settings and
 * sends the login request. The register button hands the nick to RegisterScreen. The menu offers
 * password recovery, which reuses the screen's input box in forgot-password mode and finishes in
 * onTextInput. reset clears global session state.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import unnamed.BitmapFont2;
import unnamed.CheckBox;
import unnamed.LabelItem;
import unnamed.MultiTapField;
import unnamed.ScrollableList;
import unnamed.SelectionList;
import unnamed.ImageCache;
import unnamed.TextLabel;
import unnamed.Widget;

public final class LoginScreen extends GameScreen {
    private String headerText;

    private TextLabel nickLabel;
    private MultiTapField nickField;
    private TextLabel passwordLabel;
    private MultiTapField passwordField;
    private CheckBox rememberCheckBox;
    private LabelItem loginButton;
    private LabelItem registerButton;

    private ScrollableList form;
    private static LoginScreen instance;

    /**
     * Fields sit 45 pixels to the right of their labels, and rows are 25 pixels apart, from y 4 to
     * y 104, all shifted by offset.
     */
    public LoginScreen() {
        super();
        screenId = 6;
        final int width = getScreenWidth();
        final int height = getScreenHeight();
        int offset;
        // On wide screens this centres a 148-pixel block: width 176 gives offset 14. Narrower
        // screens get width - 128 with a minimum of 1, so width 128 gives 1.
        if (width >= 150) {
            offset = (width - 148) >> 1;
        } else {
            offset = width - 128;
            if (offset <= 0) offset = 1;
        }

        form = new ScrollableList(width, height - 45, BigOneApp.canvas);

        nickLabel = new TextLabel("Nick:", BigOneApp.softKeyLeft);
        nickLabel.setPosition(offset, 4);
        form.addItem(nickLabel);

        nickField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
        nickField.setMaxLength(20);
        nickField.setPosition(offset + 45, 4);
        // Both fields start with the saved credentials from BigOneApp.settings.
        nickField.setName(BigOneApp.settings.userName);
        form.addItem(nickField);

        passwordLabel = new TextLabel("M.kh\u1ea9u:", BigOneApp.softKeyLeft);
        passwordLabel.setPosition(offset, 29);
        form.addItem(passwordLabel);

        passwordField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
        passwordField.addInputMode(TextField.PASSWORD);
        passwordField.setMaxLength(50);
        passwordField.setPosition(offset + 45, 29);
        passwordField.setName(BigOneApp.settings.password);
        form.addItem(passwordField);

        // The box starts checked when a password is saved.
        rememberCheckBox = new CheckBox("Nh\u1edb t\u00e0i kho\u1ea3n", BigOneApp.settings.password.length() > 0);

        // When bit 0 of BigOneApp.loginState is clear, the user cannot change the remember option.
        if ((BigOneApp.loginState & 1) == 0) {
            rememberCheckBox.clearDirty(true);
        }
        rememberCheckBox.setPosition(offset + 45, 54);
        form.addItem(rememberCheckBox);

        loginButton = new LabelItem(90, 22);
        loginButton.setLabel("bt_login");
        loginButton.setLabel2("\u0110\u0103ng nh\u1eadp");
        loginButton.setPosition(offset + 45, 79);
        form.addItem(loginButton);

        registerButton = new LabelItem(90, 22);
        registerButton.setLabel("bt_register");
        registerButton.setLabel2("\u0110\u0103ng k\u00fd");
        registerButton.setPosition(offset + 45, 104);
        form.addItem(registerButton);
        // A content height of 126 is the bottom of the register button: y 104 plus its 22-pixel
        // height.
        final int listHeight = 126;
        form.setContentHeight(listHeight);

        int startY;
        // The form is centred in the space above the bottom 20 rows, but its top is never above y
        // 55, so the logo drawn above it has room. Height 320 gives startY 87 and a form height of
        // 213. Height 200 gives 27, which is raised to 55.
        startY = (height - 20 - listHeight) >> 1;
        if (startY < 55) {
            startY = 55;
        }
        form.setPosition(0, startY);
        form.setHeight(height - 20 - startY);
        form.resetFocus();


        // Option ids 0 to 3 match the cases in onMenuItem.
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "Qu\u00ean m\u1eadt kh\u1ea9u", false);
        menu.addItem(1, "Quy \u0111\u1ecbnh", false);
        menu.addItem(2, "X\u00f3a d\u1eef li\u1ec7u", false);
        menu.addItem(3, "Tho\u00e1t", false);
        menu.rebuildImage();

        // The screen's input bar field, prefilled with the saved nick.
        inputField = new MultiTapField(getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
        inputField.setCanvas(BigOneApp.canvas);
        inputField.setName(BigOneApp.settings.userName);
        inputField.setMaxLength(100);

        if (BigOneApp.statusText.length() > 0) {
            headerText = BigOneApp.statusText;
        } else {
            headerText = "";
        }
        setChildPanel(form);
    }

    /**
     * The screen is created on the first call. After clearInstance, the next call builds a fresh
     * screen from the current settings.
     */
    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns the global session values to their starting state: chat cleared, room 0, no table,
     * default bet limits, offline and no reconnect attempts.
     */
    public void reset() {
        BigOneApp.chatHistory.removeAllElements();
        BigOneApp.roomId = 0;
        ServerConnection.reconnectAttempts = 0;
        BigOneApp.tableId = -1;
        BigOneApp.defaultBet = 20000;
        BigOneApp.minBet = 10000;
        BigOneApp.maxBet = 200000;
        BigOneApp.online = false;
        if (BigOneApp.activeView != null) {
            // The connection is let go before it is closed, so its reader does not take the close
            // for a lost connection and report an error.
            ServerConnection connection = BigOneApp.activeView;
            BigOneApp.activeView = null;
            connection.scheduleClose(-1);
        }
        // Cached images and the main menu instance are also dropped before the parent reset runs.
        ImageCache.getInstance().clear();
        // The social hub's unread counts belong to the user who leaves.
        unnamed.MainMenuScreen.clearInstance();
        super.reset();
    }

    /**
     * The drawing order sets the stacking: background, logo, form and corner texts first, then
     * title, soft keys, input bar, menu and popup on top.
     */
    public void onPaint(Graphics g) {
        int width = getScreenWidth();
        paintSplash(g);

        g.drawImage(BigOneApp.logoImage, width >> 1, form.getY() - 1, Graphics.BOTTOM | Graphics.HCENTER);

        if (form != null) {
            form.paint(g);
        }

        // The fixed text goes at the top right and the status header at the top left.
        BigOneApp.softKeyLeft.drawText(g, "1.2_4 Beta", width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        BigOneApp.softKeyExtra.drawText(g, headerText, 2, 2, Graphics.TOP | Graphics.LEFT);
        paintTitle(g);
        paintSoftKeys(g);
        paintInputBar(g);
        paintMenu(g);
        paintPopup(g);
    }

    public void handleSoftKeyAction(int commandId) {
        // The parent handles the command first. When no operation is busy, ids 0 and 1 rebuild the
        // soft keys and restart the repaint timer.
        super.handleSoftKeyAction(commandId);
        if (!isBusy()) {
            switch (commandId) {
                case 0:
                case 1:
                    refreshSoftKeys();
                    BigOneApp.resetRepaintTimer();
                    return;
                default:
                    return;
            }
        }
    }

    protected void onActivate() {
        // Acts on the focused form item. A text field opens a TextInputBox that edits that field.
        // Other items are matched by the label strings set in the constructor.
        Widget item = form.getFocused();
        if (item instanceof MultiTapField) {
            MultiTapField field = (MultiTapField) form.getFocused();
            TextInputBox inputBox = new TextInputBox(this, field, -1);
            BigOneApp.showDisplayable(inputBox);
        } else if (item.getLabel().equals("bt_login")) {
            // The checks run in order: empty nick, then the identifier rule, each showing a popup
            // and emptying the password. An empty password shows a popup but keeps the nick.
            String nickname = nickField.getId().trim();
            if (nickname.length() == 0) {
                BigOneApp.createPopup(-1, "Vui l\u00f2ng nh\u1eadp t\u00ean nick", this);
                passwordField.clear();
            } else if (!BitmapFont2.isValidIdentifier(nickname)) {
                BigOneApp.createPopup(-1, "T\u00ean \u0111\u0103ng nh\u1eadp kh\u00f4ng h\u1ee3p l\u1ec7, ph\u1ea3i c\u00f3 \u0111\u1ed9 d\u00e0i t\u1eeb 4 \u0111\u1ebfn 20 k\u00fd t\u1ef1, kh\u00f4ng ch\u1ee9a k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t.",
                        this);
                passwordField.clear();
            } else {
                if (passwordField.getId().length() == 0) {
                    BigOneApp.createPopup(-1, "Vui l\u00f2ng nh\u1eadp m\u1eadt kh\u1ea9u", this);
                    return;
                }

                BigOneApp.settings.userName = nickField.getId();
                BigOneApp.settings.password = passwordField.getId();
                // The token is set to the password and sessionState is reset to 0 before the
                // request starts.
                BigOneApp.settings.token = BigOneApp.settings.password;

                BigOneApp.settings.sessionState = 0;
                BigOneApp.settings.remember = rememberCheckBox.isChecked();
                // Request 1 is the login. The credentials are written to BigOneApp.settings first because
                // the request reads them from there.
                BigOneApp.openDialog(this, 1, true, null);
            }
        } else if (item.getLabel().equals("bt_register")) {
            // The trimmed nick is copied into the registration screen so the user does not have to
            // type it again.
            RegisterScreen screen = RegisterScreen.getInstance();
            screen.setNick(nickField.getId().trim());
            BigOneApp.showScreen(screen, 1);
        }
    }

    public void onMenuItem(int optionId) {
        switch (optionId) {
            case 0:
                // Opens the input box in forgot-password mode; the nick the user enters arrives in
                // onTextInput.
                openInput(0, "Nick c\u1ea7n l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u:", TextInputBox.MODE_FORGOT_PASSWORD);
                return;
            case 1:
                BigOneApp.openDialog(this, 124, true, null);
                return;
            case 2:
                // Erases the stored records and the cache, then confirms with a popup.
                BigOneApp.clearBigOneRecord();
                BigOneApp.clearNewsRecord();
                BigOneApp.clearCache();
                BigOneApp.createPopup(-1, "D\u1eef li\u1ec7u trong m\u00e1y \u0111\u00e3 \u0111\u01b0\u1ee3c x\u00f3a", this);
                return;
            case 3:
                BigOneApp.destroy();
                return;
            default:
                return;
        }
    }

    /**
     * The back key deletes one character in a focused text field and does nothing on other items.
     */
    protected void goBack() {
        Object field = form.getFocused();
        if (field instanceof MultiTapField) {
            ((MultiTapField) field).backspace();
        }
    }

    public void refreshSoftKeys() {
        // While not busy, a focused text field gets an extra right key for deleting, matching
        // goBack. Other items get only Menu on the left and a centre selection key. While busy,
        // the parent's keys are used.
        if (!isBusy()) {
            Object selItem = form.getFocused();
            if (!(selItem instanceof MultiTapField)) {
                setSoftKeysWithCenter(1, -1, 1, "Menu", "", "Ch\u1ecdn");
            } else {
                setSoftKeysWithCenter(1, 1, 1, "Menu", "X\u00f3a", "S\u1eeda");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    public void setNick(String nick) {
        nickField.setName(nick);
    }

    public void onTextInput(String text) {
        // Only forgot-password input is handled. The nick passes the same checks as at login, is
        // saved to settings and is sent as the single argument of request 125.
        if (inputMode == TextInputBox.MODE_FORGOT_PASSWORD) {
            String newNick = text.trim();
            if (newNick.length() == 0) {
                BigOneApp.createPopup(-1, "Vui l\u00f2ng nh\u1eadp t\u00ean nick", this);
                return;
            }
            if (!BitmapFont2.isValidIdentifier(newNick)) {
                BigOneApp.createPopup(-1, "T\u00ean \u0111\u0103ng nh\u1eadp kh\u00f4ng h\u1ee3p l\u1ec7, ph\u1ea3i c\u00f3 \u0111\u1ed9 d\u00e0i t\u1eeb 4 \u0111\u1ebfn 20 k\u00fd t\u1ef1, kh\u00f4ng ch\u1ee9a k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t.",
                        this);
                return;
            }
            BigOneApp.settings.userName = newNick;
            BigOneApp.openDialog(this, 125, true, new Object[]{BigOneApp.settings.userName});
        }
    }
}
