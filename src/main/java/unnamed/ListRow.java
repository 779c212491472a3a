/*
 * Draws one fixed-height row of a list: a focus highlight, a label, an optional icon and a
 * separator line along its bottom edge. As an ItemSource it always reports itself focusable and
 * returns its id, its label and its 24-pixel size. It returns fixed empty answers for movement,
 * index, selection and row measuring, so it is a single row with no children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class ListRow implements ItemSource {

	private String label;
	private byte icon;
	private int itemId;
	private int height;

	public ListRow(final int id, final String text, final byte code) {
		itemId = id;
		label = text;
		icon = code;
		// The fixed 24-pixel height is what getSize reports and where paint puts the separator, at
		// clipY + 23.
		height = 24;
	}

	public final void paint(final Graphics g, final int clipX, final int clipY, final int clipW, final int clipH, final boolean hasFocus) {
		if (hasFocus) {
			g.setColor(UiResources.highlightColor);
			g.fillRect(0, clipY, clipW, clipH);
		}

		// The label starts 24 pixels past the spacing so it clears the icon, which is drawn at x
		// 0.
		BigOneApp.softKeyExtra.drawText(g, label, UiResources.spacing + 24, clipY, Graphics.TOP | Graphics.LEFT);

		if (UiResources.fileTypeIcons != null) {
			// The icon byte picks the frame in the shared icon sheet; when no sheet is loaded the
			// row shows text only.
			BitmapFont2.drawAnimFrame(g, 0, clipY, Graphics.TOP | Graphics.LEFT, UiResources.fileTypeIcons, icon, UiResources.lineSpacing);
		}
		g.setColor(UiResources.lineColor);
		// The separator spans the whole canvas width rather than clipW, at the row's last pixel
		// line.
		g.drawLine(0, clipY + height - 1, 0 + BigOneApp.canvas.getWidth(), clipY + height - 1);
	}

	public final boolean isFocusable() {
		return true;
	}

	public final int getId() {
		return itemId;
	}

	public final void update(final long elapsedTime) {
	}

	public final void onFocus() {
	}

	public final int getSize() {
		return height;
	}

	/**
	 * Rows never scroll internally, so the list moves focus past them instead.
	 */
	public final boolean canMove(final boolean vertList, final boolean direction) {
		return false;
	}

	public final int getIndex() {
		return -1;
	}

	public final Widget getSelected() {
		return null;
	}

	public final int measureRow(final int areaH, final int fontH, final int elapsedTime, final int _x, final int _y) {
		return -1;
	}

	public final String getLabel() {
		return label;
	}
}
