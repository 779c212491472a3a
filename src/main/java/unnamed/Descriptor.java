/*
 * Plain holder for one described item; the constructor stores section in count, dataType in kind,
 * state in flagA, index in size and flag in flagB.
 */
package unnamed;

public final class Descriptor {

	public Descriptor(String label, int section, byte dataType, byte state, int index, byte flag, String title) {
		this.label = label;
		this.count = section;
		this.kind = dataType;
		this.flagA = state;
		this.size = index;
		this.flagB = flag;
		this.title = title;
	}


	public byte flagA;
	public int size;
	public byte flagB;
	public byte kind;

	public String label;
	public String title;
	public int count;
}
