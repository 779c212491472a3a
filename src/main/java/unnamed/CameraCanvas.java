/*
 * Shows a full-screen camera preview and hands captured bytes, with a slot index, back to a
 * GameScreen. The static show method checks a device property and builds the canvas. The
 * constructor opens a capture Player and centres its VideoControl; show then starts the preview
 * and makes the canvas current. Any failure clears the shared static supported flag, shows a popup
 * and returns to the game screen, and show then releases the player instead of displaying the
 * canvas. Back restores the game, while Capture or FIRE starts a SnapshotThread. onCaptured stops
 * and releases the camera before calling the host.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class CameraCanvas
extends Canvas
implements CommandListener {

    // ---- commands --------------------------------------------------------
    private Command backCommand;
    private Command captureCommand = null;

    // ---- camera object model --------------------------------------------
    private Player player = null;
    private VideoControl videoControl = null;

    // ---- state -----------------------------------------------------------
    private boolean previewing = false;
    private String message = null;

    // ---- callback --------------------------------------------------------
    public GameScreen host;
    /**
     * Passed back unchanged to host.onMessage together with the captured bytes.
     */
    private int slotIndex;

    // ---- construction ----------------------------------------------------

    private CameraCanvas(GameScreen host, int slotIndex) {
        this.host = host;
        this.slotIndex = slotIndex;

        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);

        captureCommand = new Command("Capture", Command.OK, 1);
        addCommand(captureCommand);

        setCommandListener(this);

        try {
            String[] contentTypes = Manager.getSupportedContentTypes("capture");
            boolean useImage = false;
            for (int i = 0; i < contentTypes.length; i++) {
                if (contentTypes[i].equals("image")) {
                    useImage = true;
                    break;
                }
            }

            player = Manager.createPlayer(useImage ? "capture://image" : "capture://video");
            // realize and prefetch must come before getControl and initDisplayMode, because an
            // unrealized Player can't hand out its controls.
            player.realize();
            player.prefetch();

            videoControl = (VideoControl) player.getControl("VideoControl");
            if (videoControl == null) {
                supported = false;
                releasePlayer();
                BigOneApp.createPopup(-1, "Can't get video control", host);
                GameScreen.enterFullScreen();
                return;
            }

            // Direct video draws the camera picture over this canvas, so the yellow fill in paint
            // shows only where the video doesn't cover it.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            videoControl.setDisplayFullScreen(true);

            int canvasW = getWidth();
            int canvasH = getHeight();
            displayWidth = videoControl.getDisplayWidth();
            displayHeight = videoControl.getDisplayHeight();
            // Centres the video. For example, a 240x320 canvas with a 176x144 display gives x =
            // (240-176)/2 = 32 and y = (320-144)/2 = 88; a display larger than the canvas gives a
            // negative offset.
            int x = (canvasW - displayWidth) / 2;
            int y = (canvasH - displayHeight) / 2;

            videoControl.setDisplayLocation(x, y);
        }
        catch (IOException e) {
            // IOException, MediaException and SecurityException (camera access refused) all take
            // the same path: clear supported, close the player, show the popup and return to the
            // game screen.
            supported = false;
            releasePlayer();
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
        catch (MediaException e) {
            supported = false;
            releasePlayer();
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
        catch (SecurityException e) {
            supported = false;
            releasePlayer();
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
    }

    /**
     * Can be called repeatedly, since a null player is skipped. Both references are cleared so
     * later preview calls return at their guards.
     */
    private void releasePlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
        videoControl = null;
    }

    // ---- paint ----------------------------------------------------------

    public final void paint(Graphics g) {
        g.setColor(0xFFFF00);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    // ---- preview helpers ------------------------------------------------

    private synchronized void startPreview() {
        // The guards make repeated calls do nothing; previewing records that start was issued so
        // that stopPreview pairs with it.
        if (player == null || previewing) return;
        try {
            player.start();
            videoControl.setVisible(true);
        }
        catch (MediaException e) {
            supported = false;
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
        catch (SecurityException e) {
            supported = false;
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
        previewing = true;
    }

    private synchronized void stopPreview() {
        if (player == null || !previewing) return;
        try {
            // The overlay is hidden before the player is stopped.
            videoControl.setVisible(false);
            player.stop();
        }
        catch (MediaException e) {
            supported = false;
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
        }
        previewing = false;
    }

    // ---- input ----------------------------------------------------------

    public final void commandAction(Command cmd, Displayable d) {
        // Restores the game canvas and restarts the repaint timer before releasing the camera.
        if (cmd == backCommand) {
            GameScreen.enterFullScreen();
            BigOneApp.resetRepaintTimer();
            releasePlayer();
        } else if (cmd == captureCommand) {
            openCapture();
        }
    }

    public final void keyPressed(int key) {
        // The FIRE game action triggers the same capture as the Capture command.
        if (getGameAction(key) == Canvas.FIRE) {
            openCapture();
        }
    }

    // ---- capture --------------------------------------------------------

    private void openCapture() {
        // Starts a new SnapshotThread for each request and gives it this canvas, which lets it
        // reach the camera through the package-level getPlayer and getVideoControl.
        new SnapshotThread(this).start();
    }

    final void onCaptured(byte[] jpegBytes) {
        // stopPreview must run before releasePlayer. Once player is null its guard returns early,
        // so the overlay would stay visible and previewing would stay true.
        stopPreview();
        releasePlayer();
        host.onMessage(slotIndex, jpegBytes);
    }

    // ---- public entry point ---------------------------------------------

    /**
     * Opens the camera preview if the device reports video capture support.
     */
    public static void show(int slotIndex, GameScreen host) {
        // The value is trimmed and compared case-insensitively, so " true " or "True" counts as
        // support; a missing property counts as no camera.
        String hasCamera = System.getProperty("supports.video.capture");
        boolean canCapture = hasCamera != null
                && hasCamera.trim().toUpperCase().equals("TRUE");

        if (!canCapture) {
            supported = false;
            BigOneApp.createPopup(-1, "Điện thoại của bạn không hỗ trợ chức năng này", host);
            GameScreen.enterFullScreen();
            return;
        }

        // Unused cached images are dropped before the camera is opened.
        ImageCache.getInstance().removeUnused();

        CameraCanvas canvas = new CameraCanvas(host, slotIndex);
        // supported is read again after construction because the constructor clears it on any
        // failure. startPreview can also clear it before the display decision.
        if (supported) canvas.startPreview();

        if (supported) {
            Display.getDisplay(BigOneApp.midlet).setCurrent(canvas);
        } else {
            canvas.releasePlayer();
        }
    }

    // ---- static accessors -----------------------------------------------

    static Player getPlayer(CameraCanvas canvas) {
        // Gives package-level access to the private camera objects; either may be null after
        // releasePlayer.
        return canvas.player;
    }

    static VideoControl getVideoControl(CameraCanvas canvas) {
        return canvas.videoControl;
    }

    /**
     * The argument is ignored: the call always clears supported and returns false.
     */
    static boolean disableSupport(boolean value) {
        supported = false;
        return false;
    }

    // ---- shared camera state --------------------------------------------
    private static boolean supported = true;
    /**
     * These defaults hold until a constructor overwrites them with the VideoControl size; they are
     * shared by all instances.
     */
    private static int displayWidth = 100;
    private static int displayHeight = 150;
}
