/*
 * List row for a message: a title, an optional word-wrapped body and an optional icon, highlighted
 * when focused and closed by a separator line. The constructor sizes the body wrapper and fixes
 * the row height once, and paint lays everything out from that height. The other list-item methods
 * are fixed stubs: the row is focusable, never moves focus inside itself and reports no index,
 * selection or row measure.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class MessageItem2 implements ItemSource {

    private int height;
    private ImageFrame icon;
    private WrappedText subText;
    private int iconId;
    private String text;

    public MessageItem2(int iconId, String title, String text, int priority) {
        this.text = title;
        // Icon box is cellHeight square; its image is fetched on first paint.
        this.icon = new ImageFrame(UiResources.cellHeight, UiResources.cellHeight, null);
        if (text.equals("")) {
            this.subText = null;
        } else {
            // Body width is the canvas share left after widthPercent, less 4: a 240-wide canvas
            // with widthPercent 25 gives 176.
            int width = ((100 - UiResources.widthPercent) * BigOneApp.canvas.getWidth()) / 100 - 4;
            this.subText = new WrappedText(width, 0, Graphics.TOP | Graphics.LEFT, BigOneApp.softKeyLeft);
            subText.setPlainMode(true);
            subText.setText(text);
            subText.setPadding(0, 0);
        }
        this.iconId = priority;        
        int subTextHeight = (subText == null) ? 0 : subText.getHeight();
        // With an empty body this is insetSmall + gap + padding, then raised to at least one icon
        // height plus gap.
        this.height = UiResources.insetSmall + UiResources.gap + subTextHeight + UiResources.padding;
        int minHeight = UiResources.cellHeight + UiResources.gap;
        if (height < minHeight) {
            height = minHeight;
        }
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final void update(long tick) {
    }

    @Override
    public final void onFocus() {
    }

    @Override
    public final int getSize() {
        return height;
    }

    @Override
    public final boolean canMove(boolean forward, boolean scrollBar) {
        return false;
    }

    @Override
    public final int getIndex() {
        return -1;
    }

    @Override
    public final Widget getSelected() {
        return null;
    }

    @Override
    public final int measureRow(int startIndex, int endIndex, int x, int y, int width) {
        return -1;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int width, int h, boolean focused) {        
        if (focused) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, width, h);
        }
        if (this.iconId != -1) {
            if (icon.getImage() == null) {
                // Fetched from ImageCache with category 3, keyed by the priority given to the
                // constructor; while the cache returns null the fetch is repeated on every paint.
                icon.setImage(ImageCache.getInstance().getImageById(this.iconId, (byte) 3));
            }
            icon.paint(g, 0, y, focused);
        }
        
        BigOneApp.softKeyExtra.drawText(g, text, UiResources.cellHeight + UiResources.spacing, y, Graphics.TOP | Graphics.LEFT);        
        if (subText != null) {
            subText.paintAt(g, UiResources.cellHeight + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap);
        }
        g.setColor(UiResources.lineColor);
        // The separator runs across the full canvas width on the row's last pixel line, whatever
        // width was passed in.
        g.drawLine(0, y + height - 1, BigOneApp.canvas.getWidth(), y + height - 1);
    }      

    public final ImageFrame getIcon() {
        return icon;
    }
}
