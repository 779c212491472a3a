package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CheckBox;

/** The root menu's news, help (and feedback), ranking and settings. */
public class InfoScreensTest {
    /**
     * One app run and one registered account serve every case in this class, so no case here logs
     * in or out.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("olga3", "secret1");
    }

    @Before
    public void atTheRootMenu() throws Exception {
        // Each case starts at the root menu with no request outstanding, which makes the cases
        // independent of their order.
        Lobby.toRoot();
    }

    @Test
    public void newsShowsTheNewestFirstAndPagesWithTheArrows() throws Exception {
        // the server's news at this login: its start, then this account's welcome
        assertEquals(2, BigOneApp.newsUnread);
        // Grid cell 7 opens the news screen, as the wait below shows.
        Lobby.openRootCell(7);
        NewsScreen news = (NewsScreen) AppDriver.waitFor(NewsScreen.class, 5000);
        assertEquals("Tin tức - Thành viên mới", news.title);
        // The right key pages to the older item and the left key pages back.
        AppDriver.key(AppDriver.RIGHT);
        assertEquals("Tin tức - Máy chủ", news.title);
        AppDriver.key(Lobby.LEFT);
        assertEquals("Tin tức - Thành viên mới", news.title);
        // The unread count reaches 0 only after both items have been shown.
        assertEquals(0, BigOneApp.newsUnread);
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWhenWritten() throws Exception {
        Lobby.openRootCell(8);
        AppDriver.waitFor(HelpScreen.class, 5000);
        // "Góp ý": the box, then "Gửi" below it
        AppDriver.key(AppDriver.DOWN);
        // The left soft key on "Gửi" with the box still empty is refused with a popup.
        AppDriver.key(AppDriver.SOFT_LEFT);
        assertEquals("Vui lòng nhập nội dung góp ý", Lobby.popup());
        Lobby.closePopup();
        // Back up to the box. The left soft key, not fire, opens the native text box that fill
        // writes into.
        AppDriver.key(AppDriver.UP);
        AppDriver.key(AppDriver.SOFT_LEFT);
        Lobby.fill("choi rat vui");
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.SOFT_LEFT);
        // The popup text is passed as the assertion message, so a failure shows what appeared
        // instead.
        assertTrue(Lobby.popup(), Lobby.popup().startsWith("Cảm ơn bạn đã góp ý"));
        Lobby.closePopup();
    }

    @Test
    public void rankingListsTheRichest() throws Exception {
        Lobby.openRootCell(6);
        FriendListScreen ranking = (FriendListScreen) AppDriver.waitFor(FriendListScreen.class, 10000);
        assertEquals(0, ranking.getActiveTab());
        assertNotNull(Lobby.row(ranking, "olga3"));
    }

    @Test
    public void qwertyKeyboardSettingIsSavedAndTypesDigits() throws Exception {
        // on a keypad, "2" in a text field is multi-tap: "a"
        assertEquals("a", typedInFeedback('2'));
        // Menu row 12 opens the settings screen.
        Lobby.menuItem(12);
        SettingsScreen settings = (SettingsScreen) AppDriver.waitFor(SettingsScreen.class, 5000);
        CheckBox qwerty = (CheckBox) Lobby.read(settings, "keyboardCheckBox");
        // Down to the check box, and fire ticks it.
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        assertTrue(qwerty.isChecked());
        // "Lưu": kept, and back at the root menu, where "2" now types "2"
        AppDriver.key(AppDriver.SOFT_LEFT);
        AppDriver.waitFor(MainMenuScreen2.class, 5000);
        // slideH holds the saved qwerty setting.
        assertTrue(BigOneApp.slideH);
        assertEquals("2", typedInFeedback('2'));
        // unticked and left with "Trở về": not kept
        Lobby.menuItem(12);
        AppDriver.waitFor(SettingsScreen.class, 5000);
        // qwerty is the widget read on the first opening. Asserting on it here relies on the
        // settings screen showing that same object again.
        assertTrue(qwerty.isChecked());
        // Fire unticks the box, and the right soft key leaves without saving, so slideH stays
        // true.
        AppDriver.key(AppDriver.FIRE);
        AppDriver.key(AppDriver.SOFT_RIGHT);
        AppDriver.waitFor(MainMenuScreen2.class, 5000);
        assertTrue(BigOneApp.slideH);
        // and saved unticked
        Lobby.menuItem(12);
        AppDriver.waitFor(SettingsScreen.class, 5000);
        // The box is still ticked on entry, so fire unticks it.
        AppDriver.key(AppDriver.FIRE);
        assertFalse(qwerty.isChecked());
        AppDriver.key(AppDriver.SOFT_LEFT);
        AppDriver.waitFor(MainMenuScreen2.class, 5000);
        assertFalse(BigOneApp.slideH);
    }

    /** "Menu", "Góp ý": a key pressed in the input bar, what it typed, and the bar closed. */
    private static String typedInFeedback(char key) throws InterruptedException {
        // Menu row 10 opens the input bar on the root screen.
        Lobby.menuItem(10);
        MainMenuScreen2 root = (MainMenuScreen2) BigOneApp.currentScreen;
        AppDriver.key(key);
        // The text is read before the bar closes. getId returns what the bar holds.
        String typed = root.inputField.getId();
        // The right soft key closes the bar without sending anything.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertFalse(root.inputOpen);
        return typed;
    }
}
