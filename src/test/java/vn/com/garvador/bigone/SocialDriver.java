package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import unnamed.LookupKey;

/**
 * Drives the social network (the root menu's "Mạng xã hội" hub) as a user does, several accounts in one app. The
 * screens keep their rows and widgets private, so the helpers read them by name.
 */
final class SocialDriver {
    static final String PASSWORD = "secret1";
    static final int LEFT = -3;

    static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // a superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The rows of the current screen's list named list. */
    static Vector rows(String list) throws Exception {
        return (Vector) field(field(BigOneApp.currentScreen, list), "items");
    }

    /** The lines of a WrappedText (posts, popups, notices), joined by spaces. */
    static String text(Object wrapped) throws Exception {
        StringBuffer b = new StringBuffer();
        Vector lines = (Vector) field(wrapped, "lines");
        for (int i = 0; i < lines.size(); i++) {
            b.append(i > 0 ? " " : "").append(((LookupKey) lines.elementAt(i)).key.trim());
        }
        return b.toString();
    }

    static void until(Callable<Boolean> done, String what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // A screen change nulls the current screen for a moment; no key may come then.
        while (BigOneApp.currentScreen == null || !done.call() || BigOneApp.dialogOpen || BigOneApp.transitionTimer > 0) {
            if (System.currentTimeMillis() > end) {
                GameScreen on = BigOneApp.currentScreen;
                throw new AssertionError("no " + what + ", on " + on + " " + (on == null ? "" : on.title) + ", popup " + popup());
            }
            Thread.sleep(100);
        }
        settle();
    }

    /**
     * The connection's reader, 150 ms after it handled the answer to a request, reads the current screen, which a
     * screen change nulls for a moment (and then the reader dies): no key may change the screen before that.
     */
    static void settle() throws InterruptedException {
        Thread.sleep(300);
    }

    /** AppDriver.waitFor, then settle. */
    static GameScreen waitFor(Class screen) throws InterruptedException {
        GameScreen shown = AppDriver.waitFor(screen, 10000);
        settle();
        return shown;
    }

    static String popup() throws Exception {
        return BigOneApp.screenStack.isEmpty() ? null : text(field(BigOneApp.screenStack.peek(), "textBox"));
    }

    /** Waits for the popup, checks its text and closes it with its right key. */
    static void popup(String text) throws Exception {
        until(() -> popup() != null, "popup " + text);
        assertEquals(text, popup());
        AppDriver.key(AppDriver.SOFT_RIGHT);
    }

    /** Answers a yes/no popup with "Có". */
    static void yes(String question) throws Exception {
        until(() -> popup() != null, "popup " + question);
        assertEquals(question, popup());
        AppDriver.key(AppDriver.SOFT_LEFT);
    }

    static void title(String title) throws Exception {
        until(() -> title.equals(BigOneApp.currentScreen.title), "title " + title);
    }

    /**
     * As AppDriver.type, waiting for the native text box to come and go: fire on the focused field, the text, its OK.
     */
    static void type(String text) throws Exception {
        AppDriver.key(AppDriver.FIRE);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        until(() -> display.getCurrent() instanceof TextBox, "text box");
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); ++i) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == Command.OK && command.getLabel().equals("OK")) {
                display.commandAction(command, box);
            }
        }
        until(() -> display.getCurrent() == BigOneApp.canvas, "canvas");
    }

    /** Up to the first row of a screen's list (named list). */
    static void top(String list) throws Exception {
        unnamed.ScrollableList2 rows = (unnamed.ScrollableList2) field(BigOneApp.currentScreen, list);
        for (int i = 0; i < 12 && rows.getSelectedIndex() > 0; i++) {
            AppDriver.key(AppDriver.UP);
        }
        assertEquals(0, rows.getSelectedIndex());
    }

    /** Moves through a form (its list named form) until the widget named field has the focus. */
    static void focus(String form, String field, int key) throws Exception {
        Object list = field(BigOneApp.currentScreen, form);
        Object widget = field(BigOneApp.currentScreen, field);
        for (int i = 0; i < 12 && list.getClass().getMethod("getFocused").invoke(list) != widget; i++) {
            AppDriver.key(key);
        }
        assertTrue(field, list.getClass().getMethod("getFocused").invoke(list) == widget);
    }

    /** On the privacy screen: the choice of this level (1 "Chỉ mình tôi" .. 4 "Tất cả mọi người"). */
    static void privacy(int level) throws Exception {
        focus("menu", "optionList", AppDriver.DOWN);
        Object choices = field(BigOneApp.currentScreen, "optionList");
        for (int i = 0; i < 4 && ((Integer) field(choices, "cursor")).intValue() != level - 1; i++) {
            AppDriver.key(((Integer) field(choices, "cursor")).intValue() > level - 1 ? AppDriver.UP : AppDriver.DOWN);
        }
        AppDriver.key(AppDriver.FIRE);
        until(() -> ((Number) field(BigOneApp.currentScreen, "selected")).intValue() == level, "privacy " + level);
    }

    /** On the login screen: "Đăng ký", a new account and the root menu. */
    static void register(String nick) throws Exception {
        focus("form", "registerButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        waitFor(RegisterScreen.class);
        focus("form", "nickField", AppDriver.UP);
        type(nick);
        AppDriver.key(AppDriver.DOWN);
        type(PASSWORD);
        focus("form", "registerButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        waitFor(MainMenuScreen2.class);
    }

    /** On the login screen: nick, password, "Đăng nhập" and the root menu. */
    static void login(String nick) throws Exception {
        focus("form", "nickField", AppDriver.UP);
        type(nick);
        AppDriver.key(AppDriver.DOWN);
        type(PASSWORD);
        focus("form", "loginButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        waitFor(MainMenuScreen2.class);
    }

    /** Back to the root menu, "Thoát" and its confirmation. */
    static void logout() throws Exception {
        back(MainMenuScreen2.class);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertTrue(AppDriver.waitForPopup(2000));
        AppDriver.key(AppDriver.SOFT_LEFT);
        waitFor(LoginScreen.class);
    }

    /** "Trở về" until the screen shown is the one asked for. */
    static void back(Class screen) throws Exception {
        for (int i = 0; i < 8 && !(screen.isInstance(BigOneApp.currentScreen) && BigOneApp.screenStack.isEmpty()); i++) {
            AppDriver.key(AppDriver.SOFT_RIGHT);
            Thread.sleep(300);
            until(() -> true, "screen");
        }
        waitFor(screen);
    }

    /** Moves through a grid menu until its title is the slot's label. */
    static void select(String label) throws Exception {
        until(() -> true, "menu");
        for (int i = 0; i < 12 && !label.equals(BigOneApp.currentScreen.title); i++) {
            AppDriver.key(AppDriver.RIGHT);
        }
        assertEquals("popup " + popup(), label, BigOneApp.currentScreen.title);
    }

    /** From the root menu or the hub: the hub's slot with this label. */
    static void hub(String label) throws Exception {
        if (BigOneApp.currentScreen instanceof MainMenuScreen2) {
            select("Mạng xã hội");
            AppDriver.key(AppDriver.FIRE);
            waitFor(unnamed.MainMenuScreen.class);
        }
        select(label);
        AppDriver.key(AppDriver.FIRE);
    }

    /** The hub's unread count on a slot (1 "Thông báo", 2 "Tin nhắn", 3 "Yêu cầu kết bạn"). */
    static int badge(int slot) {
        return unnamed.MainMenuScreen.getInstance().getItem(slot).getAmount();
    }

    /** In an open options list: the entry with this id, and fire. */
    static void option(int id) throws Exception {
        for (int i = 0; i < 14 && BigOneApp.currentScreen.optionsView.getSelectedId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, BigOneApp.currentScreen.optionsView.getSelectedId());
        AppDriver.key(AppDriver.FIRE);
    }

    /** From a photo menu: "Lấy từ điện thoại", then in the file picker c/ and Images/; its first photo is one key down. */
    static void openPhotos() throws Exception {
        option(1);
        unnamed.FileBrowser picker = (unnamed.FileBrowser) waitFor(unnamed.FileBrowser.class);
        AppDriver.key(AppDriver.FIRE);
        until(() -> "file:///c/".equals(picker.title), "c/");
        Thread.sleep(300);
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        until(() -> "file:///c/Images/".equals(picker.title), "Images/");
        Thread.sleep(300);
    }

    /** The phone loses its photos, as when its memory card is taken out. */
    static void losePhotos() {
        for (java.io.File photo : new java.io.File(System.getProperty("phone.root"), "c/Images").listFiles()) {
            photo.delete();
        }
    }

    /** Fire on the focused row, then the option with this id. */
    static void act(int option) throws Exception {
        AppDriver.key(AppDriver.FIRE);
        until(() -> BigOneApp.currentScreen.optionsOpen, "options");
        option(option);
    }

    /** The left key's menu, the entry with this id, and fire. */
    static void menu(int id) throws Exception {
        AppDriver.key(AppDriver.SOFT_LEFT);
        Thread.sleep(400);
        for (int i = 0; i < 14 && BigOneApp.currentScreen.menu.getSelectedId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, BigOneApp.currentScreen.menu.getSelectedId());
        AppDriver.key(AppDriver.FIRE);
    }

    /** The hub's "Tìm kiếm": a nick, the search button, and the players found. */
    static void find(String nick) throws Exception {
        hub("Tìm kiếm");
        waitFor(Painter.class);
        focus("formPanel", "nickInput", AppDriver.UP);
        type(nick);
        focus("formPanel", "searchButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        waitFor(SearchResultScreen.class);
        until(() -> ((SearchResultScreen) BigOneApp.currentScreen).getItems().size() > 0, "players");
    }
}
