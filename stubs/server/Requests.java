// Stand-in for the game server: which client request (op) does what; session, player lists and chat.

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class Requests {
    private Requests() {
    }

    /** The latest app version (the byte ops 1 and 52 carry), the server's second argument; by default the app's own. */
    static int latestVersion = 24;

    /** One client frame. Whatever is added to r goes back with the frame's seq (an empty 4103 if nothing is). */
    static void handle(GameServer.Conn c, int op, int seq, GameServer.In in, GameServer.Reply r) {
        if (op == 1) {
            login(c, seq, in, r);
            return;
        }
        if (op == 87) {
            reconnect(c, in, r);
            return;
        }
        World.Player p = c.player;
        if (p == null) {
            beforeLogin(op, in, r);
            return;
        }
        if (!p.handled(seq)) {
            return; // a frame resent after a reconnect that was already handled: acknowledged only
        }
        switch (op) {
            case 88: // idle ping
            case 66: // answer to 4145
                return;
            // ---- rooms and tables (Lobby) ----
            case 2:
                Lobby.rooms(p, in.b(), r);
                return;
            case 3:
                Lobby.roomOrLeave(p, in.s(), r);
                return;
            case 11:
                if (p.room != null) {
                    r.add(4109, Lobby.tables(p.room));
                }
                return;
            case 16: {
                int bet = in.i();
                String password = in.u();
                Lobby.create(p, bet, password, in.b(), r);
                return;
            }
            case 10:
                Lobby.quickFind(p, in.b(), r);
                return;
            case 12: {
                int id = in.i();
                Lobby.join(p, id, in.u(), r);
                return;
            }
            case 41:
                Lobby.watch(p, in.i(), r);
                return;
            case 7: {
                int target = in.i();
                int bet = in.i();
                int type = in.b();
                Lobby.invite(p, target, bet, type, in.b(), r);
                return;
            }
            case 9: {
                int inviter = in.i();
                Lobby.answer(p, inviter, in.b() != 0, r);
                return;
            }
            case 8:
                Lobby.cancelInvites(p);
                return;
            case 89:
                Lobby.setBet(p, in.i(), r);
                return;
            case 90:
                Lobby.kick(p, in.i(), r);
                return;
            case 57:
            case 43:
                Lobby.ready(p, r);
                return;
            case 15:
                Lobby.tableChat(p, in.u());
                return;
            case 14: {
                in.b();
                Lobby.muteChat(p, in.i());
                return;
            }
            case 37:
                Lobby.seatInfo(p, in.i(), r);
                return;
            case 29:
                Lobby.roomChat(p, in.u(), r);
                return;
            case 53: // 0 = do not disturb (no invitations), 1 = invitations welcome
                p.doNotDisturb = in.b() == 0;
                return;
            case 34:
            case 35:
            case 38:
            case 39:
            case 44:
            case 86:
            case 124: // at a table: the undo request (38 {b 0} resigns, 38 {b 2} offers a draw)
                if (p.table != null) {
                    Lobby.rules(p.table.type).request(p.table, p, op, in, r);
                } else if (op == 124) {
                    r.popup(rulesText());
                }
                return;
            // ---- player lists (4102, st = the request op) ----
            case 4: {
                int page = in.i();
                List<World.Account> list = p.room != null ? Lobby.accountsOf(p.room.players()) : new ArrayList<>();
                r.add(4102, World.rows(page, World.page(list, page * World.PAGE), p));
                return;
            }
            case 21:
            case 22: {
                int page = in.i();
                r.add(4102, World.rows(page, World.page(World.richest(in.b() != 0), page * World.PAGE), p));
                return;
            }
            case 54: // the ranking's two tabs, "Đại gia" then "Cao thủ" (as ops 21 and 22 give them)
                r.add(4102, World.rows(0, World.page(World.richest(false), 0), p));
                r.add(4102, World.rows(0, World.page(World.richest(false), 0), p));
                return;
            case 45: {
                in.b();
                int offset = in.i();
                boolean all = in.b() != 0;
                r.add(4102, World.rows(offset, World.page(World.richest(!all), offset), p));
                return;
            }
            case 49: {
                int page = in.i();
                r.add(4102, World.rows(page, World.page(World.onlineAccounts(), page * World.PAGE), p));
                return;
            }
            case 27: {
                int page = in.i();
                List<World.Account> list = new ArrayList<>();
                for (int id : p.acc.contacts) {
                    list.add(World.accounts.get(id));
                }
                r.add(4102, World.rows(page, World.page(list, page * World.PAGE), p));
                return;
            }
            case 28:
                search(p, in, r);
                return;
            case 51: {
                World.Table t = World.tables.get(in.i());
                r.add(4102, World.rows(0, t == null ? new ArrayList<>() : Lobby.accountsOf(t.seated()), p));
                return;
            }
            case 55: {
                List<World.Account> list = new ArrayList<>();
                for (World.Player q : World.online.values()) {
                    if (q != p && q.table == null && !q.doNotDisturb) {
                        list.add(q.acc);
                    }
                }
                r.add(4102, World.rows(0, World.page(list, 0), p));
                return;
            }
            case 92: {
                // which standing: -2 money, -1 all points, else a game type's points
                int kind = in.b();
                World.Account a = World.accounts.get(in.i());
                a = a != null ? a : p.acc;
                if (kind == -2) {
                    List<World.Account> all = World.richest(false);
                    r.popup(a.nick + " đứng thứ " + (all.indexOf(a) + 1) + "/" + all.size() + " về tiền (" + a.money + "$).");
                } else {
                    List<World.Account> all = new ArrayList<>(World.accounts.values());
                    all.sort(Comparator.comparingInt((World.Account b) -> -points(b, kind)).thenComparingInt(b -> b.id));
                    String of = kind > 0 && kind < World.GAME_NAMES.length ? " " + World.GAME_NAMES[kind] : "";
                    r.popup(a.nick + " đứng thứ " + (all.indexOf(a) + 1) + "/" + all.size() + " về điểm" + of + " (" + points(a, kind) + " điểm).");
                }
                return;
            }
            // ---- chat ----
            case 47: {
                int roomId = in.b();
                openChat(p, roomId, in.i(), r);
                return;
            }
            case 50:
                r.add(4144, chatRooms());
                return;
            case 48:
                chatLine(p, in.u(), r);
                return;
            case 26: {
                int to = in.i();
                privateLine(p, to, in.u(), r);
                return;
            }
            case 30:
                addContact(p, in.i(), r);
                return;
            case 31: {
                World.Account a = World.accounts.get(in.i());
                if (a != null && p.acc.contacts.remove(a.id)) {
                    r.popup("Đã xóa " + a.nick + " khỏi danh sách liên hệ.");
                }
                return;
            }
            // ---- session extras ----
            case 52:
                if (in.b() >= latestVersion) {
                    r.popup("Bạn đang dùng phiên bản mới nhất.");
                } else {
                    // U version, U url, b mandatory (0: the player may go on with the old one)
                    java.net.Socket s = c.socket;
                    r.add(4133, new GameServer.Out().u(String.valueOf(latestVersion))
                        .u("http://" + s.getLocalAddress().getHostAddress() + ":" + s.getLocalPort() + "/bigone.jad").b(0));
                }
                return;
            case 25:
                World.feedback.add(p.acc.nick + ": " + in.u());
                r.add(4097, GameServer.Out.popup(6, "Cảm ơn bạn đã góp ý (góp ý thứ " + World.feedback.size() + ").", new byte[0]));
                return;
            case 127:
                // activation is billing: the SMS is the phone's business, the server never marks the account paid
                r.add(4138, new GameServer.Out().u(Shop.SMS_NUMBER).u("BO KH " + p.acc.nick));
                return;
            case 40: {
                String phone = in.u().trim();
                if (!phone.matches("\\+?[0-9]{8,15}")) {
                    r.popup("Số điện thoại " + phone + " không hợp lệ.");
                } else {
                    r.add(4136, new GameServer.Out().u("Nick gioi thieu: " + p.acc.nick).u(phone));
                }
                return;
            }
            case 63:
                Images.serve(in, r);
                return;
            case 46: {
                int type = in.b();
                r.add(4137, new GameServer.Out().u(gameRules(type)).u(howToPlay(type)));
                return;
            }
            case 36:
            case 13:
                r.popup("Bản này không có chơi với máy.");
                return;
            case 56:
                r.add(4123, new GameServer.Out());
                return;
            // ---- social network (op 70: the social hub's counts) ----
            case 61: case 62: case 64: case 65: case 67: case 68: case 69: case 70: case 71: case 72: case 73: case 74:
            case 75: case 76: case 77: case 78: case 79: case 80: case 81: case 82: case 83: case 84: case 101: case 103:
            case 104: case 113: case 114: case 115: case 117: case 118: case 119: case 120: case 121: case 122: case 123:
            case 126:
                Social.handle(p, op, in, r);
                return;
            default:
                Shop.handle(p, op, in, r);
        }
    }

    /** Points of a game type (from the rounds settled), or of all of them for -1. */
    static int points(World.Account a, int kind) {
        int sum = 0;
        for (java.util.Map.Entry<Integer, int[]> e : a.stats.entrySet()) {
            sum += kind == -1 || e.getKey() == kind ? e.getValue()[2] : 0;
        }
        return sum;
    }

    /** Requests from a connection nobody has logged in on: rules and forgot password (sent raw after 4154). */
    static void beforeLogin(int op, GameServer.In in, GameServer.Reply r) {
        switch (op) {
            case 124:
                r.popup(rulesText());
                return;
            case 125: {
                String nick = in.u().trim();
                World.Account a = World.byNick(nick);
                if (a == null) {
                    r.popup("Nick " + nick + " chưa đăng ký.");
                } else {
                    // the app asks "is this the phone you registered with?" and texts the number; nothing answers it
                    r.add(4139, new GameServer.Out().u(Shop.SMS_NUMBER).u("BO MK " + a.nick));
                }
                return;
            }
            case 88:
            case 66:
            case 52:
                return;
            default:
                r.popup("Bạn chưa đăng nhập.");
        }
    }

    /**
     * op 1: b mode (1 = register the nick first), b 24, s latestNewsId, i clientVersion, U nick, U xor(password),
     * U lang, s width, s height, U platform, U device, i launchCount. Answer: 4098, 4122, 4100 (or a 4097 refusal).
     */
    static void login(GameServer.Conn c, int seq, GameServer.In in, GameServer.Reply r) {
        int mode = in.b();
        in.b();
        int latestNews = in.s();
        in.i();
        String nick = in.u().trim();
        String password = GameServer.xor(c.code, in.u());
        in.u();
        in.s();
        in.s();
        in.u();
        in.u();
        int launchCount = in.i();
        World.Account acc = World.byNick(nick);
        if (mode == 1) {
            if (!World.validNick(nick) || password.isEmpty()) {
                r.popup("Nick phải có 4 đến 20 ký tự chữ, số, '_' hoặc '.', và cần có mật khẩu.");
                return;
            }
            if (acc != null) {
                r.popup("Nick " + nick + " đã có người dùng.");
                return;
            }
            acc = World.register(nick, password);
        } else if (acc == null) {
            r.popup("Nick " + nick + " chưa đăng ký.");
            return;
        } else if (!password.equals(acc.password) && !password.equals(acc.token)) {
            r.popup("Sai mật khẩu của nick " + acc.nick + ".");
            return;
        }
        World.Player old = World.online.get(acc.id);
        if (old != null) {
            if (old.conn != null && old.conn != c) {
                old.conn.send(4124, 0, -1, new byte[0]); // logged in elsewhere
                old.conn.player = null;
            }
            World.logout(old);
        }
        if (c.player != null) {
            World.logout(c.player);
        }
        World.Player p = new World.Player(acc);
        p.conn = c;
        p.key = c.code;
        p.handled(seq);
        c.player = p;
        World.online.put(acc.id, p);
        acc.token = UUID.randomUUID().toString().substring(0, 12);
        acc.launchCount = Math.max(acc.launchCount, launchCount) + 1;

        GameServer.Out account = new GameServer.Out().i(acc.id).i(acc.flags).u(acc.nick).b(0).u(GameServer.xor(c.code, acc.token))
            .i(acc.money).i(Shop.DEFAULT_AVATAR);
        int[][] items = Images.RESOURCES;
        account.s(items.length);
        for (int[] item : items) {
            account.s(item[0]).i(item[1]).bs(item[2] < 0 ? new byte[0] : new byte[]{(byte) item[2]});
        }
        account.i(acc.level()).i(acc.launchCount).i(World.GAME_MASK).b(Social.role(acc)).u(Shop.SMS_NUMBER);
        r.add(4098, account);

        GameServer.Out bets = new GameServer.Out().s(11);
        for (int level = 0; level <= 10; level++) {
            bets.i(Lobby.betOf(level)).b(level);
        }
        r.add(4122, bets);

        List<String[]> fresh = new ArrayList<>();
        for (String[] n : World.news) {
            if (Integer.parseInt(n[0]) > latestNews) {
                fresh.add(n);
            }
        }
        fresh = fresh.subList(Math.max(0, fresh.size() - 5), fresh.size());
        // newest first: the app keeps them in that order and takes the first as the newest it has
        Collections.reverse(fresh);
        GameServer.Out newsBody = new GameServer.Out().s(fresh.size());
        for (String[] n : fresh) {
            newsBody.s(Integer.parseInt(n[0])).u(n[1]).u(n[2]);
        }
        r.add(4100, newsBody);
    }

    /** op 87 {i userId, U xor(password), i oldestQueuedSeq}: 4156 {i last seq handled, b 0 resume / 2 log in again} */
    static void reconnect(GameServer.Conn c, GameServer.In in, GameServer.Reply r) {
        int userId = in.i();
        String secret = in.u();
        World.Player p = World.online.get(userId);
        String password = p == null ? null : GameServer.xor(p.key, secret);
        if (p != null && (password.equals(p.acc.password) || password.equals(p.acc.token))) {
            if (p.conn != null && p.conn != c) {
                p.conn.player = null;
            }
            p.conn = c;
            c.player = p;
            r.add(4156, new GameServer.Out().i(p.lastSeq).b(0));
        } else {
            r.add(4156, new GameServer.Out().i(0).b(2));
        }
    }

    /** op 28 {U nick part, b gender choice (0 any, 1 Nam, 2 Nữ: the code + 1), b min level, b max level, i min money, b count, b online only} */
    static void search(World.Player p, GameServer.In in, GameServer.Reply r) {
        String part = in.u().trim().toLowerCase();
        int gender = in.b() - 1;
        int min = in.b();
        int max = in.b();
        int money = in.i();
        in.b();
        boolean onlineOnly = in.b() != 0;
        List<World.Account> found = new ArrayList<>();
        for (World.Account a : World.accounts.values()) {
            if (a.nick.toLowerCase().contains(part) && (gender < 0 || a.gender == gender)
                && (max <= 0 || a.level() >= min && a.level() <= max) && a.money >= money
                && (!onlineOnly || World.online.containsKey(a.id))) {
                found.add(a);
            }
        }
        r.add(4102, World.rows(0, World.page(found, 0), p));
    }

    // ---- chat ----

    /** op 47 {b room (-1 = the one I am in, or the first), i peer (-1, or open the private chat with that id)} */
    static void openChat(World.Player p, int roomId, int peer, GameServer.Reply r) {
        World.ChatRoom room = World.chatRooms.get(roomId);
        if (room == null) {
            room = p.chat != null ? p.chat : World.chatRooms.values().iterator().next();
        }
        p.chat = room;
        GameServer.Out history = new GameServer.Out().s(room.id).u(room.name).s(room.history.size());
        for (World.Line line : room.history) {
            line.write(history);
        }
        r.add(4142, history.i(peer));
        List<World.Account> members = new ArrayList<>();
        for (World.Player q : World.online.values()) {
            if (q.chat == room) {
                members.add(q.acc);
            }
        }
        r.add(4102, World.rows(0, World.page(members, 0), p));
        r.add(4144, chatRooms());
    }

    /** 4144: s n, {s id, U name, s members} */
    static GameServer.Out chatRooms() {
        GameServer.Out o = new GameServer.Out().s(World.chatRooms.size());
        for (World.ChatRoom c : World.chatRooms.values()) {
            o.s(c.id).u(c.name).s(c.members());
        }
        return o;
    }

    /** op 48 {U text}: 4147 to everyone in my chat room, me included */
    static void chatLine(World.Player p, String text, GameServer.Reply r) {
        if (p.chat == null) {
            p.chat = World.chatRooms.values().iterator().next();
        }
        World.Line line = new World.Line(p.acc, text);
        World.Line.keep(p.chat.history, line);
        for (World.Player q : World.online.values()) {
            if (q == p) {
                r.add(4147, line.write(new GameServer.Out()));
            } else if (q.chat == p.chat) {
                q.push(4147, line.write(new GameServer.Out()));
            }
        }
    }

    /** op 26 {i to, U text}: 4125 to the addressee (the sender shows its own line) */
    static void privateLine(World.Player p, int to, String text, GameServer.Reply r) {
        World.Player q = World.online.get(to);
        if (q == null || q.conn == null) {
            World.Account a = World.accounts.get(to);
            r.popup((a == null ? "Người này" : a.nick) + " không online, tin nhắn chưa được gửi.");
            return;
        }
        q.push(4125, new World.Line(p.acc, text).write(new GameServer.Out()));
    }

    /** op 30 / op 70 {i userId}: add a contact */
    static void addContact(World.Player p, int id, GameServer.Reply r) {
        World.Account a = World.accounts.get(id);
        if (a == null || a == p.acc) {
            r.popup("Không thể thêm người này vào danh sách liên hệ.");
        } else if (!p.acc.contacts.add(id)) {
            r.popup(a.nick + " đã có trong danh sách liên hệ.");
        } else {
            r.popup("Đã thêm " + a.nick + " vào danh sách liên hệ.");
        }
    }

    // ---- texts ----

    static String rulesText() {
        return "Quy định: nick từ 4 đến 20 ký tự (chữ, số, '_', '.'), không bắt đầu bằng số; mỗi tài khoản mới có " + World.START_MONEY
            + "$; không dùng lời lẽ xúc phạm khi chat. Máy chủ hiện có " + World.accounts.size() + " tài khoản, "
            + World.online.size() + " người online.";
    }

    static String gameRules(int type) {
        String name = type > 0 && type < World.GAME_NAMES.length ? World.GAME_NAMES[type] : "Trò chơi " + type;
        return name + ": từ 2 đến " + Lobby.playerCount(type) + " người một bàn. Mọi người bấm Sẵn sàng thì ván bắt đầu; "
            + "người thắng nhận tiền cược của người thua.";
    }

    static String howToPlay(int type) {
        int tables = 0;
        for (World.Table t : World.tables.values()) {
            tables += t.type == type ? 1 : 0;
        }
        return "Vào phòng, chọn bàn hoặc Tạo bàn mới, đặt mức cược rồi bấm Sẵn sàng. Hiện có " + tables + " bàn "
            + (type > 0 && type < World.GAME_NAMES.length ? World.GAME_NAMES[type] : "") + ".";
    }
}
