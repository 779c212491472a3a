/*
 * Takes one account, ann1, through two incoming friend requests: one is refused, one is accepted,
 * the new friend's card is opened and the friend is then removed, with titles, list rows, hub
 * counts and popups checked at each step. The class setup has ben1 and cid1 each send ann1 a
 * request, then leaves ann1 logged in, so the first test starts with two requests waiting. Each
 * test begins on the screen the one before it left, and acts on server state that earlier tests
 * changed, so the fixed name order is required and a single test run alone would start in the
 * wrong place.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CommentRow2;
import unnamed.FriendListScreen;
import unnamed.FriendRequestScreen;
import unnamed.ProfileScreen;

/**
 * Friend requests (sent from the search's "Kết bạn"), refused and accepted, the hub's count of them, the friend list,
 * a friend's name card and removing a friend. The tests run in name order, as one story.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        SocialDriver.register("ann1");
        SocialDriver.logout();
        // The senders register and send their requests one after the other, ben1 first; test a
        // expects that same order in the request list, ben1 at row 0 and cid1 at row 1.
        for (String nick : new String[]{"ben1", "cid1"}) {
            SocialDriver.register(nick);
            SocialDriver.find("ann1");
            SocialDriver.act(7);
            SocialDriver.popup("Đã gửi lời mời kết bạn tới ann1.");
            SocialDriver.logout();
        }
        // ann1 logs in only after both requests have been sent.
        SocialDriver.login("ann1");
    }

    /**
     * Returns the text of the messageText field of the row at that 0-based index in requestList.
     */
    private static String sender(int row) throws Exception {
        return SocialDriver.text(SocialDriver.field(SocialDriver.rows("requestList").elementAt(row), "messageText"));
    }

    @Test
    public void a_requestsAreCountedOnTheHubAndListed() throws Exception {
        SocialDriver.hub("Yêu cầu kết bạn");
        SocialDriver.waitFor(FriendRequestScreen.class);
        // The list and the hub count are waited for rather than asserted at once, and both must
        // reach 2.
        SocialDriver.until(() -> SocialDriver.rows("requestList").size() == 2, "requests");
        SocialDriver.until(() -> SocialDriver.badge(3) == 2, "two requests counted");
        assertEquals("Bạn nhận được yêu cầu kết bạn từ ben1", sender(0));
        assertEquals("Bạn nhận được yêu cầu kết bạn từ cid1", sender(1));
    }

    @Test
    public void b_refusedRequestIsDropped() throws Exception {
        // One DOWN from row 0 selects row 1, cid1, so the refusal applies to cid1 and ben1 stays
        // as the only row, at index 0.
        AppDriver.key(AppDriver.DOWN);
        SocialDriver.act(1);
        SocialDriver.popup("Đã từ chối lời mời kết bạn của cid1.");
        assertEquals(1, SocialDriver.rows("requestList").size());
        assertEquals("Bạn nhận được yêu cầu kết bạn từ ben1", sender(0));
    }

    @Test
    public void c_acceptedRequestMakesFriendsAndClearsTheCount() throws Exception {
        // No key is pressed first, so this acts on row 0, which after the refusal is ben1.
        SocialDriver.act(0);
        SocialDriver.popup("Bạn và ben1 đã là bạn bè.");
        SocialDriver.title("Yêu cầu kết bạn (0)");
        assertEquals(0, SocialDriver.rows("requestList").size());
        // Returning to the hub is what lets its count be checked again; it should now read 0.
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.until(() -> SocialDriver.badge(3) == 0, "no requests counted");
        SocialDriver.hub("Bạn bè");
        SocialDriver.waitFor(FriendListScreen.class);
        SocialDriver.title("Bạn bè: ann1");
        Vector rows = SocialDriver.rows("friendList");
        assertEquals(1, rows.size());
        assertEquals("ben1", ((CommentRow2) rows.elementAt(0)).text);
    }

    @Test
    public void d_friendsNameCardLeadsToTheirFriends() throws Exception {
        // The row's commentId is read before the card opens, so the card's userId can be compared
        // with it.
        int ben = ((CommentRow2) SocialDriver.rows("friendList").elementAt(0)).commentId;
        SocialDriver.act(0);
        ProfileScreen card = (ProfileScreen) SocialDriver.waitFor(ProfileScreen.class);
        SocialDriver.until(() -> card.userId == ben, "ben1's card");
        Vector rows = SocialDriver.rows("menuList");
        assertEquals(6, rows.size());
        assertEquals("Gửi tin nhắn tới ben1", SocialDriver.text(SocialDriver.field(rows.elementAt(5), "title")));
        // "Bạn bè", the fifth row: ben1's own friends.
        for (int i = 0; i < 4; i++) {
            // Four presses from index 0 reach index 4, the fifth row.
            AppDriver.key(AppDriver.DOWN);
        }
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.title("Bạn bè: ben1");
        // ann1 appearing in ben1's list shows that the acceptance counts for both accounts.
        assertEquals("ann1", ((CommentRow2) SocialDriver.rows("friendList").elementAt(0)).text);
    }

    @Test
    public void e_removedFriendLeavesTheList() throws Exception {
        // Test d left the app on ben1's friend list, so the test goes back to the hub before
        // opening ann1's list.
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.hub("Bạn bè");
        SocialDriver.title("Bạn bè: ann1");
        SocialDriver.act(3);
        SocialDriver.yes("Bạn có đồng ý xóa friend?");
        SocialDriver.popup("Đã xóa ben1 khỏi danh sách bạn bè.");
        assertEquals(0, SocialDriver.rows("friendList").size());
        // The server has dropped it too: the list comes back empty.
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.hub("Bạn bè");
        // Unlike the title at the start of this test, this reload shows the count suffix "(0)".
        SocialDriver.title("Bạn bè: ann1 (0)");
    }
}
