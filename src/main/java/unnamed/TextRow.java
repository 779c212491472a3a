package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

/**
 * control for displaying text
 */
public final class TextRow implements ItemSource {
    private int rowHeight;
    private int rowId;
    private WrappedText title;
    private boolean enabled;

    /**
     * constructs a TextRow
     * @param text
     *            text
     * @param f
     *            font of the text
     * @param identifier
     * @param isEnabled
     *            not used, the row is always enabled
     */
    public TextRow(String text, BitmapFont f, int identifier, boolean isEnabled) {
        rowId = identifier;
        this.enabled = true;

        // The row height is the gap, plus the wrapped text height, plus the padding. The text
        // wraps to the canvas width minus 4.
        int maxWidth = UiResources.gap;

        int width = BigOneApp.canvas.getWidth() - 4;
        title = new WrappedText(width, 0, Graphics.LEFT | Graphics.TOP,
                f);

        title.setPlainMode(true);
        title.setText(text);
        title.setPadding(0, 0);

        maxWidth += (title == null ? 0 : title.getHeight());
        maxWidth += UiResources.padding;
        rowHeight = maxWidth;
    }

    public final void paint(Graphics g, int oX, int oY, int cW, int cH,
            boolean cursor) {
        int maxX = UiResources.spacing;
        int top = oY + UiResources.padding;

        // draw item background if this is the current working selector
        if (cursor) {
            // draw background
            g.setColor(UiResources.highlightColor);
            // The highlight fills the whole cell, while the bottom divider uses rowHeight and the
            // full canvas width.
            g.fillRect(0, oY, cW, cH);
        }

        if (title != null) {
            title.paintAt(g, maxX, top);
        }

        // draw end line
        g.setColor(UiResources.lineColor);
        g.drawLine(0, oY + rowHeight - 1, BigOneApp.canvas.getWidth(), oY
                + rowHeight - 1);
    }

    /**
     * Is it possible for moving focus to this item?
     * @return boolean
     */
    public final boolean isFocusable() {
        if (enabled) {
            return true;
        }
        return false;
    }

    /**
     * get identifier of text row
     * @return integer containing id
     */
    public final int getId() {
        return rowId;
    }

    public final void update(long delta) {
    }

    public final void onFocus() {
    }

    public final int measureRow(int oX, int oY, int cW, int cH, int cursorPos) {
        // Always -1, because this row has no selectable parts.
        return -1;
    }

    public final int getSize() {
        return rowHeight;
    }

    // this is not selectable object
    public final Widget getSelected() {
        return null;
    }

    // it no poosible to navigate here
    public final boolean canMove(boolean forward, boolean toLast) {
        return false;
    }

    // this is not selectable object
    public final int getIndex() {
        return -1;
    }
}
