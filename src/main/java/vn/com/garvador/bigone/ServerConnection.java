/*
 * Owns one socket session on its own thread. run opens the stream, logs in again if already
 * online, then reads framed packets in a loop: a 15-byte header (length including header, opcode,
 * flag, packet id, sequence) followed by the body. Each packet is checked against the last
 * sequence seen, used to prune and resend queued outgoing packets in BigOneApp.listeners, and then
 * dispatched to PacketHandler by opcode. sendPacket and its wrappers write under BigOneApp.lock
 * and queue most packets for resending. All shared state lives in BigOneApp statics. When a read
 * fails, reconnect starts a fresh instance, up to three tries in a row.
 */
package vn.com.garvador.bigone;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import unnamed.DataReader;
import unnamed.ImageCache;
import unnamed.PacketBuilder;
import unnamed.PacketData;
import unnamed.PacketHandler;
import unnamed.PacketWriter;
import unnamed.TimedPacket;

public final class ServerConnection implements Runnable {
    /**
     * Set in run and nulled by scheduleClose(-1) once each close succeeds.
     */
    private StreamConnection connection;

    private InputStream inputStream;

    private OutputStream outputStream;

    /**
     * run's read loop continues only while this is true; it also decides whether an IOException
     * leads to a reconnect.
     */
    public boolean connected = false;

    private boolean resend = false;

    public short sessionCode;

    /**
     * Shared by all instances. reconnect increments it; any packet other than 4154 or 4156 resets
     * it, as does clearPending. run reconnects only while it is below 3.
     */
    public static int reconnectAttempts;

    public final void disconnect() {
        // Clearing connected first means a later read failure in run shows the error message
        // instead of reconnecting.
        this.connected = false;
        this.scheduleClose(-1);
    }

    public final void run() {
        boolean reconnect = false;
        try {
            // Cleared up front so that, if opening fails, scheduleClose finds nothing stale to
            // close.
            this.connected = false;
            this.connection = null;
            this.inputStream = null;
            this.outputStream = null;
            BigOneApp.connecting = true;
            long startTime = System.currentTimeMillis();
            // The Server-Address application property, when set, replaces the built-in address.
            String address = BigOneApp.midlet.getAppProperty("Server-Address");
            this.connection = (StreamConnection) Connector.open(address != null ? address : "socket://server.example:23456", Connector.READ_WRITE, false);
            this.outputStream = this.connection.openOutputStream();
            this.inputStream = this.connection.openInputStream();
            this.connected = true;
            long elapsed = System.currentTimeMillis() - startTime;
            // If opening took 40 seconds or more, the session is dropped and the timers reset. The
            // return still runs finally, which closes the streams through scheduleClose(-1).
            if (elapsed >= 40000L) {
                this.connected = false;
                BigOneApp.connecting = false;
                BigOneApp.idleTimer = 10000;
                BigOneApp.waitLimit = 200000;
                BigOneApp.retryDelay = 5000;
                return;
            }
            // When already online, it sends the stored credentials as op 87 right away. The
            // previous active connection is told to close once a packet id beyond the current
            // PacketWriter.sequence arrives, and this connection becomes the active one. Offline,
            // both counters restart so numbering begins fresh.
            if (BigOneApp.online) {
                synchronized (BigOneApp.lock) {
                    this.outputStream.write(PacketBuilder.buildPacketOp87(BigOneApp.settings.userId, BigOneApp.settings.password));
                    this.outputStream.flush();
                    if (BigOneApp.activeView != null) {
                        BigOneApp.activeView.scheduleClose(PacketWriter.sequence);
                    }
                    BigOneApp.activeView = this;
                }
            } else {
                PacketWriter.sequence = 0;
                BigOneApp.lastSequence = -1;
            }
            while (this.connected) {
                byte[] header = new byte[15];
                int bytesRead = 0;
                // read may return fewer bytes than asked for, so it loops until all 15 arrive. End
                // of stream (-1) becomes an IOException and goes to the reconnect path.
                while (bytesRead < 15) {
                    int bytesReceived =
                            this.inputStream.read(header, bytesRead, 15 - bytesRead);
                    if (bytesReceived != -1) {
                        bytesRead += bytesReceived;
                    } else {
                        throw new IOException();
                    }
                }

                // Header: length, opcode, flag, packet id, sequence
                int packetLength;
                // Big-endian, and the value counts the header too. For example, bytes 00 00 00 1F
                // give 31, leaving a 16-byte body.
                packetLength = ((header[0] & 255) << 24)
                        | ((header[1] & 255) << 16) | ((header[2] & 255) << 8)
                        | (header[3] & 255);
                // For example, bytes 0x10 0x3C give 4096 + 60 = 4156.
                short opCode = (short) ((header[4] << 8) + header[5]);

                byte flag = header[6];

                int packetId;
                packetId = ((header[7] & 255) << 24) |
                        ((header[8] & 255) << 16) |
                        ((header[9] & 255) << 8) |
                        (header[10] & 255);

                int sequence;
                sequence = ((header[11] & 255) << 24) |
                        ((header[12] & 255) << 16) |
                        ((header[13] & 255) << 8) |
                        (header[14] & 255);

                // Already seen sequence: discard the body
                if (BigOneApp.lastSequence >= sequence && opCode != 4156 && opCode != 4154) {
                    // Opcodes 4154 and 4156 skip this check. Any other packet whose sequence is
                    // not above the last one recorded is dropped, but its body must still be read
                    // so that the next header starts at the right byte.
                    byte[] skipBuffer =
                            new byte[packetLength - 15];
                    int skipBytesRead = 0;
                    while (skipBytesRead < skipBuffer.length) {
                        int bytesReceived =
                                this.inputStream.read(skipBuffer, skipBytesRead,
                                        skipBuffer.length - skipBytesRead);
                        if (bytesReceived != -1) {
                            skipBytesRead += bytesReceived;
                        } else {
                            throw new IOException();
                        }
                    }
                    continue;
                }

                // Opcode 4156 while online ends the connecting state, which lets sendPacket write
                // directly again.
                if (opCode == 4156 && BigOneApp.online) {
                    BigOneApp.connecting = false;
                }

                // For example, if lastSequence is 7, a packet with sequence 7 was dropped above,
                // while 8 gets here and becomes the new lastSequence.
                if (opCode != 4154 && opCode != 4156) {
                    reconnectAttempts = 0;

                    BigOneApp.lastSequence = sequence;
                    BigOneApp.idleTimer = 10000;
                }

                // A packet id other than -1 is compared with the positions stored in queued
                // outgoing and pending-close entries.
                if (packetId != -1) {
                    for (int i = 0; i < BigOneApp.pendingDialogs.size(); i++) {
                        PendingCall timedAction = (PendingCall) BigOneApp.pendingDialogs.elementAt(i);

                        // A pending close whose stored value is below this packet id runs now.
                        // Decrementing i after each removal keeps the loop from skipping the next
                        // entry.
                        if (timedAction.expiry < packetId) {
                            timedAction.connection.scheduleClose(-1);
                            BigOneApp.pendingDialogs.removeElementAt(i);
                            i--;
                        }
                    }

                    if (opCode != 4154 && opCode != 4156) {
                        for (int i = 0; i < BigOneApp.listeners.size(); i++) {
                            TimedPacket pendingMessage = (TimedPacket) BigOneApp.listeners.elementAt(i);

                            // An outgoing entry is dropped when its index is below the packet id,
                            // or equal to it with flag 0.
                            if (pendingMessage.index < packetId || (pendingMessage.index == packetId && flag == 0)) {
                                BigOneApp.listeners.removeElementAt(i);
                                i--;
                            }
                        }
                    }

                    // The count is taken before the loop. sentCount grows for every entry checked,
                    // not only those written, so only the first five queued entries are
                    // considered. For example, with 7 queued only entries 0 to 4 are checked.
                    // Level-2 entries are written and set to level 0.
                    int listenerCount = BigOneApp.listeners.size();
                    int sentCount = 0;
                    synchronized (BigOneApp.lock) {
                        for (int i = 0; i < listenerCount; i++) {
                            TimedPacket pendingMessage = (TimedPacket) BigOneApp.listeners.elementAt(i);

                            if (pendingMessage.level == 2) {
                                pendingMessage.level = 0;

                                this.outputStream.write(pendingMessage.getData());
                                this.outputStream.flush();
                            }

                            sentCount++;

                            if (sentCount >= 5) {
                                break;
                            }
                        }
                    }

                    BigOneApp.retryDelay = 20000;
                    BigOneApp.waitLimit = 200000;
                    BigOneApp.connecting = false;
                }

                boolean isImage = false;

                // Marks a packet matching the touch region with flag 0 as the one that closes the
                // open dialog once it has been dispatched.
                if (BigOneApp.touchRegion.index == packetId && flag == 0) {
                    isImage = true;
                }

                // Makes room in the image cache for a buffer the size of the packet before
                // allocating the body.
                ImageCache.getInstance().ensureFreeMemory(packetLength);

                byte[] packetData = new byte[packetLength - 15];

                int bodyBytesRead = 0;
                while (bodyBytesRead < packetData.length) {
                    int bytesReceived =
                            this.inputStream.read(packetData, bodyBytesRead, packetData.length - bodyBytesRead);
                    if (bytesReceived != -1) {
                        bodyBytesRead += bytesReceived;
                    } else {
                        throw new IOException();
                    }
                }

                // The body is fully read before this check, so the stream stays aligned even when
                // dispatch is skipped.
                synchronized (BigOneApp.cacheLock) {
                    // Packets still awaited by a pending request are not dispatched
                    boolean awaited = false;
                    for (int i = 0; i < BigOneApp.listeners.size(); i++) {
                        TimedPacket pendingMessage = (TimedPacket) BigOneApp.listeners.elementAt(i);
                        if (pendingMessage.index == packetId && pendingMessage.level == 1) {
                            awaited = true;
                            break;
                        }
                    }
                    if (BigOneApp.touchRegion.index == packetId && BigOneApp.touchRegion.level == 1) {
                        awaited = true;
                    }
                    if (!awaited) {
                        // Any exception from a handler is caught here, and the loop goes on to the
                        // next packet.
                        try {
                            DataReader reader = new DataReader(packetData);
                            // Opcodes without a case reach default and are ignored.
                            switch (opCode) {
                                case 4097:
                                    PacketHandler.handle4097(reader);
                                    break;
                                case 4098:
                                    PacketHandler.handle4098(reader);
                                    break;
                                case 4099:
                                    PacketHandler.handle4099(reader);
                                    break;
                                case 4100:
                                    PacketHandler.handle4100(reader);
                                    break;
                                case 4101:
                                    PacketHandler.handle4101(reader);
                                    break;
                                case 4102:
                                    PacketHandler.handle4102(reader);
                                    break;
                                case 4104:
                                    PacketHandler.handle4104(reader);
                                    break;
                                case 4105:
                                    PacketHandler.handle4105(reader);
                                    break;
                                case 4106:
                                    PacketHandler.handle4106(reader);
                                    break;
                                case 4107:
                                    PacketHandler.handle4107(reader);
                                    break;
                                case 4108:
                                    PacketHandler.handle4108(reader);
                                    break;
                                case 4109:
                                    PacketHandler.handle4109(reader);
                                    break;
                                case 4110:
                                    PacketHandler.handle4110(reader);
                                    break;
                                case 4111:
                                    PacketHandler.handle4111(reader);
                                    break;
                                case 4112:
                                    PacketHandler.handle4112(reader);
                                    break;
                                case 4113:
                                    PacketHandler.handle4113(reader);
                                    break;
                                case 4114:
                                    PacketHandler.handle4114(reader);
                                    break;
                                case 4116:
                                    PacketHandler.handle4116(reader);
                                    break;
                                case 4118:
                                    PacketHandler.handle4118(reader);
                                    break;
                                case 4119: {
                                    // Opcode 4119 opens the room list on its first page and first
                                    // tab.
                                    RoomScreen roomList = RoomScreen.getInstance();
                                    roomList.setPage(0);
                                    roomList.setTab(0);
                                    BigOneApp.showScreen(roomList, 1);
                                    break;
                                }
                                case 4120:
                                    PacketHandler.handle4120(reader);
                                    break;
                                case 4121:
                                    PacketHandler.handle4121(reader);
                                    break;
                                case 4122:
                                    PacketHandler.handle4122(reader);
                                    break;
                                case 4123:
                                    // Opcode 4123 preloads the board game data and then shows the
                                    // main menu.
                                    BoardGameScreen.preload();
                                    BigOneApp.showScreen(MainMenuScreen.getInstance(), 2);
                                    break;
                                case 4124:
                                    // Opcode 4124 ends the read loop of the active connection and
                                    // sends the user back to login. With activeView now null,
                                    // finally treats this connection as inactive and closes it.
                                    BigOneApp.activeView.connected = false;
                                    BigOneApp.showScreen(LoginScreen.getInstance(), 0);
                                    BigOneApp.activeView = null;
                                    break;
                                case 4125:
                                    PacketHandler.handle4125(reader);
                                    break;
                                case 4126:
                                    PacketHandler.handle4126(reader);
                                    break;
                                case 4127:
                                    PacketHandler.handle4127(reader);
                                    break;
                                case 4128:
                                    PacketHandler.handle4128(reader);
                                    break;
                                case 4129:
                                    PacketHandler.handle4129(reader);
                                    break;
                                case 4130:
                                    PacketHandler.handle4130(reader);
                                    break;
                                case 4131:
                                    PacketHandler.handle4131(reader);
                                    break;
                                case 4132:
                                    PacketHandler.handle4132(reader);
                                    break;
                                case 4133:
                                    PacketHandler.handle4133(reader);
                                    break;
                                case 4135:
                                    PacketHandler.handle4135(reader);
                                    break;
                                case 4136:
                                    PacketHandler.handle4136(reader);
                                    break;
                                case 4137:
                                    PacketHandler.handle4137(reader);
                                    break;
                                case 4138:
                                    PacketHandler.handle4138(reader);
                                    break;
                                case 4139:
                                    PacketHandler.handle4139(reader);
                                    break;
                                case 4142:
                                    PacketHandler.handle4142(reader);
                                    break;
                                case 4143:
                                    // Only this handler also receives the raw body bytes.
                                    PacketHandler.handle4143(reader, packetData);
                                    break;
                                case 4144:
                                    PacketHandler.handle4144(reader);
                                    break;
                                case 4145:
                                    PacketHandler.handle4145();
                                    break;
                                case 4146:
                                    PacketHandler.handle4146(reader);
                                    break;
                                case 4147:
                                    PacketHandler.handle4147(reader);
                                    break;
                                case 4148:
                                    PacketHandler.handle4148(reader);
                                    break;
                                case 4149:
                                    PacketHandler.handle4149(reader);
                                    break;
                                case 4150:
                                    PacketHandler.handle4150(reader);
                                    break;
                                case 4151:
                                    PacketHandler.handle4151(reader);
                                    break;
                                case 4152:
                                    PacketHandler.handle4152(reader);
                                    break;
                                case 4153:
                                    PacketHandler.handle4153(reader);
                                    break;
                                case 4154:
                                    // Opcodes 4154 and 4156 are the only ones whose handler
                                    // receives this connection.
                                    PacketHandler.handle4154(this, reader);
                                    break;
                                case 4156:
                                    PacketHandler.handle4156(this, reader);
                                    break;
                                case 4157:
                                    PacketHandler.handle4157(reader);
                                    break;
                                case 4158:
                                    PacketHandler.handle4158(reader);
                                    break;
                                case 4159:
                                    PacketHandler.handle4159(reader);
                                    break;
                                case 4160:
                                    PacketHandler.handle4160(reader);
                                    break;
                                case 4161:
                                    PacketHandler.handle4161(reader);
                                    break;
                                case 4162:
                                    PacketHandler.handle4162(reader);
                                    break;
                                case 4163:
                                    PacketHandler.handle4163(reader);
                                    break;
                                case 4164:
                                    PacketHandler.handle4164(reader);
                                    break;
                                case 4165:
                                    PacketHandler.handle4165(reader);
                                    break;
                                case 4166:
                                    PacketHandler.handle4166(reader);
                                    break;
                                case 4168:
                                    PacketHandler.handle4168(reader);
                                    break;
                                case 4169:
                                    PacketHandler.handle4169(reader);
                                    break;
                                case 4170:
                                    PacketHandler.handle4170(reader);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                        }
                        try {
                            // Pauses 150 ms after each dispatched packet before the next read.
                            Thread.sleep(150L);
                        } catch (InterruptedException e) {
                        }
                        // Closes the dialog the request opened, then refreshes the soft keys and
                        // the repaint timer.
                        if (isImage) {
                            BigOneApp.dialogOpen = false;
                            BigOneApp.currentScreen.refreshSoftKeys();
                            BigOneApp.resetRepaintTimer();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Only the active connection reacts. It reconnects if it was still connected and fewer
            // than 3 attempts have been made; otherwise it shows the connection-error message.
            if (this == BigOneApp.activeView) {
                if (this.connected && reconnectAttempts < 3) {
                    reconnect = true;
                } else {
                    BigOneApp.showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
                }
            }
        } catch (Exception e) {
            // Non-I/O failures never reconnect; the active connection shows the same message.
            if (this == BigOneApp.activeView) {
                BigOneApp.showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
            }
        } finally {
            // A connection that is no longer active clears the connecting state. If a dialog is
            // open, its idle timer restarts.
            if (this != BigOneApp.activeView) {
                BigOneApp.connecting = false;
                BigOneApp.retryDelay = 20000;

                if (BigOneApp.dialogOpen) {
                    BigOneApp.dialog.resetIdle(0);
                }
            }

            // With reconnect set, a new connection thread is started. Otherwise this connection's
            // streams are closed now.
            if (reconnect) {
                BigOneApp.retryDelay = 20000;
                reconnect(true);
            } else {
                this.scheduleClose(-1);
            }
        }
    }

    /**
     * A value of -1 closes at once. Any other value is queued as a PendingCall and closed when run
     * sees a packet id greater than it, or when clearPending runs. For example, scheduleClose(12)
     * closes on the first packet id of 13 or more.
     */
    public final void scheduleClose(int delay) {
        if (delay != -1) {
            BigOneApp.pendingDialogs.addElement(new PendingCall(this, delay, this));
            return;
        }
        // Each stream closes in its own try, so a failure on one still lets the others close. A
        // field is nulled only after a successful close.
        this.connected = false;
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
                this.inputStream = null;
            } catch (Exception localException) {
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
                this.outputStream = null;
            } catch (Exception localException3) {
            }
        }
        if (this.connection != null) {
            try {
                this.connection.close();
                this.connection = null;
            } catch (Exception localException5) {
            }
        }
    }

    public final void sendPacket(byte[] packetData) {
        try {
            // Reads the opcode from bytes 4 and 5 of the built packet, the same position run reads
            // it from.
            int opCode = ((packetData[4] & 255) << 8 | packetData[5]);

            boolean isImage = false;
            // Sending anything other than op 63 discards every held-back op-63 entry (level 2). It
            // also removes the image cache entry named by bytes 17 to 21 of that entry.
            if (opCode != 63) {
                for (int i = 0; i < BigOneApp.listeners.size(); i++) {
                    TimedPacket pendingMessage = ((TimedPacket) BigOneApp.listeners.elementAt(i));

                    if (pendingMessage.level == 2 && pendingMessage.kind == 63) {
                        byte[] pendingPacketData = pendingMessage.getData();

                        int pendingItemId = ((pendingPacketData[17] & 255) << 24) | ((pendingPacketData[18] & 255) << 16) | ((pendingPacketData[19] & 255) << 8) | (pendingPacketData[20] & 255);
                        byte pendingPacketId = pendingPacketData[21];

                        ImageCache.getInstance().removeEntry(pendingItemId, pendingPacketId);

                        BigOneApp.listeners.removeElementAt(i);
                        i--;
                    }
                }
            }

            // An op-63 packet sent while five or more entries are queued is held back, unless its
            // item id matches an entry in itemList. For example, with 5 queued and an id found
            // nowhere in itemList, it is queued at level 2 and not written.
            if (opCode == 63 && BigOneApp.listeners.size() >= 5) {
                isImage = true;

                int itemId = ((packetData[17] & 255) << 24) | ((packetData[18] & 255) << 16) | ((packetData[19] & 255) << 8) | (packetData[20] & 255);

                for (int i = 0; i < BigOneApp.itemList.length; i++) {
                    PacketData item = BigOneApp.itemList[i];

                    if (item.length == itemId) {
                        isImage = false;
                        break;
                    }
                }
            }

            if (shouldQueue(opCode)) {
                // Queued with the current PacketWriter.sequence and lastSequence. run removes the
                // entry once an incoming packet id passes that sequence, and resends level-2
                // entries.
                TimedPacket pendingMessage = new TimedPacket(opCode, PacketWriter.sequence, BigOneApp.lastSequence, isImage ? 2 : 0);
                pendingMessage.setData(packetData);
                BigOneApp.listeners.addElement(pendingMessage);
            }

            // Nothing is written while connecting or when the packet is held back; queued entries
            // stay in listeners.
            if (!BigOneApp.connecting && !isImage) {
                this.outputStream.write(packetData);
                this.outputStream.flush();
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Opcodes 0x3B, 0x3E and 0x4E are sent without being kept in the resend queue. Every other
     * opcode is queued.
     */
    public static boolean shouldQueue(int opCode) {

        switch (opCode) {
            case 0x3B:
            case 0x3E:
            case 0x4E:
                return false;

            default:
                return true;
        }
    }

    /**
     * Writes without flushing or queueing; call flushOutput afterwards to push the bytes out.
     */
    public final void writeRaw(byte[] packetData) {
        try {
            this.outputStream.write(packetData);

        } catch (Exception localException) {
        }
    }

    public final void flushOutput() {
        try {
            this.outputStream.flush();

        } catch (Exception localException) {
        }
    }

    public final void sendLogin()
    {
        synchronized (BigOneApp.lock) {
            // Both counters restart before op 1 is built and queued, so the login starts at
            // sequence 0 and no incoming sequence is treated as seen.
            PacketWriter.sequence = 0;

            BigOneApp.lastSequence = -1;

            sendPacket(PacketBuilder.buildPacketOp1((byte) BigOneApp.settings.sessionState, (byte) 24, (short) BigOneApp.latestNewsId, BigOneApp.clientVersion, BigOneApp.settings.userName, BigOneApp.settings.password, "vi", (short) BigOneApp.canvas.getWidth(), (short) BigOneApp.canvas.getHeight(), BigOneApp.getPlatform(), BigOneApp.getDeviceInfo(), BigOneApp.launchCount));
        }
    }

    public final void sendCommand(int commandId) {
        // Like every send wrapper here, this one builds and sends under BigOneApp.lock. run takes
        // the same lock for its login and resend writes, so packets from different threads never
        // interleave on the stream.
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp3((short) commandId));
        }
    }

    public final void sendToggle(int commandId, int boardSize, boolean enabled) {
        synchronized (BigOneApp.lock) {
            byte enabledByte = (byte) (enabled ? 1 : 0);
            // The board variant is created only when enabling, and before the packet is sent.
            if (enabled) {
                BoardGameScreen.createVariant(boardSize);
            }
            sendPacket(PacketBuilder.buildPacketOp9(commandId, enabledByte));
        }
    }

    public final void sendMove(int row, int col, int boardSize, int winLength) {
        synchronized (BigOneApp.lock) {
            // Creates the variant for this board size before every move packet, whatever its
            // state.
            BoardGameScreen.createVariant(boardSize);
            sendPacket(PacketBuilder.buildPacketOp7(row, col, (byte) boardSize, (byte) winLength));
        }
    }

    public final void sendKeepAlive() {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp13());
        }
    }

    public final void sendBytes(int categoryId, int commandId, byte[] data) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp35((byte) categoryId, (byte) commandId, data));
        }
    }

    public final void sendPayload(int commandId, byte[] data, int length) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp34((byte) commandId, data, length));
        }
    }

    public final void sendText(String text) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp15(text));
        }
    }

    public final void sendEncodedText(String text) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp29(text));
        }
    }

    public final void sendInt(int value) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp30(value));
        }
    }

    public final void sendByte(int value) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp38((byte) value));
        }
    }

    public final void sendFlag(boolean flag) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp105((byte) (flag ? 1 : 0)));
        }
    }

    public final void sendEmpty() {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp57());
        }
    }

    public final void sendState(boolean state) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp44((byte) (state ? 1 : 0)));
        }
    }

    public final void sendSmallInt(int value) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp53((byte) value));
        }
    }

    public final void sendReset() {
        synchronized (BigOneApp.lock) {
            // The idle and wait timers restart before op 88 goes out.
            BigOneApp.idleTimer = 10000;
            BigOneApp.waitLimit = 200000;
            sendPacket(PacketBuilder.buildPacketOp88());
        }
    }

    // Starts a new connection thread unless no board game, dialog or forced retry needs it.
    public static void reconnect(boolean keepConnection) {
        synchronized (BigOneApp.lock) {
            // With keepConnection false and neither a board game nor a dialog showing, it returns
            // with nothing changed. run always passes true.
            if (!(BigOneApp.currentScreen instanceof BoardGameScreen) && !BigOneApp.dialogOpen) {
                if (!keepConnection) {
                    return;
                }
            }

            try {
                // The count goes up before the thread starts. Together with run's limit, this
                // allows at most three reconnects in a row without a packet being received.
                ++reconnectAttempts;
                BigOneApp.idleTimer = 10000;
                BigOneApp.waitLimit = 200000;
                BigOneApp.retryDelay = 20000;

                new Thread(new ServerConnection()).start();
            } catch (Exception localException) {
            }
        }
    }

    public final void sendIndex(int index) {
        synchronized (BigOneApp.lock) {
            // Sends the given index as op 86.
            sendPacket(PacketBuilder.buildPacketOp86(index));
        }
    }

    public final void sendRequest(int type) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp70(type));
        }
    }

    public final void sendPair(int value1, int value2) {
        synchronized (BigOneApp.lock) {
            sendPacket(PacketBuilder.buildPacketOp72(value1, value2));
        }
    }

    public static void clearPending() {
        // Every connection waiting in pendingDialogs is closed at once instead of waiting for its
        // packet id, and the list is then emptied.
        reconnectAttempts = 0;

        for (int i = 0; i < BigOneApp.pendingDialogs.size(); i++) {
            PendingCall timedAction = ((PendingCall) BigOneApp.pendingDialogs.elementAt(i));
            timedAction.connection.scheduleClose(-1);
        }

        BigOneApp.pendingDialogs.removeAllElements();
    }

    public final void sendBytePair(int categoryId, byte b1, byte b2) {
        synchronized (BigOneApp.lock) {
            // Sends op 104 with the category id and the two bytes given.
            sendPacket(PacketBuilder.buildPacketOp104(categoryId, b1, b2));
        }
    }
}
