package vn.com.garvador.bigone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ArrangeCardsGame;
import unnamed.BettingTable;
import unnamed.CardGameScreen;
import unnamed.CardGameTable;
import unnamed.CardTableScreen;
import unnamed.ComboRules;
import unnamed.TienLenTable;
import unnamed.Tile;
import unnamed.TileGrouper;

/**
 * The card rules in the games' own screens, run in the app (logged in: the screens load the card images): cards
 * are written "5s" (3..9, T, J, Q, K, A, 2; s, c black, d, h red), "5s*" eaten in Phỏm.
 */
public class CardRulesTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("rules1", "secret1");
        BoardGameScreen.mySeat = -1; // playing, not watching
    }

    static Vector cards(String s) {
        Vector v = new Vector();
        for (String c : s.split(" ")) {
            Tile t = new Tile((byte) ("3456789TJQKA2".indexOf(c.charAt(0)) * 4 + "scdh".indexOf(c.charAt(1))));
            t.state = (byte) (c.endsWith("*") ? 4 : 0);
            v.addElement(t);
        }
        return v;
    }

    static String names(Vector v) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            if (o instanceof Vector) {
                s.append(i > 0 ? " | " : "").append(names((Vector) o));
            } else {
                Tile t = (Tile) o;
                s.append(i > 0 ? " " : "").append("3456789TJQKA2".charAt(t.row)).append("scdh".charAt(t.column))
                    .append((t.state & 4) != 0 ? "*" : "");
            }
        }
        return s.toString();
    }

    /** The last message on the app's own seat. */
    static String said(BoardGameScreen screen) throws Exception {
        Vector messages = (Vector) CardTables.get(((SeatInfo) screen.seats.elementAt(0)).effect, "messages");
        return ((OptionList) messages.lastElement()).text;
    }

    // ---- Tiến lên: the last play on the table as the screen decodes it, then whether a play beats it ----

    static boolean beats(CardGameTable game, String play) throws Exception {
        Vector v = CardGameTable.sortCardsAscending(cards(play));
        return (Boolean) CardTables.call(game, "isValidPlay", CardTables.call(game, "selectPlayIndex", v), v);
    }

    static void northPlay(TileGrouper game, String play) throws Exception {
        int code = (Integer) CardTables.call(game, "selectPlayIndex", CardGameTable.sortCardsAscending(cards(play)));
        CardTables.call(game, "onPlayerMessage", 7, new byte[]{(byte) code, (byte) (code >> 8)});
    }

    static void southPlay(ComboRules game, int type, String play) throws Exception {
        Vector v = cards(play);
        byte[] data = new byte[v.size() + 1];
        data[0] = (byte) type;
        System.arraycopy(Tile.toBytes(v), 0, data, 1, v.size());
        CardTables.call(game, "onPlayerMessage", 7, data);
    }

    /** A table restored from a snapshot: the turn seat's id, four bytes high first (here 40000), then the play. */
    static int snapshotTurn(CardGameTable game, int... play) throws Exception {
        byte[] data = {0, 0, (byte) 0x9C, 0x40, (byte) play[0], (byte) play[1]};
        CardTables.call(game, "onBroadcast", data);
        return (Integer) CardTables.get(game, "turnSeat");
    }

    @Test
    public void tienLenMienBacPlays() throws Exception {
        TileGrouper game = new TileGrouper();
        game.onRoundStart();
        CardTables.set(game, "hand", cards("7s 9c 2d 2h"));
        // a single 2 falls to a higher 2, not to a pair of 2s; a pair of 2s to a higher pair
        northPlay(game, "2s");
        assertTrue(beats(game, "2h"));
        assertFalse(beats(game, "2d 2h"));
        northPlay(game, "2s 2c");
        assertTrue(beats(game, "2d 2h"));
        // miền Bắc follows the suit
        northPlay(game, "5s");
        assertTrue(beats(game, "7s"));
        assertFalse(beats(game, "9c"));
        // no play may leave only 2s in the hand
        CardTables.set(game, "hand", cards("9c 2d 2h"));
        assertFalse(beats(game, "9c"));
        assertEquals(40000, snapshotTurn(game, 0x10, 0x05));
    }

    @Test
    public void tienLenMienNamPlays() throws Exception {
        ComboRules game = new ComboRules();
        game.onRoundStart();
        // three pairs in a row cut a single 2; equal ranks go by suit
        southPlay(game, 0, "2h");
        assertTrue(beats(game, "3s 3c 4d 4h 5s 5c"));
        southPlay(game, 0, "9d");
        assertTrue(beats(game, "9h"));
        southPlay(game, 0, "9h");
        assertFalse(beats(game, "9d"));
        assertEquals(40000, snapshotTurn(game, 0, 20));
        // four 2s, last in the sorted hand, are put first as four of a kind
        Vector hand = cards("3s 5c 7d 9h 2s 2c 2d 2h");
        CardTables.call(game, "arrangeHand", hand, false);
        assertEquals("2s 2c 2d 2h 3s 5c 7d 9h", names(hand));
    }

    // ---- Phỏm ----

    static int extend(CardTableScreen game, String meld, String pool) throws Exception {
        return (Integer) CardTables.call(game, "extendMeld", cards(meld), cards(pool));
    }

    @Test
    public void phomMelds() throws Exception {
        CardTableScreen game = new CardTableScreen();
        // a meld holds one eaten card at most: it grows by a plain card, not by a second eaten one
        assertEquals(-1, extend(game, "5s* 6s 7s", "8s*"));
        assertEquals(-1, extend(game, "6s 7s 8s*", "5s*"));
        assertTrue(extend(game, "5s* 6s 7s", "8s") != -1);
        assertEquals("7s* 7d 7h | 7c* 7d 7h", names((Vector) CardTables.call(game, "candidateMelds", cards("7s* 7c* 7d 7h"))));
        // the app's own discard comes back: the eaten card under the cursor stays eaten
        game.addSelfSeat();
        game.onRoundStart();
        CardTables.set(game, "hand", cards("4s* 9c Kd"));
        CardTables.set(game, "cursor", 0);
        game.onNetworkMessage(BigOneApp.settings.userId, 1, Tile.toBytes(cards("Kd")), 0);
        assertEquals("4s* 9c", names((Vector) CardTables.get(game, "hand")));
    }

    // ---- Binh: {hand type (0 high card ... 7 four of a kind, 8 straight flush), value}; rows must rise ----

    static byte[] sorted(ArrangeCardsGame game, String hand) throws Exception {
        byte[] b = Tile.toBytes(cards(hand));
        CardTables.call(game, "sortCards", b);
        return b;
    }

    static int[] classify(ArrangeCardsGame game, String hand) throws Exception {
        return (int[]) CardTables.call(game, "classify", sorted(game, hand));
    }

    /** 0: the first hand is the stronger (in front of the second, a foul), 1: the second. */
    static int compare(ArrangeCardsGame game, String first, String second) throws Exception {
        return (Integer) CardTables.call(game, "compareHands", sorted(game, first), sorted(game, second));
    }

    @Test
    public void binhHandsAndRows() throws Exception {
        ArrangeCardsGame game = new ArrangeCardsGame();
        assertArrayEquals(new int[]{7, 4}, classify(game, "6s 6c 6d 6h 9s"));
        assertArrayEquals(new int[]{8, 7}, classify(game, "5s 6s 7s 8s 9s"));
        assertArrayEquals(new int[]{4, 12}, classify(game, "As 2c 3s 4s 5s"));
        assertEquals(0, compare(game, "6s 6c 6d 6h 9s", "7s 7c 7d 9s 9h"));
        assertEquals(0, compare(game, "5s 6s 7s 8s 9s", "3d 7d 9d Jd Kd"));
        // a front three of a kind against the middle's
        assertEquals(0, compare(game, "5s 5c 5d", "3s 3c 3d Kh Ah"));
        assertEquals(1, compare(game, "3h 3c 3d", "5s 5c 5d 2h 4h"));
        assertEquals(0, compare(game, "2s 7c Kd", "3s 5c 8d 9h Jh"));
    }

    // ---- hand values ----

    @Test
    public void baCayPoints() throws Exception {
        unnamed.GameScreen game = new unnamed.GameScreen();
        game.addSelfSeat();
        // A counts 1, 2 counts 2; ten points are "mười"
        CardTables.call(game, "showHandTotal", cards("As 9s Ts"));
        assertEquals("M\u01b0\u1eddi n\u01b0\u1edbc", said(game));
        CardTables.call(game, "showHandTotal", cards("2s 4c 5d"));
        assertEquals("T\u1ecbt..", said(game));
    }

    static int xiDach(String hand) throws Exception {
        return ((int[]) CardTables.call(CardGameScreen.class, "scoreHand", cards(hand)))[0];
    }

    @Test
    public void xiDachPoints() throws Exception {
        assertEquals(100, xiDach("As Ah"));
        assertEquals(99, xiDach("As Kh"));
        // an ace counts 11, or 1 when 11 would bust
        assertEquals(16, xiDach("As 5h"));
        assertEquals(16, xiDach("As 5h Kd"));
        assertEquals(1, xiDach("Ks 7h 9d"));
        assertEquals(98 - 16, xiDach("2s 2h 3d 4c 5s"));
        assertEquals(0, xiDach("Ks 5h"));
    }

    static String lieng(BettingTable game, String hand) throws Exception {
        ((Vector) CardTables.get(game, "hands")).setElementAt(cards(hand), 0);
        game.onShow();
        return said(game);
    }

    @Test
    public void liengHands() throws Exception {
        BettingTable game = new BettingTable();
        game.addSelfSeat();
        assertEquals("S\u00e1p", lieng(game, "2s 2c 2d"));
        assertEquals("Li\u00eang", lieng(game, "As 2c 3d"));
        assertEquals("Li\u00eang", lieng(game, "Js Qc Kd"));
        assertEquals("3 N\u01b0\u1edbc", lieng(game, "Ks Ac 2d"));
        assertEquals("\u0110\u0129", lieng(game, "Js Jc Qd"));
    }

    // ---- Tấn: the defender's card against the last attacking card, hearts trump ----

    static boolean tan(TienLenTable game, String last, String card) throws Exception {
        game.gameState = 1;
        game.selectedIndex = 0;
        game.requestPending = false;
        CardTables.set(game, "phase", 1);
        CardTables.set(game, "mustMatch", false);
        CardTables.set(game, "playedCards", cards(last));
        Vector hand = cards(card);
        ((Tile) hand.elementAt(0)).state = 1;
        CardTables.set(game, "handCards", hand);
        CardTables.call(game, "onActivate");
        return game.requestPending;
    }

    @Test
    public void aLongRowOfCardsEndsInsideTheScreen() throws Exception {
        // the card size, set as a table opens; 20 cards overlap by less than the usual step
        CardTables.call(Tile.class, "loadImages");
        int[] spacing = Tile.computeHorizontalSpacing(20);
        assertTrue(spacing[Tile.SPREAD] + 19 * spacing[Tile.SPACING] + Tile.width <= BigOneApp.canvas.getWidth());
    }

    @Test
    public void tanBeats() throws Exception {
        TienLenTable game = new TienLenTable();
        game.addSelfSeat();
        CardTables.set(game, "trumpCard", cards("5h").elementAt(0));
        assertTrue(tan(game, "9s", "Ts"));
        assertFalse(tan(game, "9s", "8s"));
        assertTrue(tan(game, "9s", "3h"));
        assertFalse(tan(game, "9s", "Kd"));
        assertFalse(tan(game, "9h", "As"));
        assertTrue(tan(game, "9h", "Th"));
        // 2 lowest, A highest
        assertFalse(tan(game, "3s", "2s"));
        assertTrue(tan(game, "Ks", "As"));
    }
}
