/*
 * Sends one network request, chosen by an integer action code, and shows a modal waiting indicator
 * while that request is pending. A caller calls begin to reset state and pick the action, then
 * setParentScreen and setArgs, then execute. execute sets the soft keys and either calls a
 * ServerConnection send method or builds a PacketBuilder packet and sends it while holding
 * BigOneApp.lock. setTime is fed elapsed milliseconds: it counts toward a 60 second timeout,
 * decides when to reconnect from idle time and the age of the oldest queued TimedPacket, and asks
 * for a repaint only when the animation frame changes. paint draws a text line, a wrapped popup
 * with a spinner, or a four-dot indicator, and canLeave decides whether cancelling may close the
 * dialog and undoes the pending work.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.PacketBuilder;
import unnamed.PacketWriter;
import unnamed.TimedPacket;
import unnamed.WrappedText;
import unnamed.Widget;

// NetworkWaitDialog — dialog blocking network ops, có cả mode spinner và popup text
public final class NetworkWaitDialog extends Widget {

    /**
     * Shared instance, created lazily by getInstance. Every field below is reused from one request
     * to the next, so begin has to clear it all before each new action.
     */
    private static NetworkWaitDialog instance;

    private int action;              // mã thao tác mạng cần thực hiện
    private boolean cancellable;         // true = cho phép hủy thao tác đang chờ
    private int tick;                // đếm lặp cho spinner animation
    /**
     * The spinner uses values 0..3 and the popup uses 0..7. setTime compares the new value with
     * this field and repaints only when it changes.
     */
    private int frame;               // animation frame của spinner
    /**
     * Positional arguments read by execute and, for action 7, by canLeave. Each element's boxed
     * type must match the cast for that action exactly. For example, action 4 needs an Integer at
     * index 0, and action 106 needs a Byte then a Short. Any other type throws ClassCastException.
     */
    private Object[] args;
    /**
     * execute calls setSoftKeys on this screen, so it must be non-null by then. begin sets it to
     * null, so setParentScreen has to come after begin.
     */
    private GameScreen parentScreen;
    /**
     * A non-empty value makes paint draw only this text. begin keeps it for actions 59, 62 and 78
     * and clears it for every other action.
     */
    private String text;             // dòng text hiển thị thay spinner (chỉ dùng khi != "")
    private WrappedText popup;       // khối text đã wrap của popup
    /**
     * A non-null value selects popup mode in setTime and paint. In this class, only action 7 sets
     * it.
     */
    private String message;          // buffer thông điệp popup
    /**
     * Stops growing once it reaches 60000, and timedOut is then set. canLeave reads timedOut for
     * dialogs that cannot be cancelled.
     */
    private int elapsedMs;           // thời gian chờ đợi mạng tích lũy - dùng để phát hiện timeout
    private int idleMs;              // thời gian rảnh — reset qua resetIdle, dùng để phát hiện mất kết nối
    /**
     * Set by setTime and cleared only by begin.
     */
    private boolean timedOut;        // đã chờ quá 60 giây
    /**
     * Once set, this blocks the 5 second reconnect path in setTime until the next begin. The 30
     * second path can still fire.
     */
    private boolean retrying;        // đang thử reconnect/mở mới

    public NetworkWaitDialog() {
        message = null;
        elapsedMs = 0;
        idleMs = 0;
        timedOut = false;
        args = null;
        // The popup is as wide as the canvas minus 10. Because paint centres the box, this leaves
        // 5 pixels on each side. For example, a 240 wide canvas gives width 230.
        width = BigOneApp.canvas.getWidth() - 10;
        text = "";
        retrying = false;
    }

    /**
     * Resets every per-request field and records the action and whether it can be cancelled. It
     * must be called first, because it sets args and parentScreen back to null.
     */
    public final void begin(int action, boolean cancellable) {
        this.action = action;
        this.cancellable = cancellable;
        message = null;
        elapsedMs = 0;
        idleMs = 0;
        timedOut = false;
        tick = 0;
        popup = null;
        frame = 0;
        args = null;
        parentScreen = null;
        retrying = false;
        // Actions 59, 62 and 78 keep whatever text was set earlier, so a caller's setText survives
        // begin for them. Every other action clears text, so paint falls back to the spinner or
        // the popup.
        switch (action) {
            case 59:
            case 62:
            case 78:
                break;
            default:
                text = "";
                break;
        }
    }

    /**
     * Lazy creation on the first call. Later calls return the same object, so one dialog's state
     * is shared by all callers.
     */
    public static NetworkWaitDialog getInstance() {
        if (instance == null) {
            instance = new NetworkWaitDialog();
        }
        return instance;
    }

    public final void setParentScreen(GameScreen parent) {
        parentScreen = parent;
    }

    public final void setArgs(Object[] args) {
        this.args = args;
    }

    /**
     * Preconditions are begin, setParentScreen and setArgs. Animation and timeout counters are
     * reset here, but idleMs is not, so idle time counted since begin carries over.
     */
    public final void execute() {
        tick = 0;
        frame = 0;
        elapsedMs = 0;
        timedOut = false;
        // Puts the label "Hủy" on the right soft key while the request is pending.
        parentScreen.setSoftKeys(-1, 4, "", "Hủy");
        BigOneApp.resetRepaintTimer();
        switch (action) {
            // Action 1 creates the connection and runs it on a new thread if none exists.
            // Otherwise it sends the login on the existing one.
            case 1:
                if (BigOneApp.activeView == null) {
                    BigOneApp.activeView = new ServerConnection();
                    new Thread(BigOneApp.activeView).start();
                } else {
                    BigOneApp.activeView.sendLogin();
                }
                break;
            // Action 7 is the only case that switches to popup mode. It sets message, builds the
            // wrapped text, and sizes the box to the text height plus 32 so the spinner fits below
            // the text. For example, text 40 pixels tall gives a height of 72.
            case 7: {
                String waitText = "Vui lòng đợi người chơi đồng ý";
                message = waitText;
                popup = new WrappedText(BigOneApp.canvas.getWidth() - 10, 0, 3, BigOneApp.softKeyRight);
                popup.setText(waitText);
                height = popup.getHeight() + 32;
                // Needs four Integer arguments at indexes 0..3. canLeave later reads args[0] again
                // for this action.
                BigOneApp.activeView.sendMove(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(),
                        ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue());
                break;
            }
            // Each of these actions calls its own ServerConnection method and does not take
            // BigOneApp.lock in this method. activeView must already exist, or the call throws
            // NullPointerException.
            case 3:
                BigOneApp.activeView.sendCommand(((Integer) args[0]).intValue());
                break;
            case 30:
                BigOneApp.activeView.sendInt(((Integer) args[0]).intValue());
                break;
            case 9:
                BigOneApp.activeView.sendToggle(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Boolean) args[2]).booleanValue());
                break;
            case 72:
                BigOneApp.activeView.sendPair(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
                break;
            case 38:
                BigOneApp.activeView.sendByte(((Integer) args[0]).intValue());
                break;
            case 70:
                BigOneApp.activeView.sendRequest(((Integer) args[0]).intValue());
                break;
            case 13:
                BigOneApp.activeView.sendKeepAlive();
                break;
            case 104:
                BigOneApp.activeView.sendBytePair(((Integer) args[0]).intValue(), ((Byte) args[1]).byteValue(), ((Byte) args[2]).byteValue());
                break;
            default:
                // Every case below builds its packet with PacketBuilder and passes it to
                // sendPacket inside one synchronized block on BigOneApp.lock. Building and sending
                // therefore happen as one step with respect to other code that holds that lock.
                switch (action) {
                    case 4:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp4(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 10:
                        synchronized (BigOneApp.lock) {
                            // createVariant runs under the same lock and before the packet is
                            // sent, using the same args[0] that goes into the packet as a byte.
                            BoardGameScreen.createVariant(((Integer) args[0]).intValue());
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp10((byte) ((Integer) args[0]).intValue(), (short) ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 11:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp11());
                        }
                        break;
                    case 12:
                        synchronized (BigOneApp.lock) {
                            // Here the value is read from args[2] as a Byte. Case 10 reads an
                            // Integer at index 0 instead.
                            BoardGameScreen.createVariant(((Byte) args[2]).byteValue());
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp12(((Integer) args[0]).intValue(), (String) args[1], ((Byte) args[2]).byteValue()));
                        }
                        break;
                    case 5:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp5());
                        }
                        break;
                    case 25:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp25((String) args[0]));
                        }
                        break;
                    case 2:
                        synchronized (BigOneApp.lock) {
                            // byteValue narrows the Integer, so values above 127 wrap around. For
                            // example, 200 becomes -56.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp2(((Integer) args[0]).byteValue()));
                        }
                        break;
                    case 31:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp31(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 18:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp18(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 19:
                        synchronized (BigOneApp.lock) {
                            // Reads args in the order 0, 11, 2, 4, 5, 6, 7, 8, 3, 9, 10, 1, so
                            // args needs at least twelve elements of the matching types.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp19((String) args[0], (String) args[11], (byte) ((Integer) args[2]).intValue(), (String) args[4], (byte) ((Integer) args[5]).intValue(), (byte) ((Integer) args[6]).intValue(),
                                (byte) ((Integer) args[7]).intValue(), (String) args[8], (String) args[3], (String) args[9], (String) args[10], (String) args[1]));
                        }
                        break;
                    case 20:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp20(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 21:
                        synchronized (BigOneApp.lock) {
                            // A Boolean argument is sent as byte 1 for true and byte 0 for false.
                            // The same mapping is used in cases 22, 28, 32 and 45.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp21(((Integer) args[0]).intValue(), (byte) (((Boolean) args[1]).booleanValue() ? 1 : 0)));
                        }
                        break;
                    case 22:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp22(((Integer) args[0]).intValue(), (byte) (((Boolean) args[1]).booleanValue() ? 1 : 0)));
                        }
                        break;
                    case 23:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp23(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), (String) args[2]));
                        }
                        break;
                    case 24:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp24(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                            // When args[2] is true, an op20 packet with the same args[0] follows
                            // in the same locked block, so the two packets go out back to back in
                            // that order.
                            if (((Boolean) args[2]).booleanValue()) {
                                BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp20(((Integer) args[0]).intValue()));
                            }
                        }
                        break;
                    case 16:
                        synchronized (BigOneApp.lock) {
                            // Unlike cases 10, 12 and 41, the variant comes from
                            // BigOneApp.selectedIndex rather than from args.
                            BoardGameScreen.createVariant(BigOneApp.selectedIndex);
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp16(((Integer) args[0]).intValue(), (String) args[1], (byte) ((Integer) args[2]).intValue()));
                        }
                        break;
                    case 27:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp27(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 28:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp28((String) args[0], ((Integer) args[1]).byteValue(), ((Integer) args[2]).byteValue(), ((Integer) args[3]).byteValue(),
                                ((Integer) args[4]).intValue(), ((Integer) args[5]).byteValue(), ((Boolean) args[6]).booleanValue() ? (byte) 1 : (byte) 0));
                        }
                        break;
                    case 32:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp32(((Boolean) args[0]).booleanValue() ? (byte) 1 : (byte) 0, ((Integer) args[1]).intValue(), ((Boolean) args[2]).booleanValue() ? (byte) 1 : (byte) 0));
                        }
                        break;
                    case 36:
                        synchronized (BigOneApp.lock) {
                            // preload runs under the lock and before the packet is sent.
                            BoardGameScreen.preload();
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp36((byte) ((Integer) args[0]).intValue()));
                        }
                        break;
                    case 40:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp40((String) args[0]));
                        }
                        break;
                    case 41:
                        synchronized (BigOneApp.lock) {
                            BoardGameScreen.createVariant(((Byte) args[1]).byteValue());
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp41(((Integer) args[0]).intValue(), ((Byte) args[1]).byteValue()));
                        }
                        break;
                    case 42:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp42((byte) ((Integer) args[0]).intValue()));
                        }
                        break;
                    case 45:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp45(((Integer) args[0]).intValue(), ((Boolean) args[1]).booleanValue() ? (byte) 1 : (byte) 0, ((Integer) args[2]).byteValue()));
                        }
                        break;
                    case 46:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp46(((Integer) args[0]).byteValue()));
                        }
                        break;
                    case 47:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp47(((Integer) args[0]).byteValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 49:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp49(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 50:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp50());
                        }
                        break;
                    case 51:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp51(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 52:
                        synchronized (BigOneApp.lock) {
                            // The argument is the constant 24, so this action reads nothing from
                            // args.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp52((byte) 24));
                        }
                        break;
                    case 54:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp54());
                        }
                        break;
                    case 55:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp55());
                        }
                        break;
                    case 56:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp56());
                        }
                        break;
                    case 58:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp58(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 59:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp59(((Byte) args[0]).byteValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 61:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp61(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Byte) args[2]).byteValue(), ((Integer) args[3]).intValue()));
                        }
                        break;
                    case 62:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp62(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Byte) args[2]).byteValue(), (String) args[3], ((Integer) args[4]).intValue()));
                        }
                        break;
                    case 64:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp64(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 65:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp65(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), (String) args[2]));
                        }
                        break;
                    case 67:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp67(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Byte) args[3]).byteValue(), ((Integer) args[4]).intValue()));
                        }
                        break;
                    case 68:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp68(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 69:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp69(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 71:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp71(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 73:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp73(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 74:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp74(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 75:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp75(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 76:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp76(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 77:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp77(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 78:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp78(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 79:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp79(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 80:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp80((String) args[0]));
                        }
                        break;
                    case 81:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp81(((Integer) args[0]).intValue(), (String) args[1]));
                        }
                        break;
                    case 82:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp82(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 83:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp83(((Integer) args[0]).intValue(), ((Byte) args[1]).byteValue()));
                        }
                        break;
                    case 84:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp84(((Integer) args[0]).intValue(), (String) args[1], (String) args[2]));
                        }
                        break;
                    case 91:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp91(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 92:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp92(((Integer) args[0]).byteValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 93:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp93(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 94:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp94(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 95:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp95(((Integer) args[0]).intValue(), (short) ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 96:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp96(((Integer) args[0]).intValue(), (short) ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 97:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp97(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 98:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp98(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 99:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp99(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 100:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp100(((Integer) args[0]).intValue(), (String) args[1]));
                        }
                        break;
                    case 101:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp101(((Integer) args[0]).intValue(), ((Byte) args[1]).byteValue(), ((Byte) args[2]).byteValue()));
                        }
                        break;
                    case 103:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp103(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 106:
                        synchronized (BigOneApp.lock) {
                            // args[1] must be a Short object here, not an Integer.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp106(((Byte) args[0]).byteValue(), ((Short) args[1]).shortValue()));
                        }
                        break;
                    case 113:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp113(((Integer) args[0]).intValue(), (String) args[1], (String) args[2], ((Byte) args[3]).byteValue(), ((Integer) args[4]).intValue()));
                        }
                        break;
                    case 114:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp114(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 115:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp115(((Integer) args[0]).intValue(), ((Byte) args[1]).byteValue(), ((Byte) args[2]).byteValue(), ((Byte) args[3]).byteValue(), (String) args[4], ((Integer) args[5]).intValue()));
                        }
                        break;
                    case 117:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp117(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Byte) args[2]).byteValue()));
                        }
                        break;
                    case 118:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp118(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue()));
                        }
                        break;
                    case 119:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp119(((Integer) args[0]).intValue(), (String) args[1]));
                        }
                        break;
                    case 120:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp120(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Byte) args[2]).byteValue(), (String) args[3]));
                        }
                        break;
                    case 121:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp121(((Integer) args[0]).intValue(), (String) args[1], (String) args[2]));
                        }
                        break;
                    case 122:
                        synchronized (BigOneApp.lock) {
                            // args[0] must be a Short and args[2] a byte array.
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp122(((Short) args[0]).shortValue(), ((Integer) args[1]).intValue(), (byte[]) args[2]));
                        }
                        break;
                    case 123:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp123(((Integer) args[0]).intValue()));
                        }
                        break;
                    case 124:
                        // Same shape as action 1: with no connection, it only starts a new
                        // ServerConnection thread. With a connection, it sets
                        // PacketWriter.sequence to 0 and lastSequence to -1 before building op124,
                        // inside the lock, so the packet is built from the reset counter.
                        if (BigOneApp.activeView == null) {
                            BigOneApp.activeView = new ServerConnection();
                            new Thread(BigOneApp.activeView).start();
                        } else {
                            synchronized (BigOneApp.lock) {
                                PacketWriter.sequence = 0;
                                BigOneApp.lastSequence = -1;
                                BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp124());
                            }
                        }
                        break;
                    case 125:
                        // With no connection, args[0] is not sent. Only the connection thread is
                        // started.
                        if (BigOneApp.activeView == null) {
                            BigOneApp.activeView = new ServerConnection();
                            new Thread(BigOneApp.activeView).start();
                        } else {
                            synchronized (BigOneApp.lock) {
                                BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp125((String) args[0]));
                            }
                        }
                        break;
                    case 126:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp126(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue()));
                        }
                        break;
                    case 127:
                        synchronized (BigOneApp.lock) {
                            BigOneApp.activeView.sendPacket(PacketBuilder.buildPacketOp127());
                        }
                        break;
                    // An unknown action sends nothing, but the soft keys and waiting indicator set
                    // above still stay in place.
                    default:
                        break;
                }
        }
    }

    // cập nhật bộ đếm chờ, phát hiện mất kết nối và kích hoạt vẽ lại animation
    public final void setTime(long delta) {
        // Actions for which ServerConnection.shouldQueue returns false skip all counting and
        // animation, so the indicator never repaints from here.
        if (!ServerConnection.shouldQueue(action)) {
            return;
        }
        // elapsedMs keeps growing until it reaches 60000, and the next call sets timedOut. For
        // example, with a delta of 50, 59990 becomes 60040, and the call after that sets the flag.
        if (this.elapsedMs < 60000) {
            this.elapsedMs = (int) (this.elapsedMs + delta);
        } else if (!this.timedOut) {
            this.timedOut = true;
        }
        // The reconnect checks are skipped while the app is paused and for action 7.
        if (!BigOneApp.paused && action != 7) {
            boolean shouldReconnect = false;
            // There are two triggers. The first is 30 seconds of idle time. The second is at least
            // 5 seconds idle, with no retry in progress, and the oldest queued TimedPacket stamped
            // more than 35 seconds ago.
            if (idleMs >= 30000) {
                shouldReconnect = true;
            } else if (idleMs >= 5000 && !this.retrying && BigOneApp.listeners.size() > 0) {
                TimedPacket first = (TimedPacket) BigOneApp.listeners.elementAt(0);
                if (System.currentTimeMillis() - first.getTimestamp() > 35000L) {
                    shouldReconnect = true;
                }
            }
            if (shouldReconnect) {
                // retrying blocks the 5 second path from firing again. Zeroing idleMs means the
                // next trigger needs a full new interval.
                this.retrying = true;
                BigOneApp.retryDelay = 20000;
                idleMs = 0;
                // When online, reconnect is tried while reconnectAttempts is below 3, and after
                // that the user is asked to log in again. When not online, the current connection
                // is closed and a new connection thread is started.
                if (BigOneApp.online) {
                    if (ServerConnection.reconnectAttempts < 3) {
                        ServerConnection.reconnect(false);
                    } else {
                        BigOneApp.showMessage("Lỗi kết nối. Vui lòng đăng nhập lại.");
                    }
                } else {
                    // activeView must be non-null here, because scheduleClose is called on it
                    // before it is replaced.
                    BigOneApp.activeView.scheduleClose(-1);
                    BigOneApp.activeView = new ServerConnection();
                    new Thread(BigOneApp.activeView).start();
                }
            } else {
                // Idle time only grows on calls where no reconnect fired.
                idleMs = (int) (idleMs + delta);
            }
        }
        tick++;
        int cx = BigOneApp.canvas.getWidth() >> 1;
        int cy = BigOneApp.canvas.getHeight() >> 1;
        if (message == null) {
            // spinner: tick / 4 đổi frame, dirty chỉ vùng spinner (+-50,-13,100x26)
            if (this.tick > 15) this.tick = 0;
            // tick cycles 0..15, so frame steps through 0..3 and each value lasts four calls. This
            // matches the four dots drawn by paint. For example, tick 9 gives frame 2.
            int f = this.tick / 4;
            if (this.frame != f) {
                this.frame = f;
                BigOneApp.canvas.repaint(cx - 50, cy - 13, 100, 26);
            }
        } else {
            // redraw box chỉ khi frame của popup đổi
            if (this.tick > 15) this.tick = 0;
            // Dividing by 2 gives frames 0..7, matching the 8-frame strip drawn by paint, with
            // each frame lasting two calls.
            int f = this.tick / 2;
            if (this.frame != f) {
                this.frame = f;
                // The whole popup box is repainted, centred on the canvas, because the spinner is
                // drawn inside it.
                int w = this.width;
                int h = this.height;
                BigOneApp.canvas.repaint(cx - (w >> 1), cy - (h >> 1), w, h);
            }
        }
    }

    /**
     * An empty text draws one of the two graphic modes, chosen by whether message is set. Any
     * other text draws only that text.
     */
    public final void paint(Graphics g) {
        if (text.equals("")) {
            int cx = BigOneApp.canvas.getWidth() >> 1;
            int cy = BigOneApp.canvas.getHeight() >> 1;
            if (message != null) {
                // popup box with wrapped text + spinner
                int px = cx - (this.width >> 1);
                int py = cy - (this.height >> 1);
                // The box is filled first, then lighter top and left edges and darker bottom and
                // right edges are drawn over it to give a raised border.
                g.setColor(0xe0b080);
                g.fillRect(px, py, this.width, this.height);
                g.setColor(0xf0f0f0);
                g.drawLine(px, py, px + this.width - 1, py);
                g.drawLine(px, py, px, py + this.height - 1);
                g.setColor(0x303030);
                g.drawLine(px, py + this.height - 1, px + this.width, py + this.height - 1);
                g.drawLine(px + this.width - 1, py, px + this.width - 1, py + this.height - 1);
                // The clip is saved, narrowed to the box inset by 1 pixel horizontally and 2
                // pixels vertically, then restored. The wrapped text and spinner stay inside the
                // box, and later painting on the same Graphics is not clipped.
                int savedClipX = g.getClipX();
                int savedClipY = g.getClipY();
                int savedClipW = g.getClipWidth();
                int savedClipH = g.getClipHeight();
                g.setClip(px + 1, py + 2, this.width - 2, this.height - 4);
                popup.paintLines(g, cx, py, 17);
                // The spinner sits below the centre by half the text height and uses frame 0..7 of
                // the 8-frame strip.
                BitmapFont2.drawAnimFrame(g, cx, cy + (popup.getHeight() >> 1), 3, BigOneApp.spinnerImage, this.frame, 8);
                g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            } else {
                // default spinner: 4 dots, the lit one follows frame
                for (int i = -2; i < 2; i++) {
                    BitmapFont2.drawAnimFrame(g, cx + i * 25, cy, 6, BigOneApp.dotImage, 1, 2);
                }
                // The lit dot is drawn over one of them at cx plus 25 times (frame - 2), so frames
                // 0..3 land on offsets -50..25. For example, frame 3 gives cx + 25.
                BitmapFont2.drawAnimFrame(g, cx + 25 * (this.frame - 2), cy, 6, BigOneApp.dotImage, 0, 2);
            }
        } else {
            // custom text message
            if (!text.equals("")) {
                // Subtraction binds tighter than the shift, so px is 20 plus half of (width - 40).
                // For example, a 240 wide screen gives 20 + 100 = 120.
                int px = 20 + (GameScreen.getScreenWidth() - 40 >> 1);
                int py = GameScreen.getScreenHeight() >> 1;
                BigOneApp.softKeyLeft.drawText(g, this.text, px, py, 3);
            }
        }
    }

    // xử lý khi người dùng hủy dialog; trả về true nếu được phép đóng
    public final boolean canLeave() {
        // The whole decision runs under cacheLock. When no dialog is open, leaving is always
        // allowed.
        synchronized (BigOneApp.cacheLock) {
            if (!BigOneApp.dialogOpen) {
                return true;
            }
            // A dialog that cannot be cancelled refuses to close. After the 60 second timeout, the
            // refusal closes all screens instead.
            if (!cancellable) {
                if (this.timedOut) {
                    BigOneApp.closeAllScreens();
                }
                return false;
            }
            if (action == 7) {
                ServerConnection conn = BigOneApp.activeView;
                // Cancelling action 7 sends op8 carrying the invite id from args[0], so args must
                // still hold the values set for execute.
                int inviteId = ((Integer) args[0]).intValue();
                synchronized (BigOneApp.lock) {
                    conn.sendPacket(PacketBuilder.buildPacketOp8(inviteId));
                }
            } else if (action != 1) {
                // For actions other than 1 and 7, the first queued TimedPacket whose index equals
                // lastSequence, and the touch region, both get level 1. The scan stops at that
                // first match.
                int irq = BigOneApp.listeners.size();
                for (int i = 0; i < irq; i++) {
                    TimedPacket idx = (TimedPacket) BigOneApp.listeners.elementAt(i);
                    if (idx.index == BigOneApp.lastSequence) {
                        idx.level = 1;
                        BigOneApp.touchRegion.level = 1;
                        break;
                    }
                }
            } else {
                // Action 1 closes any existing connection, clears pending work, and returns to the
                // login screen only when the current screen is MainMenuScreen2.
                if (BigOneApp.activeView != null) {
                    BigOneApp.activeView.scheduleClose(-1);
                }
                ServerConnection.clearPending();
                if (BigOneApp.currentScreen instanceof MainMenuScreen2) {
                    BigOneApp.setScreen(LoginScreen.getInstance(), 0, true);
                }
            }

            // xóa phần tử cuối screenStack nếu trùng screenKind+screenId hiện tại
            int size = GameScreen.screenStack.size();
            // Only the top entry is compared. It is removed only when both screenKind and screenId
            // match the current screen, and otherwise the stack is left unchanged.
            if (size > 0) {
                ScreenCommand top = (ScreenCommand) GameScreen.screenStack.elementAt(size - 1);
                if (top.target.screenKind == BigOneApp.currentScreen.screenKind
                        && top.target.screenId == BigOneApp.currentScreen.screenId) {
                    GameScreen.screenStack.removeElementAt(size - 1);
                }
            }
            // Every path that can be cancelled ends here and allows leaving.
            return true;
        }
    }

    // reset bộ đếm idle để trì hoãn reconnect
    public final void resetIdle(int idleMs) {
        // Zeroing idleMs restarts both the 5 second and the 30 second reconnect thresholds in
        // setTime.
        this.idleMs = 0;
    }

    /**
     * A non-empty string puts paint into text-only mode. begin clears it except for actions 59, 62
     * and 78.
     */
    public final void setText(String s) {
        this.text = s;
    }
}
