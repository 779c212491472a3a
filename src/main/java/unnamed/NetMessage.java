/*
 * Holds one message with its id and kind, both private and read only through the package-level
 * static getters, plus public x, y and data; the ImageCache passed to the constructor is not
 * stored.
 */
package unnamed;

public final class NetMessage {

    private int id;
    private byte kind;
    
    public short x;
    public short y;
    public byte[] data;
    
    static int getId(NetMessage message) {
        return message.id;
    }
    
    static byte getKind(NetMessage message) {
        return message.kind;
    }
    
    /** Khoi tao 1 thong diep */
    public NetMessage(ImageCache cache, int messageId, byte kind, short x, short y, byte[] data) {
        id = messageId;
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.data = data;
    }
}
