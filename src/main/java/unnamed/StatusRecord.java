/*
 * Holds a set of status values as public fields, with no methods.
 */
package unnamed;

public final class StatusRecord {
    public int mapId;
    public short hp;
    public int mp;
    public short exp;
    public byte state;
    public byte flags;
    public byte slot;
}
