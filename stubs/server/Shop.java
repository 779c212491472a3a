// Stand-in for the game server: profile, avatars, gifts and the shop (in-game money only; it never takes payments).

import java.util.ArrayList;
import java.util.List;

final class Shop {
    private Shop() {
    }

    static final int DEFAULT_AVATAR = 1;
    /** The short number the app is told to text for top-ups and activation; nothing ever answers it. */
    static final String SMS_NUMBER = "8785";

    /** Gifts (shop tab 1): {id = image id, price $, price G, category} and names */
    static final int[][] GIFTS = {{20001, 1000, 0, 11}, {20002, 3000, 0, 11}, {20003, 5000, 0, 11},
        {20004, 20000, 0, 12}, {20005, 100000, 0, 12}};
    static final String[] GIFT_NAMES = {"Hoa hồng", "Bánh sinh nhật", "Gấu bông", "Nhẫn bạc", "Xe hơi"};
    /** Avatars (shop tab 2): {id = image id, price $, price G, category} */
    static final int[][] AVATARS = {{1, 0, 0, 21}, {2, 2000, 0, 21}, {3, 2000, 0, 21}, {4, 5000, 0, 21},
        {5, 2000, 0, 22}, {6, 2000, 0, 22}, {7, 5000, 0, 22}, {8, 10000, 0, 22}};
    /** Features (shop tab 3): {id, price $, price G, account flag bit} and names; bits as the app reads them */
    static final int[][] FEATURES = {{30, 20000, 0, 0}, {33, 30000, 0, 3}, {34, 30000, 0, 4}, {35, 50000, 0, 5},
        {37, 80000, 0, 7}, {44, 40000, 0, 14}};
    static final String[] FEATURE_NAMES = {"Máy ảnh và tệp tin", "Mời ra khỏi bàn", "Cấm chat", "Phòng VIP",
        "Cược gấp đôi", "Lập bang hội"};
    static final int[] TOP_UPS = {10000, 20000, 50000};
    /** What each top-up's SMS costs, in thousands of đồng (the "K" of the shop's rows) */
    static final int[] TOP_UP_SMS_PRICES = {5, 10, 15};

    static void handle(World.Player p, int op, GameServer.In in, GameServer.Reply r) {
        World.Account a = p.acc;
        switch (op) {
            case 18: {
                World.Account who = World.accounts.get(in.i());
                if (who == null) {
                    r.popup("Không tìm thấy người chơi này.");
                    return;
                }
                profile(who, p, r);
                return;
            }
            case 19: {
                String nick = in.u();
                String password = GameServer.xor(p.key, in.u());
                // the form sends its choice's position (0 blank, 1 Nam, 2 Nữ), one above the code the profile reads back
                a.gender = (byte) (in.b() - 1);
                a.name = in.u();
                a.day = (byte) in.b();
                a.month = (byte) in.b();
                a.year = (byte) in.b();
                a.email = in.u();
                a.phone = in.u().trim();
                a.address = in.u();
                a.intro = in.u();
                a.status = in.u();
                if (!password.isEmpty()) {
                    a.password = password;
                }
                r.popup("Đã lưu thông tin của " + a.nick + (nick.equals(a.nick) || nick.isEmpty() ? "." : " (nick không đổi được)."));
                return;
            }
            case 20: {
                int id = in.i();
                if (!a.avatars.contains(id)) {
                    r.popup("Bạn chưa có ảnh đại diện này.");
                } else {
                    a.avatarId = id;
                    r.popup("Đã đổi ảnh đại diện.");
                }
                return;
            }
            case 93: {
                int id = in.i();
                a.avatarId = id;
                if (!a.avatars.contains(id)) {
                    a.avatars.add(id);
                }
                r.popup("Đã dùng ảnh làm ảnh đại diện.");
                return;
            }
            case 59: {
                in.b();
                byte[] image = in.n(in.i());
                int id = World.nextImageId++;
                World.images.put(id, image);
                a.avatars.add(id);
                a.avatarId = id;
                profile(a, p, r);
                return;
            }
            case 95:
            case 96: {
                World.Account who = World.accounts.get(in.i());
                int page = in.s();
                if (who != null) {
                    r.add(op == 95 ? 4120 : 4121, op == 95 ? gifts(who, page) : avatars(who, page));
                }
                return;
            }
            case 97: {
                int id = in.i();
                boolean removed = a.gifts.removeIf(g -> (Integer) g[0] == id);
                r.popup(removed ? "Đã xóa quà." : "Không có quà này.");
                return;
            }
            case 98: {
                Integer id = in.i();
                if (id == DEFAULT_AVATAR || !a.avatars.remove(id)) {
                    r.popup("Không xóa được ảnh đại diện này.");
                    return;
                }
                if (a.avatarId == id) {
                    a.avatarId = DEFAULT_AVATAR;
                }
                r.popup("Đã xóa ảnh đại diện.");
                return;
            }
            case 99:
            case 100:
                r.popup("Đã ghi nhận báo cáo của bạn.");
                return;
            case 5:
                r.add(4104, catalogue(a));
                return;
            case 91: {
                int id = in.i();
                if (id == 1 || id == 2) {
                    String[] names = id == 1 ? new String[]{"Quà nhỏ", "Quà lớn"} : new String[]{"Nam", "Nữ"};
                    r.add(4107, new GameServer.Out().s(2).i(id * 10 + 1).u(names[0]).i(id * 10 + 2).u(names[1]));
                } else if (id / 10 == 1) {
                    r.add(4105, giftRows(id));
                } else {
                    r.add(4106, avatarRows(a, id));
                }
                return;
            }
            case 23: {
                int item = in.i();
                int recipient = in.i();
                buyGift(p, item, recipient, in.u(), r);
                return;
            }
            case 24: {
                int id = in.i();
                int[] row = find(AVATARS, id);
                if (row == null) {
                    r.popup("Không có ảnh đại diện này.");
                } else if (a.avatars.contains(id)) {
                    r.popup("Bạn đã có ảnh đại diện này.");
                } else if (pay(a, row[1], r)) {
                    a.avatars.add(id);
                    r.add(4097, balance(a, "Đã mua ảnh đại diện. Bạn còn " + a.money + "$."));
                }
                return;
            }
            case 94: {
                int[] row = find(FEATURES, in.i());
                if (row == null) {
                    r.popup("Không có chức năng này.");
                } else if ((a.flags & 1 << row[3]) != 0) {
                    r.popup("Bạn đã có chức năng này.");
                } else if (pay(a, row[1], r)) {
                    a.flags |= 1 << row[3];
                    r.add(4097, balance(a, "Đã mua chức năng. Bạn còn " + a.money + "$."));
                    r.add(4099, new GameServer.Out().i(a.gold));
                }
                return;
            }
            case 58: {
                World.Account to = World.accounts.get(in.i());
                int amount = in.i();
                if (to == null || to == a || amount <= 0) {
                    r.popup("Không chuyển được tiền.");
                } else if (pay(a, amount, r)) {
                    to.money += amount;
                    r.add(4097, balance(a, "Đã chuyển " + amount + "$ cho " + to.nick + "."));
                    World.Player q = World.online.get(to.id);
                    if (q != null) {
                        q.push(4097, balance(to, a.nick + " đã chuyển cho bạn " + amount + "$."));
                    }
                }
                return;
            }
            case 106: {
                int kind = in.b();
                int id = in.s();
                int amount = kind == 0 && id >= 1 && id <= TOP_UPS.length ? TOP_UPS[id - 1] : 0;
                r.popup(amount > 0 ? "Soạn tin BO NAP " + a.nick + " gửi " + SMS_NUMBER + " để nạp " + amount
                    + "$. Máy chủ thử nghiệm không nhận thanh toán." : "Hình thức nạp này chưa có.");
                return;
            }
            case 112:
                r.popup("Máy chủ thử nghiệm không nhận thẻ nạp; số dư không đổi (" + a.money + "$).");
                return;
            default:
                // anything unknown: acknowledged only
        }
    }

    static int[] find(int[][] table, int id) {
        for (int[] row : table) {
            if (row[0] == id) {
                return row;
            }
        }
        return null;
    }

    static boolean pay(World.Account a, int price, GameServer.Reply r) {
        if (a.money < price) {
            r.popup("Bạn không đủ tiền: cần " + price + "$, bạn có " + a.money + "$.");
            return false;
        }
        a.money -= price;
        return true;
    }

    /** 4097 action 30: the app takes the payload as its new balance */
    static GameServer.Out balance(World.Account a, String text) {
        return GameServer.Out.popup(30, text, new GameServer.Out().i(a.money).bytes());
    }

    /** op 23 {i item, i recipient (-1 = me), U message} */
    static void buyGift(World.Player p, int item, int recipient, String message, GameServer.Reply r) {
        int[] row = find(GIFTS, item);
        World.Account to = recipient == -1 ? p.acc : World.accounts.get(recipient);
        if (row == null || to == null) {
            r.popup("Không mua được món quà này.");
            return;
        }
        if (!pay(p.acc, row[1], r)) {
            return;
        }
        String name = GIFT_NAMES[indexOf(GIFTS, row)];
        to.gifts.add(new Object[]{item, p.acc.id, message});
        r.add(4097, balance(p.acc, (to == p.acc ? "Bạn đã mua " + name : "Bạn đã tặng " + name + " cho " + to.nick)
            + ". Bạn còn " + p.acc.money + "$."));
        World.Player q = World.online.get(to.id);
        if (q != null && q != p) {
            q.push(4097, GameServer.Out.popup(-1, p.acc.nick + " tặng bạn " + name + ": " + message, new byte[0]));
        }
    }

    static int indexOf(int[][] table, int[] row) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == row) {
                return i;
            }
        }
        return -1;
    }

    /** op 18 -> 4116 (profile), 4118 (results per game), 4120 (gifts), 4121 (avatars) */
    static void profile(World.Account who, World.Player viewer, GameServer.Reply r) {
        r.add(4116, new GameServer.Out().i(who.id).u(who.nick).b(who.gender).i(who.avatarId).b(who.level()).i(Requests.points(who, -1)).b(0)
            .i(who.money).i(who.gold).u(who.name).b(who.day).b(who.month).b(who.year).u(who.phone).u(who.email)
            .u(who.address).u(who.intro).b(0).u(who.status));
        GameServer.Out results = new GameServer.Out().s(World.GAME_TYPES.length);
        for (int type : World.GAME_TYPES) {
            int[] s = who.stats.getOrDefault(type, new int[3]);
            results.b(type).b(Math.min(9, 1 + s[0] / 10)).i(s[2]).b(s[0]);
        }
        r.add(4118, results);
        r.add(4120, gifts(who, 0));
        r.add(4121, avatars(who, 0));
    }

    /** 4120: s page, s n, {i gift image id, U name, b 1, U from, U message} */
    static GameServer.Out gifts(World.Account who, int page) {
        List<Object[]> list = pageOf(who.gifts, page);
        GameServer.Out o = new GameServer.Out().s(page).s(list.size());
        for (Object[] g : list) {
            int[] row = find(GIFTS, (Integer) g[0]);
            World.Account from = World.accounts.get((Integer) g[1]);
            o.i((Integer) g[0]).u(row == null ? "" : GIFT_NAMES[indexOf(GIFTS, row)]).b(1)
                .u(from == null ? "" : from.nick).u((String) g[2]);
        }
        return o;
    }

    /** 4121: s page, s n, {i avatar image id, U name, U hint} */
    static GameServer.Out avatars(World.Account who, int page) {
        List<Integer> list = pageOf(who.avatars, page);
        GameServer.Out o = new GameServer.Out().s(page).s(list.size());
        for (int id : list) {
            o.i(id).u(id == who.avatarId ? "Đang dùng" : "Ảnh " + id).u(find(AVATARS, id) == null ? "Ảnh tải lên" : "Cửa hàng");
        }
        return o;
    }

    static <T> List<T> pageOf(List<T> all, int page) {
        int start = Math.max(0, page) * World.PAGE;
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + World.PAGE)));
    }

    /** 4104: top-up rows, gifts, avatars, features, top-up forms (none) */
    static GameServer.Out catalogue(World.Account a) {
        GameServer.Out o = new GameServer.Out().s(TOP_UPS.length);
        for (int i = 0; i < TOP_UPS.length; i++) {
            o.s(i + 1).s(TOP_UP_SMS_PRICES[i]).i(TOP_UPS[i]).u(SMS_NUMBER + " BO NAP" + (i + 1) + " " + a.nick);
        }
        o.raw(giftRows(0).bytes()).raw(avatarRows(a, 0).bytes());
        o.s(FEATURES.length);
        for (int i = 0; i < FEATURES.length; i++) {
            int[] f = FEATURES[i];
            o.i(f[0]).i(f[1]).i(f[2]).u(FEATURE_NAMES[i]).u(FEATURE_NAMES[i] + ": " + f[1] + "$, dùng mãi mãi.").b(f[3]);
        }
        return o.s(0);
    }

    /** 4105 rows (category 0 = all): s n, {i id, i price $, i price G, U name, i image id} */
    static GameServer.Out giftRows(int category) {
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < GIFTS.length; i++) {
            if (category == 0 || GIFTS[i][3] == category) {
                picked.add(i);
            }
        }
        GameServer.Out o = new GameServer.Out().s(picked.size());
        for (int i : picked) {
            o.i(GIFTS[i][0]).i(GIFTS[i][1]).i(GIFTS[i][2]).u(GIFT_NAMES[i]).i(GIFTS[i][0]);
        }
        return o;
    }

    /** 4106 rows (category 0 = all): s n, {i id, i price $, i price G, U name, i owned} */
    static GameServer.Out avatarRows(World.Account a, int category) {
        List<int[]> picked = new ArrayList<>();
        for (int[] row : AVATARS) {
            if (category == 0 || row[3] == category) {
                picked.add(row);
            }
        }
        GameServer.Out o = new GameServer.Out().s(picked.size());
        for (int[] row : picked) {
            o.i(row[0]).i(row[1]).i(row[2]).u("Ảnh " + row[0]).i(a.avatars.contains(row[0]) ? 1 : 0);
        }
        return o;
    }
}
