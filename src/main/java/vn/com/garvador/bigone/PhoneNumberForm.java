/*
 * Collects a phone number in a native form and hands it back to the screen that opened it. OK
 * returns to full-screen mode and passes the typed string to the parent's onMessage under
 * PHONE_NUMBER_INPUT; Back only returns to full-screen mode.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PhoneNumberForm extends Form implements CommandListener {

    private Command okCommand;
    private Command backCommand;
    private GameScreen parentScreen;
    private TextField phoneField;

    public PhoneNumberForm(GameScreen host, String title) {
        super(title);
        parentScreen = host;
        // The field is limited to 12 characters under the PHONENUMBER input constraint.
        phoneField = new TextField("So dien thoai", "",
                12,
                TextField.PHONENUMBER);
        append(phoneField);
        append("Ban co the nhap so dien thoai tu Menu/Danh ba");
        okCommand = new Command("", Command.OK, 1);
        backCommand = new Command("", Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == okCommand) {
            // enterFullScreen runs before onMessage, so the parent handles the number after the
            // display has switched back.
            GameScreen.enterFullScreen();
            parentScreen.onMessage(TextInputBox.PHONE_NUMBER_INPUT,
                    phoneField.getString());
        } else if (cmd == backCommand) {
            GameScreen.enterFullScreen();
        }
    }
}
