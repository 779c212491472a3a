// Stand-in for the game server: rooms, tables, invitations, ready, table chat, and the hook where a round starts.

import java.util.ArrayList;
import java.util.List;

final class Lobby {
    private Lobby() {
    }

    /** An invitation waiting for the invitee's op 9. seq is the inviter's op 7 (-1 when it was sent from a table). */
    static final class Invite {
        World.Player from;
        int bet;
        int type;
        int capacity;
        int seq;
        World.Table table;
    }

    /**
     * Where the card games plug in. start() runs once every seated player of a waiting table is ready;
     * request() gets the in-game requests (ops 34, 35, 38, 39, 44, 53, 86, 124 at a table); left() a seated player
     * leaving a running round; seatData() what a seat shows a viewer in 4127 (own cards, a card count); board()
     * the board of 4127; seatChange() the data of 4126 and 4113 (some screens read a player id there).
     */
    interface Round {
        void start(World.Table t);

        void request(World.Table t, World.Player p, int op, GameServer.In in, GameServer.Reply r);

        void left(World.Table t, World.Player p);

        byte[] seatData(World.Table t, World.Player viewer, World.Player seat);

        default byte[] board(World.Table t) {
            return t.board;
        }

        default byte[] seatChange(World.Table t) {
            return new byte[0];
        }
    }

    /** The rules for a game type: the card games (Games), the plain round for types without a screen. */
    static Round rules(int type) {
        Round games = Games.of(type);
        return games != null ? games : PLAIN;
    }

    /** BoardGameScreen.playerCount: the seats a table of that type has. */
    static int playerCount(int type) {
        switch (type) {
            case 1: case 2: case 3:
                return 2;
            case 7: case 9:
                return 6;
            case 8: case 10:
                return 5;
            default:
                return 4;
        }
    }

    static int betOf(int level) {
        return level <= 0 ? 250 : 500 << (level - 1);
    }

    // ---- rooms ----

    /** op 2 {b type} -> 4101 rooms of that type */
    static void rooms(World.Player p, int type, GameServer.Reply r) {
        if (p.table == null) {
            p.room = null;
        }
        List<World.Room> list = new ArrayList<>();
        for (World.Room room : World.rooms.values()) {
            if (room.type == type) {
                list.add(room);
            }
        }
        GameServer.Out o = new GameServer.Out().s(list.size());
        for (World.Room room : list) {
            int n = room.players().size();
            o.s(room.id).s(room.id).s(room.minBet).s(playerCount(type)).b(room.kind).b(n == 0 ? 0 : n < 10 ? 1 : 2);
        }
        r.add(4101, o.b(type));
    }

    /** op 3 {s roomId}: from a table, back to its room; otherwise enter the room. */
    static void roomOrLeave(World.Player p, int roomId, GameServer.Reply r) {
        if (p.table != null) {
            World.Room room = p.table.room;
            leaveTable(p);
            p.room = room;
            r.add(4109, tables(room));
            r.add(4146, roomEntered(room));
            return;
        }
        World.Room room = World.rooms.get(roomId);
        if (room == null) {
            r.popup("Phòng " + roomId + " không tồn tại.");
            return;
        }
        if (room.kind == 3 && (p.acc.flags & 32) == 0) {
            r.add(4097, GameServer.Out.popup(28, "Phòng VIP cần chức năng VIP. Bạn có muốn mua nó?", new byte[0]));
            return;
        }
        p.room = room;
        r.add(4109, tables(room));
        r.add(4102, World.rows(0, World.page(accountsOf(room.players()), 0), p));
        r.add(4146, roomEntered(room));
    }

    /** 4109: s n, {i tableId, s number, i bet, s players, b locked, b capacity, b state} */
    static GameServer.Out tables(World.Room room) {
        List<World.Table> list = new ArrayList<>();
        for (World.Table t : World.tables.values()) {
            if (t.room == room) {
                list.add(t);
            }
        }
        GameServer.Out o = new GameServer.Out().s(list.size());
        for (World.Table t : list) {
            o.i(t.id).s(t.number).i(t.bet).s(t.seated().size()).b(t.password.isEmpty() ? 0 : 1).b(t.capacity).b(t.state);
        }
        return o;
    }

    /** 4146: s roomId, s roomId (the app reads them as mapY, mapX here and mapX, mapY in 4114/4127: both are the
     *  room id, which is also the room number it shows), b room kind, s n, chat lines */
    static GameServer.Out roomEntered(World.Room room) {
        GameServer.Out o = new GameServer.Out().s(room.id).s(room.id).b(room.kind).s(room.history.size());
        for (World.Line line : room.history) {
            line.write(o);
        }
        return o;
    }

    /** op 29 {U text}: 4128 to everyone in the room, the sender's copy answering its frame */
    static void roomChat(World.Player p, String text, GameServer.Reply r) {
        World.Room room = p.table != null ? p.table.room : p.room;
        if (room == null) {
            return;
        }
        World.Line line = new World.Line(p.acc, text);
        World.Line.keep(room.history, line);
        for (World.Player q : room.players()) {
            if (q == p) {
                r.add(4128, line.write(new GameServer.Out()));
            } else {
                q.push(4128, line.write(new GameServer.Out()));
            }
        }
    }

    static List<World.Account> accountsOf(List<World.Player> players) {
        List<World.Account> list = new ArrayList<>();
        for (World.Player q : players) {
            list.add(q.acc);
        }
        return list;
    }

    // ---- tables ----

    static World.Table findTable(int id) {
        World.Table t = World.tables.get(id);
        if (t == null) {
            World.Player p = World.online.get(id);
            t = p != null ? p.table : null;
        }
        return t;
    }

    static World.Table newTable(World.Room room, World.Player owner, int bet, String password, int capacity) {
        World.Table t = new World.Table();
        t.id = World.nextTableId++;
        t.room = room;
        t.type = room.type;
        t.owner = owner;
        t.bet = bet;
        t.password = password == null ? "" : password;
        t.seats = new World.Player[playerCount(room.type)];
        t.capacity = Math.max(2, Math.min(capacity, t.seats.length));
        for (t.number = 1; ; t.number++) {
            boolean used = false;
            for (World.Table other : World.tables.values()) {
                used |= other.room == room && other.number == t.number;
            }
            if (!used) {
                break;
            }
        }
        World.tables.put(t.id, t);
        seat(owner, t);
        return t;
    }

    static void seat(World.Player p, World.Table t) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == null) {
                t.seats[i] = p;
                break;
            }
        }
        t.watchers.remove(p);
        t.ready.clear();
        p.table = t;
        p.watching = false;
        p.room = t.room;
    }

    /** 4127 as viewer sees it: b type, s room, s room, i owner, s number, i bet, b locked, b 0, i turn, b state,
     *  B[s] board, s n, {i id, U nick, b gender, b level, i money, i avatar, b side, b ready, b mark, B[s] data}, b kind */
    static GameServer.Out snapshot(World.Table t, World.Player viewer) {
        List<World.Player> seated = t.seated();
        GameServer.Out o = new GameServer.Out().b(t.type).s(t.room.id).s(t.room.id).i(t.owner.acc.id).s(t.number).i(t.bet)
            .b(t.password.isEmpty() ? 0 : 1).b(0).i(t.turnId).b(t.state).bs(rules(t.type).board(t)).s(seated.size());
        for (World.Player q : seated) {
            seatEntry(o, t, q, t.ready.contains(q) ? 1 : 0).bs(t.state == 1 ? rules(t.type).seatData(t, viewer, q) : new byte[0]);
        }
        return o.b(t.room.kind);
    }

    static GameServer.Out seatEntry(GameServer.Out o, World.Table t, World.Player q, int status) {
        World.Account a = q.acc;
        return o.i(a.id).u(a.nick).b(a.gender).b(a.level()).i(a.money).i(a.avatarId).b(t.side(q)).b(status).b(-1);
    }

    /** op 16 {i bet, U password, b countIndex}: a new table in the player's room -> 4114 */
    static void create(World.Player p, int bet, String password, int countIndex, GameServer.Reply r) {
        World.Room room = p.table != null ? p.table.room : p.room;
        if (room == null) {
            r.popup("Bạn cần vào một phòng trước khi tạo bàn.");
            return;
        }
        if (bet <= 0 || bet > p.acc.money) {
            r.popup("Mức cược " + bet + "$ không hợp lệ: bạn có " + p.acc.money + "$.");
            return;
        }
        leaveTable(p);
        World.Table t = newTable(room, p, bet, password, countIndex + 2);
        r.add(4114, created(t, p));
    }

    /** 4114: s room, s room, s table number, i balance, b mode (1: bets from the 4122 table), i table id */
    static GameServer.Out created(World.Table t, World.Player p) {
        return new GameServer.Out().s(t.room.id).s(t.room.id).s(t.number).i(p.acc.money).b(1).i(t.id);
    }

    /** op 10 {b type, s level}: a waiting table with a free seat, or a new one */
    static void quickFind(World.Player p, int type, GameServer.Reply r) {
        World.Table best = null;
        for (World.Table t : World.tables.values()) {
            if (t.type == type && t.state == 0 && t.password.isEmpty() && t.seated().size() < t.capacity
                && t.bet <= p.acc.money && t != p.table && (best == null || t.room == p.room && best.room != p.room)) {
                best = t;
            }
        }
        if (best != null) {
            join(p, best, "", r);
            return;
        }
        World.Room room = p.room != null && p.room.type == type ? p.room : null;
        for (World.Room candidate : World.rooms.values()) {
            if (room == null && candidate.type == type && (candidate.kind != 3 || (p.acc.flags & 32) != 0)) {
                room = candidate;
            }
        }
        if (room == null) {
            r.popup("Chưa có phòng cho " + World.GAME_NAMES[type] + ".");
            return;
        }
        int bet = Math.min(Math.max(room.minBet, betOf(p.acc.level())), p.acc.money);
        if (bet < room.minBet) {
            r.popup("Bạn cần ít nhất " + room.minBet + "$ để chơi trong phòng " + room.id + ".");
            return;
        }
        leaveTable(p);
        World.Table t = newTable(room, p, bet, "", playerCount(type));
        // the snapshot, not 4114: the bet is the server's choice here, and 4114 does not carry it
        r.add(4127, snapshot(t, p));
    }

    /** op 12 {i tableId or a seated player's id, U password, b type} */
    static void join(World.Player p, int id, String password, GameServer.Reply r) {
        World.Table t = findTable(id);
        if (t == null) {
            r.popup("Bàn chơi không còn.");
            return;
        }
        join(p, t, password, r);
    }

    static void join(World.Player p, World.Table t, String password, GameServer.Reply r) {
        if (p.table == t && !p.watching) {
            r.add(4127, snapshot(t, p));
            return;
        }
        if (t.state != 0) {
            r.popup("Bàn " + t.number + " đang chơi, bạn có thể xem.");
            return;
        }
        if (t.seated().size() >= t.capacity) {
            r.popup("Bàn " + t.number + " đã đủ " + t.capacity + " người.");
            return;
        }
        if (!t.password.isEmpty() && !t.password.equals(password)) {
            // action 19 makes the app ask for the table password again
            r.add(4097, GameServer.Out.popup(19, password.isEmpty() ? "" : "Mật khẩu bàn chơi không đúng.", new byte[0]));
            return;
        }
        if (p.acc.money < t.bet) {
            r.popup("Bạn cần ít nhất " + t.bet + "$ để vào bàn này.");
            return;
        }
        if (p.table != t) {
            leaveTable(p);
        }
        seat(p, t);
        r.add(4127, snapshot(t, p));
        for (World.Player q : t.everyone()) {
            if (q != p) {
                q.push(4126, seatEntry(new GameServer.Out(), t, p, 0).bs(rules(t.type).seatChange(t)));
            }
        }
    }

    /** op 41 {i tableId or a player's id, b type}: watch */
    static void watch(World.Player p, int id, GameServer.Reply r) {
        World.Table t = findTable(id);
        if (t == null) {
            r.popup("Bàn chơi không còn.");
            return;
        }
        if (p.table != t) {
            leaveTable(p);
            t.watchers.add(p);
            p.table = t;
            p.watching = true;
            p.room = t.room;
        }
        r.add(4127, snapshot(t, p));
    }

    /** Leaves the player's table (seat or watch). The others get 4113 {i leaver, i owner, B[s] 0}. */
    static void leaveTable(World.Player p) {
        World.Table t = p.table;
        if (t == null) {
            return;
        }
        p.table = null;
        if (p.watching) {
            p.watching = false;
            t.watchers.remove(p);
            return;
        }
        t.seats[t.side(p) - 1] = null;
        t.ready.remove(p);
        List<World.Player> seated = t.seated();
        if (t.owner == p && !seated.isEmpty()) {
            t.owner = seated.get(0);
        }
        if (t.state == 1) {
            rules(t.type).left(t, p);
        }
        if (seated.isEmpty()) {
            World.tables.remove(t.id);
            for (World.Player w : new ArrayList<>(t.watchers)) {
                w.table = null;
                w.watching = false;
                w.push(4146, roomEntered(t.room));
            }
            t.watchers.clear();
            return;
        }
        for (World.Player q : t.everyone()) {
            q.push(4113, new GameServer.Out().i(p.acc.id).i(t.owner.acc.id).bs(rules(t.type).seatChange(t)));
        }
    }

    /** op 57 / op 43: ready. Everyone at the table gets 4110; when all seated are ready the round starts. */
    static void ready(World.Player p, GameServer.Reply r) {
        World.Table t = p.table;
        if (t == null || p.watching || t.state == 1) {
            return;
        }
        t.state = 0;
        t.ready.add(p);
        for (World.Player q : t.everyone()) {
            if (q == p) {
                r.add(4110, new GameServer.Out().i(p.acc.id));
            } else {
                q.push(4110, new GameServer.Out().i(p.acc.id));
            }
        }
        List<World.Player> seated = t.seated();
        if (seated.size() >= 2 && t.ready.containsAll(seated)) {
            r.send();
            t.ready.clear();
            rules(t.type).start(t);
        }
    }

    /** op 15 {U text}: 4111 to the others at the table (the sender has shown its own bubble) */
    static void tableChat(World.Player p, String text) {
        World.Table t = p.table;
        if (t == null || t.mutedChat.contains(p.acc.id)) {
            return;
        }
        for (World.Player q : t.everyone()) {
            if (q != p) {
                q.push(4111, new GameServer.Out().i(p.acc.id).u(text));
            }
        }
    }

    /** op 14 {b, i seat}: the owner bans (or lets again) a seat's table chat; 4135 notes it on that seat */
    static void muteChat(World.Player p, int target) {
        World.Table t = p.table;
        if (t == null || t.owner != p) {
            return;
        }
        String note = t.mutedChat.remove(target) ? "Được chat" : "Bị cấm chat";
        if (note.startsWith("B")) {
            t.mutedChat.add(target);
        }
        for (World.Player q : t.everyone()) {
            q.push(4135, new GameServer.Out().i(target).u(note));
        }
    }

    /** op 37 {i seat, b type}: a note on that seat with its level, money and record in this game */
    static void seatInfo(World.Player p, int target, GameServer.Reply r) {
        World.Account a = World.accounts.get(target);
        if (a == null) {
            return;
        }
        int[] s = a.stats.getOrDefault(p.table != null ? p.table.type : 0, new int[3]);
        r.add(4135, new GameServer.Out().i(target).u("Cấp " + a.level() + ", " + a.money + "$, thắng " + s[0] + ", thua " + s[1]));
    }

    /** op 8 {i invitee}: the inviter cancels its waiting invitations */
    static void cancelInvites(World.Player p) {
        for (World.Player q : World.online.values()) {
            Invite inv = q.invites.remove(p.acc.id);
            if (inv != null && inv.seq >= 0) {
                p.send(4103, 0, inv.seq, new GameServer.Out());
            }
        }
    }

    /** op 90 {i seat}: the owner sends a player away (back to the room) */
    static void kick(World.Player p, int target, GameServer.Reply r) {
        World.Table t = p.table;
        World.Player kicked = World.online.get(target);
        if (t == null || t.owner != p || t.state == 1 || kicked == null || kicked == p || kicked.table != t || kicked.watching) {
            r.popup("Không thể mời người này ra khỏi bàn.");
            return;
        }
        leaveTable(kicked);
        kicked.push(4146, roomEntered(t.room));
        kicked.push(4097, GameServer.Out.popup(-1, p.acc.nick + " đã mời bạn ra khỏi bàn " + t.number + ".", new byte[0]));
    }

    /** op 89 {i bet}: the owner changes the bet; everyone at the table gets 4112 and must be ready again */
    static void setBet(World.Player p, int bet, GameServer.Reply r) {
        World.Table t = p.table;
        if (t == null || t.owner != p || t.state == 1) {
            return;
        }
        for (World.Player q : t.seated()) {
            if (q.acc.money < bet || bet <= 0) {
                r.popup("Mức cược " + bet + "$ không hợp lệ: " + q.acc.nick + " có " + q.acc.money + "$.");
                return;
            }
        }
        t.bet = bet;
        t.ready.clear();
        for (World.Player q : t.everyone()) {
            q.push(4112, new GameServer.Out().i(bet));
        }
    }

    // ---- invitations ----

    /** op 7 {i target (-1 any), i bet, b type, b countIndex}: 4108 to the invitee; the inviter waits (op 9). */
    static void invite(World.Player p, int target, int bet, int type, int countIndex, GameServer.Reply r) {
        World.Table t = p.table != null && !p.watching ? p.table : null;
        if (t != null) {
            bet = t.bet;
            type = t.type;
        }
        World.Player to = World.online.get(target);
        if (target == -1) {
            List<World.Player> idle = new ArrayList<>();
            for (World.Player q : World.online.values()) {
                if (q != p && q.table == null && q.conn != null && !q.doNotDisturb && q.acc.money >= bet) {
                    idle.add(q);
                }
            }
            to = idle.isEmpty() ? null : idle.get(GameServer.RANDOM.nextInt(idle.size()));
            if (to == null) {
                r.popup("Không có người chơi nào đang rảnh.");
                return;
            }
        }
        if (to == null || to == p || to.conn == null) {
            r.popup("Người chơi này không online.");
            return;
        }
        if (to.doNotDisturb || to.table != null && !to.watching) {
            r.popup(to.acc.nick + " đang bận.");
            return;
        }
        if (bet <= 0 || p.acc.money < bet || to.acc.money < bet) {
            r.popup("Mức cược " + bet + "$ vượt quá số tiền của bạn hoặc của " + to.acc.nick + ".");
            return;
        }
        Invite inv = new Invite();
        inv.from = p;
        inv.bet = bet;
        inv.type = type;
        inv.capacity = t != null ? t.capacity : countIndex + 2;
        inv.table = t;
        inv.seq = t != null ? -1 : r.seq;
        to.invites.put(p.acc.id, inv);
        to.push(4108, new GameServer.Out().i(p.acc.id).u(p.acc.nick).i(bet).b(type).b(countIndex));
        r.deferred = t == null;
    }

    /** op 9 {i inviterId, b accept} */
    static void answer(World.Player p, int inviterId, boolean accept, GameServer.Reply r) {
        Invite inv = p.invites.remove(inviterId);
        if (inv == null || World.online.get(inviterId) != inv.from) {
            r.popup("Lời mời không còn hiệu lực.");
            return;
        }
        World.Player from = inv.from;
        if (!accept) {
            from.send(4097, 0, inv.seq, GameServer.Out.popup(-1, p.acc.nick + " đã từ chối lời mời.", new byte[0]));
            return;
        }
        World.Table t = inv.table;
        if (t != null) {
            if (World.tables.get(t.id) != t || from.table != t) {
                r.popup("Bàn của " + from.acc.nick + " không còn.");
                return;
            }
            join(p, t, t.password, r);
            return;
        }
        if (from.table != null || p.acc.money < inv.bet || from.acc.money < inv.bet) {
            r.popup("Không thể bắt đầu: " + from.acc.nick + " đang bận hoặc không đủ tiền.");
            from.send(4097, 0, inv.seq, GameServer.Out.popup(-1, "Không thể bắt đầu bàn với " + p.acc.nick + ".", new byte[0]));
            return;
        }
        World.Room room = from.room != null && from.room.type == inv.type ? from.room : null;
        for (World.Room candidate : World.rooms.values()) {
            if (room == null && candidate.type == inv.type && candidate.kind != 3) {
                room = candidate;
            }
        }
        leaveTable(p);
        t = newTable(room, from, inv.bet, "", inv.capacity);
        seat(p, t);
        from.send(4127, 0, inv.seq, snapshot(t, from));
        r.add(4127, snapshot(t, p));
    }

    // ---- the plain round (types without a game screen) ----

    static final Round PLAIN = new Round() {
        public void start(World.Table t) {
            t.state = 1;
            t.turnId = t.owner.acc.id;
            for (World.Player viewer : t.everyone()) {
                viewer.push(4148, deal(t, viewer));
            }
        }

        public void request(World.Table t, World.Player p, int op, GameServer.In in, GameServer.Reply r) {
            if (op == 34 && t.state == 1) {
                int flags = in.b();
                byte[] data = in.n(in.b() & 255);
                int token = in.i();
                for (World.Player q : t.everyone()) {
                    GameServer.Out o = new GameServer.Out().i(p.acc.id).b(flags).b(data.length).raw(data).i(token);
                    if (q == p) {
                        r.add(4130, o);
                    } else {
                        q.push(4130, o);
                    }
                }
            } else if (op == 38 && t.state == 1) {
                if (in.b() == 2) {
                    others(t, p, 4132, new GameServer.Out().i(p.acc.id).b(2));
                } else {
                    end(t);
                }
            } else if ((op == 35 || op == 39) && t.state == 1) {
                end(t);
            } else if (op == 124) {
                others(t, p, 4149, new GameServer.Out().i(p.acc.id));
            } else if (op == 44) {
                others(t, p, 4150, new GameServer.Out().i(p.acc.id).b(in.b()));
            }
        }

        public void left(World.Table t, World.Player p) {
            if (t.seated().size() < 2) {
                end(t);
            }
        }

        public byte[] seatData(World.Table t, World.Player viewer, World.Player seat) {
            return new byte[0];
        }
    };

    static void others(World.Table t, World.Player p, int op, GameServer.Out body) {
        for (World.Player q : t.everyone()) {
            if (q != p) {
                q.push(op, body);
            }
        }
    }

    /** 4148 for one viewer: i turn, s n, {i id, b side, B[s] what this viewer sees of that seat}, s boardLength, board */
    static GameServer.Out deal(World.Table t, World.Player viewer) {
        List<World.Player> seated = t.seated();
        GameServer.Out o = new GameServer.Out().i(t.turnId).s(seated.size());
        for (World.Player q : seated) {
            o.i(q.acc.id).b(t.side(q)).bs(rules(t.type).seatData(t, viewer, q));
        }
        return o.s(t.board.length).raw(t.board);
    }

    /** 4129 to everyone at the table with no money moved, and the table back to waiting. */
    static void end(World.Table t) {
        t.state = 0;
        t.turnId = -1;
        List<World.Player> seated = t.seated();
        GameServer.Out o = new GameServer.Out().b(0).bs(new byte[0]).s(seated.size());
        for (World.Player q : seated) {
            o.i(q.acc.id).i(q.acc.money).i(0).b(-1).bs(new byte[0]);
        }
        for (World.Player q : t.everyone()) {
            q.push(4129, o);
        }
    }
}
