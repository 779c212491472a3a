package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The root menu's "Chat": public rooms, private messages, the players and contacts tabs. */
public class ChatTest {
    private static SecondPlayer ann;
    private ChatScreen chat;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("mona3", "secret1");
        ann = new SecondPlayer("ann3", "secret2");
        // ann joins the first chat room, the one each case opens, so she receives the app's public
        // lines.
        ann.send(47, (byte) 1, -1);
        ann.next(4144);
    }

    @AfterClass
    public static void stopSecondPlayer() throws Exception {
        ann.close();
    }

    /** Each case starts on the public chat of the first room. */
    @Before
    public void inTheChat() throws Exception {
        Lobby.toRoot();
        Lobby.openRootCell(1);
        chat = (ChatScreen) AppDriver.waitFor(ChatScreen.class, 10000);
        Lobby.idle();
    }

    @Test
    public void publicLinesGoToEveryoneInTheRoom() throws Exception {
        AppDriver.type("chao moi nguoi");
        DataInputStream line = ann.next(4147);
        // The sender's id and the byte after the nick are not checked.
        line.readInt();
        assertEquals("mona3", line.readUTF());
        line.readByte();
        assertEquals("chao moi nguoi", line.readUTF());
        ann.send(48, "chao mona");
        MessageList lines = (MessageList) Lobby.read(chat, "chatBox");
        // ann's line arrives asynchronously, so it is awaited rather than asserted at once.
        Lobby.waitUntil("the other's line", () -> Lobby.chatLines(lines).contains("ann3: chao mona"));
        assertTrue(Lobby.chatLines(lines).contains("mona3: chao moi nguoi"));
    }

    @Test
    public void privateMessageOpensATabAndTheReplyGoesBack() throws Exception {
        ann.send(26, BigOneApp.settings.userId, "hi mona");
        // a popup with the message; its centre key answers
        assertTrue(Lobby.popup(), Lobby.popup().contains("hi mona"));
        MessageList room = Lobby.privateChat(ann.id);
        assertTrue(Lobby.chatLines(room).contains("ann3: hi mona"));
        AppDriver.type("hi ann");
        DataInputStream line = ann.next(4125);
        assertEquals(BigOneApp.settings.userId, line.readInt());
        line.readUTF();
        line.readByte();
        assertEquals("hi ann", line.readUTF());
        assertTrue(Lobby.chatLines(room).contains("mona3: hi ann"));
        // "Đóng" on the private tab closes it and stays in the chat
        Lobby.chatTab(3);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertNull(Lobby.privateChat(ann.id));
        assertTrue(BigOneApp.currentScreen instanceof ChatScreen);
    }

    @Test
    public void contactAddedFromThePlayersTabIsListedAndDeleted() throws Exception {
        Lobby.chatTab(2);
        Lobby.menuItem(1);
        Lobby.idle();
        Lobby.selectRow(chat, "ann3");
        AppDriver.key(AppDriver.FIRE);
        Lobby.option(6);
        Lobby.popup();
        Lobby.closePopup();
        // "S. liên hệ": "Cập nhật danh sách" lists the contact, "Xóa liên hệ" removes it
        Lobby.chatTab(4);
        Lobby.menuItem(5);
        Lobby.idle();
        assertNotNull(Lobby.row(chat, "ann3"));
        Lobby.menuItem(8);
        assertEquals("Đã xóa ann3 khỏi danh sách liên hệ.", Lobby.popup());
        Lobby.closePopup();
        Lobby.menuItem(5);
        Lobby.idle();
        assertNull(Lobby.row(chat, "ann3"));
    }

    @Test
    public void anotherChatRoomShowsItsOwnHistory() throws Exception {
        // ann moves to the second room, so her line is stored only there.
        ann.send(47, (byte) 2, -1);
        ann.next(4144);
        ann.send(48, "o tan gau");
        // The echo shows the server has the line before the app looks.
        ann.next(4147);
        MessageList lines = (MessageList) Lobby.read(chat, "chatBox");
        assertFalse(Lobby.chatLines(lines).contains("ann3: o tan gau"));
        // "Phòng chat": the second room
        Lobby.chatTab(5);
        chatRoom(2);
        Lobby.waitUntil("the second room's history", () -> Lobby.chatLines(lines).contains("ann3: o tan gau"));
        // and back to the first, where the line is not
        Lobby.idle();
        Lobby.chatTab(5);
        chatRoom(1);
        Lobby.waitUntil("the first room's history", () -> !Lobby.chatLines(lines).contains("ann3: o tan gau"));
        // ann goes back to the first room, so later cases find her where the app's lines go.
        ann.send(47, (byte) 1, -1);
        ann.next(4144);
    }

    /** On the rooms tab: the down key to the room with that id, and fire. */
    private void chatRoom(int id) throws InterruptedException {
        Lobby.selectItem((unnamed.ScrollableList2) Lobby.read(chat, "roomList"), id);
        AppDriver.key(AppDriver.FIRE);
    }
}
