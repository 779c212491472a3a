package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** "Nạp tiền": a top-up row sends its SMS, which the stand-in phone records (number and text) and sends nowhere. */
public class SmsTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void topUpSmsIsRecordedAndNothingIsPaid() throws Exception {
        // Registered inside the case, so the balance is read from a fresh account.
        AppDriver.register("gina1", "secret1");
        int balance = BigOneApp.settings.balance;
        // "Nạp tiền" heads the grid's second row.
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(ItemScreen.class, 10000);
        // Fires the first row, the one focused when the screen opens.
        AppDriver.key(AppDriver.FIRE);
        long end = System.currentTimeMillis() + 5000;
        // The SMS is not sent at once on the key press: polls up to 5 s for it.
        while (Connection.SENT.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1, Connection.SENT.size());
        String[] sms = Connection.SENT.get(0);
        // The number must be all digits and the text non-blank.
        assertTrue(sms[0], sms[0].matches("[0-9]+"));
        assertTrue(sms[1], sms[1].trim().length() > 0);
        // Gives any balance change a second to arrive before the balance is compared.
        Thread.sleep(1000);
        assertEquals(balance, BigOneApp.settings.balance);
    }
}
