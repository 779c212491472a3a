// Stand-in for the phone's camera: the JSR-135 "capture://" player and its VideoControl, which MicroEmulator lacks
// (the stand-in Manager returns one for createPlayer("capture://...")). Started and visible, it paints a viewfinder
// over the Canvas given to initDisplayMode: a scene it draws with a running clock, refreshed twice a second.
// getSnapshot returns that scene as a PNG it encodes. No real camera is used.
package phone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.DisplayableUI;

public final class Camera implements Player, VideoControl {
    public static final String CONTENT_TYPE = "image/png";
    /** The camera's picture size; the viewfinder scales it to the display area. */
    static final int WIDTH = 176;
    static final int HEIGHT = 144;

    /** Snapshots taken in this JVM (for the printed line). */
    private static volatile int snapshots;

    private final Vector listeners = new Vector();
    private volatile int state = UNREALIZED;
    private volatile Canvas canvas;
    private volatile boolean visible;
    private volatile boolean fullScreen;
    private volatile int x;
    private volatile int y;
    private MIDletAccess midlet;
    private volatile Viewfinder viewfinder;

    // ---- Player ----

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            updateViewfinder();
            tell(PlayerListener.STARTED, new Long(0));
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            updateViewfinder();
            tell(PlayerListener.STOPPED, new Long(0));
        }
    }

    public synchronized void deallocate() {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            updateViewfinder();
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            state = CLOSED;
            updateViewfinder();
            MIDletBridge.removeMediaPlayer(this);
            tell(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a camera has no media time to set");
    }

    /**
     * TIME_UNKNOWN comes back in every state, including CLOSED, where JSR-135 throws
     * IllegalStateException; getDuration below does the same.
     */
    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    /**
     * The fixed type comes back in every state; JSR-135 throws IllegalStateException when the
     * player is UNREALIZED or CLOSED.
     */
    public String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * The body is empty, so every count is ignored, including 0 and calls while started or closed;
     * JSR-135 throws IllegalArgumentException for 0 and IllegalStateException in the STARTED or
     * CLOSED state.
     */
    public void setLoopCount(int count) {
    }

    /**
     * No state check here, so a closed player still takes listeners, where JSR-135 throws
     * IllegalStateException; a null listener is also stored, where JSR-135 returns without adding
     * it.
     */
    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[]{this};
    }

    /**
     * A null type gives null here; JSR-135 throws IllegalArgumentException for it.
     */
    public Control getControl(String type) {
        checkRealized();
        return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this : null;
    }

    // ---- VideoControl ----

    public Object initDisplayMode(int mode, Object arg) {
        // Only USE_DIRECT_VIDEO on a Canvas is taken, so USE_GUI_PRIMITIVE fails here. A second
        // successful call replaces the canvas, where JSR-135 throws IllegalStateException.
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException("the stand-in camera shows its video directly on a Canvas only");
        }
        canvas = (Canvas) arg;
        midlet = MIDletBridge.getMIDletAccess();
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDisplayFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        updateViewfinder();
    }

    /** Full screen: the picture scaled to the canvas, keeping its shape; otherwise its own size. */
    public int getDisplayWidth() {
        if (fullScreen && canvas != null) {
            return Math.min(canvas.getWidth(), canvas.getHeight() * WIDTH / HEIGHT);
        }
        return WIDTH;
    }

    public int getDisplayHeight() {
        if (fullScreen && canvas != null) {
            return Math.min(canvas.getHeight(), canvas.getWidth() * HEIGHT / WIDTH);
        }
        return HEIGHT;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        checkRealized();
        if (imageType != null && imageType.indexOf("png") < 0) {
            throw new MediaException("the stand-in camera takes PNG pictures only, not " + imageType);
        }
        byte[] png = Pictures.png(frame(WIDTH, HEIGHT));
        ++snapshots;
        System.out.println("[phone] camera snapshot " + snapshots + ": " + WIDTH + "x" + HEIGHT + " PNG, " + png.length
                + " bytes");
        return png;
    }

    // ---- the viewfinder ----

    /** What the camera sees now: the scene, its sun moving with the seconds, and the time. */
    private static BufferedImage frame(int w, int h) {
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date(now));
        return Pictures.scene(w, h, (now / 1000 % 60) / 59f, 0.58f, time);
    }

    /**
     * The viewfinder is on while the player is started and visible on a canvas: MicroEmulator's display access is
     * wrapped so that each paint of the canvas is followed by the picture.
     */
    private void updateViewfinder() {
        boolean on = state == STARTED && visible && canvas != null && midlet != null;
        if (on && viewfinder == null) {
            viewfinder = new Viewfinder(midlet.getDisplayAccess());
            midlet.setDisplayAccess(viewfinder);
            new Thread(viewfinder, "stand-in camera").start();
        } else if (!on && viewfinder != null) {
            if (midlet.getDisplayAccess() == viewfinder) {
                midlet.setDisplayAccess(viewfinder.display);
            }
            viewfinder = null;
            canvas.repaint();
        }
    }

    private void tell(String event, Object data) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("player not realized");
        }
    }

    private final class Viewfinder implements DisplayAccess, Runnable {
        final DisplayAccess display;

        Viewfinder(DisplayAccess display) {
            this.display = display;
        }

        /** Repaints the canvas twice a second while this viewfinder is on. */
        public void run() {
            while (viewfinder == this) {
                canvas.repaint();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        public void paint(Graphics g) {
            display.paint(g);
            Canvas on = canvas;
            if (viewfinder == this && on != null && display.getCurrent() == on) {
                int w = getDisplayWidth();
                int h = getDisplayHeight();
                BufferedImage picture = frame(w, h);
                Graphics2D marks = picture.createGraphics();
                marks.setColor(Color.WHITE);
                int m = Math.min(w, h) / 8;
                marks.drawRect(w / 2 - m, h / 2 - m, 2 * m, 2 * m);
                marks.dispose();
                int[] rgb = picture.getRGB(0, 0, w, h, null, 0, w);
                int left = fullScreen ? (on.getWidth() - w) / 2 : x;
                int top = fullScreen ? (on.getHeight() - h) / 2 : y;
                g.drawImage(Image.createRGBImage(rgb, w, h, false), left, top, Graphics.TOP | Graphics.LEFT);
            }
        }

        public void commandAction(Command c, Displayable d) {
            display.commandAction(c, d);
        }

        public Display getDisplay() {
            return display.getDisplay();
        }

        public void keyPressed(int keyCode) {
            display.keyPressed(keyCode);
        }

        public void keyRepeated(int keyCode) {
            display.keyRepeated(keyCode);
        }

        public void keyReleased(int keyCode) {
            display.keyReleased(keyCode);
        }

        public void pointerPressed(int px, int py) {
            display.pointerPressed(px, py);
        }

        public void pointerReleased(int px, int py) {
            display.pointerReleased(px, py);
        }

        public void pointerDragged(int px, int py) {
            display.pointerDragged(px, py);
        }

        public boolean isFullScreenMode() {
            return display.isFullScreenMode();
        }

        public void serviceRepaints() {
            display.serviceRepaints();
        }

        public Displayable getCurrent() {
            return display.getCurrent();
        }

        public DisplayableUI getCurrentUI() {
            return display.getCurrentUI();
        }

        public void setCurrent(Displayable d) {
            display.setCurrent(d);
        }

        public void sizeChanged() {
            display.sizeChanged();
        }

        public void repaint() {
            display.repaint();
        }

        public void clean() {
            display.clean();
        }
    }
}
