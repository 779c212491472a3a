/*
 * A list row that shows an optional icon, a wrapped label of the form "title(level)" and a divider
 * line along its bottom. The row height is fixed in the constructor as padding plus the larger of
 * the label height and cellWidth. The icon is fetched lazily from ImageCache on the first paint
 * unless setIcon supplied one. The navigation methods return fixed values: the row is always
 * focusable and has no inner selection or movement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class ListItem2 implements ItemSource {
    private WrappedText label;
    private int id;
    private int iconIndex;
    private short level;
    private String title;
    private int rowHeight;
    private Image icon = null;
    private byte kind;

    public ListItem2(int id, String title, short level, int iconIndex, byte kind) {
        this.id = id;
        this.title = title;
        // The wrap width is the share of the canvas left after the side-margin percentage, minus
        // 4; for example, width 240 with margin 20 gives 188.
        this.label = new WrappedText((100 - UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth() / 100 - 4, 0, 20, BigOneApp.softKeyLeft);
        this.label.setPlainMode(true);
        this.label.setText(new StringBuffer().append(title).append("(").append(level).append(")").toString());
        this.label.setPadding(0, 0);
        this.level = level;
        this.iconIndex = iconIndex;
        this.kind = kind;
        // For example, with padding 4 and cellWidth 32, a 20-px label gives a row of 36, while a
        // 40-px label gives 44.
        if (this.label.getHeight() > UiResources.cellWidth)
            this.rowHeight = UiResources.padding + this.label.getHeight();
        else
            this.rowHeight = UiResources.padding + UiResources.cellWidth;
    }

    public final void paint(Graphics g, int x, int y, int width, int height, boolean selected) {
        if (selected) {
            g.setColor(UiResources.highlightColor);
            // The highlight always starts at x 0 and ignores the passed x.
            g.fillRect(0, y, width, height);
        }

        // An iconIndex of -1 means no icon. A null from the cache leaves icon null, so the lookup
        // repeats on the next paint.
        if (this.iconIndex != -1) {
            if (this.icon == null) {
                Image image = ImageCache.getInstance().getImageById(this.iconIndex, (byte) 10);
                this.icon = image;
            }

            if (this.icon != null) {
                g.drawImage(this.icon, 0, y, 20);
            }
        }

        this.label.paintAt(g, UiResources.cellWidth + UiResources.spacing, y + UiResources.gap);
        g.setColor(UiResources.lineColor);
        // The divider sits on the row's last pixel line and spans the full canvas width.
        g.drawLine(0, y + this.rowHeight - 1, 0 + BigOneApp.canvas.getWidth(), y + this.rowHeight - 1);
    }

    public final int getSize() {
        return this.rowHeight;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final int getId() {
        return this.id;
    }

    public final void update(long elapsed) {
    }

    public final void onFocus() {
    }

    public final boolean canMove(boolean down, boolean wrap) {
        return false;
    }

    public final int getIndex() {
        return -1;
    }

    public final Widget getSelected() {
        return null;
    }

    public final int measureRow(int x, int y, int left, int top, int width) {
        return -1;
    }

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    public final void setTitle(String title) {
        this.title = title;
        // Only the label text is rebuilt; rowHeight keeps the value computed in the constructor.
        this.label.setText(new StringBuffer().append(title).append("(").append(this.level).append(")").toString());
    }

    public final String getTitle() {
        return this.title;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }
}
