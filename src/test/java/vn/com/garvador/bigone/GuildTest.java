/*
 * Takes three accounts through one guild. gus1 buys the feature and creates "Dragons" after the
 * form rejects bad input, posts on its wall and pays into its fund. hal1 asks to join, is approved
 * and is made deputy. ivy1 is invited, accepts from the notices and leaves. guildsAs switches
 * account and opens the guild list, and submit presses the form's send button. Each test carries
 * on from the screen and account the previous one left, so the name order must hold.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AccountMenuScreen;
import unnamed.ClanItem;
import unnamed.GridView;
import unnamed.GuildFormScreen;
import unnamed.GuildScreen;
import unnamed.Member;
import unnamed.MemberListScreen;
import unnamed.NotificationScreen;

/**
 * Guilds ("Bang hội"): the shop feature "Lập bang hội" a new guild needs, the form's rules, one guild a nick, the
 * guild wall and money sent to the guild, a member who waits for approval and is made deputy, an invitation accepted
 * from the notices, and leaving. The tests run in name order, as one story.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuildTest {
    @BeforeClass
    public static void startApp() throws Exception {
        // Every account but the last is logged out again, so the first test runs as gus1.
        AppDriver.start();
        SocialDriver.register("hal1");
        SocialDriver.logout();
        SocialDriver.register("ivy1");
        SocialDriver.logout();
        SocialDriver.register("gus1");
    }

    /** Logs in as nick and opens the hub's "Bang hội" (all guilds). */
    private static void guildsAs(String nick) throws Exception {
        // Whoever is logged in is logged out first, so callers can switch account from where the
        // previous step ended.
        SocialDriver.logout();
        SocialDriver.login(nick);
        SocialDriver.hub("Bang hội");
        SocialDriver.waitFor(GuildScreen.class);
        // Waiting for at least one row means the callers' act calls have a guild row to act on.
        SocialDriver.until(() -> SocialDriver.rows("itemList").size() > 0, "guilds");
    }

    private static void submit() throws Exception {
        // Focus moves down to sendButton and it is fired; each submission in test b goes through
        // here, whichever field had focus.
        SocialDriver.focus("form", "sendButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
    }

    @Test
    public void a_newGuildNeedsTheShopFeature() throws Exception {
        SocialDriver.hub("Bang hội");
        SocialDriver.waitFor(GuildScreen.class);
        // The "(0)" in the title shows gus1 has no guild yet.
        SocialDriver.title("Bang hội (0)");
        SocialDriver.menu(4);
        SocialDriver.yes("Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?");
        // The shop's features; "Lập bang hội" starts the second row.
        SocialDriver.waitFor(ItemScreen.class);
        Vector features = (Vector) SocialDriver.field(BigOneApp.currentScreen, "iconEntries");
        SocialDriver.until(() -> features.size() == 6, "features");
        AppDriver.key(AppDriver.DOWN);
        GridView grid = (GridView) SocialDriver.field(BigOneApp.currentScreen, "iconGrid");
        // Checking the selected entry's id (44) makes sure the single DOWN landed on the guild
        // feature before anything is bought.
        assertEquals(44, ((ShopItem) features.elementAt(grid.getSelectedIndex())).getId());
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.until(() -> SocialDriver.popup() != null, "purchase question");
        // The left soft key accepts the purchase, and the popup then confirms the remaining
        // balance.
        AppDriver.key(AppDriver.SOFT_LEFT);
        SocialDriver.popup("Đã mua chức năng. Bạn còn 10000$.");
        // It takes effect at the next login.
        SocialDriver.back(GuildScreen.class);
        SocialDriver.menu(4);
        SocialDriver.until(() -> SocialDriver.popup() != null, "activation question");
        // The question appears again in the same session, and the right soft key dismisses it
        // without buying a second time.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        SocialDriver.logout();
        // After logging in again, the same menu entry opens the creation form instead of asking.
        SocialDriver.login("gus1");
        SocialDriver.hub("Bang hội");
        SocialDriver.waitFor(GuildScreen.class);
        SocialDriver.menu(4);
        SocialDriver.waitFor(GuildFormScreen.class);
        SocialDriver.title("Tạo bang hội mới");
    }

    @Test
    public void b_formChecksNameSloganAndFee() throws Exception {
        submit();
        SocialDriver.popup("Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang");
        SocialDriver.focus("form", "nameInput", AppDriver.UP);
        // "Drag" has 4 characters, under the 6 required for a name, so the name error is reported
        // even though the slogan "Short" is also too short.
        SocialDriver.type("Drag");
        SocialDriver.focus("form", "passwordInput", AppDriver.DOWN);
        SocialDriver.type("Short");
        submit();
        SocialDriver.popup("Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự");
        SocialDriver.focus("form", "nameInput", AppDriver.UP);
        // "Dragons" has 7 characters and passes, which brings up the slogan rule, since "Short"
        // has 5 of the 10 needed.
        SocialDriver.type("Dragons");
        submit();
        SocialDriver.popup("Khẩu hiệu bang phải có ít nhất 10 ký tự");
        SocialDriver.focus("form", "passwordInput", AppDriver.UP);
        SocialDriver.type("We fly high together");
        SocialDriver.focus("form", "feeInput", AppDriver.DOWN);
        // With name and slogan valid, only the fee is left to refuse; it is then set to 0, which
        // the form accepts.
        SocialDriver.type("200000");
        submit();
        SocialDriver.popup("Bang phí nhập không hợp lệ");
        SocialDriver.focus("form", "feeInput", AppDriver.UP);
        SocialDriver.type("0");
        // "Phê duyệt tham gia": "Có", members wait for approval.
        SocialDriver.focus("form", "roleChoice", AppDriver.UP);
        AppDriver.key(SocialDriver.LEFT);
        submit();
        SocialDriver.popup("Đã tạo bang hội Dragons.");
        SocialDriver.waitFor(GuildScreen.class);
        ClanItem guild = (ClanItem) SocialDriver.rows("itemList").elementAt(0);
        assertEquals("Dragons", SocialDriver.field(guild, "clanName"));
        // The guild's rank field holds its creator's user id.
        assertEquals(BigOneApp.settings.userId, guild.rank);
    }

    @Test
    public void c_oneGuildForEachNick() throws Exception {
        SocialDriver.menu(4);
        // gus1 already owns Dragons, so asking to create another is refused.
        SocialDriver.popup("Mỗi nick chỉ được phép tạo 1 bang hội");
    }

    @Test
    public void d_guildWallAndMoneyForTheGuild() throws Exception {
        SocialDriver.act(0);
        SocialDriver.waitFor(AccountMenuScreen.class);
        SocialDriver.title("Bang:Dragons (0)");
        SocialDriver.type("Welcome all");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.title("Bang:Dragons");
        // After the post the title drops its count and the list has two rows.
        assertEquals(2, SocialDriver.rows("itemList").size());
        SocialDriver.menu(0);
        SocialDriver.type("0");
        SocialDriver.popup("Số tiền chuyển không hợp lệ");
        // The balance is read after the refused zero transfer, so the only change measured is the
        // 5000.
        int balance = BigOneApp.settings.balance;
        SocialDriver.menu(0);
        SocialDriver.type("5000");
        SocialDriver.popup("Đã chuyển 5000$ vào quỹ bang Dragons (quỹ: 5000$).");
        assertEquals(balance - 5000, BigOneApp.settings.balance);
    }

    @Test
    public void e_approvedMemberIsMadeDeputy() throws Exception {
        guildsAs("hal1");
        SocialDriver.act(1);
        SocialDriver.popup("Đã gửi yêu cầu gia nhập bang Dragons, chờ bang chủ duyệt.");
        guildsAs("gus1");
        SocialDriver.act(4);
        SocialDriver.waitFor(MemberListScreen.class);
        SocialDriver.title("Thành viên:Dragons");
        SocialDriver.menu(2);
        SocialDriver.until(() -> SocialDriver.rows("itemList").size() == 1
                && "hal1".equals(((Member) SocialDriver.rows("itemList").elementAt(0)).name), "hal1 waiting");
        // A member who is waiting for approval has status 3.
        assertEquals(3, ((Member) SocialDriver.rows("itemList").elementAt(0)).status);
        SocialDriver.act(1);
        SocialDriver.popup("hal1 đã được duyệt vào bang Dragons.");
        SocialDriver.menu(1);
        SocialDriver.until(() -> SocialDriver.rows("itemList").size() == 2, "two members");
        AppDriver.key(AppDriver.DOWN);
        // hal is taken before the promotion and checked after it, so the test expects this same
        // Member object to be updated in place, from status 1 to 5.
        Member hal = (Member) SocialDriver.rows("itemList").elementAt(1);
        assertEquals(1, hal.status);
        SocialDriver.act(7);
        SocialDriver.popup("hal1 đã được phong bang phó bang Dragons.");
        assertEquals(5, hal.status);
    }

    @Test
    public void f_invitationIsAcceptedFromTheNotices() throws Exception {
        // "Mời theo nick": the player search, and its "Mời tham gia BH".
        SocialDriver.menu(5);
        // The invitation starts from the player search, whose formPanel holds nickInput and
        // searchButton.
        SocialDriver.waitFor(Painter.class);
        SocialDriver.focus("formPanel", "nickInput", AppDriver.UP);
        SocialDriver.type("ivy1");
        SocialDriver.focus("formPanel", "searchButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(SearchResultScreen.class);
        SocialDriver.act(4);
        SocialDriver.popup("Đã mời ivy1 vào bang Dragons.");
        SocialDriver.logout();
        SocialDriver.login("ivy1");
        SocialDriver.hub("Thông báo");
        SocialDriver.waitFor(NotificationScreen.class);
        // ivy1 has exactly one new notice, the invitation.
        SocialDriver.title("Thông báo mới (1)");
        SocialDriver.act(0);
        SocialDriver.popup("Bạn đã gia nhập bang Dragons.");
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.hub("Bang hội");
        SocialDriver.waitFor(GuildScreen.class);
        SocialDriver.menu(2);
        SocialDriver.until(() -> SocialDriver.rows("itemList").size() == 1, "my guild");
        // ivy1's row now has status 1, the same value hal1's row had once approved.
        assertEquals(1, ((ClanItem) SocialDriver.rows("itemList").elementAt(0)).status);
    }

    @Test
    public void g_memberLeaves() throws Exception {
        // The old row is kept so that the wait at the next menu call can tell a fresh load from
        // the server from the list it replaced.
        Object row = SocialDriver.rows("itemList").elementAt(0);
        SocialDriver.act(2);
        SocialDriver.popup("Bạn đã rời bang Dragons.");
        // All guilds again, from the server: Dragons is not ivy1's.
        SocialDriver.menu(1);
        SocialDriver.until(() -> SocialDriver.rows("itemList").elementAt(0) != row, "guilds");
        // After leaving, Dragons shows status 0 for ivy1, compared with 1 before.
        assertEquals(0, ((ClanItem) SocialDriver.rows("itemList").elementAt(0)).status);
    }
}
