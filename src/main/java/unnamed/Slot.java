/*
 * Holds a rectangle as four short edges plus a kind code and flag byte.
 */
package unnamed;

public final class Slot {
	public Slot() {
	}

	public short left;

	public short top;

	public short right;

	public short bottom;

	public byte kindCode;

	public byte flags;
}
