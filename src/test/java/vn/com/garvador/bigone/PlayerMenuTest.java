/*
 * Checks the choice list on a player's row of the first game's top players, and the player search,
 * with lena2 logged in to the app and kim2 held by a SecondPlayer. Each test starts from the root
 * menu and ends with kim2's row chosen, so the tests do not depend on their order. What the app
 * sends to kim2 is read with kim.next, given the message code, and parsed field by field in the
 * order it is written. kim.send makes kim2 answer, and kim2's connection is closed once after all
 * tests.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The player choice list (GameListItem) on a row of the top players, and the player search. */
public class PlayerMenuTest {
    /**
     * Shared by every test and closed in stopSecondPlayer; its id picks out the private chat tab
     * in the chat test.
     */
    private static SecondPlayer kim;
    /**
     * Set again before each test to the top players screen whose choice list the test opens.
     */
    private PlayerListScreen top;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("lena2", "secret1");
        kim = new SecondPlayer("kim2", "secret2");
    }

    @AfterClass
    public static void stopSecondPlayer() throws Exception {
        kim.close();
    }

    /** Each case starts on the first game's top players, the second player's row chosen. */
    @Before
    public void onTheSecondPlayersRow() throws Exception {
        // toRoot waits for pending requests and closes any popup left open, so a test that fails
        // midway does not strand the next one. idle lets the list load before selectRow looks for
        // kim2.
        Lobby.toRoot();
        Lobby.openGameMenu();
        Lobby.openGameMenuItem(5);
        top = (PlayerListScreen) AppDriver.waitFor(PlayerListScreen.class, 10000);
        Lobby.idle();
        Lobby.selectRow(top, "kim2");
    }

    @Test
    public void addContactThenFriendRequest() throws Exception {
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(6);
        assertEquals("Đã thêm kim2 vào danh sách liên hệ.", Lobby.popup());
        Lobby.closePopup();
        // after "Cập nhật danh sách" the row is a contact, and "Thêm liên hệ" is no longer offered
        Lobby.menuItem(1);
        Lobby.idle();
        Lobby.selectRow(top, "kim2");
        AppDriver.key(AppDriver.FIRE);
        assertFalse(top.optionsView.isChecked(6));
        Lobby.option(7);
        assertEquals("Đã gửi lời mời kết bạn tới kim2.", Lobby.popup());
        Lobby.closePopup();
        // Message 4097 starts with a short and a byte that are skipped, then the text as UTF; the
        // gift test reads the same layout.
        DataInputStream notice = kim.next(4097);
        notice.readShort();
        notice.readByte();
        assertEquals("lena2 muốn kết bạn với bạn.", notice.readUTF());
    }

    @Test
    public void privateChatReachesThePlayerAndOpensItsTab() throws Exception {
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(2);
        AppDriver.type("chao kim");
        // Text typed after option 2 reaches kim2 as message 4125: the sender's id, the sender's
        // nick, a skipped byte, then the line. The app's own private tab for kim2 must also hold
        // the line.
        DataInputStream line = kim.next(4125);
        assertEquals(BigOneApp.settings.userId, line.readInt());
        assertEquals("lena2", line.readUTF());
        line.readByte();
        assertEquals("chao kim", line.readUTF());
        assertTrue(Lobby.chatLines(Lobby.privateChat(kim.id)).contains("lena2: chao kim"));
    }

    @Test
    public void giftIsBoughtForThePlayerWithInGameMoney() throws Exception {
        // The balance is read first, so that a drop of exactly 1000 can be checked; option 8 opens
        // the shop's gifts for this player.
        int balance = BigOneApp.settings.balance;
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(8);
        // the shop's gifts, bought for this player, with a message
        AppDriver.waitFor(ItemScreen.class, 10000);
        Lobby.idle();
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(1);
        AppDriver.type("tang kim");
        AppDriver.key(AppDriver.FIRE);
        // Both arguments call popup(), and each reads the popup on top. It is closed only after
        // kim2's notice has been checked.
        assertTrue(Lobby.popup(), Lobby.popup().startsWith("Bạn đã tặng Hoa hồng cho kim2."));
        assertEquals(balance - 1000, BigOneApp.settings.balance);
        DataInputStream gift = kim.next(4097);
        gift.readShort();
        gift.readByte();
        assertEquals("lena2 tặng bạn Hoa hồng: tang kim", gift.readUTF());
        Lobby.closePopup();
    }

    @Test
    public void transferAmountIsTypedInDigitsAndNeedsAnActivatedAccount() throws Exception {
        int balance = BigOneApp.settings.balance;
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(9);
        assertEquals("Số tiền chuyển:", top.inputHint);
        Lobby.keypad("500");
        assertEquals("500", top.inputField.getId());
        // After the activation question is closed, the test waits half a second and checks that
        // the balance has not changed, which shows that no transfer went through.
        AppDriver.key(AppDriver.FIRE);
        // no activation (an SMS the stand-in server never takes): the app offers it and sends nothing
        assertEquals("Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", Lobby.popup());
        Lobby.closePopup();
        Thread.sleep(500);
        assertEquals(balance, BigOneApp.settings.balance);
    }

    @Test
    public void inviteFromTheRowCarriesTheTypedBetAndADeclineIsShown() throws Exception {
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(1);
        AppDriver.waitFor(TableSetupForm.class, 5000);
        // The bet field is cleared by the digit count of getLayoutRange()[0], the value it is
        // expected to hold; for 1000 that is four right presses and four clears before 2500 is
        // typed.
        Lobby.clearField(String.valueOf(BigOneApp.getLayoutRange()[0]).length());
        Lobby.keypad("2500");
        AppDriver.key(AppDriver.SOFT_LEFT);
        // Invite 4108 carries the inviter's id, a skipped string and the bet. kim2 answers with
        // message 9, lena2's id and byte 0, which the app shows as a decline.
        DataInputStream invite = kim.next(4108);
        assertEquals(BigOneApp.settings.userId, invite.readInt());
        invite.readUTF();
        assertEquals(2500, invite.readInt());
        kim.send(9, BigOneApp.settings.userId, (byte) 0);
        assertEquals("kim2 đã từ chối lời mời.", Lobby.popup());
        Lobby.closePopup();
    }

    @Test
    public void joiningThePlayersLockedTableAsksForItsPassword() throws Exception {
        // kim2 sets up its table before the list is reloaded. After each send it reads the app
        // server's reply with next, 4146 and then 4114, so the table exists by the time lena2
        // reloads the list. The 1000 and "kk99" sent with message 16 are the bet and the password
        // typed later.
        kim.send(3, (short) 401);
        kim.next(4146);
        kim.send(16, 1000, "kk99", (byte) 0);
        kim.next(4114);
        Lobby.menuItem(1);
        Lobby.idle();
        Lobby.selectRow(top, "kim2");
        AppDriver.key(AppDriver.FIRE);
        assertEquals("Tham gia", Lobby.optionLabel(top.optionsView, 1));
        Lobby.option(1);
        assertEquals("Mật khẩu bàn chơi:", top.inputHint);
        AppDriver.type("kk99");
        AppDriver.key(AppDriver.FIRE);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        // Reaching the board with two seats shows that the password was accepted.
        assertEquals(2, board.seats.size());
        Lobby.leaveTable();
        kim.send(3, (short) 401);
    }

    @Test
    public void searchFiltersByNickAndTypedMoney() throws Exception {
        // "Tìm kiếm": nick "kim", at least 60000$ (typed on the keypad): nobody
        Lobby.menuItem(5);
        // The nick is typed into the field focused when the form opens, and the money goes in
        // moneyInput.
        Painter form = (Painter) AppDriver.waitFor(Painter.class, 5000);
        AppDriver.type("kim");
        Lobby.focus(form, "formPanel", "moneyInput");
        Lobby.keypad("60000");
        Lobby.focus(form, "formPanel", "searchButton");
        AppDriver.key(AppDriver.FIRE);
        SearchResultScreen found = (SearchResultScreen) AppDriver.waitFor(SearchResultScreen.class, 10000);
        Lobby.idle();
        assertNull(Lobby.row(found, "kim2"));
        // back to the form, the same search from 50000$: the second player
        Lobby.menuItem(1);
        AppDriver.waitFor(Painter.class, 5000);
        Lobby.focus(form, "formPanel", "moneyInput");
        // Removes the five digits of 60000 left from the first search.
        Lobby.clearField(5);
        Lobby.keypad("50000");
        Lobby.focus(form, "formPanel", "searchButton");
        AppDriver.key(AppDriver.FIRE);
        // The new results are expected on the same found screen object, so it is polled until
        // kim2's row appears.
        Lobby.waitUntil("the second player found", () -> Lobby.row(found, "kim2") != null);
    }
}
