// Stand-in for the game server: the nine card games (types 4-11, 13) dealt, played and settled in the form each
// game screen of the app reads (one Lobby.Round per type; a round's state lives in Table.round).

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Cards are row * 4 + column (Tile): rows 0..12 are 3..10, J, Q, K, A, 2; columns 0, 1 black, 2, 3 red; -1 is a
 * card shown face down. Moves (op 34 {b flags, B[b] data, i token}) come back as 4130 {i mover, b flags, B[b]
 * data, i token} to everyone at the table, the mover included; the token is a move count the app echoes.
 */
abstract class Games implements Lobby.Round {
    private static final Games[] BY_TYPE = {null, null, null, null, new Shedding(false), new Shedding(true),
        new Phom(), new Banker(false), new Banker(true), new Betting(false), new Betting(true), new Binh(), null,
        new Tan()};
    /** Stage clocks, for the screens that wait for the server when a player does not act. */
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game clock");
        t.setDaemon(true);
        return t;
    });

    /** The rules for a game type, or null where the app has no screen (1-3, 12). */
    static Games of(int type) {
        return type >= 0 && type < BY_TYPE.length ? BY_TYPE[type] : null;
    }

    /** One round at a table: the players dealt in (side order, as the app orders its seats), hands, deck, stakes,
     *  money moved and the mark each gets at the end. */
    static class Deal {
        final World.Table t;
        final List<World.Player> ps;
        final List<List<Integer>> hands = new ArrayList<>();
        final List<Integer> deck;
        final int[] stake;
        final int[] change;
        final int[] mark;
        /** per game: finished, folded, stood, revealed or submitted */
        final boolean[] out;
        final Set<World.Player> drawOk = new HashSet<>();
        World.Player undo;
        int turn = -1;
        int moves;
        int stamp;
        int phase;

        Deal(World.Table t, List<Integer> deck, int cards) {
            this.t = t;
            this.ps = t.seated();
            this.deck = deck;
            int n = ps.size();
            stake = new int[n];
            change = new int[n];
            mark = new int[n];
            out = new boolean[n];
            Arrays.fill(mark, -1);
            for (int i = 0; i < n; i++) {
                hands.add(draw(cards));
            }
        }

        List<Integer> draw(int count) {
            List<Integer> cards = new ArrayList<>(deck.subList(0, Math.max(0, Math.min(count, deck.size()))));
            deck.subList(0, cards.size()).clear();
            return cards;
        }

        World.Player p(int i) {
            return ps.get(i);
        }

        int id(int i) {
            return i < 0 ? -1 : ps.get(i).acc.id;
        }

        int bet() {
            return t.bet;
        }

        /** The next player after i (cyclic) who is not out; i itself if nobody is. */
        int next(int i) {
            for (int k = 1; k <= ps.size(); k++) {
                int j = (i + k) % ps.size();
                if (!out[j]) {
                    return j;
                }
            }
            return i;
        }

        int left() {
            int n = 0;
            for (boolean o : out) {
                n += o ? 0 : 1;
            }
            return n;
        }
    }

    // ---- what each game defines ----

    /** Shuffles and deals; sets the first turn. */
    abstract Deal deal(World.Table t);

    /** What viewer sees of seat i in 4148 (restore false) or in a 4127 snapshot of the running round. */
    abstract byte[] view(Deal d, World.Player viewer, int i, boolean restore);

    /** op 34 from player i. */
    abstract void move(Deal d, int i, int flags, byte[] data);

    /** Seat data of seat i in 4129. */
    abstract byte[] result(Deal d, int i);

    /** The board of the running round (4148, 4127). */
    byte[] board(Deal d) {
        return new byte[0];
    }

    /** The board of a waiting table (4127). */
    byte[] idle(World.Table t) {
        return new byte[0];
    }

    /** 4129's board. */
    byte[] extra(Deal d) {
        return new byte[0];
    }

    /** op 35 {b kind, b code}: an instant win claimed. */
    void claim(Deal d, int i, int kind, int code) {
    }

    /** A stage clock ran out. */
    void timeout(Deal d) {
    }

    // ---- Lobby.Round ----

    public void start(World.Table t) {
        Deal d = deal(t);
        t.state = 1;
        t.round = d;
        t.turnId = d.id(d.turn);
        byte[] board = board(d);
        for (World.Player v : t.everyone()) {
            GameServer.Out o = new GameServer.Out().i(t.turnId).s(d.ps.size());
            for (int i = 0; i < d.ps.size(); i++) {
                o.i(d.id(i)).b(t.side(d.p(i))).bs(view(d, v, i, false));
            }
            v.push(4148, o.bs(board));
        }
        begun(d);
    }

    /** After the deal went out. */
    void begun(Deal d) {
    }

    public void request(World.Table t, World.Player p, int op, GameServer.In in, GameServer.Reply r) {
        Deal d = t.state == 1 && t.round instanceof Deal ? (Deal) t.round : null;
        int i = d == null ? -1 : d.ps.indexOf(p);
        if (i < 0) {
            return;
        }
        if (op == 34) {
            int flags = in.b();
            move(d, i, flags, in.n(in.b() & 255));
        } else if (op == 35) {
            int kind = in.b();
            claim(d, i, kind, in.b());
        } else if (op == 38 && in.b() == 2) {
            // draw offer: 4132 to the others; the round is drawn once every seat still here has agreed (op 39)
            d.drawOk.add(p);
            Lobby.others(t, p, 4132, new GameServer.Out().i(p.acc.id).b(2));
        } else if (op == 38) {
            resign(d, i);
        } else if (op == 39 && d.drawOk.size() > 0) {
            d.drawOk.add(p);
            if (d.drawOk.containsAll(t.seated())) {
                end(d, 0);
            }
        } else if (op == 124) {
            d.undo = p;
            Lobby.others(t, p, 4149, new GameServer.Out().i(p.acc.id));
        } else if (op == 44 && d.undo != null) {
            // the answer goes back to the asker; card moves are not taken back
            d.undo.push(4150, new GameServer.Out().i(p.acc.id).b(in.b()));
        }
    }

    /** Leaving a running round is resigning it. */
    public void left(World.Table t, World.Player p) {
        if (t.round instanceof Deal && ((Deal) t.round).ps.contains(p)) {
            resign((Deal) t.round, ((Deal) t.round).ps.indexOf(p));
        }
    }

    public byte[] seatData(World.Table t, World.Player viewer, World.Player seat) {
        Deal d = (Deal) t.round;
        return d.ps.contains(seat) ? view(d, viewer, d.ps.indexOf(seat), true) : new byte[0];
    }

    public byte[] board(World.Table t) {
        return t.state == 1 && t.round instanceof Deal ? board((Deal) t.round) : idle(t);
    }

    // ---- shared steps ----

    /** The resigner pays the bet to every other player and the round ends. */
    void resign(Deal d, int i) {
        for (int j = 0; j < d.ps.size(); j++) {
            if (j != i) {
                pay(d, i, j, d.bet());
                d.mark[j] = 1;
            }
        }
        d.mark[i] = 0;
        end(d, 0);
    }

    /** Money moves at once, never more than the payer has. */
    static void pay(Deal d, int from, int to, int amount) {
        World.Account a = d.p(from).acc;
        World.Account b = d.p(to).acc;
        amount = Math.max(0, Math.min(amount, a.money));
        a.money -= amount;
        b.money += amount;
        d.change[from] -= amount;
        d.change[to] += amount;
    }

    /** Ranked results (mark 1 best, 0 lost): everyone pays the bet to each player ranked above. */
    static void payByRank(Deal d) {
        for (int i = 0; i < d.ps.size(); i++) {
            for (int j = 0; j < d.ps.size(); j++) {
                if (d.mark[i] > 0 && (d.mark[j] > d.mark[i] || d.mark[j] == 0)) {
                    pay(d, j, i, d.bet());
                }
            }
        }
    }

    /** 4129 to the table: b type, B[s] board, s n, {i id, i balance, i change, b mark, B[s] data} for each player
     *  still seated; the table waits for ready again. */
    void end(Deal d, int type) {
        World.Table t = d.t;
        GameServer.Out o = new GameServer.Out().b(type).bs(extra(d));
        List<World.Player> seated = t.seated();
        seated.retainAll(d.ps);
        o.s(seated.size());
        for (World.Player q : seated) {
            int i = d.ps.indexOf(q);
            o.i(q.acc.id).i(q.acc.money).i(d.change[i]).b(d.mark[i]).bs(result(d, i));
            if (d.mark[i] >= 0) {
                int[] s = q.acc.stats.computeIfAbsent(t.type, k -> new int[3]);
                s[d.mark[i] == 1 ? 0 : 1]++;
                s[2] += d.change[i];
            }
        }
        t.state = 0;
        t.round = null;
        t.turnId = -1;
        for (World.Player q : t.everyone()) {
            q.push(4129, o);
        }
    }

    static void turn(Deal d, int i) {
        d.turn = i;
        d.t.turnId = d.id(i);
    }

    /** 4130 from player i to everyone at the table, data as that viewer sees it. */
    static void send(Deal d, int i, int flags, Function<World.Player, byte[]> data) {
        d.moves++;
        for (World.Player v : d.t.everyone()) {
            byte[] b = data.apply(v);
            v.push(4130, new GameServer.Out().i(d.id(i)).b(flags).b(b.length).raw(b).i(d.moves));
        }
    }

    static void send(Deal d, int i, int flags, byte[] data) {
        send(d, i, flags, v -> data);
    }

    /** Runs timeout(d) after the given seconds unless the round moved on (a later call or a new round). */
    void later(Deal d, int seconds) {
        int stamp = ++d.stamp;
        CLOCK.schedule(() -> {
            synchronized (World.LOCK) {
                if (d.t.round == d && d.stamp == stamp) {
                    timeout(d);
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    static List<Integer> shuffled(boolean noFaces) {
        List<Integer> deck = new ArrayList<>();
        for (int c = 0; c < 52; c++) {
            if (!noFaces || c / 4 < 8 || c / 4 > 10) {
                deck.add(c);
            }
        }
        // -Ddeal.seed=N (for tests): every deal the same shuffle of its deck
        String seed = System.getProperty("deal.seed", "");
        Collections.shuffle(deck, seed.isEmpty() ? GameServer.RANDOM : new java.util.Random(Long.parseLong(seed)));
        return deck;
    }

    static byte[] cards(List<Integer> cards, boolean shown) {
        byte[] b = new byte[cards.size()];
        for (int k = 0; k < b.length; k++) {
            b[k] = (byte) (shown ? cards.get(k) : -1);
        }
        return b;
    }

    static int readInt(byte[] b, int at) {
        return b.length < at + 4 ? -1 : (b[at] << 24) | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
    }

    static byte[] intBytes(int v) {
        return new GameServer.Out().i(v).bytes();
    }

    static int index(Deal d, World.Player p) {
        return d.ps.indexOf(p);
    }

    /** Binh's and Xì tố's hand value: category (0 high card, 1 pair, 2 two pairs, 3 three of a kind, 4 straight,
     *  5 flush, 6 full house, 7 four of a kind, 8 straight flush, as both screens name them) * 15^5, then the ranks
     *  by count and height, 2 lowest and A highest (Binh's rankOf); A-2-3-4-5 is a straight to the 5. */
    static int handValue(List<Integer> h) {
        int[] count = new int[13];
        boolean flush = h.size() == 5;
        for (int c : h) {
            count[c / 4 == 12 ? 0 : c / 4 + 1]++;
            flush &= c % 4 == h.get(0) % 4;
        }
        int key = 0;
        int slots = 0;
        int first = 0;
        int second = 0;
        int high = -1;
        int low = 13;
        for (int k = 4; k > 0; k--) {
            for (int r = 12; r >= 0; r--) {
                if (count[r] == k) {
                    key = key * 15 + r + 1;
                    first = slots == 0 ? k : first;
                    second = slots++ == 1 ? k : second;
                    high = Math.max(high, r);
                    low = Math.min(low, r);
                }
            }
        }
        for (; slots < 5; slots++) {
            key *= 15;
        }
        boolean five = h.size() == 5 && first == 1;
        int top = five && high - low == 4 ? high : five && high == 12 && count[0] + count[1] + count[2] + count[3] == 4 ? 3 : -1;
        int category = top >= 0 ? (flush ? 8 : 4) : flush ? 5 : first == 4 ? 7 : first == 3 ? (second == 2 ? 6 : 3)
            : first == 2 ? (second == 2 ? 2 : 1) : 0;
        return category * 759375 + (top >= 0 ? top : key);
    }

    // ---- the games ----

    /**
     * Tiến lên miền Bắc (4, TileGrouper: a play is a packed 16-bit code, low byte first) and miền Nam (5,
     * ComboRules: [type, cards]). The turn goes as CardGameTable passes it: round the players still in the trick
     * (pickup); a pass (flags 1) leaves the trick while a play is on the table; the trick closes when the turn
     * comes back to its last player, who leads the next. First to empty the hand ranks first; the round ends when
     * one player holds cards.
     */
    static final class Shedding extends Games {
        final boolean south;

        Shedding(boolean south) {
            this.south = south;
        }

        static final class State extends Deal {
            final List<Integer> pickup = new ArrayList<>();
            byte[] play = new byte[0];
            int lead;
            int finished;

            State(World.Table t) {
                super(t, shuffled(false), 13);
            }
        }

        Deal deal(World.Table t) {
            State d = new State(t);
            for (int i = 0; i < d.ps.size(); i++) {
                if (Collections.min(d.hands.get(i)) < Collections.min(d.hands.get(d.lead))) {
                    d.lead = i;
                }
            }
            trick(d);
            return d;
        }

        /** A new trick: everyone still holding cards is in it, led by the last player. */
        static void trick(State d) {
            d.play = new byte[0];
            d.pickup.clear();
            for (int i = 0; i < d.ps.size(); i++) {
                if (!d.out[i]) {
                    d.pickup.add(i);
                }
            }
            turn(d, d.lead);
        }

        /** CardGameTable.nextPlayerSeat: the next in the trick after i, or i if it is alone. */
        static int nextIn(State d, int i) {
            if (d.pickup.size() <= 1) {
                return i;
            }
            return d.pickup.get((Math.max(0, d.pickup.indexOf(i)) + 1) % d.pickup.size());
        }

        byte[] view(Deal d, World.Player viewer, int i, boolean restore) {
            List<Integer> hand = d.hands.get(i);
            return d.p(i) == viewer ? cards(hand, true) : new byte[]{(byte) hand.size()};
        }

        /** The play to beat, as CardGameTable.onBroadcast reads it: i last player, then the play as sent. */
        byte[] board(Deal d) {
            State s = (State) d;
            return s.play.length == 0 ? s.play : new GameServer.Out().i(d.id(s.lead)).raw(s.play).bytes();
        }

        void move(Deal d0, int i, int flags, byte[] data) {
            State d = (State) d0;
            if (i != d.turn) {
                return;
            }
            int next = nextIn(d, i);
            if ((flags & 1) != 0) {
                if (d.play.length > 0) {
                    d.pickup.remove((Integer) i);
                }
                send(d, i, flags, data);
                turn(d, next);
                if (d.lead == next || d.pickup.isEmpty()) {
                    trick(d);
                }
                return;
            }
            List<Integer> played = new ArrayList<>();
            if (south) {
                for (int k = 1; k < data.length; k++) {
                    played.add((int) data[k]);
                }
            } else if (data.length == 2) {
                played = north(data[0] & 255 | (data[1] & 255) << 8);
            }
            List<Integer> hand = d.hands.get(i);
            if (played.isEmpty() || new HashSet<>(played).size() != played.size() || !hand.containsAll(played)) {
                return;
            }
            hand.removeAll(played);
            d.lead = i;
            d.play = data;
            if (next == i) {
                trick(d);
            }
            boolean done = hand.isEmpty();
            if (done) {
                d.pickup.remove((Integer) i);
                d.out[i] = true;
                d.mark[i] = ++d.finished;
                d.lead = d.next(i);
            }
            send(d, i, flags & ~4 | (done && d.left() <= 1 ? 4 : 0), data);
            turn(d, next);
            if (d.left() <= 1) {
                d.mark[d.next(i)] = ++d.finished;
                payByRank(d);
                end(d, 0);
            }
        }

        /** TileGrouper's packed play: bits 0-3 type (0 single, 1 pair, 2 three, 3 four, 4 run), 4-7 run length, 8-11
         *  row, 12-13 a column (of a three: the one left out), 14-15 the pair's other column (in a run: the 2's). */
        static List<Integer> north(int code) {
            int row = code >> 8 & 15;
            int c1 = code >> 12 & 3;
            int c2 = code >> 14 & 3;
            List<Integer> cards = new ArrayList<>();
            switch (code & 15) {
                case 0:
                    cards.add(row * 4 + c1);
                    break;
                case 1:
                    cards.add(row * 4 + c1);
                    cards.add(row * 4 + c2);
                    break;
                case 2:
                case 3:
                    for (int c = 0; c < 4; c++) {
                        if ((code & 15) == 3 || c != c1) {
                            cards.add(row * 4 + c);
                        }
                    }
                    break;
                case 4:
                    for (int k = 0; k < (code >> 4 & 15); k++) {
                        cards.add((row + k) * 4 + (row + k == 12 ? c2 : c1));
                    }
                    break;
                default:
                    break;
            }
            return cards;
        }

        /** op 35 {1, 3} at the deal: "Tới trắng" with four 2s (both games), or in miền Nam five pairs in a row, six
         *  pairs or a 3-to-A straight (ComboRules.canSkipTurn). */
        void claim(Deal d, int i, int kind, int code) {
            int[] count = new int[13];
            for (int c : d.hands.get(i)) {
                count[c / 4]++;
            }
            int pairs = 0;
            int run1 = 0;
            int run2 = 0;
            for (int r = 0, a = 0, b = 0; r < 12; r++) {
                pairs += count[r] >= 2 ? 1 : 0;
                run1 = Math.max(run1, a = count[r] >= 1 ? a + 1 : 0);
                run2 = Math.max(run2, b = count[r] >= 2 ? b + 1 : 0);
            }
            boolean white = count[12] == 4 || south && (pairs + (count[12] >= 2 ? 1 : 0) >= 6 || run1 >= 12 || run2 >= 5);
            if (kind == 1 && code == 3 && white && d.moves == 0) {
                for (int j = 0; j < d.ps.size(); j++) {
                    if (j != i) {
                        pay(d, j, i, d.bet());
                        d.mark[j] = 0;
                    }
                }
                d.mark[i] = 1;
                end(d, 3);
            }
        }

        byte[] result(Deal d, int i) {
            return cards(d.hands.get(i), true);
        }
    }

    /**
     * Phỏm (6, CardTableScreen): 9 cards, the table owner 10 and first to discard. A turn: eat the previous
     * player's last discard ({code << 4}, code 1-4) or draw (2, answered with 10 [card] to the drawer, 10 [] to
     * the others), then discard (1, 5 or 133). After the fourth discard the player lays down melds (80, or 208 when
     * nothing will be attached) and attaches cards (96); the turn then passes, and the round ends when the next
     * player has discarded four. Fewest points left wins (A 1 ... K 13), a player who laid no meld ("móm") last.
     */
    static final class Phom extends Games {
        static final int DISCARD = 1;
        static final int TAKE = 2;
        static final int LAY = 3;
        static final int ATTACH = 4;

        static final class State extends Deal {
            final List<List<Integer>> piles = new ArrayList<>();
            final List<List<Integer>> eaten = new ArrayList<>();
            final List<List<List<Integer>>> melds = new ArrayList<>();

            State(World.Table t) {
                super(t, shuffled(false), 9);
                for (int i = 0; i < ps.size(); i++) {
                    piles.add(new ArrayList<>());
                    eaten.add(new ArrayList<>());
                    melds.add(new ArrayList<>());
                }
            }
        }

        Deal deal(World.Table t) {
            State d = new State(t);
            int first = Math.max(0, d.ps.indexOf(t.owner));
            d.hands.get(first).addAll(d.draw(1));
            d.phase = DISCARD;
            turn(d, first);
            return d;
        }

        byte[] view(Deal d0, World.Player viewer, int i, boolean restore) {
            State d = (State) d0;
            if (!restore) {
                return d.p(i) == viewer ? cards(d.hands.get(i), true) : new byte[]{(byte) d.hands.get(i).size()};
            }
            // CardTableScreen.onRoundEnd: discards, eaten cards, then the melds laid
            GameServer.Out o = new GameServer.Out().b(d.piles.get(i).size()).raw(cards(d.piles.get(i), true))
                .b(d.eaten.get(i).size()).raw(cards(d.eaten.get(i), true)).b(d.melds.get(i).size());
            for (List<Integer> m : d.melds.get(i)) {
                o.b(m.size()).raw(cards(m, true));
            }
            return o.bytes();
        }

        static int prev(Deal d, int i) {
            return (i + d.ps.size() - 1) % d.ps.size();
        }

        void move(Deal d0, int i, int flags, byte[] data) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            int code = flags >> 4 & 7;
            if (i != d.turn) {
                return;
            }
            if ((flags & 1) != 0 && d.phase == DISCARD && data.length == 1 && hand.remove((Integer) (int) data[0])) {
                d.piles.get(i).add((int) data[0]);
                send(d, i, flags, data);
                if (d.piles.get(i).size() < 4) {
                    d.phase = TAKE;
                    turn(d, d.next(i));
                } else {
                    d.phase = LAY;
                }
            } else if (flags == 2 && d.phase == TAKE && !d.deck.isEmpty()) {
                int card = d.deck.remove(0);
                hand.add(card);
                d.phase = DISCARD;
                send(d, i, 10, v -> v == d.p(i) ? new byte[]{(byte) card} : new byte[0]);
            } else if ((flags & 15) == 0 && code >= 1 && code <= 4 && d.phase == TAKE && data.length == 1) {
                List<Integer> pile = d.piles.get(prev(d, i));
                if (pile.isEmpty() || pile.get(pile.size() - 1) != data[0]) {
                    return;
                }
                hand.add(pile.remove(pile.size() - 1));
                d.eaten.get(i).add((int) data[0]);
                // CardTableScreen.openBetMenu: the eaten-from seat takes the last discard of the first following
                // seat that has discarded more
                for (int k = 1; k < d.ps.size(); k++) {
                    List<Integer> other = d.piles.get((prev(d, i) + k) % d.ps.size());
                    if (pile.size() < other.size()) {
                        pile.add(other.remove(other.size() - 1));
                        break;
                    }
                }
                d.phase = DISCARD;
                send(d, i, flags, data);
            } else if ((flags & 0x7F) == 80 && d.phase == LAY) {
                for (int k = 1, n = 0; n < (data.length > 0 ? data[0] : 0) && k < data.length; n++, k += data[k] + 1) {
                    List<Integer> meld = new ArrayList<>();
                    for (int m = 1; m <= data[k] && k + m < data.length; m++) {
                        meld.add((int) data[k + m]);
                    }
                    // sendMelds repeats the melds laid before: only those still in the hand are new
                    if (hand.containsAll(meld)) {
                        hand.removeAll(meld);
                        d.melds.get(i).add(meld);
                    }
                }
                d.phase = ATTACH;
                send(d, i, flags, data);
                if ((flags & 0x80) != 0) {
                    attach(d, i, new byte[0]);
                }
            } else if (flags == 96 && d.phase == ATTACH) {
                attach(d, i, data);
            }
        }

        /** 96 {card, i seat id, a card of the meld it joins}: the turn passes, or the round ends. */
        void attach(State d, int i, byte[] data) {
            for (int k = 0; k + 6 <= data.length; k += 6) {
                int to = d.ps.indexOf(World.online.get(readInt(data, k + 1)));
                if (to >= 0 && d.hands.get(i).remove((Integer) (int) data[k])) {
                    for (List<Integer> meld : d.melds.get(to)) {
                        if (meld.contains((int) data[k + 5])) {
                            meld.add((int) data[k]);
                            break;
                        }
                    }
                }
            }
            send(d, i, 96, data);
            int next = d.next(i);
            if (d.piles.get(next).size() < 4) {
                d.phase = TAKE;
                turn(d, next);
                return;
            }
            Integer[] order = new Integer[d.ps.size()];
            for (int k = 0; k < order.length; k++) {
                order[k] = k;
            }
            Arrays.sort(order, (a, b) -> score(d, a) - score(d, b));
            for (int k = 0; k < order.length; k++) {
                d.mark[order[k]] = k + 1;
            }
            payByRank(d);
            end(d, 0);
        }

        static int points(List<Integer> hand) {
            int sum = 0;
            for (int c : hand) {
                sum += (c / 4 + 2) % 13 + 1;
            }
            return sum;
        }

        /** Points left, a player without a meld after all who laid one. */
        static int score(State d, int i) {
            return points(d.hands.get(i)) + (d.melds.get(i).isEmpty() ? 1000 : 0);
        }

        /** op 35 {1, 3} "Ù": the hand melds completely (or is empty), or the player has eaten three times;
         *  {1, 5} "Ù khan": a dealt hand with no pair and no two cards of a suit within two ranks. */
        void claim(Deal d0, int i, int kind, int code) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            boolean close = false;
            for (int a : hand) {
                for (int b : hand) {
                    close |= a != b && (a / 4 == b / 4 || a % 4 == b % 4 && Math.abs((a / 4 + 2) % 13 - (b / 4 + 2) % 13) <= 2);
                }
            }
            boolean won = code == 3 ? melds(new ArrayList<>(hand)) || d.eaten.get(i).size() >= 3
                : code == 5 && !close && d.piles.get(i).isEmpty() && d.eaten.get(i).isEmpty();
            if (kind == 1 && won) {
                for (int j = 0; j < d.ps.size(); j++) {
                    if (j != i) {
                        pay(d, j, i, d.bet());
                        d.mark[j] = 0;
                    }
                }
                d.mark[i] = 1;
                end(d, code);
            }
        }

        /** Whether the cards split into sets (3-4 of a rank) and runs (3+ of a suit in a row, A low). */
        static boolean melds(List<Integer> cards) {
            if (cards.isEmpty()) {
                return true;
            }
            int low = Collections.min(cards, (a, b) -> (a / 4 + 2) % 13 - (b / 4 + 2) % 13);
            List<Integer> same = new ArrayList<>();
            for (int c : cards) {
                if (c / 4 == low / 4 && c != low) {
                    same.add(c);
                }
            }
            for (int mask = 1; mask < 1 << same.size(); mask++) {
                List<Integer> rest = new ArrayList<>(cards);
                rest.remove((Integer) low);
                for (int k = 0; k < same.size(); k++) {
                    if ((mask >> k & 1) != 0) {
                        rest.remove(same.get(k));
                    }
                }
                if (Integer.bitCount(mask) >= 2 && melds(rest)) {
                    return true;
                }
            }
            List<Integer> rest = new ArrayList<>(cards);
            rest.remove((Integer) low);
            for (int rank = (low / 4 + 2) % 13 + 1, length = 1; rank < 13; rank++, length++) {
                Integer card = ((rank + 11) % 13) * 4 + low % 4;
                if (!rest.remove(card)) {
                    break;
                }
                if (length >= 2 && melds(rest)) {
                    return true;
                }
            }
            return false;
        }

        byte[] result(Deal d, int i) {
            return new GameServer.Out().b(points(d.hands.get(i))).raw(cards(d.hands.get(i), true)).bytes();
        }
    }

    /**
     * The banker games, the table owner as banker: 3 Cây (7, unnamed.GameScreen: three cards from a deck without
     * J, Q, K; 1 bet, 8 own cards to squeeze, 2 reveal; the hand's points mod 10, 0 counting 10) and Xì dách (8,
     * CardGameScreen: two cards; 1 bet, 2 [1] the players draw (8) or stand (16), 2 [2, cards] the banker draws and
     * checks (32) each player). Each player wins or loses the stake against the banker on the higher hand.
     */
    static final class Banker extends Games {
        final boolean blackjack;

        Banker(boolean blackjack) {
            this.blackjack = blackjack;
        }

        static final class State extends Deal {
            final boolean[] bet;
            final boolean[] checked;
            int banker;

            State(World.Table t, boolean blackjack) {
                super(t, shuffled(!blackjack), blackjack ? 2 : 3);
                bet = new boolean[ps.size()];
                checked = new boolean[ps.size()];
            }
        }

        Deal deal(World.Table t) {
            State d = new State(t, blackjack);
            d.banker = Math.max(0, d.ps.indexOf(t.owner));
            for (int i = 0; i < d.ps.size(); i++) {
                d.stake[i] = i == d.banker ? 0 : d.bet();
            }
            d.phase = 1;
            turn(d, d.banker);
            return d;
        }

        void begun(Deal d) {
            later(d, blackjack ? 11 : 21);
        }

        /** gameData: i banker, b phase */
        byte[] board(Deal d) {
            return new GameServer.Out().i(d.id(((State) d).banker)).b(d.phase).bytes();
        }

        byte[] idle(World.Table t) {
            return new GameServer.Out().i(t.owner.acc.id).b(0).bytes();
        }

        /** 4126 and 4113 carry the banker (the screens read it as their current player). */
        public byte[] seatChange(World.Table t) {
            return Arrays.copyOf(board(t), 4);
        }

        byte[] extra(Deal d) {
            return intBytes(d.id(((State) d).banker));
        }

        /** i stake, b banker; 3 Cây: the three cards; Xì dách: b checked, b checked, b count, the cards */
        byte[] view(Deal d0, World.Player viewer, int i, boolean restore) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            boolean shown = d.p(i) == viewer && !restore || (blackjack ? d.checked[i] || i == d.banker && d.phase == 3 : d.out[i]);
            GameServer.Out o = new GameServer.Out().i(d.stake[i]).b(i == d.banker ? 1 : 0);
            if (blackjack) {
                o.b(d.checked[i] ? 1 : 0).b(d.checked[i] ? 1 : 0).b(hand.size());
            }
            return o.raw(cards(hand, shown)).bytes();
        }

        void move(Deal d0, int i, int flags, byte[] data) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            if (flags == 1 && d.phase == 1 && i != d.banker && data.length == 4) {
                d.stake[i] = Math.min(Math.max(readInt(data, 0), d.bet()), Math.min(5 * d.bet(), d.p(i).acc.money));
                d.bet[i] = true;
                send(d, i, 1, intBytes(d.stake[i]));
                boolean all = true;
                for (int j = 0; j < d.ps.size(); j++) {
                    all &= j == d.banker || d.bet[j];
                }
                if (all) {
                    timeout(d);
                }
            } else if (!blackjack && flags == 2 && d.phase == 2 && !d.out[i]) {
                d.out[i] = true;
                send(d, i, 2, cards(hand, true));
                if (d.left() == 0) {
                    timeout(d);
                }
            } else if (blackjack && flags == 8 && hand.size() < 5 && (d.phase == 2 && i != d.banker && !d.out[i]
                || d.phase == 3 && i == d.banker) && !d.deck.isEmpty()) {
                int card = d.deck.remove(0);
                hand.add(card);
                send(d, i, 8, v -> new byte[]{(byte) (v == d.p(i) || d.phase == 3 ? card : -1)});
            } else if (blackjack && flags == 16 && d.phase == 2 && i != d.banker && !d.out[i]) {
                d.out[i] = true;
                send(d, i, 16, new byte[0]);
                if (d.left() == 0) {
                    timeout(d);
                }
            } else if (blackjack && flags == 32 && d.phase == 3 && i == d.banker) {
                int target = readInt(data, 0);
                for (int j = 0; j < d.ps.size(); j++) {
                    if (j != d.banker && !d.checked[j] && (target == -1 || target == d.id(j))) {
                        check(d, j);
                    }
                }
            }
        }

        /** Xì dách: the banker checks player j; 32 [i change, b 1 won / 0 lost / 2 drawn, 0, 0, b count, cards]. */
        void check(State d, int j) {
            int a = value(d.hands.get(j));
            int b = value(d.hands.get(d.banker));
            int before = d.change[j];
            if (a > b) {
                pay(d, d.banker, j, d.stake[j]);
            } else if (a < b) {
                pay(d, j, d.banker, d.stake[j]);
            }
            d.checked[j] = true;
            d.mark[j] = a > b ? 1 : a < b ? 0 : 2;
            send(d, j, 32, new GameServer.Out().i(d.change[j] - before).b(d.mark[j]).b(0).b(0).b(d.hands.get(j).size())
                .raw(cards(d.hands.get(j), true)).bytes());
            boolean all = true;
            for (int k = 0; k < d.ps.size(); k++) {
                all &= k == d.banker || d.checked[k];
            }
            if (all) {
                d.mark[d.banker] = d.change[d.banker] > 0 ? 1 : d.change[d.banker] < 0 ? 0 : 2;
                end(d, 0);
            }
        }

        /** The stage ends (everyone acted, or its clock ran out). */
        void timeout(Deal d0) {
            State d = (State) d0;
            if (d.phase == 1 && !blackjack) {
                d.phase = 2;
                send(d, d.banker, 8, v -> d.ps.contains(v) ? cards(d.hands.get(index(d, v)), true) : new byte[0]);
                later(d, 21);
            } else if (d.phase == 1) {
                d.phase = 2;
                for (int j = 0; j < d.ps.size(); j++) {
                    d.out[j] = j == d.banker || value(d.hands.get(j)) >= 99;
                }
                send(d, d.banker, 2, new byte[]{1});
                later(d, 31);
                if (d.left() == 0) {
                    timeout(d);
                }
            } else if (d.phase == 2 && blackjack) {
                d.phase = 3;
                List<Integer> hand = d.hands.get(d.banker);
                send(d, d.banker, 2, new GameServer.Out().b(2).b(hand.size()).raw(cards(hand, true)).bytes());
                later(d, 61);
            } else if (blackjack) {
                move(d, d.banker, 32, intBytes(-1));
            } else {
                int b = points(d.hands.get(d.banker));
                for (int j = 0; j < d.ps.size(); j++) {
                    if (j != d.banker) {
                        boolean won = points(d.hands.get(j)) > b;
                        pay(d, won ? d.banker : j, won ? j : d.banker, d.stake[j]);
                        d.mark[j] = won ? 1 : 0;
                    }
                }
                d.mark[d.banker] = d.change[d.banker] >= 0 ? 1 : 0;
                end(d, 0);
            }
        }

        /** 3 Cây: A 1, 2 2, 3-10 their value, mod 10 with 0 counting 10 (GameScreen.showHandTotal). */
        static int points(List<Integer> hand) {
            int sum = 0;
            for (int c : hand) {
                sum += c / 4 == 11 ? 1 : c / 4 == 12 ? 2 : c / 4 + 3;
            }
            return sum % 10 == 0 ? 10 : sum % 10;
        }

        /** Xì dách, CardGameScreen.scoreHand: 100 two aces, 99 ace and a ten, 98 - total five cards, 16-21 the
         *  total, 0 under 16; a bust (1 there) counts lowest here. */
        static int value(List<Integer> hand) {
            int n = hand.size();
            int total = 0;
            int aces = 0;
            for (int c : hand) {
                total += c <= 27 ? c / 4 + 3 : c <= 43 ? 10 : c >= 48 ? 2 : 0;
                aces += c >= 44 && c <= 47 ? 1 : 0;
            }
            if (n == 2 && aces > 0) {
                if (aces == 2) {
                    return 100;
                } else if (total == 10) {
                    return 99;
                }
            }
            if (total + aces > 21) {
                return -1;
            } else if (n == 5) {
                return 98 - total - aces;
            } else if (total + aces * 11 < 16) {
                return 0;
            } else if (aces > 0) {
                total = n > 3 ? total + aces : total + aces - 1;
                if (n <= 3) {
                    total = total < 10 ? total + 11 : total == 10 || total == 11 ? 21 : total + 1;
                }
            }
            return total < 16 ? 0 : total;
        }

        byte[] result(Deal d, int i) {
            List<Integer> hand = d.hands.get(i);
            GameServer.Out o = new GameServer.Out().b(blackjack ? (value(hand) < 0 ? 1 : value(hand)) : points(hand));
            return (blackjack ? o.b(hand.size()) : o).raw(cards(hand, true)).bytes();
        }
    }

    /**
     * The betting games: Liêng (9, BettingTable: three cards, one betting round) and Xì tố (10, RoundScreen: two
     * cards, then one card to each player still in after every betting round up to five). Each player antes the
     * table bet; on its turn it bets (1 [i amount]: at least the call, at most ten bets over it; flag 32 a call, 8
     * all in) or folds (2); 4130 carries the next player (-1 when betting is over) and, with flag 64, the new
     * cards. The best hand left takes the stakes.
     */
    static final class Betting extends Games {
        final boolean stud;

        Betting(boolean stud) {
            this.stud = stud;
        }

        static final class State extends Deal {
            final boolean[] acted;
            int first;

            State(World.Table t, boolean stud) {
                super(t, shuffled(false), stud ? 2 : 3);
                acted = new boolean[ps.size()];
            }
        }

        Deal deal(World.Table t) {
            State d = new State(t, stud);
            for (int i = 0; i < d.ps.size(); i++) {
                d.stake[i] = Math.min(d.bet(), d.p(i).acc.money);
            }
            d.first = Math.max(0, d.ps.indexOf(t.owner));
            turn(d, d.first);
            return d;
        }

        /** 4126 and 4113 carry the player to act (none: a round ends when a player leaves). */
        public byte[] seatChange(World.Table t) {
            return intBytes(-1);
        }

        /** i stake, b still in, 4 bytes unused; Liêng: 3 cards at 9; Xì tố: b count at 9, the cards (the first
         *  face down to the others) */
        byte[] view(Deal d, World.Player viewer, int i, boolean restore) {
            List<Integer> hand = d.hands.get(i);
            byte[] shown = cards(hand, true);
            if (d.p(i) != viewer || restore) {
                shown[0] = -1;
                if (!stud) {
                    shown = cards(hand, false);
                }
            }
            GameServer.Out o = new GameServer.Out().i(d.stake[i]).b(d.out[i] ? 0 : 1).i(0);
            return (stud ? o.b(hand.size()) : o).raw(shown).bytes();
        }

        boolean allIn(Deal d, int j) {
            return d.stake[j] >= d.p(j).acc.money;
        }

        int max(Deal d) {
            int max = 0;
            for (int j = 0; j < d.ps.size(); j++) {
                max = d.out[j] ? max : Math.max(max, d.stake[j]);
            }
            return max;
        }

        /** The next player who still has to act after i (-1: none), from first when a round starts. */
        int toAct(State d, int i) {
            for (int k = 1; k <= d.ps.size(); k++) {
                int j = (i + k) % d.ps.size();
                if (!d.out[j] && !allIn(d, j) && (!d.acted[j] || d.stake[j] < max(d))) {
                    return j;
                }
            }
            return -1;
        }

        void move(Deal d0, int i, int flags, byte[] data) {
            State d = (State) d0;
            GameServer.Out o = new GameServer.Out();
            if (i != d.turn || flags != 2 && (flags != 1 || data.length != 4)) {
                return;
            }
            if (flags == 2) {
                d.out[i] = true;
            } else {
                int call = max(d) - d.stake[i];
                int amount = Math.max(0, Math.min(Math.min(Math.max(readInt(data, 0), call), call + 10 * d.bet()), d.p(i).acc.money - d.stake[i]));
                if (d.stake[i] + amount > max(d)) {
                    Arrays.fill(d.acted, false);
                }
                d.stake[i] += amount;
                d.acted[i] = true;
                o.i(amount);
                flags |= (amount == call ? 32 : 0) | (allIn(d, i) ? 8 : 0);
            }
            int next = d.left() > 1 ? toAct(d, i) : -1;
            int canBet = 0;
            for (int j = 0; j < d.ps.size(); j++) {
                canBet += d.out[j] || allIn(d, j) ? 0 : 1;
            }
            if (next < 0 && stud && d.left() > 1 && canBet > 1 && d.hands.get(i).size() < 5) {
                Arrays.fill(d.acted, false);
                next = toAct(d, (d.first + d.ps.size() - 1) % d.ps.size());
                o.i(d.id(next));
                // RoundScreen: one card to each player still in, in seat order from the next to act
                for (int k = 0; k < d.ps.size(); k++) {
                    int j = (next + k) % d.ps.size();
                    if (!d.out[j]) {
                        List<Integer> card = d.draw(1);
                        d.hands.get(j).addAll(card);
                        o.raw(cards(card, true));
                    }
                }
                flags |= 64;
            } else {
                o.i(d.id(next));
            }
            send(d, i, flags, o.bytes());
            turn(d, next);
            if (next < 0) {
                showdown(d);
            }
        }

        int value(Deal d, int i) {
            return d.out[i] ? -1 : stud ? handValue(d.hands.get(i)) : lieng(d.hands.get(i));
        }

        /** The best hands left share the others' stakes. */
        void showdown(State d) {
            int best = -1;
            int winners = 0;
            for (int j = 0; j < d.ps.size(); j++) {
                best = Math.max(best, value(d, j));
            }
            for (int j = 0; j < d.ps.size(); j++) {
                d.mark[j] = value(d, j) == best ? 1 : 0;
                winners += d.mark[j];
            }
            for (int j = 0; j < d.ps.size(); j++) {
                for (int k = 0; k < d.ps.size(); k++) {
                    if (d.mark[j] == 0 && d.mark[k] == 1) {
                        pay(d, j, k, d.stake[j] / winners);
                    }
                }
            }
            end(d, 0);
        }

        /** Liêng, BettingTable.onShow: three of a kind 100+, a straight 50-61, J/Q/K only 20, else points mod 10. */
        static int lieng(List<Integer> hand) {
            int[] k = new int[3];
            for (int j = 0; j < 3; j++) {
                k[j] = hand.get(j) / 4;
            }
            Arrays.sort(k);
            if (k[0] == k[2]) {
                return 100 + (k[0] == 12 ? 0 : k[0] + 1);
            } else if (k[0] + 1 == k[1] && k[1] + 1 == k[2] && k[2] < 12) {
                return 52 + k[0];
            } else if (k[0] == 0 && k[2] == 12 && (k[1] == 11 || k[1] == 1)) {
                return k[1] == 11 ? 50 : 51;
            } else if (k[0] >= 8 && k[2] <= 10) {
                return 20;
            }
            int sum = 0;
            for (int r : k) {
                sum += r == 11 ? 1 : r == 12 ? 2 : r < 7 ? r + 3 : 0;
            }
            return sum % 10;
        }

        /** Liêng: b score, the cards; Xì tố: b hand (0-8), b count, the cards; -1 for a player who folded */
        byte[] result(Deal d, int i) {
            int v = value(d, i);
            GameServer.Out o = new GameServer.Out().b(v < 0 ? -1 : stud ? v / 759375 : v);
            return (stud ? o.b(d.hands.get(i).size()) : o).raw(cards(d.hands.get(i), true)).bytes();
        }
    }

    /**
     * Binh (11, ArrangeCardsGame): 13 cards each, arranged as 3 front, 5 middle, 5 back and sent as 1 [13 cards];
     * 1 [] tells the table who is done. When all are done (or after 90 s) each row is compared with every other
     * player's: a bet per row won; a player whose rows do not rise (front <= middle <= back) loses every row.
     */
    static final class Binh extends Games {
        static final int[][] ROWS = {{0, 3}, {3, 8}, {8, 13}};

        Deal deal(World.Table t) {
            return new Deal(t, shuffled(false), 13);
        }

        void begun(Deal d) {
            later(d, 95);
        }

        /** b done, then to its own player only: 13 cards, b special hand (-1: none); until the reveal no hand of another */
        byte[] view(Deal d, World.Player viewer, int i, boolean restore) {
            GameServer.Out o = new GameServer.Out().b(d.out[i] ? 1 : 0);
            return d.p(i) == viewer && !restore ? o.raw(cards(d.hands.get(i), true)).b(-1).bytes() : o.bytes();
        }

        void move(Deal d, int i, int flags, byte[] data) {
            List<Integer> arranged = new ArrayList<>();
            for (byte b : data) {
                arranged.add((int) b);
            }
            if (flags == 1 && !d.out[i] && arranged.size() == 13 && new HashSet<>(arranged).equals(new HashSet<>(d.hands.get(i)))) {
                d.hands.set(i, arranged);
                d.out[i] = true;
                send(d, i, 1, new byte[0]);
                if (d.left() == 0) {
                    timeout(d);
                }
            }
        }

        static int row(Deal d, int i, int r) {
            return handValue(d.hands.get(i).subList(ROWS[r][0], ROWS[r][1]));
        }

        static boolean foul(Deal d, int i) {
            return row(d, i, 0) > row(d, i, 1) || row(d, i, 1) > row(d, i, 2);
        }

        /** Row r of i against j: 1, 0 or -1. */
        static int beats(Deal d, int i, int j, int r) {
            return foul(d, i) || foul(d, j) ? Boolean.compare(foul(d, j), foul(d, i)) : Integer.signum(row(d, i, r) - row(d, j, r));
        }

        void timeout(Deal d) {
            for (int i = 0; i < d.ps.size(); i++) {
                for (int j = 0; j < d.ps.size(); j++) {
                    for (int r = 0; r < 3; r++) {
                        if (beats(d, i, j, r) > 0) {
                            pay(d, j, i, d.bet());
                        }
                    }
                }
            }
            for (int i = 0; i < d.ps.size(); i++) {
                d.mark[i] = d.change[i] > 0 ? 1 : d.change[i] < 0 ? 0 : 2;
            }
            end(d, 0);
        }

        /** b outcome per row (1 won, 0 lost, 2 even against the table), b hand per row (-1 foul), the 13 cards */
        byte[] result(Deal d, int i) {
            GameServer.Out o = new GameServer.Out();
            for (int r = 0; r < 3; r++) {
                int sum = 0;
                for (int j = 0; j < d.ps.size(); j++) {
                    sum += beats(d, i, j, r);
                }
                o.b(sum > 0 ? 1 : sum < 0 ? 0 : 2);
            }
            for (int r = 0; r < 3; r++) {
                o.b(foul(d, i) ? -1 : row(d, i, r) / 759375);
            }
            return o.raw(cards(d.hands.get(i), true)).bytes();
        }
    }

    /**
     * Tấn (13, TienLenTable): 6 cards each, the deck's last card is trump (it shows beside the cards left). The
     * attacker plays (1 [card]: any to open, then only a rank on the table) or stops (8: the other attacker gets
     * the turn, 8 [i id]); the defender beats the last card (2 [card]: higher of its suit, or a trump) or takes
     * them all (16). A player may join the attack (64 [1]) with a matching rank. The trick ends with 32 [b held,
     * b cards left, b cards added to the attacker, the defender, the other attacker, b n, own new cards]; refills
     * go to 6 each. The round ends when the deck is out and a player has no cards: that player wins.
     */
    static final class Tan extends Games {
        static final class State extends Deal {
            final List<Integer> played = new ArrayList<>();
            final Set<Integer> stopped = new HashSet<>();
            int trump;
            int attacker;
            int defender;

            State(World.Table t) {
                super(t, shuffled(false), 6);
                trump = deck.get(deck.size() - 1);
            }
        }

        Deal deal(World.Table t) {
            State d = new State(t);
            trick(d, Math.max(0, d.ps.indexOf(t.owner)));
            return d;
        }

        void begun(Deal d) {
            later(d, 22);
        }

        void trick(State d, int lead) {
            d.attacker = lead;
            d.defender = d.next(lead);
            d.played.clear();
            d.stopped.clear();
            turn(d, lead);
        }

        /** The defender's partner (across the table, four players only) sits the trick out. */
        static int partner(State d) {
            return d.ps.size() == 4 ? (d.defender + 2) % 4 : -1;
        }

        /** TienLenTable.findOtherSeat: the attacker's companion, -1 with two players. */
        static int other(State d) {
            for (int j = 0; j < d.ps.size(); j++) {
                if (d.ps.size() > 2 && j != d.attacker && j != d.defender && j != partner(d)) {
                    return j;
                }
            }
            return -1;
        }

        /** b cards left, b trump, then own hand (4148) or the card count */
        byte[] view(Deal d0, World.Player viewer, int i, boolean restore) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            return d.p(i) == viewer && !restore ? new GameServer.Out().b(d.deck.size()).b(d.trump).raw(cards(hand, true)).bytes()
                : new byte[]{(byte) hand.size()};
        }

        /** b cards left, b trump, i attacker, i defender, b n, the cards on the table */
        byte[] board(Deal d0) {
            State d = (State) d0;
            return new GameServer.Out().b(d.deck.size()).b(d.trump).i(d.id(d.attacker)).i(d.id(d.defender)).b(d.played.size())
                .raw(cards(d.played, true)).bytes();
        }

        byte[] idle(World.Table t) {
            return new byte[]{0, -1};
        }

        static int height(int card) {
            return (card / 4 + 1) % 13;
        }

        void move(Deal d0, int i, int flags, byte[] data) {
            State d = (State) d0;
            List<Integer> hand = d.hands.get(i);
            Integer card = data.length == 1 ? (int) data[0] : null;
            boolean theirs = d.played.size() % 2 == 0;
            boolean matches = false;
            for (int p : d.played) {
                matches |= card != null && p / 4 == card / 4;
            }
            int last = d.played.isEmpty() ? -1 : d.played.get(d.played.size() - 1);
            if (flags == 1 && i == d.attacker && i == d.turn && theirs && hand.contains(card) && (d.played.isEmpty() || matches)) {
                hand.remove(card);
                d.played.add(card);
                d.stopped.clear();
                send(d, i, 1, data);
                turn(d, d.defender);
            } else if (flags == 2 && i == d.defender && !theirs && hand.contains(card) && (card % 4 == last % 4
                ? height(card) > height(last) : card % 4 == d.trump % 4)) {
                hand.remove(card);
                d.played.add(card);
                send(d, i, 2, data);
                turn(d, d.attacker);
                if (hand.isEmpty()) {
                    over(d, true);
                }
            } else if (flags == 8 && i == d.attacker && theirs) {
                d.stopped.add(i);
                int o = other(d);
                if (o >= 0 && !d.stopped.contains(o)) {
                    send(d, i, 8, intBytes(d.id(o)));
                    d.attacker = o;
                    turn(d, o);
                } else {
                    over(d, true);
                }
            } else if (flags == 16 && i == d.defender && !theirs) {
                over(d, false);
            } else if (flags == 64 && data.length == 1 && data[0] == 1 && theirs && !d.played.isEmpty() && i != d.attacker
                && i != d.defender && i != partner(d) && hand.stream().anyMatch(c -> d.played.stream().anyMatch(p -> p / 4 == c / 4))) {
                d.attacker = i;
                d.stopped.clear();
                send(d, i, 64, data);
                turn(d, i);
            } else {
                return;
            }
            if (d.t.round == d) {
                later(d, 22);
            }
        }

        /** The trick is over: held (the defender leads next) or taken (the player after the defender leads). */
        void over(State d, boolean held) {
            List<Integer> defender = d.hands.get(d.defender);
            int taken = held ? 0 : d.played.size();
            if (!held) {
                defender.addAll(d.played);
            }
            // attacker, defender, other attacker; they draw up to 6 in the order attacker, other, defender
            List<Integer> who = Arrays.asList(d.attacker, d.defender, other(d));
            List<List<Integer>> drawn = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (int k : new int[]{0, 2, 1}) {
                if (who.get(k) >= 0) {
                    drawn.set(k, d.draw(6 - d.hands.get(who.get(k)).size()));
                    d.hands.get(who.get(k)).addAll(drawn.get(k));
                }
            }
            send(d, d.defender, 32, v -> {
                int k = who.indexOf(index(d, v));
                List<Integer> mine = k < 0 ? new ArrayList<>() : drawn.get(k);
                return new GameServer.Out().b(held ? 1 : 0).b(d.deck.size()).b(drawn.get(0).size()).b(drawn.get(1).size() + taken)
                    .b(drawn.get(2).size()).b(mine.size()).raw(cards(mine, true)).bytes();
            });
            for (int j = 0; j < d.ps.size(); j++) {
                d.mark[j] = d.deck.isEmpty() && d.hands.get(j).isEmpty() ? 1 : 0;
            }
            if (Arrays.stream(d.mark).sum() > 0) {
                payByRank(d);
                end(d, 0);
            } else {
                trick(d, held ? d.defender : d.next(d.defender));
            }
        }

        void timeout(Deal d0) {
            State d = (State) d0;
            move(d, d.turn, d.played.size() % 2 == 0 ? 8 : 16, new byte[0]);
        }

        byte[] result(Deal d, int i) {
            return cards(d.hands.get(i), true);
        }
    }
}
