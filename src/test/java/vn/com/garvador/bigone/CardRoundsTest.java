package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A round at a card table of each type, the app against a second player (CardTables): dealt, a turn each, the
 * round ends, the app shows the result and the money moved by the bet. Each test sits at a new table.
 */
public class CardRoundsTest {
    static final int FIRE = AppDriver.FIRE;
    static final int SOFT_LEFT = AppDriver.SOFT_LEFT;
    static final int SOFT_RIGHT = AppDriver.SOFT_RIGHT;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("cards1", "secret1");
    }

    static int me() {
        return BigOneApp.settings.userId;
    }

    @Test
    public void tienLenMienBac() throws Exception {
        CardTables seat = new CardTables("bac1");
        BoardGameScreen app = CardTables.deal(4, seat, false);
        // An app dealt four 2s claims "tới trắng" at once: it then waits for, or shows, the won round.
        if (!app.requestPending && app.gameState == 1) {
            int c = lowest(seat.hand);
            int play = (c / 4) << 8 | (c % 4) << 12 | 0x10;
            leadAndPass(app, seat, new byte[]{(byte) play, (byte) (play >> 8)});
            seat.send(38, (byte) 0);
        }
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    @Test
    public void tienLenMienNam() throws Exception {
        CardTables seat = new CardTables("nam1");
        BoardGameScreen app = CardTables.deal(5, seat, false);
        // So does a hand of six pairs, five pairs in a row or a 3-to-A straight.
        if (!app.requestPending && app.gameState == 1) {
            leadAndPass(app, seat, new byte[]{0, (byte) lowest(seat.hand)});
            seat.send(38, (byte) 0);
        }
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    static boolean is(BoardGameScreen app, String flag) {
        return (Boolean) CardTables.get(app, flag);
    }

    /** The app's own cards: the first of its per-seat hands. */
    static Vector hand(BoardGameScreen app, String hands) {
        return (Vector) ((Vector) CardTables.get(app, hands)).elementAt(0);
    }

    static int lowest(byte[] cards) {
        byte[] sorted = cards.clone();
        Arrays.sort(sorted);
        return sorted[0];
    }

    /** Tiến lên: whoever holds the lowest card leads (the app its first card, the seat that card), the other passes. */
    static void leadAndPass(BoardGameScreen app, CardTables seat, byte[] lead) throws Exception {
        Vector hand = (Vector) CardTables.get(app, "hand");
        assertEquals(13, hand.size());
        if (seat.turn == me()) {
            CardTables.myTurn(app);
            AppDriver.key(AppDriver.UP);
            AppDriver.key(FIRE); // "Đánh"
            seat.awaitMove(me(), -1);
            CardTables.until("the app's play", () -> hand.size() == 12);
            seat.move(1);
            seat.awaitMove(seat.id, 1);
        } else {
            seat.move(0, lead);
            seat.awaitMove(seat.id, 0);
            CardTables.myTurn(app);
            assertEquals(12, app.findSeatById(seat.id).data[0]);
            AppDriver.key(FIRE); // "Bỏ lượt", then "Bạn muốn bỏ lượt?"
            assertTrue(AppDriver.waitForPopup(2000));
            AppDriver.key(SOFT_LEFT);
            seat.awaitMove(me(), 1);
        }
    }

    @Test
    public void phom() throws Exception {
        CardTables seat = new CardTables("phom1");
        BoardGameScreen app = CardTables.deal(6, seat, false);
        // A dealt hand with no pair and no two close cards of a suit is claimed at once ("ù khan").
        if (!app.requestPending && app.gameState == 1) {
            // The app owns the table: it holds ten cards and discards first.
            assertEquals(10, ((Vector) CardTables.get(app, "hand")).size());
            AppDriver.key(AppDriver.UP);
            AppDriver.key(FIRE); // "Đánh"
            seat.awaitMove(me(), 1);
            seat.move(2); // draws
            seat.awaitMove(seat.id, 10);
            seat.move(1, seat.hand[0]);
            seat.awaitMove(seat.id, 1);
            CardTables.until(app, "state", 2); // "Ăn" or "Nhận"
            Vector discards = (Vector) CardTables.get(app, "melds");
            assertEquals(1, ((Vector) discards.elementAt(0)).size());
            assertEquals(1, ((Vector) discards.elementAt(1)).size());
            seat.send(38, (byte) 0);
        }
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    @Test
    public void baCay() throws Exception {
        CardTables seat = new CardTables("bacay1");
        BoardGameScreen app = CardTables.deal(7, seat, true);
        // The seat owns the table and is the banker: the app bets the table's bet the box offers.
        AppDriver.key(FIRE); // "Cược"
        AppDriver.key(FIRE);
        seat.awaitMove(me(), 1);
        seat.awaitMove(seat.id, 8); // the three cards to squeeze
        CardTables.until(app, "phase", 2);
        assertEquals(3, hand(app, "hands").size());
        AppDriver.key(SOFT_RIGHT); // "Lật cả"
        AppDriver.key(FIRE); // "Hạ bài"
        seat.awaitMove(me(), 2);
        seat.move(2);
        assertEquals(BoardGameScreen.betAmount, Math.abs(CardTables.settle(app, seat)));
        CardTables.leave(seat);
    }

    @Test
    public void xiDach() throws Exception {
        CardTables seat = new CardTables("xidach1");
        BoardGameScreen app = CardTables.deal(8, seat, true);
        AppDriver.key(FIRE); // "Cược"
        AppDriver.key(FIRE);
        seat.awaitMove(me(), 1);
        assertEquals(1, seat.awaitMove(seat.id, 2)[0]); // the players' turn
        CardTables.until("the players' turn", () -> is(app, "canDraw") || is(app, "canStand") || is(app, "finished"));
        assertEquals(2, hand(app, "hands").size());
        // The app draws ("Rút") until it may stand ("Dằng"); a dealt xì dách or xì bàng has no turn.
        while (!is(app, "finished") && !is(app, "canStand")) {
            AppDriver.key(FIRE);
            seat.awaitMove(me(), 8);
            CardTables.until("the card drawn", () -> !"\u0110\u1ee3i ...".equals(CardTables.get(app, "centerLabel")));
        }
        if (!is(app, "finished")) {
            AppDriver.key(SOFT_RIGHT);
            seat.awaitMove(me(), 16);
        }
        assertEquals(2, seat.awaitMove(seat.id, 2)[0]); // the banker's turn
        seat.move(32, CardTables.intBytes(-1)); // checks every player
        int change = CardTables.settle(app, seat);
        int mark = seat.result.get(me())[2];
        assertEquals(mark == 1 ? 1 : mark == 0 ? -1 : 0, change / BoardGameScreen.betAmount);
        CardTables.leave(seat);
    }

    @Test
    public void lieng() throws Exception {
        CardTables seat = new CardTables("lieng1");
        BoardGameScreen app = CardTables.deal(9, seat, false);
        // The owner acts first: the bet box holds the call (0).
        assertEquals(3, hand(app, "hands").size());
        CardTables.myTurn(app);
        AppDriver.key(FIRE); // "Tố"
        AppDriver.key(FIRE);
        seat.awaitMove(me(), 1 | 32); // a call
        seat.move(2); // folds: the app takes the ante
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    @Test
    public void xiTo() throws Exception {
        CardTables seat = new CardTables("xito1");
        BoardGameScreen app = CardTables.deal(10, seat, false);
        CardTables.myTurn(app);
        AppDriver.key(FIRE); // "Tố"
        AppDriver.key(FIRE);
        seat.awaitMove(me(), 1 | 32);
        seat.move(1, CardTables.intBytes(0)); // calls: a third card each
        seat.awaitMove(seat.id, 1 | 32 | 64);
        CardTables.until("the third card", () -> hand(app, "targets").size() == 3);
        CardTables.myTurn(app);
        AppDriver.key(SOFT_RIGHT); // "Úp bỏ": the seat takes the ante
        seat.awaitMove(me(), 2);
        assertEquals(-BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    @Test
    public void binh() throws Exception {
        CardTables seat = new CardTables("binh1");
        BoardGameScreen app = CardTables.deal(11, seat, false);
        // The app sends its hand as dealt and sorted: three, five and five cards.
        assertEquals(13, hand(app, "hands").size());
        AppDriver.key(SOFT_RIGHT); // "Xong", then "Bạn có chắc đã xếp bài xong?"
        assertTrue(AppDriver.waitForPopup(2000));
        AppDriver.key(SOFT_LEFT);
        seat.awaitMove(me(), 1);
        seat.move(1, Arrays.copyOfRange(seat.hand, 1, 14));
        seat.awaitMove(seat.id, 1);
        seat.settled();
        for (int row = 0; row < 3; row++) {
            CardTables.until(app, "round", row);
            AppDriver.key(FIRE); // "Tiếp tục": the front, middle and back rows compared
        }
        assertEquals(0, CardTables.settle(app, seat) % BoardGameScreen.betAmount);
        CardTables.leave(seat);
    }

    @Test
    public void tan() throws Exception {
        CardTables seat = new CardTables("tan1");
        BoardGameScreen app = CardTables.deal(13, seat, false);
        // The owner attacks with its first card; the seat takes it, the app draws back to six.
        Vector hand = (Vector) CardTables.get(app, "handCards");
        assertEquals(6, hand.size());
        CardTables.myTurn(app);
        AppDriver.key(AppDriver.UP);
        AppDriver.key(FIRE); // "Đánh"
        seat.awaitMove(me(), 1);
        seat.move(16);
        seat.awaitMove(seat.id, 32);
        CardTables.until(app, "playedCards", new Vector());
        assertEquals(6, hand.size());
        seat.send(38, (byte) 0); // resigns
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }
}
