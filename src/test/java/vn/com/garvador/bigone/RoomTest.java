package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A room's lobby (tables, players, chat) with a second player in it, the table form, and an invitation received. */
public class RoomTest {
    private static SecondPlayer ivan;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("rita2", "secret1");
        // The second player logs in first and then enters room 401, the room each case opens,
        // before any case runs.
        ivan = new SecondPlayer("ivan2", "secret2");
        ivan.send(3, (short) 401);
        // 4146 answers the room entry; waiting for it means he is listed before the cases start.
        ivan.next(4146);
    }

    @AfterClass
    public static void stopSecondPlayer() throws Exception {
        ivan.close();
    }

    /** Each case starts in room 401 of the first game, on the tables tab. */
    @Before
    public void inTheFirstRoom() throws Exception {
        Lobby.toRoot();
        Lobby.openGameMenu();
        Lobby.openGameMenuItem(1);
        AppDriver.waitFor(RoomDirectory.class, 5000);
        // The first entry of the room directory is room 401.
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(RoomScreen.class, 5000);
    }

    @Test
    public void lockedTableAsksForThePasswordAgainUntilItIsRight() throws Exception {
        RoomScreen room = (RoomScreen) BigOneApp.currentScreen;
        // Op 16 makes a table with bet 1000, password "pw12" and a trailing byte 0; 4114 answers
        // it.
        ivan.send(16, 1000, "pw12", (byte) 0);
        ivan.next(4114);
        // "Cập nhật danh sách" shows the new table
        Lobby.menuItem(4);
        Lobby.waitUntil("the locked table", () -> Lobby.tables(room).size() == 1);
        Lobby.idle();
        assertTrue(((RankCard) Lobby.tables(room).elementAt(0)).highlighted);
        AppDriver.key(AppDriver.FIRE);
        assertEquals("Mật khẩu bàn chơi:", room.inputHint);
        AppDriver.type("nope");
        AppDriver.key(AppDriver.FIRE);
        assertEquals("Mật khẩu bàn chơi không đúng.", Lobby.popup());
        Lobby.closePopup();
        // the server's answer opened the password prompt again
        assertTrue(room.inputOpen);
        AppDriver.type("pw12");
        AppDriver.key(AppDriver.FIRE);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        // Two seats: the second player, who made the table, and this player.
        assertEquals(2, board.seats.size());
        assertTrue(BoardGameScreen.tableLocked);
        assertEquals(1000, BoardGameScreen.betAmount);
        Lobby.leaveTable();
    }

    @Test
    public void newTableTakesTheTypedBetAndTheFormRefusesOneBelowTheRange() throws Exception {
        // "Tạo bàn mới": an account that is not activated gets no player count and no password
        Lobby.menuItem(3);
        TableSetupForm form = (TableSetupForm) AppDriver.waitFor(TableSetupForm.class, 5000);
        assertEquals(Boolean.FALSE, Lobby.read(Lobby.read(form, "passwordField"), "enabled"));
        // The bet field starts at the range's lower bound, so its length in digits is the number
        // of deletes needed to empty it.
        Lobby.clearField(String.valueOf(BigOneApp.getLayoutRange()[0]).length());
        Lobby.keypad("3000");
        AppDriver.key(AppDriver.SOFT_LEFT);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        // One seat: this player, alone at the new table.
        assertEquals(1, board.seats.size());
        assertEquals(3000, BoardGameScreen.betAmount);
        // the others in the room see it with that bet
        ivan.send(11);
        // The 4109 body is a short count, then for each table an int, a short, the int bet, a
        // short and three bytes. Every field must be read, or the next table's fields shift.
        DataInputStream tables = ivan.next(4109);
        int count = tables.readShort();
        boolean listed = false;
        for (int i = 0; i < count; i++) {
            tables.readInt();
            tables.readShort();
            listed |= tables.readInt() == 3000;
            tables.readShort();
            tables.readByte();
            tables.readByte();
            tables.readByte();
        }
        assertTrue(listed);
        Lobby.leaveTable();
        // now the table's room gives the bet range: below it the form refuses and stays
        Lobby.menuItem(3);
        AppDriver.waitFor(TableSetupForm.class, 5000);
        Lobby.clearField(String.valueOf(BigOneApp.getLayoutRange()[0]).length());
        // 99 is below the lower bound, so the form refuses it.
        Lobby.keypad("99");
        AppDriver.key(AppDriver.SOFT_LEFT);
        String refusal = Lobby.popup();
        // The refusal names the lower bound with " " before it and "$" after it.
        assertTrue(refusal, refusal.contains(" " + BigOneApp.getLayoutRange()[0] + "$"));
        Lobby.closePopup();
        assertTrue(BigOneApp.currentScreen instanceof TableSetupForm);
        // Leaves the form without creating a table.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(RoomScreen.class, 5000);
    }

    @Test
    public void roomChatGoesBothWaysAndThePlayersTabListsTheRoom() throws Exception {
        RoomScreen room = (RoomScreen) BigOneApp.currentScreen;
        // Tab 1 lists the players in the room; tab 2 is the chat.
        Lobby.tab(room, "tabs", 1);
        Lobby.waitUntil("the second player in the list", () -> Lobby.row(room, "ivan2") != null);
        Lobby.tab(room, "tabs", 2);
        // "Chat": the line goes to the others in the room, and theirs comes back into the list
        AppDriver.type("xin chao ca phong");
        // The 4128 body is an int, the sender's nick, a byte, and then the line.
        DataInputStream line = ivan.next(4128);
        line.readInt();
        assertEquals("rita2", line.readUTF());
        line.readByte();
        assertEquals("xin chao ca phong", line.readUTF());
        // Op 29 is the second player's line to the room.
        ivan.send(29, "chao rita");
        MessageList chat = (MessageList) Lobby.read(room, "chatBox");
        Lobby.waitUntil("the second player's line", () -> Lobby.chatLines(chat).contains("ivan2: chao rita"));
        assertTrue(Lobby.chatLines(chat).contains("rita2: xin chao ca phong"));
    }

    @Test
    public void opponentInfoOpensTheirProfileAndWatchingTakesNoSeat() throws Exception {
        RoomScreen room = (RoomScreen) BigOneApp.currentScreen;
        // the opponent buys himself a rose, so his money is not this player's
        ivan.send(23, 20001, -1, "");
        ivan.next(4097);
        // Read after the rose's answer, so the later check shows that opening his profile changed
        // nothing here.
        int balance = BigOneApp.settings.balance;
        // An open table: empty password.
        ivan.send(16, 1000, "", (byte) 0);
        ivan.next(4114);
        Lobby.menuItem(4);
        Lobby.waitUntil("the open table", () -> Lobby.tables(room).size() == 1);
        Lobby.idle();
        // "Thông tin đối thủ": the players at the table, and the one chosen's profile
        Lobby.menuItem(1);
        // The key may only come once the options list is open and no popup covers it.
        Lobby.waitUntil("the players at the table", () -> room.optionsOpen && !BigOneApp.dialogOpen);
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(ProfileScreen.class, 10000);
        // The profile shown is the second player's: id is the one his login answer gave.
        assertEquals(ivan.id, Lobby.read(ProfileScreen.getInstance(), "userId"));
        assertEquals(balance, BigOneApp.settings.balance);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(RoomScreen.class, 5000);
        // "Xem bàn": the table as a spectator
        int table = ((RankCard) Lobby.tables(room).elementAt(0)).rank;
        Lobby.menuItem(2);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        // Watching adds no seat: only the second player is seated.
        assertEquals(1, board.seats.size());
        // While watching, mySeat is expected to equal the rank on the table's card.
        assertEquals(table, BoardGameScreen.mySeat);
        Lobby.leaveTable();
    }

    @Test
    public void invitationFromAnotherPlayerIsAskedAndAcceptedIntoANewTable() throws Exception {
        // the second player, at no table, invites this one
        ivan.send(3, (short) 401);
        ivan.next(4146);
        // Op 7 invites this player's userId to a 1500 bet; the bytes 4 and 0 go as they are.
        ivan.send(7, BigOneApp.settings.userId, 1500, (byte) 4, (byte) 0);
        String question = Lobby.popup();
        // The bet is shown with "." grouping thousands: 1500 reads "1.500$".
        assertTrue(question, question.startsWith("Bạn có đồng ý chơi với ivan2.") && question.contains("1.500$"));
        // "Có"
        AppDriver.key(AppDriver.SOFT_LEFT);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        // Two seats: the inviter and this player.
        assertEquals(2, board.seats.size());
        assertEquals(1500, BoardGameScreen.betAmount);
        Lobby.leaveTable();
    }
}
