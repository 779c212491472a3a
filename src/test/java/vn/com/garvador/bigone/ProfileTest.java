/*
 * Edits pia3's own profile, opened from root menu cell 3, and checks what the server keeps.
 * @Before returns to the root menu before each test, so the order of the tests is free. All tests
 * share one account, however, so values saved by one test are still there in the next. Field
 * values are read with field, and the date parts are cleared by their current length before new
 * digits are typed.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MultiTapField;

/** The root menu's "Thông tin cá nhân": one's own profile, edited with the keypad and saved on the server. */
public class ProfileTest {
    /**
     * Set before each test; field and Lobby.focus read the form's widgets from it.
     */
    private ProfileScreen profile;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("pia3", "secret1");
    }

    /** Each case starts on the own profile's account tab. */
    @Before
    public void onTheOwnProfile() throws Exception {
        Lobby.toRoot();
        Lobby.openRootCell(3);
        profile = (ProfileScreen) AppDriver.waitFor(ProfileScreen.class, 10000);
        Lobby.idle();
    }

    @Test
    public void savedFieldsComeBackFromTheServer() throws Exception {
        Lobby.focus(profile, "accountForm", "phoneField");
        Lobby.keypad("0912345678");
        Lobby.focus(profile, "accountForm", "nameField");
        AppDriver.type("Pia Tran");
        Lobby.focus(profile, "accountForm", "dayField");
        // Each date part is cleared by its current length, e.g. a day of "15" kept from an earlier
        // save takes two right presses and two clears.
        Lobby.clearField(field("dayField").length());
        Lobby.keypad("15");
        Lobby.focus(profile, "accountForm", "monthField");
        Lobby.clearField(field("monthField").length());
        Lobby.keypad("8");
        Lobby.focus(profile, "accountForm", "yearField");
        Lobby.clearField(field("yearField").length());
        Lobby.keypad("95");
        Lobby.focus(profile, "accountForm", "saveButton");
        AppDriver.key(AppDriver.FIRE);
        assertEquals("Đã lưu thông tin của pia3.", Lobby.popup());
        Lobby.closePopup();
        // nothing left unsaved: back goes straight to the root menu, and the profile comes back as saved
        AppDriver.key(AppDriver.SOFT_RIGHT);
        Lobby.toRoot();
        Lobby.openRootCell(3);
        AppDriver.waitFor(ProfileScreen.class, 10000);
        Lobby.idle();
        assertEquals("0912345678", field("phoneField"));
        assertEquals("Pia Tran", field("nameField"));
        // The year goes in as the two digits "95" and is expected back the same way.
        assertEquals("15/8/95", field("dayField") + "/" + field("monthField") + "/" + field("yearField"));
    }

    @Test
    public void birthMonthOutOfRangeIsRefusedBeforeSending() throws Exception {
        Lobby.focus(profile, "accountForm", "dayField");
        Lobby.clearField(field("dayField").length());
        Lobby.keypad("15");
        Lobby.focus(profile, "accountForm", "monthField");
        Lobby.clearField(field("monthField").length());
        // Only the month is out of range, since day 15 and year 95 were accepted in the saving
        // test, so the date popup can come only from the 13.
        Lobby.keypad("13");
        Lobby.focus(profile, "accountForm", "yearField");
        Lobby.clearField(field("yearField").length());
        Lobby.keypad("95");
        Lobby.focus(profile, "accountForm", "saveButton");
        AppDriver.key(AppDriver.FIRE);
        assertEquals("Ngày sinh không hợp lệ", Lobby.popup());
        Lobby.closePopup();
    }

    @Test
    public void leavingWithAnUnsavedChangeOffersToSave() throws Exception {
        Lobby.focus(profile, "accountForm", "emailField");
        AppDriver.type("pia@example.vn");
        // The typed email leaves the form unsaved, so the right key asks whether to save instead
        // of leaving. The left key answers yes, and the screen stays on the profile afterwards.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertEquals("Bạn có muốn lưu thông tin?", Lobby.popup());
        // "Có"
        AppDriver.key(AppDriver.SOFT_LEFT);
        assertEquals("Đã lưu thông tin của pia3.", Lobby.popup());
        Lobby.closePopup();
        assertTrue(BigOneApp.currentScreen instanceof ProfileScreen);
    }

    /**
     * Reads the named widget's text through getId. The tests use it both for the lengths passed to
     * clearField and for checking the saved values.
     */
    private String field(String name) {
        return ((MultiTapField) Lobby.read(profile, name)).getId();
    }
}
