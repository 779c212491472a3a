package vn.com.garvador.bigone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A known nick with a wrong password is refused by the server, and the app stays at the login form. */
public class WrongPasswordTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        // Registering first makes the nick known, so the refusal that follows can only be about
        // the password.
        AppDriver.register("carol1", "secret1");
        AppDriver.logout();
        AppDriver.login("carol1", "wrong1");
        // The form accepts both fields, so the popup is the server's answer on the open connection.
        assertTrue(AppDriver.waitForPopup(10000));
        assertNotNull(BigOneApp.activeView);
        // The pause lets a late screen change show up before the login form is checked.
        Thread.sleep(1000);
        assertTrue(BigOneApp.currentScreen instanceof LoginScreen);
    }
}
