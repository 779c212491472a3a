// Stand-in for the game server: everything it holds in memory (accounts, who is online, rooms, tables, chat).

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class World {
    static final Object LOCK = new Object();

    /** Game types that BoardGameScreen can play in this build (4-11, 13); login gameMask bit (t-1) each. */
    static final int[] GAME_TYPES = {4, 5, 6, 7, 8, 9, 10, 11, 13};
    static final int GAME_MASK = 0x17F8;
    static final String[] GAME_NAMES = {"", "Caro", "Cờ tướng", "Cờ vua", "Tiến lên miền Bắc", "Tiến lên miền Nam",
        "Phỏm", "3 Cây", "Xì dách", "Liêng", "Xì tố", "Binh", "Chắn", "Tấn"};
    static final int START_MONEY = 50_000;
    /** Money thresholds of levels 1..9 (the level is the 9-frame icon and the bet-table row). */
    static final int[] LEVEL_MONEY = {0, 20_000, 50_000, 100_000, 200_000, 500_000, 1_000_000, 2_000_000, 5_000_000};
    static final int PAGE = 15;
    static final int DETACHED_MS = 45_000;

    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<Integer, Player> online = new LinkedHashMap<>();
    static final Map<Integer, Room> rooms = new LinkedHashMap<>();
    static final Map<Integer, Table> tables = new LinkedHashMap<>();
    static final Map<Integer, ChatRoom> chatRooms = new LinkedHashMap<>();
    static final List<String[]> news = new ArrayList<>();
    static final List<String> feedback = new ArrayList<>();
    /** Images sent by players (avatar uploads), served back on op 63. */
    static final Map<Integer, byte[]> images = new HashMap<>();
    static int nextAccountId = 100_001;
    static int nextTableId = 1;
    static int nextImageId = 50_001;

    static {
        for (int type : GAME_TYPES) {
            int[] minBets = {100, 500, 1000, 5000};
            for (int k = 1; k <= 4; k++) {
                Room r = new Room();
                r.id = type * 100 + k;
                r.type = type;
                r.kind = k == 4 ? 3 : 1;
                r.minBet = minBets[k - 1];
                rooms.put(r.id, r);
            }
        }
        String[] names = {"Phòng chung", "Tán gẫu", "Hội cao thủ"};
        for (int i = 0; i < names.length; i++) {
            ChatRoom c = new ChatRoom();
            c.id = i + 1;
            c.name = names[i];
            chatRooms.put(c.id, c);
        }
        addNews("Máy chủ", "Máy chủ thử nghiệm đã khởi động lúc " + clock() + ".");
    }

    static final class Account {
        int id;
        String nick;
        String password;
        String token;
        byte gender;
        int avatarId = Shop.DEFAULT_AVATAR;
        int money = START_MONEY;
        int gold;
        int points;
        int flags;
        int launchCount;
        String name = "", phone = "", email = "", address = "", intro = "", status = "";
        byte day = 1, month = 1, year = 90;
        final Set<Integer> contacts = new LinkedHashSet<>();
        final List<Integer> avatars = new ArrayList<>();
        /** gifts received: {itemId, fromId, text} */
        final List<Object[]> gifts = new ArrayList<>();
        /** per game type: {wins, losses, score} */
        final Map<Integer, int[]> stats = new HashMap<>();

        int level() {
            int level = 1;
            for (int i = 1; i < LEVEL_MONEY.length; i++) {
                if (money >= LEVEL_MONEY[i]) {
                    level = i + 1;
                }
            }
            return level;
        }
    }

    /** A logged-in account and its connection (null while the phone is reconnecting). */
    static final class Player {
        final Account acc;
        GameServer.Conn conn;
        /** The code the client XORs this session's passwords with (the 4154 code it had when it logged in). */
        short key;
        /** Highest client sequence handled, reported in 4156 when the phone reconnects. */
        int lastSeq;
        /** Recent client sequences handled (image requests held back by the app may arrive out of order). */
        final Set<Integer> seen = new LinkedHashSet<>();
        long detachedAt;
        Room room;
        Table table;
        boolean watching;
        ChatRoom chat;
        boolean doNotDisturb;
        /** invitations received, by inviter id */
        final Map<Integer, Lobby.Invite> invites = new LinkedHashMap<>();

        Player(Account acc) {
            this.acc = acc;
        }

        void send(int op, int flag, int packetId, GameServer.Out body) {
            if (conn != null) {
                conn.send(op, flag, packetId, body.bytes());
            }
        }

        void push(int op, GameServer.Out body) {
            send(op, 0, -1, body);
        }

        /** Records seq; false if it was handled before. */
        boolean handled(int seq) {
            if (!seen.add(seq)) {
                return false;
            }
            if (seen.size() > 512) {
                seen.remove(seen.iterator().next());
            }
            lastSeq = Math.max(lastSeq, seq);
            return true;
        }

        void detach() {
            conn = null;
            detachedAt = System.currentTimeMillis();
        }
    }

    static final class Room {
        int id;
        int type;
        /** 1 normal, 3 VIP (needs account flag 32) */
        int kind;
        int minBet;
        final ArrayDeque<Line> history = new ArrayDeque<>();

        List<Player> players() {
            List<Player> list = new ArrayList<>();
            for (Player p : online.values()) {
                if (p.room == this) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    static final class Table {
        int id;
        int number;
        Room room;
        int type;
        Player owner;
        int bet;
        String password = "";
        int capacity;
        /** index = absolute side - 1 (1..playerCount(type)) */
        Player[] seats;
        final List<Player> watchers = new ArrayList<>();
        final Set<Player> ready = new LinkedHashSet<>();
        final Set<Integer> mutedChat = new LinkedHashSet<>();
        /** 0 waiting, 1 playing, 2 result */
        int state;
        int turnId = -1;
        byte[] board = new byte[0];
        /** Per-round state of the game rules. */
        Object round;

        List<Player> seated() {
            List<Player> list = new ArrayList<>();
            for (Player p : seats) {
                if (p != null) {
                    list.add(p);
                }
            }
            return list;
        }

        List<Player> everyone() {
            List<Player> list = seated();
            list.addAll(watchers);
            return list;
        }

        int side(Player p) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == p) {
                    return i + 1;
                }
            }
            return 0;
        }
    }

    static final class ChatRoom {
        int id;
        String name;
        final ArrayDeque<Line> history = new ArrayDeque<>();

        int members() {
            int n = 0;
            for (Player p : online.values()) {
                if (p.chat == this) {
                    n++;
                }
            }
            return n;
        }
    }

    /** A chat line as 4128/4142/4146/4147/4125 carry it: i sender, U name, b kind, U text, b hour, b minute. */
    static final class Line {
        final int sender;
        final String name;
        final String text;
        final int hour;
        final int minute;

        Line(Account from, String text) {
            this.sender = from.id;
            this.name = from.nick;
            this.text = text;
            LocalTime t = LocalTime.now(ZoneOffset.ofHours(7));
            this.hour = t.getHour();
            this.minute = t.getMinute();
        }

        GameServer.Out write(GameServer.Out o) {
            return o.i(sender).u(name).b(0).u(text).b(hour).b(minute);
        }

        static void keep(ArrayDeque<Line> history, Line line) {
            history.addLast(line);
            while (history.size() > 20) {
                history.removeFirst();
            }
        }
    }

    static String clock() {
        LocalTime t = LocalTime.now(ZoneOffset.ofHours(7));
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    static void addNews(String title, String body) {
        news.add(new String[]{String.valueOf(news.size() + 1), title, body});
    }

    static Account byNick(String nick) {
        for (Account a : accounts.values()) {
            if (a.nick.equalsIgnoreCase(nick)) {
                return a;
            }
        }
        return null;
    }

    static Account register(String nick, String password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.nick = nick;
        a.password = password;
        a.avatars.add(Shop.DEFAULT_AVATAR);
        accounts.put(a.id, a);
        addNews("Thành viên mới", "Chào mừng " + nick + " đã tham gia lúc " + clock() + ". Hiện có " + accounts.size()
            + " tài khoản.");
        return a;
    }

    static boolean validNick(String nick) {
        return nick.matches("[A-Za-z_.][A-Za-z0-9_.]{3,19}");
    }

    /** Ends sessions whose phone has not come back. */
    static void sweep() {
        long now = System.currentTimeMillis();
        for (Player p : new ArrayList<>(online.values())) {
            if (p.conn == null && now - p.detachedAt > DETACHED_MS) {
                logout(p);
            }
        }
    }

    static void logout(Player p) {
        Lobby.leaveTable(p);
        Lobby.cancelInvites(p);
        for (Lobby.Invite inv : p.invites.values()) {
            inv.from.send(4097, 0, inv.seq, GameServer.Out.popup(-1, p.acc.nick + " đã rời mạng.", new byte[0]));
        }
        p.room = null;
        p.chat = null;
        online.remove(p.acc.id);
        if (p.conn != null && p.conn.player == p) {
            p.conn.player = null;
        }
    }

    /**
     * 4102 rows, as readMoveList reads them: i (unused), i position, s n, {i userId, U name, b gender, b badge
     * (1/4 invite, 2 join, 3 watch, 0x80 password), b level, i money, i avatarId, U status, b game type, b tier
     * (bit 1 friend, bit 2 contact of the viewer)}.
     */
    static GameServer.Out rows(int position, List<Account> list, Player viewer) {
        GameServer.Out o = new GameServer.Out().i(0).i(position).s(list.size());
        for (Account a : list) {
            Player p = online.get(a.id);
            int badge = 0;
            int game = 0;
            String status = a.status;
            if (p != null) {
                badge = 1;
                if (p.table != null) {
                    Table t = p.table;
                    game = t.type;
                    badge = t.state != 0 || p.watching || t.seated().size() >= t.capacity ? 3 : 2;
                    if (badge == 2 && !t.password.isEmpty()) {
                        badge |= 0x80;
                    }
                    if (status.isEmpty()) {
                        status = GAME_NAMES[t.type] + ", bàn " + t.number;
                    }
                }
            }
            int tier = viewer != null && viewer.acc.contacts.contains(a.id) ? 2 : 0;
            o.i(a.id).u(a.nick).b(a.gender).b(badge).b(a.level()).i(a.money).i(a.avatarId).u(status).b(game).b(tier);
        }
        return o;
    }

    static List<Account> page(List<Account> list, int start) {
        start = Math.max(0, start);
        return start >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(start, Math.min(list.size(), start + PAGE)));
    }

    static List<Account> onlineAccounts() {
        List<Account> list = new ArrayList<>();
        for (Player p : online.values()) {
            list.add(p.acc);
        }
        return list;
    }

    static List<Account> richest(boolean onlineOnly) {
        List<Account> list = new ArrayList<>(onlineOnly ? onlineAccounts() : accounts.values());
        list.sort(Comparator.comparingInt((Account a) -> -a.money).thenComparingInt(a -> a.id));
        return list;
    }
}
