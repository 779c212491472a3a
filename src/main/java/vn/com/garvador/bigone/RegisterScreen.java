/*
 * Register form, reached from the login screen: nick and password fields and a register button
 * inside a scrolling form. Fire on a field opens the native text box in plain-field mode. Fire on
 * the button checks the nick and password, stores them in BigOneApp.settings and opens dialog 1.
 * Back returns to the login screen, and one shared instance is kept until clearInstance.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import unnamed.BitmapFont2;
import unnamed.LabelItem;
import unnamed.MultiTapField;
import unnamed.ScrollableList;
import unnamed.TextLabel;
import unnamed.Widget;

/**
 * The register form, opened from the login screen. It sends the login request with first byte 1.
 */
public final class RegisterScreen extends GameScreen {
    private TextLabel nickLabel;
    private MultiTapField nickField;
    private TextLabel passwordLabel;
    private MultiTapField passwordField;
    private LabelItem registerButton;

    private ScrollableList form;
    private static RegisterScreen instance;

    public RegisterScreen() {
        super();
        final int width = getScreenWidth();
        final int height = getScreenHeight();
        int offset;
        // Horizontal offset of the form: a 240-pixel screen gives (240-148)>>1 = 46, a 140 screen
        // gives 12, and any width of 128 or less gives 1.
        if (width >= 150) {
            offset = (width - 148) >> 1;
        } else {
            offset = width - 128;
            if (offset <= 0) offset = 1;
        }

        // The form sits below a 21-pixel title and leaves 20 more for soft keys; on a 320 screen
        // it is 279 tall.
        form = new ScrollableList(width, height - 41, BigOneApp.canvas);

        nickLabel = new TextLabel("Nick:", BigOneApp.softKeyLeft);
        nickLabel.setPosition(offset, 4);
        form.addItem(nickLabel);

        // Fields start 45 pixels right of their labels; the nick holds at most 20 characters.
        nickField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
        nickField.setMaxLength(20);
        nickField.setPosition(offset + 45, 4);
        form.addItem(nickField);

        passwordLabel = new TextLabel("M.kh\u1ea9u:", BigOneApp.softKeyLeft);
        passwordLabel.setPosition(offset, 29);
        form.addItem(passwordLabel);

        passwordField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
        // The password constraint hides typed characters; at most 50 are kept.
        passwordField.addInputMode(TextField.PASSWORD);
        passwordField.setMaxLength(50);
        passwordField.setPosition(offset + 45, 29);
        form.addItem(passwordField);

        registerButton = new LabelItem(90, 22);
        // onActivate recognises the button by comparing getLabel() with this exact string.
        registerButton.setLabel("bt_register");
        registerButton.setLabel2("\u0110\u0103ng k\u00fd");
        registerButton.setPosition(offset + 45, 54);
        form.addItem(registerButton);
        // 76 is the button's top (54) plus its height (22).
        form.setContentHeight(76);
        form.setPosition(0, 21);
        form.resetFocus();

        setTitle("\u0110\u0103ng k\u00fd");
        setChildPanel(form);
    }

    public static RegisterScreen getInstance() {
        if (instance == null) {
            instance = new RegisterScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void onPaint(Graphics g) {
        paintSplash(g);
        form.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintPopup(g);
    }

    public void handleSoftKeyAction(int commandId) {
        // The base class handles the command first; then, when not busy, commands 0 and 1 refresh
        // the soft keys and repaint.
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
        Widget item = form.getFocused();
        // State -1 marks a plain form field, so OK only writes the text back into the field.
        if (item instanceof MultiTapField) {
            BigOneApp.showDisplayable(new TextInputBox(this, (MultiTapField) item, -1));
        } else if (item.getLabel().equals("bt_register")) {
            // Checks run in order (empty nick, invalid nick, empty password); the first failure
            // shows a popup and nothing is sent.
            String nickname = nickField.getId().trim();
            if (nickname.length() == 0) {
                BigOneApp.createPopup(-1, "Vui l\u00f2ng nh\u1eadp t\u00ean nick", this);
            } else if (!BitmapFont2.isValidIdentifier(nickname)) {
                BigOneApp.createPopup(-1, "T\u00ean \u0111\u0103ng nh\u1eadp kh\u00f4ng h\u1ee3p l\u1ec7, ph\u1ea3i c\u00f3 \u0111\u1ed9 d\u00e0i t\u1eeb 4 \u0111\u1ebfn 20 k\u00fd t\u1ef1, kh\u00f4ng ch\u1ee9a k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t.",
                        this);
            } else if (passwordField.getId().length() == 0) {
                BigOneApp.createPopup(-1, "Vui l\u00f2ng nh\u1eadp m\u1eadt kh\u1ea9u", this);
            } else {
                BigOneApp.settings.userName = nickname;
                // Unlike the nick, the password is stored untrimmed.
                BigOneApp.settings.password = passwordField.getId();
                // The token starts as the typed password because that is what a login on a new
                // connection sends.
                BigOneApp.settings.token = BigOneApp.settings.password;
                // First byte 1 of the login request registers the nick; LoginScreen sends 0.
                BigOneApp.settings.sessionState = 1;
                // Dialog 1 sends the login request built from these settings.
                BigOneApp.openDialog(this, 1, true, null);
            }
        }
    }

    protected void goBack() {
        BigOneApp.showScreen(LoginScreen.getInstance(), 2);
    }

    public void refreshSoftKeys() {
        if (!isBusy()) {
            // The centre key reads "Chọn" on the button and "Sửa" on a text field; the left key is
            // hidden with -1.
            if (!(form.getFocused() instanceof MultiTapField)) {
                setSoftKeysWithCenter(-1, 1, 1, "", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
            } else {
                setSoftKeysWithCenter(-1, 1, 1, "", "Tr\u1edf v\u1ec1", "S\u1eeda");
            }
        } else {
            super.refreshSoftKeys();
        }
    }

    public void setNick(String nick) {
        // Prefills the nick field.
        nickField.setName(nick);
    }
}
