/*
 * Drives the app through one private-message story between two accounts, ned1 and may1, which
 * startApp registers. may1 is registered last, so it is logged in when the first test begins. Each
 * test leaves the app on the screen the next one starts from, which is why the class fixes name
 * order with the a_ to f_ prefixes; running one test alone or reordering them breaks the chain.
 * The class has no fields, so state passes between tests only through the running app and server.
 * The helpers send and message wrap the compose form and the inbox rows.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.MessageComposeScreen;
import unnamed.MessageItem;
import unnamed.MessageScreen;
import unnamed.PrivacyScreen;
import unnamed.ProfileScreen;
import unnamed.ReplyScreen;

/**
 * Private messages: one sent from a name card, the inbox and its unread count, reading, replying, deleting, and the
 * privacy setting that refuses messages. The tests run in name order, as one story.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
    /**
     * Runs once for the whole story: ned1 is registered and logged out so it exists as a
     * recipient, then may1 is registered and stays logged in as the sender.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        SocialDriver.register("ned1");
        SocialDriver.logout();
        SocialDriver.register("may1");
    }

    /** In the compose screen: subject, body, "Gửi". */
    static void send(String subject, String body) throws Exception {
        // Needs the compose screen to be shown. Each focus call moves with the down key to the
        // named field, so the three fields are reached in the form's top-to-bottom order. An empty
        // body still reaches the send button, which test a relies on to get the refusal popup.
        SocialDriver.waitFor(MessageComposeScreen.class);
        SocialDriver.focus("form", "subjectInput", AppDriver.DOWN);
        SocialDriver.type(subject);
        SocialDriver.focus("form", "bodyInput", AppDriver.DOWN);
        SocialDriver.type(body);
        SocialDriver.focus("form", "sendButton", AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
    }

    /**
     * In these tests the inbox holds at most one message when this is called, so row 0 is that
     * message.
     */
    private static MessageItem message(int row) throws Exception {
        return (MessageItem) SocialDriver.rows("messageList").elementAt(row);
    }

    @Test
    public void a_messageWithoutBodyIsNotSent() throws Exception {
        SocialDriver.find("ned1");
        SocialDriver.act(3);
        SocialDriver.waitFor(ProfileScreen.class);
        // Waits for all six card rows before moving; pressing down earlier could stop short of the
        // last row.
        SocialDriver.until(() -> SocialDriver.rows("menuList").size() == 6, "ned1's card");
        // The card's last row, "Gửi tin nhắn tới ned1".
        for (int i = 0; i < 5; i++) {
            AppDriver.key(AppDriver.DOWN);
        }
        AppDriver.key(AppDriver.FIRE);
        // An empty body: the popup is the only check that nothing went out. Test b types into the
        // compose screen still open here, since send waits for it first.
        send("Hi", "");
        SocialDriver.popup("Nhập nội dung tin nhắn trước khi gửi");
    }

    @Test
    public void b_messageIsSent() throws Exception {
        // Still may1, on the compose screen left by test a; the popup names the recipient.
        send("Hi", "How are you?");
        SocialDriver.popup("Đã gửi tin nhắn tới ned1.");
    }

    @Test
    public void c_inboxCountsItAndReadsIt() throws Exception {
        SocialDriver.logout();
        SocialDriver.login("ned1");
        SocialDriver.hub("Tin nhắn");
        SocialDriver.waitFor(MessageScreen.class);
        SocialDriver.title("Tin nhắn (1)");
        // The title count and badge(2) both read 1 before the message is opened. type goes from 0
        // here to 1 after reading, matching the title count dropping from 1 to 0.
        assertEquals(1, SocialDriver.badge(2));
        assertEquals("may1", message(0).getSender());
        assertEquals("Hi", message(0).getSubject());
        assertEquals(0, message(0).type);
        SocialDriver.act(0);
        SocialDriver.waitFor(ReplyScreen.class);
        SocialDriver.title("Hi");
        // The body is shown in the reply screen's textField, read by name.
        assertEquals("How are you?", SocialDriver.text(SocialDriver.field(BigOneApp.currentScreen, "textField")));
        SocialDriver.back(MessageScreen.class);
        SocialDriver.title("Tin nhắn (0)");
        assertEquals(1, message(0).type);
    }

    @Test
    public void d_replyGoesToTheSender() throws Exception {
        SocialDriver.act(0);
        SocialDriver.waitFor(ReplyScreen.class);
        SocialDriver.title("Hi");
        // Starts on the inbox left by test c. menu(0) on the opened message leads to a compose
        // screen already holding the sender as recipient and the subject prefixed with "Re:" and
        // no space.
        SocialDriver.menu(0);
        SocialDriver.waitFor(MessageComposeScreen.class);
        assertEquals("may1", SocialDriver.field(BigOneApp.currentScreen, "recipientName"));
        assertEquals("Re:Hi", ((unnamed.MultiTapField) SocialDriver.field(BigOneApp.currentScreen, "subjectInput")).getId());
        // send types the subject again; the popup confirms the reply went to may1, which gives
        // may1 the one message test f finds.
        send("Re:Hi", "Fine, thanks");
        SocialDriver.popup("Đã gửi tin nhắn tới may1.");
    }

    @Test
    public void e_deletedMessageLeavesTheInbox() throws Exception {
        SocialDriver.back(MessageScreen.class);
        // act(2) on row 0 asks to delete it. Reopening the inbox from the hub afterwards checks
        // the deletion holds on a fresh load, not only in the list shown.
        SocialDriver.act(2);
        SocialDriver.yes("Bạn có đồng ý xóa tin nhắn?");
        SocialDriver.popup("Đã xóa tin nhắn.");
        assertEquals(0, SocialDriver.rows("messageList").size());
        SocialDriver.back(unnamed.MainMenuScreen.class);
        SocialDriver.hub("Tin nhắn");
        SocialDriver.waitFor(MessageScreen.class);
        // The until keeps the title check from running before the reloaded list has settled.
        SocialDriver.until(() -> SocialDriver.rows("messageList").size() == 0, "empty inbox");
        SocialDriver.title("Tin nhắn (0)");
    }

    @Test
    public void f_privacyOnlyMeRefusesMessages() throws Exception {
        SocialDriver.menu(0);
        SocialDriver.waitFor(PrivacyScreen.class);
        SocialDriver.title("Quyền gửi tin nhắn");
        // From ned1's inbox, menu(0) opens the privacy screen and privacy(1) picks the setting the
        // test name calls "only me". may1 then answers the reply from test d with act(1), and the
        // refusal popup names ned1.
        SocialDriver.privacy(1);
        SocialDriver.logout();
        SocialDriver.login("may1");
        SocialDriver.hub("Tin nhắn");
        SocialDriver.waitFor(MessageScreen.class);
        SocialDriver.title("Tin nhắn (1)");
        assertEquals("Re:Hi", message(0).getSubject());
        SocialDriver.act(1);
        send("Re:Hi", "Still there?");
        SocialDriver.popup("ned1 không nhận tin nhắn từ bạn.");
    }
}
