package vn.com.garvador.bigone;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.PacketBuilder;

public final class SmsSender implements Runnable {
    private String phone;
    private String text;
    private GameScreen screen;
    private String successMessage;
    private String errorMessage;
    private boolean reportToServer;

    public SmsSender(String phone, String text, GameScreen screen, String successMessage, String errorMessage) {
        this.phone = phone;
        this.text = text;
        this.screen = screen;
        this.successMessage = successMessage;
        this.errorMessage = errorMessage;
        this.reportToServer = false;
    }

    public SmsSender(String phone, String text, GameScreen screen, String successMessage, String errorMessage, boolean reportToServer) {
        this.phone = phone;
        this.text = text;
        this.screen = screen;
        this.successMessage = successMessage;
        this.errorMessage = errorMessage;
        this.reportToServer = true;
    }

    /**
     * Each call starts a new thread, so the blocking send stays off the caller's thread, and
     * calling this twice sends the message twice.
     */
    public final void start4() {
        Thread t = new Thread(this);
        t.start();
    }


    public final void run() {
        // msg starts as the error text and becomes the success text only after conn.send returns,
        // so an exception during open, message creation or send leads to the error popup. A
        // failure in the server report comes after that switch and still leads to the success
        // popup.
        String msg = errorMessage;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + phone);
            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress("sms://" + phone);
            message.setPayloadText(text);
            conn.send(message);
            msg = successMessage;
            if (reportToServer) {
                final ServerConnection serverConnection = BigOneApp.activeView;
                final String smsSender = BigOneApp.settings.userName;
                final String smsRecipient = phone;
                final String smsContent = text;
                // Synchronizing on BigOneApp.lock serialises this packet send with any other code
                // that locks the same object.
                synchronized (BigOneApp.lock) {
                    serverConnection.sendPacket(PacketBuilder.buildPacketOp102(smsSender, smsRecipient, smsContent));
                }
            }
            conn.close();
        } catch (Exception e) {
            // Sending failed; the error message is shown
        } finally {
            try {
                // If Connector.open threw, conn is still null here, and the resulting
                // NullPointerException is swallowed by the empty catch.
                conn.close();
            } catch (Exception e2) {

            }
        }
        BigOneApp.createPopup(-1, msg, screen);
    }

}
