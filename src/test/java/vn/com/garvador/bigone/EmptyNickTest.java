package vn.com.garvador.bigone;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** "Đăng nhập" with no nick is refused by the form itself, before any connection is made. */
public class EmptyNickTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void emptyNickIsRefusedByTheForm() throws Exception {
        // Two downs reach "Đăng nhập" with the nick still empty.
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        assertTrue(AppDriver.waitForPopup(2000));
        // No view exists, so the refusal came before any connection.
        assertNull(BigOneApp.activeView);
        assertTrue(BigOneApp.currentScreen instanceof LoginScreen);
    }
}
