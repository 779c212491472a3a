// Stand-in for the game server: the social network (walls, comments, likes, friends, messages, notices, albums, guilds).

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field meanings follow the screens of package unnamed (see PacketHandler's table). Paged answers carry
 * (page count, page). Privacy levels: 1 only me, 2 friends, 3 friends of friends, 4 everyone.
 */
final class Social {
    private Social() {
    }

    static final int PAGE = 8;
    static final int POST = 1, PHOTO = 2, ALBUM = 3, COMMENT = 4, GUILD_POST = 5, MESSAGE = 6;
    static final String[] NAMES = {"", "bài viết", "ảnh", "album", "bình luận", "bài viết trong bang", "tin nhắn"};
    /** One id space for all that the client names by id alone (ops 64, 67, 68); photos are image ids too. */
    static int nextId = 300_001;
    static final Map<Integer, Item> items = new LinkedHashMap<>();
    static final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    static final Map<Integer, Person> people = new HashMap<>();

    /** A post, photo, album, comment, guild post or private message. */
    static final class Item {
        int id;
        int kind;
        int author;
        /** wall owner (post), owner (photo, album), the item commented (comment), guild (guild post), addressee (message) */
        int owner;
        /** photo: its album (-1 = the owner's wall photos); post: the album it announces (-1 = a plain post) */
        int album = -1;
        /** post: the photo shown with it (-1 = none) */
        int image = -1;
        String text = "";
        String subject = "";
        String time = stamp();
        /** album: who may see it */
        int privacy = 4;
        boolean read;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Person {
        final Set<Integer> friends = new LinkedHashSet<>();
        /** friend requests received, by sender */
        final Set<Integer> requests = new LinkedHashSet<>();
        /** newest first */
        final List<Notice> notices = new ArrayList<>();
        /** PrivacyScreen modes 3, 2 and 4 */
        int viewWall = 4;
        int postWall = 4;
        int messages = 4;
    }

    /** A 4165 row; NotificationScreen opens what kind and action point at, and names the row by (x, kind) in op 104. */
    static final class Notice {
        String text;
        int x;
        int kind;
        int action;
        int y;
        boolean read;
        String time = stamp();
    }

    static final class Guild {
        int id;
        int master;
        int icon;
        int fee;
        int fund;
        /** GuildFormScreen's choice: 0 joining waits for approval, 1 it does not */
        int approval;
        String name;
        String slogan;
        /** member id -> 1 member, 2 banned, 3 waiting for approval, 4 master, 5 deputy (MemberListScreen's codes) */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        final Set<Integer> invited = new LinkedHashSet<>();

        int rank(int id) {
            return members.getOrDefault(id, 0);
        }

        boolean runs(int id) {
            return rank(id) == 4 || rank(id) == 5;
        }

        int size() {
            int n = 0;
            for (int s : members.values()) {
                n += s == 1 || s >= 4 ? 1 : 0;
            }
            return n;
        }

        int points() {
            int posts = 0;
            for (Item it : items.values()) {
                posts += it.kind == GUILD_POST && it.owner == id ? 1 : 0;
            }
            return size() * 10 + posts * 2 + fund / 1000;
        }

        int level() {
            return Math.min(5, 1 + points() / 50);
        }
    }

    static void handle(World.Player p, int op, GameServer.In in, GameServer.Reply r) {
        World.Account me = p.acc;
        switch (op) {
            case 70: { // the hub's first visit: unread messages, friend requests, unread notices
                in.i();
                int unread = 0;
                for (Item it : list(MESSAGE, me.id)) {
                    unread += it.read ? 0 : 1;
                }
                r.add(4157, out().i(0).s(unread).s(of(me.id).requests.size()).s(unreadNotices(me.id)));
                return;
            }
            case 61: {
                int owner = in.i();
                int page = in.i();
                int mode = in.b();
                wall(me, owner, page, mode, in.i(), r);
                return;
            }
            case 62:
                post(me, in, r);
                return;
            case 64: {
                int target = in.i();
                comments(me, target, in.i(), r);
                return;
            }
            case 65:
                comment(me, in.i(), in.i(), in.u().trim(), r);
                return;
            case 67: {
                int id = in.i();
                in.i();
                int owner = in.i();
                int mode = in.b();
                like(me, id, owner, mode, in.i(), r);
                return;
            }
            case 68:
                delete(me, in.i(), r);
                return;
            case 69:
                card(me, in.i(), r);
                return;
            case 71: {
                int owner = in.i();
                friends(me, owner, in.i(), r);
                return;
            }
            case 72:
                in.i();
                request(me, in.i(), r);
                return;
            case 73:
                in.i();
                requests(me, in.i(), r);
                return;
            case 74:
            case 75: {
                in.i();
                World.Account from = World.accounts.get(in.i());
                if (from != null && of(me.id).requests.remove(from.id)) {
                    if (op == 74) {
                        befriend(me, from);
                        notice(from.id, 10, 0, me.id, 0, me.nick + " đã đồng ý kết bạn với bạn.");
                    }
                    requests(me, 0, r);
                    r.popup(op == 74 ? "Bạn và " + from.nick + " đã là bạn bè." : "Đã từ chối lời mời kết bạn của " + from.nick + ".");
                } else {
                    requests(me, 0, r);
                }
                return;
            }
            case 76: {
                in.i();
                World.Account a = World.accounts.get(in.i());
                if (a != null && of(me.id).friends.remove(a.id)) {
                    of(a.id).friends.remove(me.id);
                    r.popup("Đã xóa " + a.nick + " khỏi danh sách bạn bè.");
                }
                return;
            }
            case 77: {
                int owner = in.i();
                album(me, owner, in.i(), r);
                return;
            }
            case 78:
                upload(me, in, r);
                return;
            case 79: {
                int owner = in.i();
                albums(me, owner, in.i(), r);
                return;
            }
            case 80: {
                Item a = add(ALBUM, me.id, me.id);
                a.text = in.u().trim();
                album(me, me.id, a.id, r);
                return;
            }
            case 81: {
                Item a = items.get(in.i());
                String name = in.u().trim();
                if (a != null && a.kind == ALBUM && a.owner == me.id && !name.isEmpty()) {
                    a.text = name;
                    r.popup("Đã đổi tên album thành " + name + ".");
                } else {
                    r.popup("Không đổi được tên album này.");
                }
                return;
            }
            case 82:
                in.i();
                inbox(me, in.i(), r);
                return;
            case 83: {
                Item m = items.get(in.i());
                if (m == null || m.kind != MESSAGE || m.owner != me.id) {
                    r.popup("Tin nhắn này không còn.");
                    return;
                }
                m.read = true;
                r.add(4162, out().i(m.id).i(m.author).u(nick(m.author)).i(avatar(m.author)).u(m.time).u(m.subject).u(m.text).b(1));
                return;
            }
            case 84: {
                World.Account to = World.accounts.get(in.i());
                String subject = in.u().trim();
                String body = in.u().trim();
                if (to == null || to == me) {
                    r.popup("Không gửi được tin nhắn này.");
                } else if (!allowed(to.id, me.id, of(to.id).messages)) {
                    r.popup(to.nick + " không nhận tin nhắn từ bạn.");
                } else {
                    message(me, to.id, subject, body);
                    r.popup("Đã gửi tin nhắn tới " + to.nick + ".");
                }
                return;
            }
            case 121: {
                Guild g = guilds.get(in.i());
                String subject = in.u().trim();
                String body = in.u().trim();
                if (g == null || !g.runs(me.id)) {
                    r.popup("Chỉ bang chủ và bang phó gửi được thông báo toàn bang.");
                    return;
                }
                int n = 0;
                for (Map.Entry<Integer, Integer> e : g.members.entrySet()) {
                    if (e.getKey() != me.id && (e.getValue() == 1 || e.getValue() >= 4)) {
                        message(me, e.getKey(), subject, body);
                        n++;
                    }
                }
                r.popup("Đã gửi thông báo tới " + n + " thành viên bang " + g.name + ".");
                return;
            }
            case 101: {
                int target = in.i();
                int level = Math.max(1, Math.min(4, in.b()));
                int mode = in.b();
                Person m = of(me.id);
                Item a = items.get(target);
                if (mode == 1 && a != null && a.kind == ALBUM && a.owner == me.id) {
                    a.privacy = level;
                } else if (mode == 2) {
                    m.postWall = level;
                } else if (mode == 3) {
                    m.viewWall = level;
                } else if (mode == 4) {
                    m.messages = level;
                }
                return;
            }
            case 103:
                in.i();
                notices(me, in.i(), r);
                return;
            case 104: { // {i x, b kind, b 0 read / 1 delete}: rows are named by their x and kind
                int x = in.i();
                int kind = in.b();
                boolean drop = in.b() == 1;
                List<Notice> list = of(me.id).notices;
                for (Notice n : new ArrayList<>(list)) {
                    if (n.x == x && n.kind == kind) {
                        n.read = true;
                        if (drop) {
                            list.remove(n);
                        }
                    }
                }
                return;
            }
            case 113:
                guildForm(me, in, r);
                return;
            case 114: {
                Guild g = guilds.get(in.i());
                if (g == null || g.master != me.id) {
                    r.popup("Chỉ bang chủ sửa được thông tin bang.");
                } else {
                    r.add(4166, out().i(g.id).u(g.name).u(g.slogan).i(0).i(0).i(0).i(0).b(g.approval).u("").u("").i(g.fee));
                }
                return;
            }
            case 115: {
                int page = in.i();
                int sort = in.b();
                int dir = in.b();
                int mode = in.b();
                String name = in.u().trim();
                guilds(me, page, sort, dir, mode, name, r);
                return;
            }
            case 117: {
                int who = in.i();
                int id = in.i();
                member(p, who, id, in.b(), r);
                return;
            }
            case 118: {
                int id = in.i();
                int page = in.i();
                guildWall(me, id, page, in.i(), r);
                return;
            }
            case 119: {
                Guild g = guilds.get(in.i());
                String text = in.u().trim();
                if (g == null) {
                    r.popup("Bang này không còn.");
                } else if (g.rank(me.id) == 2) {
                    r.popup("Bạn đang bị cấm viết trong bang " + g.name + ".");
                } else if (g.rank(me.id) == 0 || g.rank(me.id) == 3) {
                    r.add(4097, GameServer.Out.popup(44, "Bạn chưa là thành viên bang " + g.name + ". Bạn có muốn gia nhập?", new byte[0]));
                } else {
                    Item it = add(GUILD_POST, me.id, g.id);
                    it.text = text;
                    guildWall(me, g.id, 0, it.id, r);
                }
                return;
            }
            case 120: {
                int id = in.i();
                int page = in.i();
                int mode = in.b();
                members(me, id, page, mode, in.u().trim(), r);
                return;
            }
            case 122: {
                int kind = in.s();
                in.n(in.i());
                r.popup(kind == 1 ? "Bang hội: mỗi nick tạo được 1 bang. Bang chủ đặt bang phí, duyệt thành viên, phong bang phó; "
                    + "thành viên viết lên tường bang và góp tiền vào quỹ bang. Hiện có " + guilds.size() + " bang."
                    : "Điểm bang = 10 x số thành viên + 2 x số bài trên tường bang + quỹ bang / 1000. Mỗi 50 điểm lên một cấp (tối đa 5); "
                    + "mỗi cấp trên 1 thêm 2% thưởng.");
                return;
            }
            case 123: {
                Guild g = guilds.get(in.i());
                if (g == null || g.master != me.id) {
                    r.popup("Chỉ bang chủ xóa được bang.");
                    return;
                }
                guilds.remove(g.id);
                for (Item it : new ArrayList<>(items.values())) {
                    if (it.kind == GUILD_POST && it.owner == g.id) {
                        remove(it);
                    }
                }
                r.popup("Đã xóa bang " + g.name + ".");
                return;
            }
            case 126: {
                Guild g = guilds.get(in.i());
                int amount = in.i();
                if (g == null || g.rank(me.id) == 0 || g.rank(me.id) == 3 || amount <= 0) {
                    r.popup("Chỉ thành viên mới chuyển được tiền vào quỹ bang.");
                } else if (Shop.pay(me, amount, r)) {
                    g.fund += amount;
                    r.add(4097, Shop.balance(me, "Đã chuyển " + amount + "$ vào quỹ bang " + g.name + " (quỹ: " + g.fund + "$)."));
                }
                return;
            }
            default:
        }
    }

    // ---- helpers ----

    static GameServer.Out out() {
        return new GameServer.Out();
    }

    static Person of(int id) {
        return people.computeIfAbsent(id, k -> new Person());
    }

    static Item add(int kind, int author, int owner) {
        Item it = new Item();
        it.id = nextId++;
        it.kind = kind;
        it.author = author;
        it.owner = owner;
        items.put(it.id, it);
        return it;
    }

    /** Items of a kind under one owner, oldest first. */
    static List<Item> list(int kind, int owner) {
        List<Item> list = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.kind == kind && it.owner == owner) {
                list.add(it);
            }
        }
        return list;
    }

    static String stamp() {
        LocalDateTime t = LocalDateTime.now(ZoneOffset.ofHours(7));
        return String.format("%02d:%02d %02d/%02d", t.getHour(), t.getMinute(), t.getDayOfMonth(), t.getMonthValue());
    }

    static int pages(int n) {
        return (n + PAGE - 1) / PAGE;
    }

    static int clamp(int page, int n) {
        return Math.max(0, Math.min(page, pages(n) - 1));
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static String nick(int id) {
        World.Account a = World.accounts.get(id);
        return a == null ? "?" : a.nick;
    }

    static int avatar(int id) {
        World.Account a = World.accounts.get(id);
        return a == null ? Shop.DEFAULT_AVATAR : a.avatarId;
    }

    /** 1 when the viewer is not offered a friend request to id (himself, or already friends). */
    static int known(World.Account viewer, int id) {
        return id == viewer.id || of(viewer.id).friends.contains(id) ? 1 : 0;
    }

    static boolean allowed(int owner, int viewer, int level) {
        if (owner == viewer || level >= 4) {
            return true;
        }
        Set<Integer> friends = of(owner).friends;
        if (level <= 1 || friends.contains(viewer)) {
            return level > 1;
        }
        if (level == 3) {
            for (int f : friends) {
                if (of(f).friends.contains(viewer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Guild role the login sends (4098 soundMode): 1 master, 2 deputy, 0 none. */
    static int role(World.Account a) {
        int role = 0;
        for (Guild g : guilds.values()) {
            role = g.rank(a.id) == 4 ? 1 : role == 0 && g.rank(a.id) == 5 ? 2 : role;
        }
        return role;
    }

    static int unreadNotices(int id) {
        int n = 0;
        for (Notice x : of(id).notices) {
            n += x.read ? 0 : 1;
        }
        return n;
    }

    /** Adds a notice and, when the addressee is online, a popup that also counts it on the hub (4097 action 40). */
    static void notice(int to, int kind, int action, int x, int y, String text) {
        Notice n = new Notice();
        n.kind = kind;
        n.action = action;
        n.x = x;
        n.y = y;
        n.text = text;
        of(to).notices.add(0, n);
        push(to, 40, text);
    }

    static void push(int to, int action, String text) {
        World.Player q = World.online.get(to);
        if (q != null) {
            q.push(4097, GameServer.Out.popup(action, text, new byte[0]));
        }
    }

    /** Tells the authors of it (and the wall owner of a post) that someone commented (kind 2) or liked (kind 4) it. */
    static void tell(Item it, World.Account from, int kind, String what) {
        Item at = it.kind == COMMENT ? items.get(it.owner) : it;
        if (at == null || at.kind == MESSAGE || at.kind == COMMENT) {
            return;
        }
        int action = at.kind == POST ? 1 : at.kind == PHOTO ? 2 : at.kind == ALBUM ? 5 : 15;
        Set<Integer> to = new LinkedHashSet<>(List.of(it.author));
        if (it.kind == POST) {
            to.add(it.owner);
        }
        for (int id : to) {
            if (id != from.id) {
                notice(id, kind, action, at.id, at.owner, from.nick + what + NAMES[it.kind] + (it.text.isEmpty() ? "." : ": " + cut(it.text)));
            }
        }
    }

    static String cut(String s) {
        return s.length() > 30 ? s.substring(0, 30) + "..." : s;
    }

    static void message(World.Account from, int to, String subject, String body) {
        Item m = add(MESSAGE, from.id, to);
        m.subject = subject;
        m.text = body;
        push(to, 34, from.nick + " gửi cho bạn một tin nhắn" + (subject.isEmpty() ? "." : ": " + subject));
    }

    static void befriend(World.Account a, World.Account b) {
        of(a.id).friends.add(b.id);
        of(b.id).friends.add(a.id);
        of(a.id).requests.remove(b.id);
        of(b.id).requests.remove(a.id);
    }

    static boolean mayDelete(Item it, int me) {
        if (it.kind == MESSAGE) {
            return it.owner == me;
        }
        if (it.author == me) {
            return true;
        }
        if (it.kind == COMMENT) {
            Item t = items.get(it.owner);
            return t != null && t.kind != COMMENT && mayDelete(t, me);
        }
        if (it.kind == GUILD_POST) {
            Guild g = guilds.get(it.owner);
            return g != null && g.runs(me);
        }
        return it.owner == me;
    }

    /** Removes an item with its comments, an album with its photos, and the posts that announce a removed photo or album. */
    static void remove(Item it) {
        items.remove(it.id);
        World.images.remove(it.id);
        for (Item c : new ArrayList<>(items.values())) {
            if (!items.containsKey(c.id)) {
                continue;
            }
            if (c.kind == COMMENT && c.owner == it.id || it.kind == ALBUM && c.kind == PHOTO && c.album == it.id
                || c.kind == POST && c.album != -1 && (c.album == it.id || c.image == it.id)) {
                remove(c);
            } else if (c.image == it.id) {
                c.image = -1;
            }
        }
    }

    /** 4143 x and y of a photo shown whole (kind 4): ImageViewer draws them as the like and comment counts. */
    static int likes(int id) {
        Item it = items.get(id);
        return it == null ? 0 : it.likes.size();
    }

    static int commentCount(int id) {
        return list(COMMENT, id).size();
    }

    // ---- walls and comments ----

    /**
     * op 61 {i owner, i page, b mode (1 home, 0 personal), i post to show (-1)} -> 4151: i owner, U name, i pages,
     * i page, s n, {i post, i author, i wall owner, U author, i author avatar, b 1 = no friend request, i photo,
     * U text, s comments, s likes, U time, i album announced, b 0}, b view level, b post level, b row to select.
     * My home page gathers my friends' walls and mine; any other page is the owner's wall.
     */
    static void wall(World.Account me, int owner, int page, int mode, int focus, GameServer.Reply r) {
        World.Account a = World.accounts.get(owner);
        if (a == null) {
            r.popup("Không tìm thấy người chơi này.");
            return;
        }
        Person o = of(owner);
        if (!allowed(owner, me.id, o.viewWall)) {
            r.popup(a.nick + " không cho bạn xem tường.");
            return;
        }
        boolean home = mode == 1 && owner == me.id;
        Set<Integer> circle = new LinkedHashSet<>(o.friends);
        circle.add(owner);
        List<Item> posts = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.kind == POST && (!home ? it.owner == owner
                : (circle.contains(it.owner) || circle.contains(it.author)) && allowed(it.owner, me.id, of(it.owner).viewWall))) {
                posts.add(0, it);
            }
        }
        int at = posts.indexOf(items.get(focus));
        page = clamp(at >= 0 ? at / PAGE : page, posts.size());
        List<Item> rows = slice(posts, page);
        GameServer.Out o2 = out().i(owner).u(a.nick).i(pages(posts.size())).i(page).s(rows.size());
        for (Item it : rows) {
            o2.i(it.id).i(it.author).i(it.owner).u(nick(it.author)).i(avatar(it.author)).b(known(me, it.author)).i(it.image)
                .u(it.text).s(commentCount(it.id)).s(it.likes.size()).u(it.time).i(it.album).b(0);
        }
        r.add(4151, o2.b(o.viewWall).b(o.postWall).b(at >= 0 ? at % PAGE : -1));
    }

    /** op 62 {i wall owner, i author, b 1 text / 2 photo, U text, i size} + size photo bytes + b mode: the wall again. */
    static void post(World.Account me, GameServer.In in, GameServer.Reply r) {
        int owner = in.i();
        in.i();
        in.b();
        String text = in.u().trim();
        int size = in.i();
        byte[] photo = in.n(size);
        int mode = in.b();
        if (size > 0) {
            r.add(4164, out().i(size));
        }
        if (!World.accounts.containsKey(owner) || !allowed(owner, me.id, of(owner).postWall)) {
            r.popup(nick(owner) + " không cho bạn viết lên tường.");
            return;
        }
        Item it = add(POST, me.id, owner);
        it.text = text;
        if (size > 0) {
            Item ph = add(PHOTO, me.id, me.id);
            World.images.put(ph.id, photo);
            it.image = ph.id;
        }
        if (owner != me.id) {
            notice(owner, 3, 1, it.id, owner, me.nick + " đã viết lên tường của bạn" + (text.isEmpty() ? "." : ": " + cut(text)));
        }
        wall(me, owner, 0, mode, it.id, r);
    }

    /** op 64 {i item, i page} -> 4152: i item, i pages, i page, s n, {i comment, i author, U author, i avatar, U text, s likes, b 1 = no friend request} */
    static void comments(World.Account me, int target, int page, GameServer.Reply r) {
        List<Item> list = list(COMMENT, target);
        page = page < 0 ? pages(list.size()) - 1 : page;
        page = clamp(page, list.size());
        List<Item> rows = slice(list, page);
        GameServer.Out o = out().i(target).i(pages(list.size())).i(page).s(rows.size());
        for (Item c : rows) {
            o.i(c.id).i(c.author).u(nick(c.author)).i(avatar(c.author)).u(c.text).s(c.likes.size()).b(known(me, c.author));
        }
        r.add(4152, o);
    }

    /** op 65 {i item, i author, U text}: the last page of comments. */
    static void comment(World.Account me, int target, int author, String text, GameServer.Reply r) {
        Item t = items.get(target);
        if (t != null && t.kind == POST && !allowed(t.owner, me.id, of(t.owner).postWall)) {
            r.popup(nick(t.owner) + " không cho bạn bình luận.");
            return;
        }
        if (!text.isEmpty()) {
            Item c = add(COMMENT, me.id, target);
            c.text = text;
            if (t != null) {
                tell(t, me, 2, " đã bình luận về ");
            }
        }
        comments(me, target, -1, r);
    }

    /** op 67 {i item, i me, i owner, b mode, i page}: the page it was liked on again (a photo: a popup; 36 undoes the viewer's +1). */
    static void like(World.Account me, int id, int owner, int mode, int page, GameServer.Reply r) {
        Item it = items.get(id);
        if (it == null) {
            r.popup("Không còn mục này.");
            return;
        }
        boolean fresh = it.likes.add(me.id);
        if (fresh) {
            tell(it, me, 4, " đã thích ");
        }
        if (it.kind == POST) {
            wall(me, owner, page, mode, id, r);
        } else if (it.kind == COMMENT) {
            comments(me, it.owner, page, r);
        } else if (it.kind == GUILD_POST) {
            guildWall(me, it.owner, 0, id, r);
        }
        if (!fresh) {
            r.add(4097, GameServer.Out.popup(it.kind == PHOTO ? 36 : -1, "Bạn đã thích " + NAMES[it.kind] + " này rồi.", new byte[0]));
        } else if (it.kind == PHOTO || it.kind == ALBUM) {
            r.popup("Bạn đã thích " + NAMES[it.kind] + " này.");
        }
    }

    /** op 68 {i item, i owner}: any item; the screens remove the row themselves (a photo: 4097 action 20 does). */
    static void delete(World.Account me, int id, GameServer.Reply r) {
        Item it = items.get(id);
        if (it == null) {
            return;
        }
        if (!mayDelete(it, me.id)) {
            r.popup("Bạn không có quyền xóa " + NAMES[it.kind] + " này.");
            return;
        }
        remove(it);
        r.add(4097, GameServer.Out.popup(it.kind == PHOTO ? 20 : -1, "Đã xóa " + NAMES[it.kind] + ".", new byte[0]));
    }

    /** op 69 {i user} -> 4153: i user, U nick, i avatar image, U (unused), b 1, U the line under the name */
    static void card(World.Account me, int id, GameServer.Reply r) {
        World.Account a = World.accounts.get(id);
        if (a == null) {
            r.popup("Không tìm thấy người chơi này.");
            return;
        }
        String line = (World.online.containsKey(a.id) ? "Đang online" : "Offline") + ", cấp " + a.level()
            + (a.status.isEmpty() ? "" : " - " + a.status);
        r.add(4153, out().i(a.id).u(a.nick).i(a.avatarId).u("").b(1).u(line));
    }

    // ---- friends ----

    /** op 71 {i owner, i page} -> 4163: i owner, U name, i pages, i page, s n, {i friend, U nick, i avatar, b 1 = no friend request, b presence (lobby badge), b game type} */
    static void friends(World.Account me, int owner, int page, GameServer.Reply r) {
        List<Integer> all = new ArrayList<>(of(owner).friends);
        page = clamp(page, all.size());
        List<Integer> rows = slice(all, page);
        GameServer.Out o = out().i(owner).u(nick(owner)).i(pages(all.size())).i(page).s(rows.size());
        for (int id : rows) {
            World.Player q = World.online.get(id);
            World.Table t = q == null ? null : q.table;
            int badge = q == null ? 0 : t == null ? 1 : t.state != 0 || q.watching || t.seated().size() >= t.capacity ? 3 : 2;
            o.i(id).u(nick(id)).i(avatar(id)).b(known(me, id)).b(badge).b(t == null ? 0 : t.type);
        }
        r.add(4163, o);
    }

    /** op 72 {i me, i target}: a friend request (both asked: friends at once). */
    static void request(World.Account me, int target, GameServer.Reply r) {
        World.Account a = World.accounts.get(target);
        if (a == null || a == me) {
            r.popup("Không thể kết bạn với người này.");
        } else if (of(me.id).friends.contains(a.id)) {
            r.popup(a.nick + " đã là bạn của bạn.");
        } else if (of(me.id).requests.contains(a.id)) {
            befriend(me, a);
            notice(a.id, 10, 0, me.id, 0, me.nick + " đã đồng ý kết bạn với bạn.");
            r.popup("Bạn và " + a.nick + " đã là bạn bè.");
        } else if (!of(a.id).requests.add(me.id)) {
            r.popup("Bạn đã gửi lời mời kết bạn tới " + a.nick + " rồi.");
        } else {
            push(a.id, 33, me.nick + " muốn kết bạn với bạn.");
            r.popup("Đã gửi lời mời kết bạn tới " + a.nick + ".");
        }
    }

    /** op 73 {i me, i page} -> 4158: i pages, i page, s n, {i sender, i 0, U sender, i avatar} */
    static void requests(World.Account me, int page, GameServer.Reply r) {
        List<Integer> all = new ArrayList<>(of(me.id).requests);
        page = clamp(page, all.size());
        List<Integer> rows = slice(all, page);
        GameServer.Out o = out().i(pages(all.size())).i(page).s(rows.size());
        for (int id : rows) {
            o.i(id).i(0).u(nick(id)).i(avatar(id));
        }
        r.add(4158, o);
    }

    // ---- messages and notices ----

    /** op 82 {i me, i page} -> 4161: s unread, i pages, i page, s n, {i message, i sender, U sender, i avatar, U time, U subject, b 1 = read}, b who may write to me */
    static void inbox(World.Account me, int page, GameServer.Reply r) {
        List<Item> all = list(MESSAGE, me.id);
        Collections.reverse(all);
        int unread = 0;
        for (Item m : all) {
            unread += m.read ? 0 : 1;
        }
        page = clamp(page, all.size());
        List<Item> rows = slice(all, page);
        GameServer.Out o = out().s(unread).i(pages(all.size())).i(page).s(rows.size());
        for (Item m : rows) {
            o.i(m.id).i(m.author).u(nick(m.author)).i(avatar(m.author)).u(m.time).u(m.subject).b(m.read ? 1 : 0);
        }
        r.add(4161, o.b(of(me.id).messages));
    }

    /** op 103 {i me, i page} -> 4165: s unread, i pages, i page, s n, {U text, i x, b kind, b action, i y, b 1 = read, U time} */
    static void notices(World.Account me, int page, GameServer.Reply r) {
        List<Notice> all = of(me.id).notices;
        page = clamp(page, all.size());
        List<Notice> rows = slice(all, page);
        GameServer.Out o = out().s(unreadNotices(me.id)).i(pages(all.size())).i(page).s(rows.size());
        for (Notice n : rows) {
            o.u(n.text).i(n.x).b(n.kind).b(n.action).i(n.y).b(n.read ? 1 : 0).u(n.time);
        }
        r.add(4165, o);
    }

    // ---- albums and photos ----

    static Item albumOf(int owner, int id) {
        Item a = items.get(id);
        return a != null && a.kind == ALBUM && (owner < 0 || a.owner == owner) ? a : null;
    }

    static List<Item> photos(int owner, int album) {
        List<Item> list = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.kind == PHOTO && it.album == album && (album != -1 || it.owner == owner)) {
                list.add(it);
            }
        }
        return list;
    }

    /** op 77 {i owner (-2: hot albums), i album (-1: wall photos)} -> 4159: i owner, i album, U name, s n, {i photo} */
    static void album(World.Account me, int owner, int id, GameServer.Reply r) {
        Item a = albumOf(owner, id);
        if (id != -1 && a == null || id == -1 && !World.accounts.containsKey(owner)) {
            r.popup("Album này không còn.");
            return;
        }
        owner = a == null ? owner : a.owner;
        if (!allowed(owner, me.id, a == null ? of(owner).viewWall : a.privacy)) {
            r.popup(nick(owner) + " không cho bạn xem album này.");
            return;
        }
        List<Item> list = photos(owner, id);
        GameServer.Out o = out().i(owner).i(id).u(a == null ? "Ảnh trên tường" : a.text).s(list.size());
        for (Item ph : list) {
            o.i(ph.id);
        }
        r.add(4159, o);
    }

    /** op 78 {i album, i size} + size photo bytes: the album again; a photo in a named album is announced on my wall. */
    static void upload(World.Account me, GameServer.In in, GameServer.Reply r) {
        int id = in.i();
        byte[] data = in.n(in.i());
        r.add(4164, out().i(data.length));
        Item a = albumOf(me.id, id);
        if (id != -1 && a == null || data.length == 0) {
            r.popup("Không tải được ảnh vào album này.");
            return;
        }
        Item ph = add(PHOTO, me.id, me.id);
        ph.album = id;
        World.images.put(ph.id, data);
        if (a != null) {
            Item post = add(POST, me.id, me.id);
            post.text = "Đã thêm ảnh vào album " + a.text;
            post.image = ph.id;
            post.album = a.id;
        }
        album(me, me.id, id, r);
    }

    /** op 79 {i owner (-2: hot albums), i page} -> 4160: i owner, i pages, i page, s n, {i album, U name, s photos, i cover}, {b privacy} */
    static void albums(World.Account me, int owner, int page, GameServer.Reply r) {
        List<Item> all = new ArrayList<>();
        if (owner == -2) {
            for (Item it : items.values()) {
                if (it.kind == ALBUM && !photos(it.owner, it.id).isEmpty() && allowed(it.owner, me.id, it.privacy)) {
                    all.add(it);
                }
            }
            all.sort(Comparator.comparingInt((Item it) -> -it.likes.size() - photos(it.owner, it.id).size()));
        } else {
            if (!World.accounts.containsKey(owner)) {
                r.popup("Không tìm thấy người chơi này.");
                return;
            }
            Item wall = new Item();
            wall.id = -1;
            wall.owner = owner;
            wall.text = "Ảnh trên tường";
            wall.privacy = of(owner).viewWall;
            all.add(wall);
            for (Item it : list(ALBUM, owner)) {
                if (allowed(owner, me.id, it.privacy)) {
                    all.add(it);
                }
            }
        }
        page = clamp(page, all.size());
        List<Item> rows = slice(all, page);
        GameServer.Out o = out().i(owner).i(pages(all.size())).i(page).s(rows.size());
        for (Item a : rows) {
            List<Item> list = photos(a.owner, a.id);
            o.i(a.id).u(owner == -2 ? a.text + " (" + nick(a.owner) + ")" : a.text).s(list.size())
                .i(list.isEmpty() ? -1 : list.get(list.size() - 1).id);
        }
        for (Item a : rows) {
            o.b(a.privacy);
        }
        r.add(4160, o);
    }

    // ---- guilds ----

    /** op 113 {i guild (-1 = new), U name, U slogan, b approval, i size} + size image bytes + i fee: my guilds, then a popup. */
    static void guildForm(World.Account me, GameServer.In in, GameServer.Reply r) {
        int id = in.i();
        String name = in.u().trim();
        String slogan = in.u().trim();
        int approval = in.b();
        byte[] image = in.n(in.i());
        int fee = in.i();
        if (image.length > 0) {
            r.add(4164, out().i(image.length));
        }
        Guild g = guilds.get(id);
        if (id == -1) {
            for (Guild other : guilds.values()) {
                if (other.master == me.id || other.name.equalsIgnoreCase(name)) {
                    r.popup(other.master == me.id ? "Mỗi nick chỉ được phép tạo 1 bang hội" : "Tên bang " + name + " đã có.");
                    return;
                }
            }
            if (name.length() < 6 || slogan.length() < 10) {
                r.popup("Tên bang cần ít nhất 6 ký tự và khẩu hiệu ít nhất 10 ký tự.");
                return;
            }
            g = new Guild();
            g.id = nextId++;
            g.icon = g.id;
            g.master = me.id;
            g.name = name;
            g.members.put(me.id, 4);
            guilds.put(g.id, g);
        } else if (g == null || g.master != me.id) {
            r.popup("Chỉ bang chủ sửa được thông tin bang.");
            return;
        }
        g.slogan = slogan.isEmpty() ? g.slogan : slogan;
        g.approval = approval;
        g.fee = Math.max(0, Math.min(100_000, fee));
        if (image.length > 0) {
            g.icon = nextId++; // a new id, so phones that cached the old icon fetch this one
            World.images.put(g.icon, image);
        }
        guilds(me, 0, 3, 1, 2, "", r);
        r.add(4097, GameServer.Out.popup(id == -1 ? 42 : -1, id == -1 ? "Đã tạo bang hội " + g.name + "." : "Đã cập nhật bang " + g.name + ".", new byte[0]));
    }

    /**
     * op 115 {i page, b sort (3 level, 0 points, 1 members, 2 fund), b direction (1 high first), b mode (0 name search,
     * 1 all, 2 mine), U name, i -1} -> 4168: b sort, b direction, b mode, i pages, i page, s n, {i guild, U name,
     * U slogan, i master, i icon, i members, i 0, b 0, U notice, U master, b 1 = I belong}, {i points, i fee, i fund,
     * s level, s bonus %}
     */
    static void guilds(World.Account me, int page, int sort, int dir, int mode, String name, GameServer.Reply r) {
        List<Guild> all = new ArrayList<>();
        for (Guild g : guilds.values()) {
            if (mode == 1 || mode == 2 && g.rank(me.id) != 0 || mode == 0 && g.name.toLowerCase().contains(name.toLowerCase())) {
                all.add(g);
            }
        }
        Comparator<Guild> by = Comparator.comparingInt(g -> sort == 0 ? g.points() : sort == 1 ? g.size() : sort == 2 ? g.fund : g.level());
        all.sort(dir < 0 ? by : by.reversed());
        page = clamp(page, all.size());
        List<Guild> rows = slice(all, page);
        GameServer.Out o = out().b(sort).b(dir).b(mode).i(pages(all.size())).i(page).s(rows.size());
        for (Guild g : rows) {
            String notice = g.approval == 0 ? "Gia nhập cần bang chủ duyệt" : "Gia nhập tự do";
            o.i(g.id).u(g.name).u(g.slogan).i(g.master).i(g.icon).i(g.size()).i(0).b(0).u(notice).u(nick(g.master))
                .b(g.rank(me.id) != 0 ? 1 : 0);
        }
        for (Guild g : rows) {
            o.i(g.points()).i(g.fee).i(g.fund).s(g.level()).s((g.level() - 1) * 2);
        }
        r.add(4168, o);
    }

    /**
     * op 117 {i user, i guild (-1: the one I run), b action}: 0 join, 1 leave, 2 ban, 3 approve, 4 unban, 5 remove,
     * 6 invite, 7 accept an invitation, 8 invite everyone, 9 make deputy, 10 remove deputy.
     */
    static void member(World.Player p, int who, int id, int action, GameServer.Reply r) {
        World.Account me = p.acc;
        Guild g = guilds.get(id);
        if (g == null && action == 6) {
            for (Guild x : guilds.values()) {
                g = x.runs(me.id) ? x : g;
            }
        }
        World.Account a = World.accounts.get(who);
        if (g == null) {
            r.popup(action == 6 ? "Bạn không quản lý bang nào." : "Bang này không còn.");
            return;
        }
        int rank = g.rank(who);
        boolean master = g.master == me.id;
        switch (action) {
            case 0:
            case 7:
                if (g.rank(me.id) != 0) {
                    r.popup(g.rank(me.id) == 3 ? "Bạn đang chờ bang chủ duyệt." : "Bạn đã ở trong bang " + g.name + ".");
                } else if (action == 7 && !g.invited.contains(me.id)) {
                    r.popup("Lời mời vào bang " + g.name + " không còn.");
                } else if (Shop.pay(me, g.fee, r)) {
                    g.fund += g.fee;
                    boolean wait = action == 0 && g.approval == 0;
                    g.members.put(me.id, wait ? 3 : 1);
                    g.invited.remove(me.id);
                    if (wait) {
                        notice(g.master, 12, 0, g.id, 0, me.nick + " xin gia nhập bang " + g.name + ".");
                    }
                    String text = wait ? "Đã gửi yêu cầu gia nhập bang " + g.name + ", chờ bang chủ duyệt." : "Bạn đã gia nhập bang " + g.name + ".";
                    r.add(4097, g.fee > 0 ? Shop.balance(me, text + " Bang phí: " + g.fee + "$.") : GameServer.Out.popup(-1, text, new byte[0]));
                }
                return;
            case 1:
                if (master) {
                    r.popup("Bang chủ không thể rời bang.");
                } else if (g.members.remove(me.id) != null) {
                    r.popup("Bạn đã rời bang " + g.name + ".");
                }
                return;
            case 6:
            case 8: {
                if (!g.runs(me.id)) {
                    r.popup("Chỉ bang chủ và bang phó mời được người vào bang.");
                    return;
                }
                List<World.Account> to = new ArrayList<>();
                for (World.Account x : World.accounts.values()) {
                    if ((action == 8 || x == a) && g.rank(x.id) == 0 && g.invited.add(x.id)) {
                        to.add(x);
                    }
                }
                for (World.Account x : to) {
                    notice(x.id, 11, 0, g.id, 0, me.nick + " mời bạn gia nhập bang " + g.name + ".");
                }
                r.popup(action == 8 ? "Đã mời " + to.size() + " người vào bang " + g.name + "."
                    : to.isEmpty() ? "Không mời được người này." : "Đã mời " + a.nick + " vào bang " + g.name + ".");
                return;
            }
            default:
        }
        // the master or a deputy acts on a member; deputies may not touch the master or other deputies
        int[][] moves = {{2, 1, 2}, {3, 3, 1}, {4, 2, 1}, {9, 1, 5}, {10, 5, 1}};
        boolean deputyMay = action == 2 || action == 3 || action == 5;
        if (a == null || rank == 0 || rank == 4 || !(master || deputyMay && g.runs(me.id) && rank != 5)) {
            r.popup("Bạn không có quyền làm việc này.");
            return;
        }
        if (action == 5) {
            g.members.remove(who);
            if (rank == 3 && g.fee > 0) {
                a.money += g.fee;
                g.fund -= g.fee;
            }
            notice(who, 12, 0, g.id, 0, "Bạn không còn ở trong bang " + g.name + ".");
            r.popup("Đã xóa " + a.nick + " khỏi bang.");
            return;
        }
        for (int[] m : moves) {
            if (m[0] == action && m[1] == rank) {
                g.members.put(who, m[2]);
                String[] what = {"", "", "bị cấm trong", "được duyệt vào", "được bỏ cấm trong", "", "", "", "", "được phong bang phó", "không còn là bang phó"};
                notice(who, 12, 0, g.id, 0, "Bạn đã " + what[action] + " bang " + g.name + ".");
                r.popup(a.nick + " đã " + what[action] + " bang " + g.name + ".");
                return;
            }
        }
        r.popup("Không làm được việc này với " + a.nick + ".");
    }

    /** op 118 {i guild, i page, i post to show (-1)} -> 4169: i guild, U name, i master, i pages, i page, b row, s n, {i post, i author, U author, i avatar, U text, s comments, s likes, U time} */
    static void guildWall(World.Account me, int id, int page, int focus, GameServer.Reply r) {
        Guild g = guilds.get(id);
        if (g == null) {
            r.popup("Bang này không còn.");
            return;
        }
        List<Item> posts = list(GUILD_POST, id);
        Collections.reverse(posts);
        int at = posts.indexOf(items.get(focus));
        page = clamp(at >= 0 ? at / PAGE : page, posts.size());
        List<Item> rows = slice(posts, page);
        GameServer.Out o = out().i(g.id).u(g.name).i(g.master).i(pages(posts.size())).i(page).b(at >= 0 ? at % PAGE : -1).s(rows.size());
        for (Item it : rows) {
            o.i(it.id).i(it.author).u(nick(it.author)).i(avatar(it.author)).u(it.text).s(commentCount(it.id)).s(it.likes.size()).u(it.time);
        }
        r.add(4169, o);
    }

    /**
     * op 120 {i guild, i page, b mode (0 nick search, 1 members, 2 waiting, 3 banned), U nick} -> 4170: i master,
     * i guild, U name, b 1 = I am the master, b 1 = I run it, b mode, i pages, i page, s n, {i user, U nick, i avatar,
     * b status}, {i 0}
     */
    static void members(World.Account me, int id, int page, int mode, String filter, GameServer.Reply r) {
        Guild g = guilds.get(id);
        if (g == null) {
            r.popup("Bang này không còn.");
            return;
        }
        List<Integer> all = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : g.members.entrySet()) {
            int s = e.getValue();
            if (mode == 0 ? nick(e.getKey()).toLowerCase().contains(filter.toLowerCase())
                : mode == 1 ? s == 1 || s >= 4 : s == (mode == 2 ? 3 : 2)) {
                all.add(e.getKey());
            }
        }
        page = clamp(page, all.size());
        List<Integer> rows = slice(all, page);
        GameServer.Out o = out().i(g.master).i(g.id).u(g.name).b(g.master == me.id ? 1 : 0).b(g.runs(me.id) ? 1 : 0).b(mode)
            .i(pages(all.size())).i(page).s(rows.size());
        for (int m : rows) {
            o.i(m).u(nick(m)).i(avatar(m)).b(g.rank(m));
        }
        for (int m : rows) {
            o.i(0);
        }
        r.add(4170, o);
    }
}
