package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The program starts, a new account registers, and it logs in again to the root menu; a lost server is noticed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    /**
     * Name order runs this after the login case, because with the server stopped nothing further
     * could log in.
     */
    @Test
    public void serverGoingAwayIsNoticedAndAReconnectIsTried() throws Exception {
        // The count starts at 0 because the earlier case never lost the connection.
        assertEquals(0, ServerConnection.reconnectAttempts);
        AppDriver.stopServer();
        Lobby.waitUntil("a reconnect", () -> ServerConnection.reconnectAttempts > 0);
    }
}
