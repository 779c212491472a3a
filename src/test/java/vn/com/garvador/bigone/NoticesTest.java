/*
 * Runs as one story between pia1, who owns the wall, and quin1, who is registered last and so is
 * logged in when test a begins. Name order, through the a_ to e_ prefixes, carries the screen and
 * login state from each test to the next. quin1 posts on pia1's wall, and pia1 sees the notice,
 * opens it and deletes it. pia1 then limits first who may write and then who may see the wall, and
 * quin1 checks each limit by the popup it gets. The helpers piasWall, post and onlyMe wrap the
 * repeated steps; onlyMe ends logged in as quin1.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ItemList;
import unnamed.MessageLog;
import unnamed.NotificationScreen;
import unnamed.PrivacyScreen;
import unnamed.ProfileMenuScreen;

/**
 * Another player's wall: a post on it, the owner's notice of it (count, opening the post, deleting the notice), and
 * the owner's wall privacy ("Quyền viết", "Quyền xem") keeping the other out. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticesTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        // pia1 is registered first so that quin1's searches can find it.
        SocialDriver.register("pia1");
        SocialDriver.logout();
        SocialDriver.register("quin1");
    }

    /** The search's "Xem tường" on pia1. */
    private static void piasWall() throws Exception {
        SocialDriver.find("pia1");
        // act(5) on the search result opens the wall. Callers wait for ProfileMenuScreen
        // themselves, except test e, which expects a refusal popup instead.
        SocialDriver.act(5);
    }

    /** On the wall: row 0's text area, the text, "Gửi". */
    private static void post(String text) throws Exception {
        // Types into the focused text area; two right presses reach "Gửi". Callers check the
        // result by the title or a popup.
        SocialDriver.type(text);
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
    }

    /** pia1's wall menu entry (2 "Quyền xem", 3 "Quyền viết"), set to "Chỉ mình tôi". */
    private static void onlyMe(int entry) throws Exception {
        // Must be called while logged in as pia1. It ends logged in as quin1, so the next visit to
        // the wall is checked from outside.
        SocialDriver.back(MainMenuScreen2.class);
        SocialDriver.hub("Tường");
        SocialDriver.waitFor(ProfileMenuScreen.class);
        SocialDriver.menu(entry);
        SocialDriver.waitFor(PrivacyScreen.class);
        SocialDriver.privacy(1);
        SocialDriver.logout();
        SocialDriver.login("quin1");
    }

    @Test
    public void a_postOnAnotherPlayersWall() throws Exception {
        piasWall();
        SocialDriver.waitFor(ProfileMenuScreen.class);
        SocialDriver.title("pia1 (0)");
        post("Hi pia");
        SocialDriver.title("pia1");
        // Row 0 is the text area, so the new post is row 1; its userId must be the poster's own,
        // which is quin1's.
        MessageLog row = (MessageLog) SocialDriver.rows("list").elementAt(1);
        assertEquals("Hi pia", SocialDriver.text(SocialDriver.field(row, "textField")));
        assertEquals(BigOneApp.settings.userId, row.userId);
    }

    @Test
    public void b_noticeIsCountedAndOpensThePost() throws Exception {
        // The post's recordId is read while still on the wall as quin1, so it can be matched with
        // the row that pia1's notice selects later.
        int post = ((MessageLog) SocialDriver.rows("list").elementAt(1)).recordId;
        SocialDriver.logout();
        SocialDriver.login("pia1");
        SocialDriver.hub("Thông báo");
        SocialDriver.waitFor(NotificationScreen.class);
        SocialDriver.title("Thông báo mới (1)");
        assertEquals(1, SocialDriver.badge(1));
        // The notice text joins the poster, the wall and the post body.
        assertEquals("quin1 đã viết lên tường của bạn: Hi pia",
                SocialDriver.text(SocialDriver.field(SocialDriver.rows("items").elementAt(0), "label")));
        // The notice opens pia1's own page at the post.
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(ProfileMenuScreen.class);
        SocialDriver.title("Trang cá nhân: pia1");
        ItemList list = (ItemList) SocialDriver.field(BigOneApp.currentScreen, "list");
        // The page that opens selects the same post, matched by recordId.
        assertEquals(post, ((MessageLog) list.getSelectedItem()).recordId);
    }

    @Test
    public void c_deletedNoticeIsGone() throws Exception {
        SocialDriver.back(NotificationScreen.class);
        // Back on the notice list from pia1's page, menu(0) deletes the notice once the question
        // is answered yes. Reopening from the hub confirms the deletion holds on a fresh load.
        SocialDriver.menu(0);
        SocialDriver.yes("Bạn có đồng ý xóa thông báo?");
        SocialDriver.until(() -> SocialDriver.rows("items").isEmpty(), "no notices");
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.hub("Thông báo");
        SocialDriver.waitFor(NotificationScreen.class);
        SocialDriver.title("Thông báo mới (0)");
        assertEquals(0, SocialDriver.rows("items").size());
    }

    @Test
    public void d_onlyMeMayWriteOnTheWall() throws Exception {
        // onlyMe(3) limits writing: quin1 can still open the wall, whose title has no count, but
        // the post is refused.
        onlyMe(3);
        piasWall();
        SocialDriver.waitFor(ProfileMenuScreen.class);
        SocialDriver.title("pia1");
        post("Hi again");
        SocialDriver.popup("pia1 không cho bạn viết lên tường.");
    }

    @Test
    public void e_onlyMeMaySeeTheWall() throws Exception {
        // Test d ended as quin1, so pia1 logs back in before onlyMe(2) limits viewing. This time
        // the wall does not open, and only the refusal popup shows.
        SocialDriver.logout();
        SocialDriver.login("pia1");
        onlyMe(2);
        piasWall();
        SocialDriver.popup("pia1 không cho bạn xem tường.");
    }
}
