// Stand-in for the game server: TCP listener, the app's framing, one connection per phone.

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Usage: java -cp target/stub-server GameServer PORT
 *
 * Client frame: int length (whole frame, raw upload tail included), short op, byte 0, int seq, int sessionId,
 * short check, body. Server frame: int length (15 + body), short op, byte flag (0 = last packet for packetId),
 * int packetId (the client seq answered, -1 = push), int seq. All state lives in World and is changed under
 * World.LOCK only.
 */
public final class GameServer {
    /** Server packet numbers: one counter for all sessions, far above any client sequence (the client drops a
     *  packet whose number is not above its lastSequence, which it also sets to its own request sequence). */
    static final AtomicInteger SEQ = new AtomicInteger(1_000_000);
    static final Random RANDOM = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 23456;
        if (args.length > 1) {
            Requests.latestVersion = Integer.parseInt(args[1]);
        }
        System.setProperty("java.awt.headless", "true");
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("stand-in game server on 127.0.0.1:" + port);
        Thread sweeper = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (World.LOCK) {
                    World.sweep();
                }
            }
        }, "sweeper");
        sweeper.setDaemon(true);
        sweeper.start();
        while (true) {
            Socket socket = server.accept();
            socket.setTcpNoDelay(true);
            Conn conn = new Conn(socket);
            new Thread(conn, "conn-" + socket.getPort()).start();
        }
    }

    /** One socket. Reads the app's frames and hands each to Requests under the world lock; a writer thread
     *  sends the queued packets, so a phone that stops reading never holds up the others. */
    static final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        /** Session code of this connection (4154): the client XORs passwords with it. */
        final short code;
        World.Player player;
        volatile boolean open = true;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.code = (short) (1 + RANDOM.nextInt(30000));
        }

        public void run() {
            Thread writer = new Thread(this::write, Thread.currentThread().getName() + "-out");
            writer.setDaemon(true);
            writer.start();
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // the greeting waits a moment: on a fresh connection the app records which request is pending
                // (touchRegion) just after starting its connection thread, and 4154 sends that request
                Thread.sleep(100);
                send(4154, 0, -1, new Out().s(code).bytes());
                while (open) {
                    int length = in.readInt();
                    if (length < 17 || length > 8 << 20) {
                        break;
                    }
                    byte[] frame = new byte[length - 4];
                    in.readFully(frame);
                    int op = ((frame[0] & 255) << 8) | (frame[1] & 255);
                    int seq = ((frame[3] & 255) << 24) | ((frame[4] & 255) << 16) | ((frame[5] & 255) << 8) | (frame[6] & 255);
                    synchronized (World.LOCK) {
                        Reply reply = new Reply(this, seq);
                        try {
                            Requests.handle(this, op, seq, new In(frame, 13, frame.length - 13), reply);
                        } catch (RuntimeException e) {
                            System.out.println("op " + op + " seq " + seq + ": " + e);
                        }
                        reply.send();
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the socket ended; the session stays for a reconnect (World.sweep ends it later)
            } finally {
                close();
                synchronized (World.LOCK) {
                    if (player != null && player.conn == this) {
                        player.detach();
                    }
                }
            }
        }

        void send(int op, int flag, int packetId, byte[] body) {
            if (!open) {
                return;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(15 + body.length);
            DataOutputStream d = new DataOutputStream(buffer);
            try {
                d.writeInt(15 + body.length);
                d.writeShort(op);
                d.writeByte(flag);
                d.writeInt(packetId);
                d.writeInt(SEQ.incrementAndGet());
                d.write(body);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            queue.add(buffer.toByteArray());
        }

        private void write() {
            try {
                while (open) {
                    byte[] packet = queue.poll(1, TimeUnit.SECONDS);
                    if (packet != null) {
                        out.write(packet);
                        out.flush();
                    }
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void close() {
            open = false;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The answer to one client frame: every packet carries the frame's seq, flag 1 on all but the last. */
    static final class Reply {
        final Conn conn;
        final int seq;
        final List<Object[]> parts = new ArrayList<>();
        /** Set when the answer comes later (an invitation waits for the invitee). */
        boolean deferred;
        boolean sent;

        Reply(Conn conn, int seq) {
            this.conn = conn;
            this.seq = seq;
        }

        Reply add(int op, Out body) {
            parts.add(new Object[]{op, body.bytes()});
            return this;
        }

        Reply popup(String text) {
            return add(4097, Out.popup(-1, text, new byte[0]));
        }

        /** Sends what was added (an empty 4103 if nothing was); later calls do nothing. */
        void send() {
            if (deferred || sent) {
                return;
            }
            sent = true;
            if (parts.isEmpty()) {
                add(4103, new Out());
            }
            for (int i = 0; i < parts.size(); i++) {
                conn.send((Integer) parts.get(i)[0], i == parts.size() - 1 ? 0 : 1, seq, (byte[]) parts.get(i)[1]);
            }
        }
    }

    /** Body writer: the app's DataReader reads these big-endian fields in the same order. */
    static final class Out {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(buffer);

        Out b(int v) {
            try {
                d.writeByte(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out s(int v) {
            try {
                d.writeShort(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out i(int v) {
            try {
                d.writeInt(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out u(String v) {
            try {
                d.writeUTF(v == null ? "" : v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out raw(byte[] v) {
            try {
                d.write(v, 0, v.length);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** short length + bytes */
        Out bs(byte[] v) {
            return s(v.length).raw(v);
        }

        byte[] bytes() {
            return buffer.toByteArray();
        }

        /** 4097: s actionId (also the popup type), b target screen (-1 any), U text, B[s] payload */
        static Out popup(int action, String text, byte[] payload) {
            return new Out().s(action).b(-1).u(text).bs(payload);
        }
    }

    /** Body reader over a client frame. */
    static final class In {
        final DataInputStream d;

        In(byte[] frame, int offset, int length) {
            d = new DataInputStream(new ByteArrayInputStream(frame, offset, Math.max(0, length)));
        }

        int b() {
            try {
                return d.readByte();
            } catch (IOException e) {
                throw new IllegalArgumentException("short body", e);
            }
        }

        int s() {
            try {
                return d.readShort();
            } catch (IOException e) {
                throw new IllegalArgumentException("short body", e);
            }
        }

        int i() {
            try {
                return d.readInt();
            } catch (IOException e) {
                throw new IllegalArgumentException("short body", e);
            }
        }

        String u() {
            try {
                return d.readUTF();
            } catch (IOException e) {
                throw new IllegalArgumentException("short body", e);
            }
        }

        byte[] n(int count) {
            byte[] v = new byte[Math.max(0, count)];
            try {
                d.readFully(v);
            } catch (IOException e) {
                throw new IllegalArgumentException("short body", e);
            }
            return v;
        }
    }

    /** The app's password obfuscation (BitmapFont2.xorWithKey): each char ^ key ^ 0x1D; applying it twice undoes it. */
    static String xor(short key, String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            b.append((char) (s.charAt(i) ^ key ^ 0x1D));
        }
        return b.toString();
    }
}
