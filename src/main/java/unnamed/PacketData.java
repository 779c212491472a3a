/*
 * Holds one packet: a short type code, a length and a byte array.
 */
package unnamed;

public final class PacketData {
    public short type;
    public int length;
    public byte[] data;
}
