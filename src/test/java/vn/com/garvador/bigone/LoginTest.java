package vn.com.garvador.bigone;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program starts, a new account registers, and it logs in again to the root menu. */
public class LoginTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void registersThenLogsInToTheRootMenu() throws Exception {
        AppDriver.register("alice1", "secret1");
        // "Thoát" and its confirmation lead back to the login form.
        AppDriver.key(AppDriver.SOFT_RIGHT);
        assertTrue(AppDriver.waitForPopup(2000));
        AppDriver.key(AppDriver.SOFT_LEFT);
        AppDriver.waitFor(LoginScreen.class, 5000);
        // The focus is still on "Đăng ký"; the nick field is three rows up.
        AppDriver.key(AppDriver.UP);
        AppDriver.key(AppDriver.UP);
        AppDriver.key(AppDriver.UP);
        AppDriver.login("alice1", "secret1");
        AppDriver.waitFor(MainMenuScreen2.class, 10000);
    }
}
