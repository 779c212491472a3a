package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The root menu's "Trò chơi": the game picker, and the game menu's rooms, quick find, random invite, top players, guide. */
public class GameMenuTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("gina2", "secret1");
    }

    /** Each case starts on the first game's menu, from the root menu and the game picker. */
    @Before
    public void atTheRootMenu() throws Exception {
        Lobby.toRoot();
        Lobby.openGameMenu();
        assertEquals(4, BigOneApp.selectedIndex);
    }

    @Test
    public void roomListPagesThroughTheGamesAndGuardsTheVipRoom() throws Exception {
        Lobby.openGameMenuItem(1);
        RoomDirectory rooms = (RoomDirectory) AppDriver.waitFor(RoomDirectory.class, 5000);
        assertEquals("401 402 403 404", roomIds(rooms));
        // the right key shows the next game's rooms, under that game's name
        AppDriver.key(AppDriver.RIGHT);
        Lobby.waitUntil("the next game's rooms", () -> !rooms.isBusy() && roomIds(rooms).equals("501 502 503 504"));
        assertEquals("Phòng Tiến lên miền Nam", rooms.title);
        AppDriver.key(Lobby.LEFT);
        Lobby.waitUntil("the first game's rooms", () -> !rooms.isBusy() && roomIds(rooms).equals("401 402 403 404"));
        assertEquals("Phòng Tiến lên miền Bắc", rooms.title);
        // a tap on the right arrow (top right) does the same as the right key, one on the left arrow as the left key
        AppDriver.tap(BigOneApp.canvas.getWidth() - 5, 5);
        Lobby.waitUntil("the next game's rooms", () -> !rooms.isBusy() && roomIds(rooms).equals("501 502 503 504"));
        AppDriver.tap(5, 5);
        Lobby.waitUntil("the first game's rooms", () -> !rooms.isBusy() && roomIds(rooms).equals("401 402 403 404"));
        // the VIP room (after its header row) needs the VIP feature: the app offers it and stays
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        assertTrue(Lobby.popup(), Lobby.popup().contains("phòng VIP"));
        Lobby.closePopup();
        assertTrue(BigOneApp.currentScreen instanceof RoomDirectory);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
    }

    @Test
    public void topPlayersAndTheGuideOfTheGame() throws Exception {
        // "D.sách cao thủ"
        Lobby.openGameMenuItem(5);
        PlayerListScreen top = (PlayerListScreen) AppDriver.waitFor(PlayerListScreen.class, 10000);
        assertEquals("Cao thủ Tiến lên miền Bắc", top.title);
        assertNotNull(Lobby.row(top, "gina2"));
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
        // "Hướng dẫn": the server's rules of this game, in the first tab
        Lobby.openGameMenuItem(6);
        DualChoiceScreen guide = (DualChoiceScreen) AppDriver.waitFor(DualChoiceScreen.class, 10000);
        String rules = Lobby.text(((unnamed.WrappedText[]) Lobby.read(guide, "itemLabels"))[0]);
        assertTrue(rules, rules.startsWith("Tiến lên miền Bắc: từ 2 đến 4 người"));
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
    }

    @Test
    public void quickFindSeatsThePlayerAtATableOfItsLevel() throws Exception {
        // "Tự tìm bàn": no table waits, so the server opens one at the bet of the player's level
        Lobby.openGameMenuItem(2);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        assertEquals(1, board.seats.size());
        assertEquals(BigOneApp.getLayoutRange()[0], BoardGameScreen.betAmount);
        Lobby.leaveTable();
    }

    @Test
    public void afterATableIsLeftThePickerOpensAnotherGameAndGoesBackToTheRootMenu() throws Exception {
        Lobby.openGameMenuItem(2);
        AppDriver.waitFor(BoardGameScreen.class, 10000);
        Lobby.leaveTable();
        // back from the room, its game's room list and its menu to the picker
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(RoomDirectory.class, 10000);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(CaroMenu.class, 5000);
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.SOFT_LEFT);
        AppDriver.waitFor(MainMenuScreen.class, 5000);
        assertEquals(5, BigOneApp.selectedIndex);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(CaroMenu.class, 5000);
        AppDriver.key(Lobby.LEFT);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen2.class, 5000);
    }

    @Test
    public void randomInviteSendsTheTypedBetAndTheTableOpensWhenAccepted() throws Exception {
        SecondPlayer hugo = new SecondPlayer("hugo2", "secret2");
        // "Mời ngẫu nhiên": the table form, the bet typed on the keypad over the suggested one
        Lobby.openGameMenuItem(3);
        AppDriver.waitFor(TableSetupForm.class, 5000);
        Lobby.clearField(String.valueOf(BigOneApp.getLayoutRange()[0]).length());
        Lobby.keypad("3000");
        AppDriver.key(AppDriver.SOFT_LEFT);
        // the only idle player gets the invitation: from whom, the bet and the game
        DataInputStream invite = hugo.next(4108);
        assertEquals(BigOneApp.settings.userId, invite.readInt());
        assertEquals("gina2", invite.readUTF());
        assertEquals(3000, invite.readInt());
        assertEquals(4, invite.readByte());
        hugo.send(9, BigOneApp.settings.userId, (byte) 1);
        BoardGameScreen board = (BoardGameScreen) AppDriver.waitFor(BoardGameScreen.class, 10000);
        assertEquals(2, board.seats.size());
        assertEquals(3000, BoardGameScreen.betAmount);
        hugo.close();
    }

    private static String roomIds(RoomDirectory rooms) {
        Vector rows = (Vector) Lobby.read(rooms, "rows");
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            int id = ((RoomItem) rows.elementAt(i)).roomId;
            ids.append(id == -1 ? "" : (ids.length() == 0 ? "" : " ") + id);
        }
        return ids.toString();
    }
}
