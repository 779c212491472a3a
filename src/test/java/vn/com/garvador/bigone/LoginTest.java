package vn.com.garvador.bigone;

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
        AppDriver.logout();
        AppDriver.login("alice1", "secret1");
        AppDriver.waitFor(MainMenuScreen2.class, 10000);
    }
}
