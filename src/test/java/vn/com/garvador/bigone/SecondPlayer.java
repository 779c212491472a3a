package vn.com.garvador.bigone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second player on the stand-in server, for the jobs that need one: a bare protocol client with the app's framing
 * (client frame: int length, short op, byte 0, int seq, int session, short check, body; server frame: int length,
 * short op, byte flag, int packetId, int seq, body). It logs in as the app does (op 1) and keeps what the server sends.
 */
class SecondPlayer {
    private final Socket socket;
    private final DataOutputStream out;
    private final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
    private int seq;
    final int id;

    /** Registers the nick (op 1 with mode 1) on the server the app talks to. */
    SecondPlayer(String nick, String password) throws Exception {
        String[] address = BigOneApp.midlet.getAppProperty("Server-Address").substring(9).split(":");
        socket = new Socket(address[0], Integer.parseInt(address[1]));
        out = new DataOutputStream(socket.getOutputStream());
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (true) {
                        // The length counts its own four bytes, so the frame after it is length -
                        // 4 bytes.
                        byte[] frame = new byte[in.readInt() - 4];
                        in.readFully(frame);
                        int op = ((frame[0] & 255) << 8) | (frame[1] & 255);
                        // Frame bytes 0-1 are the op, 2 the flag, 3-6 the packetId and 7-10 the
                        // seq; the body starts at 11. Each packet gets its own stream, so callers
                        // read bodies independently.
                        received.add(new Object[]{op, new DataInputStream(new ByteArrayInputStream(frame, 11, frame.length - 11))});
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        };
        // Daemon, so a reader blocked on the socket never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The first packet (4154) carries the short code that masks the password.
        short code = next(4154).readShort();
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            // Each password character is XORed with the code and with 0x1D.
            secret.append((char) (password.charAt(i) ^ code ^ 0x1D));
        }
        send(1, (byte) 1, (byte) 24, (short) 0, 0, nick, secret.toString(), "vi", (short) 240, (short) 320, "", "", 0);
        // The first int of the 4098 answer is this player's id.
        id = next(4098).readInt();
    }

    /** One frame: the fields as DataOutputStream writes them (Byte, Short, Integer, String, byte[]). */
    void send(int op, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof Byte) {
                body.writeByte((Byte) f);
            } else if (f instanceof Short) {
                body.writeShort((Short) f);
            } else if (f instanceof Integer) {
                body.writeInt((Integer) f);
            } else if (f instanceof String) {
                body.writeUTF((String) f);
            } else {
                // Any other type is cast to byte[]; a type not listed throws ClassCastException.
                body.write((byte[]) f);
            }
        }
        // 17 = the length int itself (4) + op (2) + byte (1) + seq (4) + session (4) + check (2);
        // an empty body gives 17.
        out.writeInt(17 + bytes.size());
        out.writeShort(op);
        out.writeByte(0);
        // Pre-incremented: the first frame has seq 1.
        out.writeInt(++seq);
        out.writeInt(0);
        out.writeShort(0);
        bytes.writeTo(out);
        out.flush();
    }

    /** The body of the next packet with this op (the ones before it are dropped). */
    DataInputStream next(int op) throws InterruptedException {
        // One 15 s deadline for the whole search, not 15 s per packet.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Object[] p = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // Packets with another op are taken off the queue and lost.
            if (p != null && (Integer) p[0] == op) {
                return (DataInputStream) p[1];
            }
        }
        throw new AssertionError("the second player got no packet " + op);
    }

    void close() throws IOException {
        socket.close();
    }
}
