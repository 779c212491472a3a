/*
 * Holds an id and a label set once by the constructor and read back through static accessors that
 * take the instance.
 */
package unnamed;

final class ItemInfo {
	private int id;
	private String label;

	public ItemInfo(final ChoiceGroup owner, final int id, final String s) {
		this.id = id;
		this.label = s;
	}

	static int getId(final ItemInfo itemInfo) {
		return itemInfo.id;
	}

	static String getLabel(final ItemInfo itemInfo) {
		return itemInfo.label;
	}
}
