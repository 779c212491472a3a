package vn.com.garvador.bigone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import unnamed.AlbumInfo;
import unnamed.ResultListener;

/**
 * Native text box for a form field (a MultiTapField or WrappedTextView). It opens with the field's
 * text, length limit (getIndex) and input constraints (getPermission). OK writes the text back to
 * the field and reports it to the screen as onMessage(state, text); state -1 is a plain form
 * field. A field whose isOwned() is true also gets the emoticon command.
 */
public final class TextInputBox extends TextBox implements CommandListener, ResultListener
{
    /** Chat line; the only state in which the input bar's right key opens the emoticons. */
    public static final int STATE_1 = 1;
    /** Recipient phone number. */
    public static final int STATE_2 = 2;
    /**
     * Alias names share the STATE_ values; a screen may test either name.
     */
    public static final int PHONE_NUMBER_INPUT = STATE_2;
    /** Feedback text. */
    public static final int STATE_3 = 3;
    /** Table password. */
    public static final int STATE_4 = 4;
    public static final int TABLE_PASSWORD = STATE_4;
    /** Amount of money to transfer. */
    public static final int STATE_5 = 5;
    public static final int TRANSFER_AMOUNT = STATE_5;
    /** Text of a comment or post. */
    public static final int STATE_6 = 6;
    public static final int COMMENT_MODE = STATE_6;
    /** New album name, and the new name of an album. */
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    /** Message body and subject. */
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    /** Equipment prompt of the item screen. */
    public static final int STATE_13 = 13;
    /** Reason for a report. */
    public static final int STATE_14 = 14;
    public static final int REPORT = STATE_14;
    /**
     * REPORT and REPORT_REASON are both state 14.
     */
    public static final int REPORT_REASON = STATE_14;
    /** File name. */
    public static final int STATE_15 = 15;
    /** Bet amount. */
    public static final int STATE_16 = 16;
    /** Guild name and guild slogan. */
    public static final int STATE_17 = 17;
    public static final int STATE_18 = 18;
    /** Guild name to search for. */
    public static final int STATE_19 = 19;
    /** Text of a post on the account screen. */
    public static final int STATE_20 = 20;
    /** Member name. */
    public static final int STATE_21 = 21;
    /** Amount transferred to the guild. */
    public static final int STATE_22 = 22;
    /** Recipe field of the item screen. */
    public static final int STATE_24 = 24;
    /** Nick whose password is to be recovered. */
    public static final int MODE_FORGOT_PASSWORD = 25;

    private Command okCommand;
    private Command emoteCommand;
    private Command backCommand;
    private GameScreen parentScreen;
    private AlbumInfo field;
    private int state;

    public TextInputBox(final GameScreen parentScreen, final AlbumInfo field, final int state) {
        // MIDP's TextBox throws IllegalArgumentException when the field's text is longer than
        // getIndex or the limit is not positive.
        super("Nhap noi dung", field.getId(), field.getIndex(), field.getPermission());
        this.parentScreen = parentScreen;
        this.field = field;
        this.state = state;
        this.okCommand = new Command("OK", Command.OK, 1);
        this.backCommand = new Command("Tro lai", Command.BACK, 3);
        this.addCommand(this.okCommand);
        if (field.isOwned()) {
            // Both commands are OK type. Priority 2 ranks the emoticon command after OK, which has
            // priority 1.
            this.emoteCommand = new Command("Cam xuc", Command.OK, 2);
            this.addCommand(this.emoteCommand);
        }
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            final String text = this.getString();
            this.field.setName(text);
            // The box is cleared and the dialog closed before onMessage, so the screen handles the
            // text with no input pending.
            this.parentScreen.pendingInput = null;
            this.parentScreen.setDialogOpen(false);
            GameScreen.enterFullScreen();
            this.parentScreen.onMessage(this.state, text);
        }
        else if (command == this.emoteCommand) {
            // The text so far goes to the field, and the emoticon picker opens over the screen.
            // The choice comes back through onResult, or straight into the input bar when that is
            // open.
            this.field.setName(this.getString());
            // Keeping this box as pendingInput lets the picker's choice reach onResult.
            this.parentScreen.pendingInput = this;
            this.parentScreen.setDialogOpen(true);
            GameScreen.enterFullScreen();
        }
        else if (command == this.backCommand) {
            this.parentScreen.pendingInput = null;
            this.parentScreen.setDialogOpen(false);
            GameScreen.enterFullScreen();
        }
    }

    public final void onResult(final int n) {
        // Appends the emoticon at index n when it still fits.
        final String emoticon = BigOneApp.emoticons[n];
        // The emoticon goes in at the caret. It is skipped when it would pass the limit, since
        // MIDP's insert throws IllegalArgumentException past getMaxSize. With 95 of 100 used, a
        // 6-character code is dropped. n must be a valid index into emoticons.
        if (this.size() + emoticon.length() <= this.getMaxSize()) {
            this.insert(emoticon, this.getCaretPosition());
        }
    }
}
