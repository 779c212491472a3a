/*
 * Keeps an in-memory list of image entries keyed by id and kind, some of which are also saved in
 * the MIDP record store "BIGONE_CACHE". findEntry answers from memory, then from the store for
 * persistent kinds. Otherwise it adds an empty placeholder and asks the server for the image at
 * the size getSizeForType gives. storeEntry later fills that placeholder and persists it, and the
 * getImage methods decode the stored bytes. removeUnused and ensureFreeMemory drop filled entries
 * to reclaim heap.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.ServerConnection;

public final class ImageCache {
    private static ImageCache instance;
    private Vector entries = new Vector();

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds an empty cache; in-memory entries are
     * lost but the record store is untouched.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Kinds with no case, for example 6, 9, 11 and 12, fall to default and yield 0 by 0. Kind 4
     * fills the canvas minus 40 pixels of height, so a 240x320 canvas gives 240x280.
     */
    public static short[] getSizeForType(byte kind) {
        short w = 0;
        short h = 0;
        switch (kind) {
            case 1:
                w = (short)UiResources.cellWidth;
                h = (short)UiResources.cellWidth;
                break;
            case 2:
                w = h = 40;
                break;
            case 3:
                w = (short)UiResources.cellHeight;
                h = (short)UiResources.cellHeight;
                break;
            case 4:
                w = (short)BigOneApp.canvas.getWidth();
                h = (short)(BigOneApp.canvas.getHeight() - 40);
                break;
            case 5:
                w = h = (short)UiResources.halfWidth;
                break;
            case 7:
                w = (short)UiResources.thumbSize;
                h = (short)UiResources.thumbSize;
                break;
            case 8:
                w = h = (short)UiResources.columnWidth;
                break;
            case 10:
                w = (short)UiResources.cellWidth;
                h = (short)UiResources.cellWidth;
                break;
            case 13:
                w = h = 40;
                break;
            case 14:
                w = h = (short)UiResources.cellWidth;
                break;
            case 15:
                w = h = 400;
                break;
            default:
                break;
        }
        return new short[]{w, h};
    }

    public final void clear() {
        this.entries.removeAllElements();
    }

    /**
     * Only the first entry matching both id and kind is removed. The break also matters because
     * size was read before the loop and removal shifts later elements down.
     */
    public final void removeEntry(int id, byte kind) {
        int size = this.entries.size();

        for (int i = 0; i < size; ++i) {
            NetMessage record = (NetMessage)this.entries.elementAt(i);
            if (NetMessage.getId(record) == id && NetMessage.getKind(record) == kind) {
                this.entries.removeElementAt(i);
                break;
            }
        }
    }

    public final Image getImage(NetMessage record) {
        if (record != null) {
            try {
                // image bytes follow a 13-byte record header
                return Image.createImage(record.data, 13, record.data.length - 13);
            } catch (Exception e) {
                // A record that fails to decode is dropped from memory and the whole record store
                // is deleted, so every persisted image must be fetched again.
                this.removeEntry(NetMessage.getId(record), NetMessage.getKind(record));
                try {
                    RecordStore.deleteRecordStore("BIGONE_CACHE");
                } catch (RecordStoreException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public final Image getImageById(int id, byte kind) {
        NetMessage entry = this.findEntry(id, kind);
        if (entry != null) {
            try {
                return Image.createImage(entry.data, 13, entry.data.length - 13);
            } catch (Exception e) {
                this.removeEntry(NetMessage.getId(entry), NetMessage.getKind(entry));
                try {
                    RecordStore.deleteRecordStore("BIGONE_CACHE");
                } catch (RecordStoreException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A matching entry whose data is still null is a placeholder for a request already sent. It
     * returns null without sending a second request, so each id and kind is requested once until
     * it is filled or removed.
     */
    public final NetMessage findEntry(int id, byte kind) {
        NetMessage entry = null;

        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            entry = (NetMessage)this.entries.elementAt(i);
            if (NetMessage.getId(entry) == id && NetMessage.getKind(entry) == kind) {
                return entry.data != null ? entry : null;
            }
        }

        // Persistent kinds (7, 9, 13, 14) are tried in the record store before the server; a hit
        // is also added to the in-memory list by loadFromStore.
        if (isPersistent(kind)) {
            entry = this.loadFromStore(id, kind);
            if (entry != null && entry.data != null) {
                return entry;
            }
        }
        // placeholder entry until the image arrives from the server
        entry = new NetMessage(this, id, kind, (short)0, (short)0, null);
        this.entries.addElement(entry);
        short[] dims = getSizeForType(kind);
        ServerConnection sender = BigOneApp.activeView;
        synchronized (BigOneApp.lock) {
            // The request is sent while holding BigOneApp.lock, with the width and height
            // getSizeForType gives for this kind.
            sender.sendPacket(PacketBuilder.buildPacketOp63(id, kind, dims[0], dims[1]));
        }
        return null;
    }

    /**
     * Only the first matching in-memory entry is updated; if none exists, nothing is added to the
     * list, and persistent kinds are still written to the store.
     */
    public final void storeEntry(int id, byte kind, short x, short y, byte[] data) {
        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            NetMessage entry = (NetMessage)this.entries.elementAt(i);
            if (NetMessage.getId(entry) == id && NetMessage.getKind(entry) == kind) {
                entry.x = x;
                entry.y = y;
                entry.data = data;
                break;
            }
        }

        if (isPersistent(kind)) {
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore("BIGONE_CACHE", true);
                int available;
                // The record is added only when free store space is strictly larger than the data.
                // Any store failure is swallowed, so the image then lives only in memory.
                if (data != null && (available = store.getSizeAvailable()) > data.length) {
                    store.addRecord(data, 0, data.length);
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public final void removeUnused() {
        int i = 0;
        // The index advances only when an entry is kept, because removing one shifts the next
        // entry into the same slot.
        while (this.entries.size() > i) {
            NetMessage entry = (NetMessage)this.entries.elementAt(i);
            if (isEvictable(entry)) {
                this.entries.removeElementAt(i);
            } else {
                ++i;
            }
        }
        System.gc();
    }

    public final boolean ensureFreeMemory(int needed) {
        Runtime runtime = Runtime.getRuntime();
        System.gc();
        // keep a 50 KB margin of free memory
        int deficit = needed - (int)runtime.freeMemory() + 51200;
        if (deficit > 0) {
            int freed = 0;
            int i = 0;
            while (freed < deficit & this.entries.size() > i) {
                NetMessage entry = (NetMessage)this.entries.elementAt(i);
                if (isEvictable(entry)) {
                    // Freed size is estimated from the length of each removed entry's byte array,
                    // not from measured heap.
                    freed += entry.data.length;
                    this.entries.removeElementAt(i);
                } else {
                    ++i;
                }
            }
            runtime.freeMemory();
            System.gc();
        }
        return true;
    }

    private static boolean isPersistent(byte kind) {
        switch (kind) {
            case 7:
            case 9:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    private static boolean isEvictable(NetMessage entry) {
        // Placeholders (null data) are never evicted, so a pending server reply still finds its
        // entry in storeEntry.
        if (entry.data == null) {
            return false;
        } else {
            // entries still referenced by the app's items are kept
            for (int i = 0; i < BigOneApp.itemList.length; ++i) {
                if (BigOneApp.itemList[i].length == NetMessage.getId(entry)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Records are read by number from 1 up to the record count. Each one starts with an int id and
     * a byte kind; x and y follow only on a match. The whole record array becomes the entry's
     * data, which is why the image methods skip the header.
     */
    private NetMessage loadFromStore(int id, byte kind) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("BIGONE_CACHE", true);
            int count = store.getNumRecords();
            for (int i = 0; i < count; ++i) {
                byte[] data = store.getRecord(i + 1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                int imgId = dis.readInt();
                byte imgKind = dis.readByte();
                if (imgId == id && imgKind == kind) {
                    short x = dis.readShort();
                    short y = dis.readShort();
                    NetMessage entry = new NetMessage(this, id, kind, x, y, data);
                    this.entries.addElement(entry);
                    return entry;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
