package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import unnamed.LookupKey;
import unnamed.WrappedText;

/** What the lobby tests share: the keypad, reading what a screen shows, and the way into a game's menu. */
final class Lobby {
    /**
     * Negative key codes are the device's non-character keys: the left arrow and the clear key.
     */
    static final int LEFT = -3;
    static final int CLEAR = -8;

    private Lobby() {
    }

    /** Presses the phone's keypad keys ('0'-'9', '*', '#'), as a user types a number. */
    static void keypad(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            AppDriver.key(keys.charAt(i));
        }
    }

    /** Moves the cursor past the focused field's text and deletes it with the clear key. */
    static void clearField(int length) throws InterruptedException {
        // Length presses of RIGHT reach the end of the text from any cursor position. Clear then
        // deletes one character per press, so a length shorter than the text leaves its beginning.
        for (int i = 0; i < length; i++) {
            AppDriver.key(AppDriver.RIGHT);
        }
        for (int i = 0; i < length; i++) {
            AppDriver.key(CLEAR);
        }
    }

    /** The native text box shown (opened by a key other than fire): the text, and its OK. */
    static void fill(String text) throws InterruptedException {
        // The native box is the emulator's current displayable, not the app's canvas. The cast
        // fails if no text box is open.
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        Vector commands = display.getCurrentUI().getCommandsUI();
        // Only a command of type OK labelled "OK" is fired. If none matches, the box stays open
        // and the text is not applied.
        for (int i = 0; i < commands.size(); ++i) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == Command.OK && command.getLabel().equals("OK")) {
                display.commandAction(command, box);
            }
        }
        // commandAction returns before the app reacts, so the pause lets the text reach the app's
        // field.
        Thread.sleep(150);
    }

    /**
     * Back to the root menu as the app's own back path does (an empty back stack), once every request has its answer:
     * a screen change leaves no screen shown for a moment, and an answer read then would fail. A popup left open is
     * closed first.
     */
    static void toRoot() throws InterruptedException {
        // An empty listener set means no request is still waiting for its answer.
        waitUntil("every request answered", () -> BigOneApp.listeners.isEmpty());
        // closePopup waits for the stack to shrink, so this loop ends. An entry the right key does
        // not close makes it time out instead.
        while (!BigOneApp.screenStack.isEmpty()) {
            closePopup();
        }
        BigOneApp.showScreen(MainMenuScreen2.getInstance(), 2);
        AppDriver.waitFor(MainMenuScreen2.class, 5000);
    }

    /** On the root menu's grid: the arrow keys to that cell, and fire. */
    static void openRootCell(int cell) throws InterruptedException {
        unnamed.GridView grid = (unnamed.GridView) read(AppDriver.waitFor(MainMenuScreen2.class, 5000), "menuList");
        // The direction is recomputed on every press. The cap of 9 presses stops the loop, and the
        // assert then reports a cell that was not reached.
        for (int i = 0; i < 9 && grid.getSelectedIndex() != cell; i++) {
            AppDriver.key(grid.getSelectedIndex() < cell ? AppDriver.RIGHT : LEFT);
        }
        assertEquals(cell, grid.getSelectedIndex());
        AppDriver.key(AppDriver.FIRE);
    }

    /** From the root menu: "Trò chơi", the first game of the picker ("Chọn"), and that game's menu. */
    static void openGameMenu() throws InterruptedException {
        openRootCell(0);
        AppDriver.waitFor(CaroMenu.class, 5000);
        AppDriver.key(AppDriver.SOFT_LEFT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
    }

    /** On a game's menu (which keeps the row last chosen): down to the row with that id, and fire. */
    static void openGameMenuItem(int id) throws InterruptedException {
        // The menu keeps its last row, so the search starts wherever that row is. Only the down
        // key is used.
        unnamed.OptionMenu menu = (unnamed.OptionMenu) read(AppDriver.waitFor(MainMenuScreen.class, 5000), "menu");
        for (int i = 0; i < 12 && menu.getSelectedId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, menu.getSelectedId());
        AppDriver.key(AppDriver.FIRE);
    }

    /** "Menu" (the left key) and the row with that id, moved to with the down key. */
    static void menuItem(int id) throws InterruptedException {
        AppDriver.key(AppDriver.SOFT_LEFT);
        unnamed.SelectionList menu = BigOneApp.currentScreen.menu;
        for (int i = 0; i < 12 && menu.getSelectedId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, menu.getSelectedId());
        Thread.sleep(200);
        AppDriver.key(AppDriver.FIRE);
    }

    /** In the open choice list: the down key to the row with that id, and fire. */
    static void option(int id) throws InterruptedException {
        unnamed.MenuList options = BigOneApp.currentScreen.optionsView;
        for (int i = 0; i < 12 && options.getSelectedId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, options.getSelectedId());
        AppDriver.key(AppDriver.FIRE);
    }

    /** The arrow keys to a screen's tab (a list on the tab takes them first while it can move). */
    static void tab(GameScreen screen, String strip, int index) throws InterruptedException {
        unnamed.TabStrip tabs = (unnamed.TabStrip) read(screen, strip);
        for (int i = 0; i < 12 && tabs.getSelectedIndex() != index; i++) {
            AppDriver.key(tabs.getSelectedIndex() < index ? AppDriver.RIGHT : LEFT);
        }
        assertEquals(index, tabs.getSelectedIndex());
    }

    /** The arrow keys to the chat screen's tab of that kind (1 chat, 2 players, 3 a private chat, 4 contacts, 5 rooms). */
    static void chatTab(int kind) throws InterruptedException {
        unnamed.TabStrip tabs = (unnamed.TabStrip) read(ChatScreen.getInstance(), "tabs");
        // Only the right key is pressed. A kind to the left of the current one is reached only if
        // the strip wraps, and 8 presses are the limit.
        for (int i = 0; i < 8 && tabs.getCurrentKind() != kind; i++) {
            AppDriver.key(AppDriver.RIGHT);
        }
        assertEquals(kind, tabs.getCurrentKind());
    }

    /** The down key to a form's field (named as the screen names it). */
    static void focus(GameScreen screen, String panel, String field) throws InterruptedException {
        unnamed.ScrollableList form = (unnamed.ScrollableList) read(screen, panel);
        Object widget = read(screen, field);
        // This compares identity: the focused widget must be the very object stored in the named
        // field.
        for (int i = 0; i < 30 && form.getFocused() != widget; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertTrue(field, form.getFocused() == widget);
    }

    /** The down key to the row of that player in a list screen. */
    static void selectRow(GameView screen, String nick) throws InterruptedException {
        Vector rows = screen.getItems();
        // The panel's selected index indexes the screen's item vector, which is read once before
        // the loop.
        for (int i = 0; i < 20 && !((Menu) rows.elementAt(screen.getPanel().getSelectedIndex())).nick.equals(nick); i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(nick, ((Menu) rows.elementAt(screen.getPanel().getSelectedIndex())).nick);
    }

    /** The down key to a list's row with that id. */
    static void selectItem(unnamed.ScrollableList2 list, int id) throws InterruptedException {
        for (int i = 0; i < 20 && list.getSelectedItem().getId() != id; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        assertEquals(id, list.getSelectedItem().getId());
    }

    /** At a table: "Menu", its last row "Thoát", and back in the table's room. */
    static void leaveTable() throws InterruptedException {
        AppDriver.key(AppDriver.SOFT_LEFT);
        // This relies on the menu opening on its first row, so that up lands on the last row.
        AppDriver.key(AppDriver.UP);
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(RoomScreen.class, 10000);
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is polled every 100 ms for up to 10 s. It is checked before the deadline,
        // so a condition already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the screen shown has no wait box, popup or menu open. */
    static void idle() throws InterruptedException {
        waitUntil("the screen is free", () -> !BigOneApp.currentScreen.isBusy());
    }

    /** The text of the popup on top, after waiting for one. */
    static String popup() throws InterruptedException {
        // Popups are pushed onto the screen stack, so the text is read from its top entry.
        if (!AppDriver.waitForPopup(10000)) {
            throw new AssertionError("no popup on " + BigOneApp.currentScreen);
        }
        return text((WrappedText) read(BigOneApp.screenStack.peek(), "textBox"));
    }

    /** Closes the popup on top with its right key, and waits for it to go. */
    static void closePopup() throws InterruptedException {
        // The count is taken before the key press, and the wait ends once anything leaves the
        // stack.
        int count = BigOneApp.screenStack.size();
        AppDriver.key(AppDriver.SOFT_RIGHT);
        waitUntil("the popup closes", () -> BigOneApp.screenStack.size() < count);
    }

    /** A field of a screen or widget that has no accessor (what the screen shows). */
    static Object read(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so the superclasses are walked. The
        // most derived declaration wins when a name is shadowed.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed for private fields.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    /** A wrapped text's lines joined with one space. */
    static String text(WrappedText text) {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < text.lines.size(); i++) {
            // Each line is trimmed, and the lines are joined with one space: "Cảm ơn " and "bạn"
            // give "Cảm ơn bạn".
            all.append(i == 0 ? "" : " ").append(((LookupKey) text.lines.elementAt(i)).key.trim());
        }
        return all.toString();
    }

    /** The player rows a list screen shows. */
    static Menu row(GameView screen, String nick) {
        Vector rows = screen.getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (((Menu) rows.elementAt(i)).nick.equals(nick)) {
                return (Menu) rows.elementAt(i);
            }
        }
        // null when no row has that nick; callers use it to assert a player is absent.
        return null;
    }

    /** The tables a room's first tab shows. */
    static Vector tables(RoomScreen room) {
        return (Vector) read(room, "tables");
    }

    /** A chat list's lines as "sender: text". */
    static Vector chatLines(MessageList list) {
        Vector lines = new Vector();
        for (int i = 0; i < list.items.size(); i++) {
            ListItem line = (ListItem) list.items.elementAt(i);
            // For example "lena2: chao kim", as the chat tests compare it.
            lines.addElement(line.label + ": " + text((WrappedText) read(line, "text")));
        }
        return lines;
    }

    /** The chat screen's private tab with that player, or null. */
    static MessageList privateChat(int peer) {
        Vector rooms = (Vector) read(ChatScreen.getInstance(), "chatRooms");
        for (int i = 0; i < rooms.size(); i++) {
            // A private tab is matched by its itemId against the peer's id.
            if (((MessageList) rooms.elementAt(i)).itemId == peer) {
                return (MessageList) rooms.elementAt(i);
            }
        }
        return null;
    }

    /** The label of a choice list's row. */
    static String optionLabel(unnamed.MenuList options, int id) {
        Vector rows = (Vector) read(options, "entries");
        for (int i = 0; i < rows.size(); i++) {
            if (((unnamed.CardData) rows.elementAt(i)).id == id) {
                return ((unnamed.CardData) rows.elementAt(i)).title;
            }
        }
        // null when the list has no row with that id.
        return null;
    }
}
