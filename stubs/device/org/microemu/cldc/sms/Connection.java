// Stand-in for the phone's SMS sending (JSR-120 "sms://" MessageConnection), which microemu-jsr-120 leaves
// empty (its connection is null). MicroEmulator's Connector hands out org.microemu.cldc.<protocol>.Connection for
// "<protocol>://", so this class, ahead of microemu-jsr-120 on the classpath, is what Connector.open("sms://...")
// returns. It sends nothing: each text message is recorded (number and text) in SENT, on stdout, and in the file
// named by the system property phone.sms when it is set. It tells nobody that anything was paid.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** The messages "sent" in this JVM, oldest first: {number, text}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        // Only TEXT_MESSAGE is accepted here, while JSR-120 also accepts BINARY_MESSAGE.
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("this phone sends text messages only, not " + type);
        }
        Text message = new Text();
        message.address = address;
        return message;
    }

    public int numberOfSegments(Message message) {
        String text = ((TextMessage) message).getPayloadText();
        return text == null ? 1 : Math.max(1, (text.length() + 152) / 153);
    }

    public Message receive() throws IOException {
        throw new IOException("no messages arrive on the stand-in phone");
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        String to = message.getAddress() != null ? message.getAddress() : address;
        // "sms://+84901234567:5000" -> "+84901234567"
        String number = to.startsWith("sms://") ? to.substring(6) : to;
        if (number.indexOf(':') >= 0) {
            number = number.substring(0, number.indexOf(':'));
        }
        if (number.length() == 0) {
            throw new IllegalArgumentException("no number to send to: " + to);
        }
        String text = ((TextMessage) message).getPayloadText();
        ((Text) message).timestamp = new Date();
        record(number, text == null ? "" : text);
    }

    /**
     * The listener is dropped and never called, unlike JSR-120, which calls it whenever a message
     * arrives.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
        closed = true;
    }

    private static void record(String number, String text) throws IOException {
        SENT.add(new String[]{number, text});
        System.out.println("[phone] SMS to " + number + " (not sent): " + text);
        String log = System.getProperty("phone.sms");
        if (log != null) {
            synchronized (SENT) {
                Writer out = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8);
                out.write(number + "\t" + text.replace('\n', ' ') + "\n");
                out.close();
            }
        }
    }

    private static final class Text implements TextMessage {
        String address;
        String text;
        Date timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
