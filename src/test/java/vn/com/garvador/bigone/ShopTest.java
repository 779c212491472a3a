package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ScrollableList2;

/** The root menu's "Cửa hàng": an avatar bought with in-game money, as the server prices it (gifts: PlayerMenuTest). */
public class ShopTest {
    private ItemScreen shop;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
        AppDriver.register("nina3", "secret1");
    }

    /** Each case starts in the shop, on its gifts. */
    @Before
    public void inTheShop() throws Exception {
        Lobby.toRoot();
        // Cell 5 of the root menu is the shop.
        Lobby.openRootCell(5);
        shop = (ItemScreen) AppDriver.waitFor(ItemScreen.class, 10000);
        Lobby.idle();
    }

    @Test
    public void avatarBoughtCostsItsPrice() throws Exception {
        int balance = BigOneApp.settings.balance;
        Lobby.tab(shop, "tabBar", 2);
        // The fifth avatar (index 4) on tab 2, expected to cost 5000.
        Lobby.selectItem((ScrollableList2) Lobby.read(shop, "skillList"), 4);
        AppDriver.key(AppDriver.FIRE);
        // Option 1 buys it.
        Lobby.option(1);
        assertTrue(Lobby.popup(), Lobby.popup().startsWith("Đã mua ảnh đại diện."));
        assertEquals(balance - 5000, BigOneApp.settings.balance);
        Lobby.closePopup();
    }
}
