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

    /** Every deal is the same shuffle (the stand-in server's deal.seed), so each round is played the same way. */
    @BeforeClass
    public static void startApp() throws Exception {
        // Set before start, since the seed is passed to the server process only when it is
        // launched.
        System.setProperty("deal.seed", "179");
        AppDriver.start();
        // One account for all tests; each test takes a table of its own.
        AppDriver.register("cards1", "secret1");
    }

    static int me() {
        return BigOneApp.settings.userId;
    }

    @Test
    public void tienLenMienBac() throws Exception {
        CardTables seat = new CardTables("bac1");
        BoardGameScreen app = CardTables.deal(4, seat, false);
        leadAndPass(app, seat);
        // As in tan, 38 with 0 from the seat resigns it, so the app wins the bet.
        seat.send(38, (byte) 0);
        // settle gives the app's money change for the round.
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    @Test
    public void tienLenMienNam() throws Exception {
        CardTables seat = new CardTables("nam1");
        BoardGameScreen app = CardTables.deal(5, seat, false);
        leadAndPass(app, seat);
        seat.send(38, (byte) 0);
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

    /** Tiến lên: the app holds the lowest card (3♠) and leads it, its first card; the seat passes. */
    static void leadAndPass(BoardGameScreen app, CardTables seat) throws Exception {
        Vector hand = (Vector) CardTables.get(app, "hand");
        assertEquals(13, hand.size());
        // With seed 179 the app is dealt 3♠, so the first turn is its own.
        assertEquals(me(), seat.turn);
        CardTables.myTurn(app);
        // UP raises the focused card, the first in the sorted hand, 3♠, before Fire plays it.
        AppDriver.key(AppDriver.UP);
        AppDriver.key(FIRE); // "Đánh"
        seat.awaitMove(me(), -1);
        CardTables.until("the app's play", () -> hand.size() == 12);
        // A move of type 1 with no cards is the seat's pass.
        seat.move(1);
        seat.awaitMove(seat.id, 1);
    }

    /**
     * Phỏm: the seat owns the table, holds K♠ K♦ K♥ among its ten cards and discards first; the app holds 3♠ 3♦ 3♥,
     * 8♥ 9♥ 10♥ and K♣. Each draws ("Nhận") and discards four times, the app each card it draws. After its fourth
     * discard the seat lays its kings down; after the app's, the app lays its two melds ("Hạ bài") and attaches K♣ to
     * the seat's kings ("Gửi"). The app is left with 6♠ J♠ (17 points), the seat with 40: the app wins the bet.
     */
    @Test
    public void phom() throws Exception {
        CardTables seat = new CardTables("phom1");
        BoardGameScreen app = CardTables.deal(6, seat, true);
        Vector hand = (Vector) CardTables.get(app, "hand");
        // Codes are rank*4 + suit: 0, 2, 3 are the 3s, 12 is 6♠, 23, 27, 31 the 8, 9, 10 of
        // hearts, 32 is J♠, 41 is K♣.
        assertEquals(Arrays.asList(0, 2, 3, 12, 23, 27, 31, 32, 41), codes(hand));
        Vector<Integer> seatHand = new Vector<Integer>();
        for (byte c : seat.hand) {
            seatHand.add((int) c);
        }
        // 40, 42, 43: K♠, K♦, K♥.
        assertTrue(seatHand.containsAll(Arrays.asList(40, 42, 43)));
        // The cards the app draws, fixed by the seed, in draw order.
        int[] drawn = {30, 35, 51, 20};
        for (int turn = 0; turn < 4; turn++) {
            // On the first turn the seat only discards; on later turns it draws first.
            if (turn > 0) {
                seat.move(2);
                seatHand.add((int) seat.awaitMove(seat.id, 10)[0]);
            }
            for (int c : seatHand) {
                // Keeps the three kings for the meld laid down on the fourth turn.
                if (c / 4 != 10) { // not a king
                    seatHand.remove((Integer) c);
                    seat.move(1, (byte) c);
                    break;
                }
            }
            if (turn == 3) {
                seat.move(208, (byte) 1, (byte) 3, (byte) 40, (byte) 42, (byte) 43); // 80: lay down, 0x80: attach nothing
            }
            // The draw key is pressed only once the screen is in state 2.
            CardTables.until(app, "state", 2);
            AppDriver.key(SOFT_RIGHT); // "Nhận"
            CardTables.until("the card drawn", () -> hand.size() == 10);
            assertEquals(drawn[turn], ((unnamed.Tile) hand.lastElement()).getIndex());
            AppDriver.key(AppDriver.UP);
            AppDriver.key(FIRE); // "Đánh": the card drawn
            assertEquals(drawn[turn], seat.awaitMove(me(), 1)[0]);
        }
        // After its fourth discard the app raises its two melds, six cards, by itself.
        CardTables.until("the melds offered", () -> selected(hand) == 6);
        AppDriver.key(FIRE); // "Hạ bài"
        byte[] laid = seat.awaitMove(me(), 80);
        // 9 bytes: the meld count, then for each meld its length and three cards, as the seat's
        // own lay-down shows (1 + 2 × 4).
        assertEquals(2, laid[0]);
        assertEquals(9, laid.length);
        CardTables.until("K♣ offered", () -> hand.size() == 3 && selected(hand) == 1);
        AppDriver.key(FIRE); // "Gửi"
        byte[] attached = seat.awaitMove(me(), 96);
        assertEquals(6, attached.length);
        assertEquals(41, attached[0]);
        // Bytes 1..4 are the target seat's id, high byte first; byte 5 a card of that seat's meld,
        // a king.
        assertEquals(seat.id, ((attached[1] & 255) << 24) | ((attached[2] & 255) << 16) | ((attached[3] & 255) << 8) | (attached[4] & 255));
        assertEquals(10, attached[5] / 4);
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }

    /** How many cards of a hand are raised (selected). */
    static int selected(Vector tiles) {
        int n = 0;
        for (int i = 0; i < tiles.size(); i++) {
            // Bit 0 of a tile's state marks it raised.
            n += ((unnamed.Tile) tiles.elementAt(i)).state & 1;
        }
        return n;
    }

    /** The card codes of a hand, sorted. */
    static java.util.List<Integer> codes(Vector tiles) {
        java.util.List<Integer> codes = new java.util.ArrayList<Integer>();
        for (int i = 0; i < tiles.size(); i++) {
            codes.add(((unnamed.Tile) tiles.elementAt(i)).getIndex());
        }
        java.util.Collections.sort(codes);
        return codes;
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
        // Either side may win at this seed; only the size of the change is checked.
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
            // Waits until the centre label no longer shows the waiting text the app sets after
            // asking for a card.
            CardTables.until("the card drawn", () -> !"\u0110\u1ee3i ...".equals(CardTables.get(app, "centerLabel")));
        }
        if (!is(app, "finished")) {
            AppDriver.key(SOFT_RIGHT);
            seat.awaitMove(me(), 16);
        }
        assertEquals(2, seat.awaitMove(seat.id, 2)[0]); // the banker's turn
        // intBytes(-1) as the target checks every player at once.
        seat.move(32, CardTables.intBytes(-1)); // checks every player
        int change = CardTables.settle(app, seat);
        int mark = seat.result.get(me())[2];
        // A mark of 1 means the app won, 0 lost, anything else a draw: +1, -1 or 0 bets.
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
        // A call of 0; each player is dealt a third card.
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
        // Bytes 1..13 of the seat's hand, 13 cards, as its arranged rows.
        seat.move(1, Arrays.copyOfRange(seat.hand, 1, 14));
        seat.awaitMove(seat.id, 1);
        seat.settled();
        for (int row = 0; row < 3; row++) {
            // Round 0, 1, 2 for the front, middle and back rows; each Fire goes to the next.
            CardTables.until(app, "round", row);
            AppDriver.key(FIRE); // "Tiếp tục": the front, middle and back rows compared
        }
        // The total may be won or lost, but is always whole bets.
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
        // The table clears once the seat takes the cards.
        CardTables.until(app, "playedCards", new Vector());
        assertEquals(6, hand.size());
        seat.send(38, (byte) 0); // resigns
        assertEquals(BoardGameScreen.betAmount, CardTables.settle(app, seat));
        CardTables.leave(seat);
    }
}
