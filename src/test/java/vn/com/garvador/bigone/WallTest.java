/*
 * UI tests that drive the running app by key presses through the wall, its comment screen and the
 * personal page, then check the rows, titles and popups that come back. The app is started once
 * and one account, walt1, is registered once for the whole class, so posts pile up from test to
 * test. Tests run in name order, and each begins from the root menu. The post helper is reused by
 * most tests: it writes on the wall and returns the new row for later checks.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CommentScreen;
import unnamed.ListItem3;
import unnamed.MessageLog;
import unnamed.ProfileMenuScreen;

/** The wall ("Tường"): posts, their comments and likes, deleting, pages (the last test). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WallTest {
    @BeforeClass
    public static void startApp() throws Exception {
        // Runs once before every test, so all tests share this session and account.
        AppDriver.start();
        AppDriver.register("walt1", SocialDriver.PASSWORD);
    }

    @Before
    public void toRootMenu() throws Exception {
        // Returning to MainMenuScreen2 lets each test open the wall itself, whatever screen the
        // last test ended on.
        SocialDriver.back(MainMenuScreen2.class);
    }

    /** On the wall: writes in row 0's text area and presses its "Gửi"; the post comes back as row 1. */
    static MessageLog post(String text) throws Exception {
        // Navigation happens only when the wall is not already open, so calls in a row stay on the
        // same screen.
        if (!(BigOneApp.currentScreen instanceof ProfileMenuScreen)) {
            SocialDriver.hub("Tường");
            SocialDriver.waitFor(ProfileMenuScreen.class);
        }
        // Focus goes to row 0, the input row, before the cursor is moved within it.
        SocialDriver.top("list");
        // The text area is the row's first part.
        while (((unnamed.CommentInput) SocialDriver.rows("list").elementAt(0)).getIndex() > 0) {
            AppDriver.key(SocialDriver.LEFT);
        }
        SocialDriver.type(text);
        // From the text area, two RIGHT presses reach "Gửi".
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        // The newest post appears as row 1, just under the input row, so the wait ends only when
        // that row holds this text.
        SocialDriver.until(() -> SocialDriver.rows("list").size() > 1 && text.equals(postText(1)), "post");
        return (MessageLog) SocialDriver.rows("list").elementAt(1);
    }

    /**
     * Reads the row object's "textField" field; the row is always taken from the current "list".
     */
    static String postText(int row) throws Exception {
        return SocialDriver.text(SocialDriver.field(SocialDriver.rows("list").elementAt(row), "textField"));
    }

    @Test
    public void postAndItsCommentsShowOnTheWall() throws Exception {
        MessageLog row = post("Hello wall");
        assertEquals("Trang chủ: walt1", BigOneApp.currentScreen.title);
        // A post written on one's own wall has the current user as both author and owner.
        assertEquals(BigOneApp.settings.userId, row.userId);
        assertEquals(BigOneApp.settings.userId, row.ownerId);
        // "Bình luận": the post heads the comment list, the input row under it.
        SocialDriver.act(0);
        SocialDriver.waitFor(CommentScreen.class);
        SocialDriver.title("Bình luận (0)");
        SocialDriver.type("Nice one");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        // Three rows means post, new comment and input row.
        SocialDriver.until(() -> SocialDriver.rows("list").size() == 3, "comment");
        ListItem3 comment = (ListItem3) SocialDriver.rows("list").elementAt(1);
        assertEquals("Nice one", SocialDriver.text(SocialDriver.field(comment, "input")));
        // ListItem3 keeps the commenter's id in yPosition.
        assertEquals(BigOneApp.settings.userId, comment.yPosition);
        assertEquals(1, ((MessageLog) SocialDriver.rows("list").elementAt(0)).getCount());
        // Back on the wall, the post counts its comment.
        SocialDriver.back(ProfileMenuScreen.class);
        // Polled, not asserted, so the wall has time to show the new count.
        SocialDriver.until(() -> ((MessageLog) SocialDriver.rows("list").elementAt(1)).getCount() == 1, "count");
    }

    @Test
    public void postsAndCommentsAreLikedOnce() throws Exception {
        post("Like me");
        // Acting on the post row likes it.
        SocialDriver.act(1);
        SocialDriver.until(() -> likes(SocialDriver.rows("list").elementAt(1)) == 1, "like");
        // A second like is refused with a popup, and the count stays at 1.
        SocialDriver.act(1);
        SocialDriver.popup("Bạn đã thích bài viết này rồi.");
        assertEquals(1, likes(SocialDriver.rows("list").elementAt(1)));
        SocialDriver.act(0);
        SocialDriver.waitFor(CommentScreen.class);
        SocialDriver.type("Like this too");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.until(() -> SocialDriver.rows("list").size() == 3, "comment");
        // Row 1 on the comment screen is the comment, so this likes the comment.
        SocialDriver.act(1);
        SocialDriver.until(() -> likes(SocialDriver.rows("list").elementAt(1)) == 1, "comment like");
    }

    private static int likes(Object row) throws Exception {
        // Posts keep likes in "likes" and other rows in "badgeCount"; a comment's ListItem3, for
        // example, is read through "badgeCount".
        return ((Number) SocialDriver.field(row, row instanceof MessageLog ? "likes" : "badgeCount")).intValue();
    }

    @Test
    public void deletingAsksFirstAndRemovesTheRow() throws Exception {
        MessageLog row = post("Delete me");
        SocialDriver.act(0);
        SocialDriver.waitFor(CommentScreen.class);
        SocialDriver.type("Gone soon");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.until(() -> SocialDriver.rows("list").size() == 3, "comment");
        // Action 2 on the comment row deletes it, after a yes/no question.
        SocialDriver.act(2);
        SocialDriver.yes("Bạn có đồng ý xóa comment?");
        SocialDriver.popup("Đã xóa bình luận.");
        // After deletion only the post and the input row remain, and the post's count drops back
        // to 0.
        assertEquals(2, SocialDriver.rows("list").size());
        assertEquals(0, ((MessageLog) SocialDriver.rows("list").elementAt(0)).getCount());
        SocialDriver.back(ProfileMenuScreen.class);
        // "Không" keeps the post; "Có" removes it here and on the server.
        SocialDriver.act(6);
        assertTrue(AppDriver.waitForPopup(2000));
        // SOFT_RIGHT answers the question with "Không", so the row must still be there.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertTrue(SocialDriver.rows("list").contains(row));
        SocialDriver.act(6);
        SocialDriver.yes("Bạn có đồng ý xóa feed?");
        SocialDriver.popup("Đã xóa bài viết.");
        assertTrue(!SocialDriver.rows("list").contains(row));
        // Menu 1 leads to the personal page, whose title starts with "Trang cá nhân: walt1".
        SocialDriver.menu(1);
        SocialDriver.until(() -> BigOneApp.currentScreen.title.startsWith("Trang cá nhân: walt1"), "personal page");
        Vector rows = SocialDriver.rows("list");
        // Starts at 1 to skip the input row, then checks that no post there has the deleted
        // recordId.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(((MessageLog) rows.elementAt(i)).recordId != row.recordId);
        }
    }

    @Test
    public void emptyPostOrCommentIsNotSent() throws Exception {
        SocialDriver.hub("Tường");
        SocialDriver.waitFor(ProfileMenuScreen.class);
        // The row count is kept so the test can show that nothing was added.
        int rows = SocialDriver.rows("list").size();
        SocialDriver.top("list");
        // Sending with an empty text area must only show a popup.
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.popup("Yêu cầu nhập nội dung");
        assertEquals(rows, SocialDriver.rows("list").size());
        post("Comment me");
        SocialDriver.act(0);
        SocialDriver.waitFor(CommentScreen.class);
        // Sending an empty comment is refused the same way, leaving post and input row.
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.popup("Yêu cầu nhập text");
        assertEquals(2, SocialDriver.rows("list").size());
    }

    @Test
    public void wallPagesHoldEightPosts() throws Exception {
        // Eight posts fill a page; the ninth makes two.
        for (int i = 0; i < 9 && !BigOneApp.currentScreen.title.endsWith(" 1/2"); i++) {
            post("Post " + i);
        }
        SocialDriver.title("Trang chủ: walt1 1/2");
        // Nine rows means the input row plus eight posts.
        assertEquals(9, SocialDriver.rows("list").size());
        SocialDriver.top("list");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.RIGHT);
        // The send button takes no more right keys, so the page turns.
        AppDriver.key(AppDriver.RIGHT);
        SocialDriver.title("Trang chủ: walt1 2/2");
        // Page 2 holds the input row and the one post that did not fit.
        SocialDriver.until(() -> SocialDriver.rows("list").size() == 2, "page 2");
    }

    /** A photo that the phone loses before "Gửi": the user is told, nothing is half sent, and the wall goes on. */
    @Test
    public void wallPhotoGoneBeforeItIsSentIsToldAndNothingIsSent() throws Exception {
        SocialDriver.hub("Tường");
        SocialDriver.waitFor(ProfileMenuScreen.class);
        SocialDriver.top("list");
        // As in post, the cursor first goes back to the text area.
        while (((unnamed.CommentInput) SocialDriver.rows("list").elementAt(0)).getIndex() > 0) {
            AppDriver.key(SocialDriver.LEFT);
        }
        // "Gắn ảnh", a photo from the phone, then "Gửi"
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        // Waits for the options menu opened by "Gắn ảnh".
        SocialDriver.until(() -> BigOneApp.currentScreen.optionsOpen, "photo menu");
        SocialDriver.openPhotos();
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(ProfileMenuScreen.class);
        // The picked photo is made unreadable before "Gửi" is pressed.
        SocialDriver.losePhotos();
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.popup("Không đọc được tệp.");
        SocialDriver.back(MainMenuScreen2.class);
        // A normal post afterwards shows the wall still works.
        post("After the photo");
    }
}
