/*
 * Shows a centred, scrollable message box whose labels and actions are picked by an integer type.
 * The constructor wraps the text and sizes the box. setupCommands then sets the left, right and
 * middle commands and labels, where -1 hides a command. handleCommand maps codes -201, -202 and
 * -203 to those three commands and 221/222 to scrolling; each command first closes the dialog
 * through popDialog, which pops BigOneApp.screenStack and re-applies the commands of the dialog
 * left on top. Types that read args need setArgs called before the key is pressed.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.AccountMenuScreen;
import unnamed.AlbumScreen;
import unnamed.AlbumScreen2;
import unnamed.ArrangeCardsGame;
import unnamed.CardGameTable;
import unnamed.CommentScreen;
import unnamed.FriendListScreen;
import unnamed.GuildScreen;
import unnamed.MessageScreen;
import unnamed.NotificationScreen;
import unnamed.PacketBuilder;
import unnamed.ProfileMenuScreen;
import unnamed.ScrollContainer;
import unnamed.WrappedText;

public final class MessageDialog extends ScrollContainer {

    private GameScreen parent;
    /**
     * Selects the soft-key labels in setupCommands and the action run for each key in
     * handleCommand and performLeftAction.
     */
    private int type;
    private WrappedText textBox;
    /**
     * Layout flags for paintLines: 1 from the constructor, changed to 4 by setupCommands for types
     * 7, 12 and 46.
     */
    private int mode;
    /**
     * Per-type arguments, cast without checks: for example type 4 reads two Integers and type 35
     * two Strings, so a wrong or missing element throws when the key is pressed.
     */
    private Object[] args;
    /**
     * A value of -1 hides the command; handleCommand then swallows that key and does nothing.
     */
    private int leftCmd = -1;
    private int rightCmd = -1;
    private int middleCmd = -1;
    private String leftLabel;
    private String rightLabel;
    private String middleLabel;

    public MessageDialog(int type, int maxHeight, String text, GameScreen parent) {
        // Width is the canvas width minus 10, which leaves a 5-pixel margin on each side once
        // paint centres the box.
        super(BigOneApp.canvas.getWidth() - 10, maxHeight);
        this.type = type;
        this.mode = 1;
        this.textBox = new WrappedText(this.width, this.height, 3, BigOneApp.softKeyRight);
        this.textBox.setText(text);
        // Two pixels of padding are added. With 58 pixels of wrapped text and maxHeight 50,
        // textHeight is 60, the box is 50 high, and the content height stays 60 so the extra 10
        // pixels can be scrolled.
        int textHeight = this.textBox.getContentHeight() + 2;
        if (textHeight > maxHeight) {
            this.height = maxHeight;
        } else {
            this.height = textHeight;
        }

        this.setContentHeight(textHeight);
        this.parent = parent;
        this.args = null;
    }

    /**
     * Must run after construction and again whenever this dialog becomes the top of the stack,
     * because popDialog relies on it to restore the labels.
     */
    public final void setupCommands() {
        switch(this.type) {
            case 3:
            case 4:
            case 5:
            case 13:
            case 14:
            case 16:
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 35:
            case 39:
            case 41:
            case 43:
            case 44:
            case 45:
            case 47:
                // Every type in this group gets the same two-choice pair on the left and right
                // keys; its actions are in handleCommand and performLeftAction.
                this.setCommands(1, 1, "Có", "Không");
                break;
            case 7:
                this.mode = 4;
                this.textBox.setAlign(4);
                this.textBox.setPlainMode(true);
                // Inside a board game the left "Phòng chat" command is hidden (set to -1 with an
                // empty label), so only close and chat remain.
                boolean inBoardGame = BigOneApp.currentScreen instanceof BoardGameScreen;
                this.setCommandsFull(inBoardGame ? -1 : 1, 1, 1, inBoardGame ? "" : "Phòng chat", "Đóng", "Chat");
                break;
            case 10:
                this.setCommands(-1, 1, "", "OK");
                break;
            case 11:
                this.setCommands(-1, 1, "", "Trở về");
                break;
            case 12:
            // Types 12 and 46 switch to mode 4 and then fall through to the single close command.
            case 46:
                this.mode = 4;
                this.textBox.setAlign(4);
                // falls through to the plain close command
            default:
                this.setCommands(-1, 1, "", "Đóng");
        }

    }

    public final void paint(Graphics g) {
        // Nothing is drawn when the text wrapped to no lines.
        if (this.textBox.lines.size() != 0) {
            int boxW = this.width;
            int boxH = this.height;
            // Centres the box on the canvas; the top and left border lines get one colour and the
            // bottom and right another.
            int x = (BigOneApp.canvas.getWidth() >> 1) - (this.width >> 1);
            int y = (BigOneApp.canvas.getHeight() >> 1) - (boxH >> 1);
            if (this.type == 7) {
                g.setColor(16627269);
            } else {
                g.setColor(14725248);
            }

            g.fillRect(x, y, boxW, boxH);
            g.setColor(15790320);
            g.drawLine(x, y, x + boxW - 1, y);
            g.drawLine(x, y, x, y + boxH - 1);
            g.setColor(3158064);
            g.drawLine(x, y + boxH - 1, x + boxW, y + boxH - 1);
            g.drawLine(x + boxW - 1, y, x + boxW - 1, y + boxH - 1);
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            // The clip is inset 1 pixel at the sides and 2 at the top and bottom so scrolled text
            // cannot draw over the border.
            g.setClip(x + 1, y + 2, boxW - 2, boxH - 4);
            if (this.mode == 1) {
                // In mode 1 the text is anchored at the canvas's horizontal centre instead of the
                // box's left edge.
                x = BigOneApp.canvas.getWidth() >> 1;
            }

            // Adding scrollOffset moves the lines by the amount handleSoftKey scrolled; flag 16 is
            // added to whatever mode holds.
            this.textBox.paintLines(g, x, y + this.scrollOffset, this.mode | 16);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Runs for the -202 key: it closes the dialog, then does the type's negative action; types not
     * listed only close.
     */
    private void performLeftAction() {
        if (this.rightCmd != -1) {
            this.popDialog();
        }

        switch(this.type) {
            case 2:
                // The login screen is shown before the connection is dropped. activeView is set to
                // null so later code sees no connection.
                BigOneApp.showScreen(LoginScreen.getInstance(), 0);
                if (BigOneApp.activeView != null) {
                    BigOneApp.activeView.disconnect();
                    BigOneApp.activeView = null;
                }

                ServerConnection.clearPending();
                break;
            case 4:
                BigOneApp.activeView.sendToggle(((Integer)this.args[0]).intValue(), ((Integer)this.args[1]).intValue(), false);
                break;
            case 5:
                this.parent.popScreen();
                break;
            case 14:
                // The application is destroyed only when args[1] is 1.
                if (((Integer)this.args[1]).intValue() == 1) {
                    BigOneApp.destroy();
                }
                break;
            case 18:
                BigOneApp.activeView.sendState(false);
        }

    }

    /**
     * Removes the top stack entry, then casts the new top to MessageDialog to restore its
     * commands, so the stack must hold only MessageDialog entries while this runs.
     */
    private void popDialog() {
        if (!BigOneApp.screenStack.empty()) {
            BigOneApp.screenStack.pop();
        }

        if (!BigOneApp.screenStack.empty()) {
            MessageDialog previous = (MessageDialog)BigOneApp.screenStack.peek();
            previous.setupCommands();
        }

        this.parent.refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Returns true when the code was consumed, including keys whose command is hidden, and false
     * for unknown codes so the caller can handle them.
     */
    public final boolean handleCommand(int cmd) {
        switch(cmd) {
            case -203:
                if (this.middleCmd != -1) {
                    if (this.middleCmd != -1) {
                        this.popDialog();
                    }

                    if (this.type == 7) {
                        // For type 7, args[0] must be an Integer and args[1] a String. The input
                        // box is kept on the parent's pendingInput before it is displayed.
                        ChatInputBox chatInput = new ChatInputBox(this.parent, ((Integer)this.args[0]).intValue(), (String)this.args[1]);
                        this.parent.pendingInput = chatInput;
                        BigOneApp.showDisplayable(chatInput);
                    }
                }
                break;
            case -202:
                if (this.rightCmd != -1) {
                    this.performLeftAction();
                }
                break;
            case -201:
                // The dialog is popped before the action, so any dialog the action opens ends up
                // on top.
                if (this.leftCmd != -1) {
                    if (this.leftCmd != -1) {
                        this.popDialog();
                    }

                    switch(this.type) {
                        case 3:
                            BigOneApp.closeAllScreens();
                            BigOneApp.showScreen(LoginScreen.getInstance(), 2);
                            break;
                        case 4:
                            // Forwards the same two arguments with Boolean true as the third
                            // element to dialog type 9.
                            Object[] toggleArgs = new Object[]{this.args[0], this.args[1], new Boolean(true)};
                            BigOneApp.openDialog(this.parent, 9, false, toggleArgs);
                            break;
                        case 5:
                            ((ProfileScreen)this.parent).saveProfile();
                            break;
                        case 6:
                            if (this.parent.screenId == 12) {
                                ((HelpScreen)this.parent).clearComment();
                            }
                            break;
                        case 7:
                            if (!(BigOneApp.currentScreen instanceof ChatScreen)) {
                                // Opens dialog 47 with -1 and the first argument, but only when
                                // the current screen is not a ChatScreen.
                                Object[] chatArgs = new Object[]{new Integer(-1), this.args[0]};
                                BigOneApp.openDialog(this.parent, 47, true, chatArgs);
                            }
                            break;
                        case 10:
                            BigOneApp.createPopup(11, "", this.parent);
                            break;
                        case 13:
                            {
                                ServerConnection connection = BigOneApp.activeView;
                                // The value is cast to byte, so only its low 8 bits are sent: 300
                                // becomes 44.
                                int value = ((Integer)this.args[0]).intValue();
                                // Sends are serialised on BigOneApp.lock so that packets from
                                // different threads do not interleave.
                                synchronized (BigOneApp.lock) {
                                    connection.sendPacket(PacketBuilder.buildPacketOp39((byte)value));
                                }
                                break;
                            }
                        case 14:
                            try {
                                // The application is destroyed only if the platform request
                                // returns normally; any exception shows an error popup instead.
                                BigOneApp.midlet.platformRequest((String)this.args[0]);
                                BigOneApp.destroy();
                            } catch (Exception e) {
                                BigOneApp.createPopup(-1, "Lỗi xảy ra khi tải phiên bản mới về.", this.parent);
                            }
                            break;
                        case 16:
                            if (BigOneApp.currentScreen instanceof CardGameTable) {
                                ((CardGameTable)BigOneApp.currentScreen).updateBetMenu();
                            }
                            break;
                        case 18:
                            BoardGameScreen board;
                            // When no board exists, undo is not disabled, but the state is still
                            // sent with true.
                            if ((board = BoardGameScreen.createCurrent()) != null) {
                                ((Integer)this.args[0]).intValue();
                                board.disableUndo();
                            }

                            BigOneApp.activeView.sendState(true);
                            break;
                        case 21:
                            ItemScreen itemScreen;
                            (itemScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                            itemScreen.setTab(0);
                            itemScreen.pushScreen(this.parent);
                            BigOneApp.openDialog(this.parent, 5, true, (Object[])null);
                            break;
                        case 22:
                            ProfileMenuScreen.getInstance().removeCurrentItem();
                            break;
                        case 23:
                            CommentScreen.getInstance().deleteCurrent();
                            break;
                        case 24:
                            AlbumScreen.getInstance().deleteAlbum();
                            break;
                        case 25:
                            AlbumScreen2.getInstance().viewDetails();
                            break;
                        case 26:
                            MessageScreen.getInstance().deleteMessage();
                            break;
                        case 27:
                            FriendListScreen.getInstance().removeSelectedFriend();
                            break;
                        case 28:
                            ItemScreen shopScreen;
                            (shopScreen = ItemScreen.getInstance()).setSelectedIndex(-1);
                            shopScreen.pushScreen(this.parent);
                            shopScreen.setTab(3);
                            BigOneApp.openDialog(this.parent, 5, true, (Object[])null);
                            break;
                        case 29:
                            BigOneApp.openDialog(this.parent, 94, true, this.args);
                            break;
                        case 35:
                            // Sends an SMS with args[0] and args[1], passing the success and
                            // failure texts that SmsSender uses for its result.
                            SmsSender activationSender = new SmsSender((String)this.args[0], (String)this.args[1], this.parent, "Bạn đã gửi yêu cầu kích hoạt thành công. Vui lòng đợi trong giây lát", "Gửi yêu cầu kích hoạt thất bại");
                            activationSender.start4();
                            break;
                        case 39:
                            NotificationScreen.getInstance().deleteCurrent();
                            break;
                        case 41:
                            if (BigOneApp.currentScreen instanceof ArrangeCardsGame) {
                                ((ArrangeCardsGame)BigOneApp.currentScreen).updateBetMenu();
                            }
                            break;
                        case 43:
                            AccountMenuScreen.getInstance().removeSelectedItem();
                            break;
                        case 44:
                            AccountMenuScreen accountMenu = AccountMenuScreen.getInstance();
                            // The dialog gets the user id, the account menu's accountId and byte
                            // 0, and it is opened on the account menu rather than on this dialog's
                            // parent.
                            Object[] accountArgs = new Object[]{new Integer(BigOneApp.settings.userId), new Integer(accountMenu.accountId), new Byte((byte)0)};
                            BigOneApp.openDialog(accountMenu, 117, true, accountArgs);
                            break;
                        case 45:
                            GuildScreen.getInstance().removeSelectedMember();
                            break;
                        case 47:
                            SmsSender messageSender = new SmsSender((String)this.args[0], (String)this.args[1], this.parent, "Gửi tin nhắn thành công", "Gửi tin nhắn thất bại");
                            messageSender.start4();
                            break;
                        default:
                            break;
                    }
                }
                break;
            // 221 scrolls by 25 and 222 by -25, through handleSoftKey.
            case 221:
                this.handleSoftKey(0);
                break;
            case 222:
                this.handleSoftKey(1);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Scrolls only when the container is scrollable, and resets the repaint timer so the moved
     * text is redrawn.
     */
    private void handleSoftKey(int code) {
        switch(code) {
            case 0:
                if (this.scrollable) {
                    this.scrollBy(25);
                    BigOneApp.resetRepaintTimer();
                }
                break;
            case 1:
                if (this.scrollable) {
                    this.scrollBy(-25);
                    BigOneApp.resetRepaintTimer();
                }
        }

    }

    public final void setArgs(Object[] args) {
        // Stores the caller's array itself, so later changes to it are seen by the actions.
        this.args = args;
    }

    // The right command is always set to 1; the rightCmd argument is not used.
    private void setCommands(int leftCmd, int rightCmd, String leftLabel, String rightLabel) {
        this.setCommandsFull(leftCmd, 1, -1, leftLabel, rightLabel, "");
    }

    /**
     * Stores the three commands and labels; -1 means the key is hidden.
     */
    private void setCommandsFull(int leftCmd, int rightCmd, int middleCmd, String leftLabel, String rightLabel, String middleLabel) {
        this.leftCmd = leftCmd;
        this.rightCmd = rightCmd;
        this.middleCmd = middleCmd;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.middleLabel = middleLabel;
    }

    public final int getLeftCmd() {
        return this.leftCmd;
    }

    public final int getRightCmd() {
        return this.rightCmd;
    }

    public final int getMiddleCmd() {
        return this.middleCmd;
    }

    public final String getLeftLabel() {
        return this.leftLabel;
    }

    public final String getRightLabel() {
        return this.rightLabel;
    }

    public final String getMiddleLabel() {
        return this.middleLabel;
    }

    /**
     * Changes the screen that popDialog refreshes and that the actions use.
     */
    public final void setParent(GameScreen parent) {
        this.parent = parent;
    }
}
