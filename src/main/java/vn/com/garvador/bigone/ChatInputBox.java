/*
 * Collects a line of chat text in a native TextBox and sends it on OK in one of three ways chosen
 * by mode. Mode 1 sends a packet addressed to targetId and also adds the message to ChatScreen
 * with a local timestamp. Mode 2 passes the text to sendEncodedText, and mode 3 sends a different
 * packet. OK and back both close the dialog on the parent GameScreen, clear its pendingInput and
 * return to full screen. The emote command instead marks the dialog open, and onResult later
 * appends the chosen emoticon to the text.
 */
package vn.com.garvador.bigone;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import unnamed.PacketBuilder;
import unnamed.ResultListener;

public final class ChatInputBox extends TextBox implements ResultListener, CommandListener
{
    private Command emoteCommand;
    private Command backCommand;
    private Command okCommand;
    private GameScreen parentScreen;
    private String targetName;
    private int targetId;
    private int mode;
    
    public ChatInputBox(final GameScreen parentScreen, final int targetId, final String targetName) {
        // Title, empty initial text, at most 100 characters, and constraint 0, which is
        // TextField.ANY.
        super("Noi dung chat", "", 100, 0);
        this.parentScreen = parentScreen;
        this.targetId = targetId;
        this.targetName = targetName;
        // Mode 1 is the default; the two-argument constructor overwrites it.
        this.mode = 1;
        this.okCommand = new Command("OK", Command.OK, 1);
        this.emoteCommand = new Command("Cam xuc", Command.OK, 2);
        this.backCommand = new Command("Tro lai", Command.BACK, 3);
        this.addCommand(this.okCommand);
        this.addCommand(this.emoteCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }
    
    public ChatInputBox(final GameScreen gameScreen, final int mode) {
        // No target here: targetId is -1 and the name is empty.
        this(gameScreen, -1, "");
        this.mode = mode;
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            // trim runs before the newline replace, so leading and trailing newlines vanish and
            // only inner ones become spaces, e.g. "  hi\nthere\n" becomes "hi there"; input of
            // only whitespace ends up empty and nothing is sent.
            final String trim = this.getString().trim();
            final String replace = trim.replace('\n', ' ');
            if (replace.length() > 0) {
                if (this.mode == 1) {
                    final ServerConnection connection = BigOneApp.activeView;
                    // Packet sends take BigOneApp.lock, as in mode 3.
                    synchronized (BigOneApp.lock) {
                        connection.sendPacket(PacketBuilder.buildPacketOp26(this.targetId, replace));
                    }
                    // The timestamp is hour and minute in the fixed GMT+7 zone, each padded to two
                    // digits, e.g. 9 h 5 min gives "09:05" and 14 h 30 min gives "14:30".
                    final Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                    final int value = instance.get(Calendar.HOUR_OF_DAY);
                    final int value2 = instance.get(Calendar.MINUTE);
                    final StringBuffer buffer = new StringBuffer();
                    String string;
                    if (value < 10) {
                        string = "0" + value;
                    }
                    else {
                        string = "" + value;
                    }
                    final StringBuffer append = buffer.append(string).append(":");
                    String string2;
                    if (value2 < 10) {
                        string2 = "0" + value2;
                    }
                    else {
                        string2 = "" + value2;
                    }
                    final String string3 = append.append(string2).toString();
                    // Adds the sent text locally under the target's id and name with the
                    // timestamp.
                    ChatScreen.getInstance().addChatRoom(replace, this.targetId, this.targetName, (byte)0, string3, true);
                }
                else if (this.mode == 2) {
                    BigOneApp.activeView.sendEncodedText(replace);
                }
                else if (this.mode == 3) {
                    final ServerConnection connection = BigOneApp.activeView;
                    synchronized (BigOneApp.lock) {
                        connection.sendPacket(PacketBuilder.buildPacketOp48(replace));
                    }
                }
            }
            // Runs even when the text was empty or the mode matched none of 1 to 3, so OK always
            // closes the box.
            this.parentScreen.setDialogOpen(false);
            this.parentScreen.pendingInput = null;
            GameScreen.enterFullScreen();
        }
        else if (command == this.emoteCommand) {
            // Unlike OK and back, this sets the dialog flag and leaves pendingInput in place.
            this.parentScreen.setDialogOpen(true);
            GameScreen.enterFullScreen();
        }
        else if (command == this.backCommand) {
            this.parentScreen.setDialogOpen(false);
            this.parentScreen.pendingInput = null;
            GameScreen.enterFullScreen();
        }
    }
    
    public final void onResult(final int n) {
        // Appends the emoticon at index n. n has to be a valid index into BigOneApp.emoticons.
        this.setString(this.getString() + BigOneApp.emoticons[n]);
    }
}
