package vn.com.garvador.bigone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the stand-in game server and the MIDlet in MicroEmulator (headless, one per test JVM), and
 * drives the MIDlet the way a user does: device keys, and the native text box's commands.
 */
final class AppDriver {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int RIGHT = -4;

    private static Process server;

    /**
     * Starts the stand-in server on a free port (with this JVM's deal.seed, if set) and the MIDlet pointed at it; returns
     * at the login screen.
     */
    static void start() throws Exception {
        int port;
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Ddeal.seed=" + System.getProperty("deal.seed", ""), "-cp", "target/stub-server",
                "GameServer", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        if (out.readLine() == null) {
            throw new IllegalStateException("stand-in server did not start");
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        File jad = File.createTempFile("bigone", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: BigOne,,vn.com.garvador.bigone.BigOneMidlet\nMIDlet-Name: BigOne\nMIDlet-Vendor: Garvador\n"
                + "MIDlet-Version: 1.0.0\nServer-Address: socket://127.0.0.1:" + port + "\n");
        w.close();
        // The stand-in phone (stubs/device): its files in a folder of this test's own.
        System.setProperty("phone.root", Files.createTempDirectory(new File("target").toPath(), "phone").toString());
        Headless.main(new String[]{"--usesystemclassloader", "--impl", "phone.Phone", "--resizableDevice", "240", "320",
                "vn.com.garvador.bigone.BigOneMidlet", "--propertiesjad", jad.getPath()});
        waitFor(LoginScreen.class, 20000);
    }

    /** Ends the stand-in server, as a server going away does: the app's socket reads its end. */
    static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    static void key(int keyCode) throws InterruptedException {
        // The canvas drops keys while a screen slides in, as a phone does.
        while (BigOneApp.transitionTimer > 0) {
            Thread.sleep(20);
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** A tap on the canvas at x, y. */
    static void tap(int x, int y) throws InterruptedException {
        while (BigOneApp.transitionTimer > 0) {
            Thread.sleep(20);
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Fire on the focused field opens the native text box; this types the text and presses its OK. */
    static void type(String text) throws InterruptedException {
        key(FIRE);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Displayable box = display.getCurrent();
        ((TextBox) box).setString(text);
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); ++i) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == Command.OK && command.getLabel().equals("OK")) {
                display.commandAction(command, box);
            }
        }
        Thread.sleep(150);
    }

    static GameScreen waitFor(Class screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(BigOneApp.currentScreen) || BigOneApp.transitionTimer > 0
                || Display.getDisplay(BigOneApp.midlet).getCurrent() != BigOneApp.canvas) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + screen.getName() + ", on " + BigOneApp.currentScreen);
            }
            Thread.sleep(100);
        }
        return BigOneApp.currentScreen;
    }

    static boolean waitForPopup(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (BigOneApp.screenStack.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** On the login screen, the nick field focused: nick, password and "Đăng nhập". */
    static void login(String nick, String password) throws InterruptedException {
        type(nick);
        key(DOWN);
        type(password);
        key(DOWN);
        key(FIRE);
    }

    /**
     * From the root menu, focus on its first slot: "Thoát" and its confirmation, back to the login form with the focus
     * on the nick field (the form keeps the focus on "Đăng ký", three rows below it).
     */
    static void logout() throws InterruptedException {
        key(SOFT_RIGHT);
        waitForPopup(2000);
        key(SOFT_LEFT);
        waitFor(LoginScreen.class, 5000);
        key(UP);
        key(UP);
        key(UP);
    }

    /** From the login screen: the register form, a new account, and the root menu. */
    static void register(String nick, String password) throws InterruptedException {
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        waitFor(RegisterScreen.class, 5000);
        type(nick);
        key(DOWN);
        type(password);
        key(DOWN);
        key(FIRE);
        waitFor(MainMenuScreen2.class, 10000);
    }

    /**
     * From the root menu: buys the camera and phone files feature (bit 0 of the account flags) with in-game money, as
     * the shop's feature page does (request 94), logs in again so the login reply carries it, then opens "Thông tin
     * cá nhân" and "Thay ảnh"'s menu (its first row focused).
     */
    static void openPhotoMenu(String nick, String password) throws InterruptedException {
        BigOneApp.openDialog(BigOneApp.currentScreen, 94, true, new Object[]{new Integer(30)});
        waitForPopup(10000);
        while (BigOneApp.dialogOpen) {
            Thread.sleep(100);
        }
        key(SOFT_RIGHT);
        logout();
        login(nick, password);
        waitFor(MainMenuScreen2.class, 10000);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(FIRE);
        waitFor(ProfileScreen.class, 10000);
        key(DOWN);
        key(DOWN);
        key(FIRE);
    }
}
