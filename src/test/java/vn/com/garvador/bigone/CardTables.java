package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

/**
 * The other player at the app's card tables: a SecondPlayer that is dealt, moves and is settled. Also reads the
 * app's state that only the variant classes hold.
 */
final class CardTables extends SecondPlayer {
    /** From the deal (4148): who has the turn, this seat's data (its cards). */
    int turn;
    byte[] hand;
    /** The app's balance when it sat down. */
    int before;
    /** From the result (4129): id -> {money, change, mark}. */
    final Hashtable<Integer, int[]> result = new Hashtable<Integer, int[]>();

    /** Connects and registers a new account. */
    CardTables(String nick) throws Exception {
        super(nick, "secret1");
        // Blocks until the server's 4100 reply arrives, so the new account exists before any test
        // uses it.
        next(4100);
    }

    /** A game move (op 34): flags, the data, a token the server does not check. */
    void move(int flags, byte... data) throws IOException {
        // The data's length goes as one byte. Data of 128 bytes or more would not fit it. The
        // trailing 0 is the unchecked token.
        send(34, (byte) flags, (byte) data.length, data, 0);
    }

    static byte[] intBytes(int v) {
        // Big-endian, high byte first. For example, 258 gives {0, 0, 1, 2}.
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** The next move (4130) by this player with these flags (any flags: -1); returns its data. */
    byte[] awaitMove(int from, int flags) throws Exception {
        // Moves by other players or with other flags are read and dropped, so they cannot be
        // awaited afterwards.
        while (true) {
            DataInputStream m = next(4130);
            int mover = m.readInt();
            // The mask makes the flags unsigned. Flag 200 compares as 200 here rather than -56.
            int f = m.readByte() & 255;
            // The length is read as a signed byte, matching the one-byte length that move()
            // writes.
            byte[] data = new byte[m.readByte()];
            m.readFully(data);
            if (mover == from && (flags == -1 || f == flags)) {
                return data;
            }
        }
    }

    /** Waits for the deal (4148). */
    void dealt() throws Exception {
        DataInputStream d = next(4148);
        turn = d.readInt();
        // Each seat entry holds an id, one ignored byte and data with a short length.
        for (int n = d.readShort(); n > 0; n--) {
            int seat = d.readInt();
            d.readByte();
            byte[] data = new byte[d.readShort()];
            d.readFully(data);
            // Only this seat's data is kept. If no entry matches, hand keeps whatever it held
            // before.
            if (seat == id) {
                hand = data;
            }
        }
    }

    /** Waits for the round's result (4129). */
    void settled() throws Exception {
        DataInputStream r = next(4129);
        // The leading byte and the block after it are not used.
        r.readByte();
        r.skipBytes(r.readShort());
        for (int n = r.readShort(); n > 0; n--) {
            // Java evaluates the arguments left to right, so the reads follow the stream: id,
            // money, change, mark.
            result.put(r.readInt(), new int[]{r.readInt(), r.readInt(), r.readByte()});
            r.skipBytes(r.readShort());
        }
    }

    // ---- the app's side ----

    /**
     * The game menu's "Tự tìm bàn" for this game type (the call MainMenuScreen makes; the menus on the way are the
     * lobby's job): the app sits at a waiting table, a new one it owns, or the seat's when the seat made one first.
     * The seat sits down, both press ready ("Sẵn sàng", the right soft key) and the cards are dealt.
     */
    static BoardGameScreen deal(int type, CardTables seat, boolean seatFirst) throws Exception {
        // The seat's table must exist (4127) before the app searches, or the app would open its
        // own.
        if (seatFirst) {
            seat.send(10, (byte) type, (short) -1);
            seat.next(4127);
        }
        // Captured before the dialog opens, so the wait below can see the screen change.
        GameScreen from = BigOneApp.currentScreen;
        BigOneApp.selectedIndex = type;
        BigOneApp.openDialog(from, 10, false, new Object[]{new Integer(type), new Integer(-1)});
        until("the table", () -> BigOneApp.currentScreen != from);
        BoardGameScreen app = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 5000);
        // Otherwise the seat joins only after the app has opened its table.
        if (!seatFirst) {
            seat.send(10, (byte) type, (short) -1);
        }
        until("the seat", () -> app.seats.size() == 2);
        // The starting balance is taken here; settle() checks it plus the change.
        seat.before = money(app);
        seat.send(57);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        seat.dealt();
        // gameState turns 1 before the deal's handling ends, hence the extra pause.
        until(app, "gameState", 1);
        Thread.sleep(200); // the rest of the deal's handling (onShow)
        return app;
    }

    /** The app's balance as its own seat shows it ("12345$"). */
    static int money(BoardGameScreen app) {
        String shown = ((SeatInfo) app.seats.elementAt(0)).levelText;
        // Drops the trailing "$": "12345$" gives 12345. Text without a number throws
        // NumberFormatException.
        return Integer.parseInt(shown.substring(0, shown.length() - 1));
    }

    /**
     * The round's result as both sides see it: the app shows the result (gameState 2) and each seat's new balance,
     * and the money the app won is what the seat lost. Returns the app's change.
     */
    static int settle(BoardGameScreen app, CardTables seat) throws Exception {
        // The result is read only while empty. It is never cleared here, so an earlier settled()
        // call leaves it in use.
        if (seat.result.isEmpty()) {
            seat.settled();
        }
        until(app, "gameState", 2);
        int[] mine = seat.result.get(BigOneApp.settings.userId);
        int[] theirs = seat.result.get(seat.id);
        // Two players, so the app's change is the exact negative of the seat's.
        assertEquals(-theirs[1], mine[1]);
        assertEquals(seat.before + mine[1], money(app));
        // The app's own seat carries the change in its timer field.
        assertEquals(mine[1], ((SeatInfo) app.seats.elementAt(0)).timer);
        assertEquals(theirs[0] + "$", app.findSeatById(seat.id).levelText);
        return mine[1];
    }

    /** "Thoát" on the result view: back to the room. */
    static void leave(CardTables seat) throws Exception {
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(RoomScreen.class, 5000);
        seat.close();
    }

    /** Waits until it is the app's turn and it may act. */
    static void myTurn(BoardGameScreen app) throws InterruptedException {
        until("the app's turn", () -> app.selectedIndex == 0 && !app.requestPending);
    }

    /** Waits until a field of the app's screen holds this value. */
    static void until(Object screen, String field, Object value) throws InterruptedException {
        // The value must be boxed as the field's type: Integer 1 does not equal a Byte or Short 1.
        until(field + " " + value, () -> value.equals(get(screen, field)));
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds, polling every 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** A field of the app's object, whatever its access. */
    static Field field(Object o, String name) {
        // Walks up the superclasses, so inherited private fields are found. The nearest
        // declaration wins over a shadowed one.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new AssertionError("no field " + name);
    }

    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) throws IllegalAccessException {
        field(o, name).set(o, value);
    }

    /** A method of the app's object (or class, for a static one), by name, whatever its access. */
    static Object call(Object o, String name, Object... args) throws Exception {
        // Matching is by name and argument count only. Among overloads with the same count, the
        // first one returned is called. Passing a Class calls a static method; exceptions come
        // wrapped in InvocationTargetException.
        for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o instanceof Class ? null : o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
