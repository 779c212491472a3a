package unnamed;

import vn.com.garvador.bigone.BigOneApp;

/**
 * One tab of a TabStrip: its caption, the content it shows, its kind (index) and a code
 * (position), such as the peer id of a private chat tab. owner is not stored.
 */
final class ListItem {
	private String label;
	private int labelWidth;
	private ScrollContainer target;
	private int index;
	private int position;
	private boolean enabled = true;

	/**
	 * owner is not kept. index and position start at 0, and the tab starts enabled.
	 */
	public ListItem(final TabStrip owner, final String label, final ScrollContainer target) {
		this.setLabel(label);
		this.target = target;
	}

	/**
	 * Static accessors take the instance as an argument.
	 */
	static void setIndex(final ListItem listItem, final int index) {
		listItem.index = index;
	}

	static int getIndex(final ListItem listItem) {
		return listItem.index;
	}

	static void setPosition(final ListItem listItem, final int position) {
		listItem.position = position;
	}

	static int getPosition(final ListItem listItem) {
		return listItem.position;
	}

	static String getLabelOf(final ListItem listItem) {
		return listItem.label;
	}

	final String getLabel() {
		return this.label;
	}

	/**
	 * The tab advances by the caption width plus 14 pixels of frame padding, the width TabStrip
	 * draws its frame with.
	 */
	final void setLabel(final String label) {
		this.label = label;
		// Recomputed on every setLabel, so renaming a tab changes its width. A caption 30 px wide
		// gives 44.
		this.labelWidth = BigOneApp.softKeyRight.stringWidth(label) + 14;
	}

	final int getLabelWidth() {
		return this.labelWidth;
	}

	/**
	 * The content shown for this tab, exactly as passed to the constructor.
	 */
	final ScrollContainer getTarget() {
		return this.target;
	}

	final boolean isEnabled() {
		return this.enabled;
	}

	final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
