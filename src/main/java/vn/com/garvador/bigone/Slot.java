/*
 * A mutable pair of an int index and a byte of flags.
 */
package vn.com.garvador.bigone;

public final class Slot
{
    public int index;
    public byte flags;
    
    public Slot(final int n, final byte b) {
        this.index = n;
        this.flags = b;
    }
}
