/*
 * Public, mutable holder of a kind, slot, value and quality.
 */
package unnamed;

public final class StatRecord {

    public byte kind;
    public byte slot;
    public int value;
    public byte quality;
}
