/*
 * A widget that draws one line of bitmap-font text inside a one-pixel border, grey when inactive
 * and orange when active. Height is fixed at 18 and width follows the text. setText raises the
 * selected flag and clearSelected lowers it, so callers can notice when the text has changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Label Item
 */

public final class LabelItem2 extends Widget
{

	private String text;
	private boolean selected;
	private BitmapFont labelFont;

	public LabelItem2(String text, BitmapFont labelFont) {

		this.text = text;
		this.labelFont = labelFont;
		
		needsRepaint = true;
		done = true;

		height = 18;
		// The 6 extra pixels leave room for the 4 px left text offset plus the border.
		width = labelFont.stringWidth(text) + 6;
		
		selected = false;
	}
	

	/**
	 * Saves and restores the caller's clip, so the narrowing done here does not leak into later
	 * drawing.
	 */
	private void drawLabel(Graphics g, int px, int py, int args, boolean activeStatus) {
		// backup old RC
        int old_cx = g.getClipX();
        int old_cy = g.getClipY();
        int old_cw = g.getClipWidth();
        int old_ch = g.getClipHeight();

        // clip 
        g.clipRect( px, py, width, height );
		
		// draw a rectangle according to the state
		if (!activeStatus) {
			g.setColor(0x5f5f5f);
			g.drawRect(px, py, width - 1, height - 1);
		} else {
			g.setColor(0xe95711);
			g.drawRect( px, py, width - 1, height - 1);
		}

		// The widget's gap value is passed through as the anchor argument of drawText.
		labelFont.drawText(g, text, px + 4, py + 1, args);

		// restore RC
        g.setClip(old_cx, old_cy, old_cw, old_ch );
	}
	
	public void paint(Graphics g) {
		if ( enabled == false ) return;
		drawLabel(g, x, y, gap, active);
	}
	public void paintAt(Graphics g, int px, int py) {
		// Offsets the widget's own position by px, py; unlike paint, it does not check enabled.
		drawLabel(g, x + px, y + py, gap, active);
	}
	
	public void setText(String text) {
		this.text = text;
		width = labelFont.stringWidth(text) + 6;
		selected = true;
	}
	public void clearSelected(boolean sel) {
		// The argument has no effect; the flag is always cleared.
		selected = false;
	}
	public boolean isSelected() {
		return selected;
	}
}
