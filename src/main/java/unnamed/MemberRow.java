/*
 * A list row that shows a wrapped label with a right-aligned text under it, and holds id, kind,
 * flags, y and align values for the list that hosts it. Its height is fixed in the constructor
 * from the label height and UiResources spacing. It has no inner selection, so measureRow,
 * getIndex, canMove and getSelected return -1, false or null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class MemberRow implements ItemSource
{
    private int height;
    private int x;
    private WrappedText label;
    private boolean visible;
    private byte kind;
    private byte flags;
    private int y;
    private byte align;
    private String text;
    
    public MemberRow(final String s, final boolean b, final int x, final byte kind, final byte flags, final int y, final byte align, final String text) {
        this.x = x;
        this.kind = kind;
        this.flags = flags;
        this.y = y;
        this.align = align;
        this.text = text;
        this.visible = true;
        final int gap = UiResources.gap;
        final int labelWidth = BigOneApp.canvas.getWidth() - 4;
        // The label is 4 pixels narrower than the canvas; updateFont must run after it exists,
        // because it sets the label's font according to align.
        this.label = new WrappedText(labelWidth, 0, 20, BigOneApp.softKeyLeft);
        this.updateFont();
        this.label.setPlainMode(true);
        this.label.setText(s);
        this.label.setPadding(5, 0);
        // Height is gap + label height + 12 + padding; paint places the text and the bottom line
        // relative to this value.
        this.height = gap + ((this.label == null) ? 0 : this.label.getHeight()) + 12 + UiResources.padding;
    }
    
    public final void paint(final Graphics g, final int x, final int y, final int width, final int height, final boolean selected) {
        final int spacing = UiResources.spacing;
        final int top = y + UiResources.padding;
        if (selected) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, width, height);
        }
        if (this.label != null) {
            this.label.paintAt(g, spacing, top);
        }
        // Anchor 24 contains bit 8, so the text ends at the right edge, width; it has none of the
        // vertical bits, so its top is at y + height - insetSmall - padding.
        BigOneApp.softKeyLeft.drawText(g, this.text, width, y + this.height - UiResources.insetSmall - UiResources.padding, 24);
        g.setColor(UiResources.lineColor);
        // A separator line on the row's last pixel row, across the whole canvas.
        g.drawLine(0, y + this.height - 1, BigOneApp.canvas.getWidth(), y + this.height - 1);
    }
    
    public final void update(final long time) {
    }
    
    public final int getSize() {
        return this.height;
    }
    
    public final int measureRow(final int x, final int y, final int width, final int height, final int action) {
        return -1;
    }
    
    public final boolean isFocusable() {
        return this.visible ? true : false;
    }
    
    public final int getId() {
        // The id is the x value given to the constructor.
        return this.x;
    }
    
    public final byte getKind() {
        return this.kind;
    }
    
    public final int getX() {
        return this.x;
    }
    
    public final byte getFlags() {
        return this.flags;
    }
    
    public final int getY() {
        return this.y;
    }
    
    public final byte getAlign() {
        return this.align;
    }
    
    public final int getIndex() {
        return -1;
    }
    
    public final void setAlign(final byte align) {
        this.align = 1;
    }
    
    public final void onFocus() {
    }
    
    public final boolean canMove(final boolean forward, final boolean wrap) {
        return false;
    }
    
    public final Widget getSelected() {
        return null;
    }
    
    public final void updateFont() {
        BitmapFont font;
        // align 0 picks softKeyExtra, and any other value picks softKeyLeft.
        if (this.align == 0) {
            font = BigOneApp.softKeyExtra;
        }
        else {
            font = BigOneApp.softKeyLeft;
        }
        this.label.setFont(font);
    }
}
