/*
 * A focusable list row holding a text area and a send button; focus moves between them as child 0
 * and child 1. paint lays both out to the right of an optional image column. measureRow maps a
 * touch to one child and selects it, and getSelected returns the focused child. The row height is
 * fixed in the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommentComposer implements ItemSource {
    private int height;
    private int selected;
    private int imageId;
    private WrappedTextView textArea;
    private LabelItem sendButton;
    private Image panelImage = null;
    private int offset;

    public boolean isFocusable() {
        return true;
    }

    public int getSize() {
        return this.height;
    }

    public void onFocus() {
    }

    public void update(long dt) {
    }

    /**
     * The panel image is fetched on first paint and cached; an imageId of -1 means no image.
     */
    public void paint(Graphics g, int viewX, int viewY, int viewW, int viewH, boolean focused) {
        if (focused) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, viewY, viewW, viewH);
        }
        if (imageId != -1) {
            if (this.panelImage == null) {
                this.panelImage = ImageCache.getInstance().getImageById(imageId, (byte) 1);
            }
            if (this.panelImage != null) {
                g.drawImage(this.panelImage, 0, viewY, 20);
            }
        }
        vn.com.garvador.bigone.BigOneApp.softKeyLeft.drawText(g, "N\u1ed9i dung \u0111\u0103ng",
                0 + UiResources.cellWidth + UiResources.spacing, viewY, 20);
        // Each child shows focus only when it is selected and the row itself has focus.
        textArea.paintAt(g, 0 + UiResources.cellWidth + UiResources.spacing,
                viewY + UiResources.insetSmall + UiResources.gap, selected == 0 ? focused : false);
        sendButton.drawItem(g,
                0 + UiResources.cellWidth + UiResources.spacing + textArea.getWidth() - sendButton.getWidth(),
                viewY + this.height - sendButton.getHeight() - UiResources.padding, 20,
                selected == 1 ? focused : false);
        // A one-pixel line across the canvas marks the row's bottom edge.
        g.setColor(UiResources.lineColor);
        g.drawLine(0, viewY + this.height - 1, 0 + vn.com.garvador.bigone.BigOneApp.canvas.getWidth(), viewY + this.height - 1);
    }

    /**
     * Focus can only move from 0 to 1 going forward and from 1 to 0 going back. When doMove is
     * false, only the answer is given and the selection is unchanged.
     */
    public boolean canMove(boolean forward, boolean doMove) {
        if (forward) {
            if (this.selected == 1) {
                return false;
            }
        } else if (this.selected == 0) {
            return false;
        }
        if (doMove) {
            if (forward) {
                this.selected++;
            } else {
                this.selected--;
            }
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
        }
        return true;
    }

    public int getIndex() {
        return this.selected;
    }

    public Widget getSelected() {
        Widget result = null;
        if (this.selected == 0) {
            result = textArea;
        } else if (this.selected == 1) {
            result = sendButton;
        }
        return result;
    }

    /**
     * offset is set to 0 in the constructor and nowhere else, so this returns 0.
     */
    public int getId() {
        return this.offset;
    }

    public CommentComposer(int index, int imageId) {
        this.offset = 0;
        // The text area takes the canvas share left after the side margin, less 12 pixels and the
        // spacing. The row height sums the parts but is at least one image cell plus spacing.
        int areaW = (100 - UiResources.sideMarginPercent) * vn.com.garvador.bigone.BigOneApp.canvas.getWidth() / 100;
        this.textArea = new WrappedTextView(areaW - 12 - UiResources.spacing, 32, vn.com.garvador.bigone.BigOneApp.softKeyRight);
        this.textArea.setLabel("textarea");
        this.sendButton = new LabelItem(50, 22);
        this.sendButton.setLabel2("G\u1eedi");
        this.sendButton.setLabel("btPost");
        this.imageId = imageId;
        this.height = UiResources.insetSmall + 2 * UiResources.gap + this.textArea.getHeight()
                + this.sendButton.getHeight() + UiResources.padding;
        if (this.height < UiResources.cellWidth + UiResources.spacing) {
            this.height = UiResources.cellWidth + UiResources.spacing;
        }
        this.selected = 0;
    }

    public void setImage(Image img) {
        this.panelImage = img;
    }

    public WrappedTextView getTextArea() {
        return this.textArea;
    }

    /**
     * viewX is used as the row's top edge. Returns the hit child's index after selecting it, or -1
     * when neither rectangle contains the touch.
     */
    public int measureRow(int touchX, int touchY, int y, int viewX, int viewW) {
        if (BitmapFont2.containsPoint(touchX, touchY, 0 + UiResources.cellWidth + UiResources.spacing,
                viewX + UiResources.insetSmall + UiResources.gap, this.textArea.getWidth(), this.textArea.getHeight())) {
            this.selected = 0;
            return 0;
        }
        if (BitmapFont2.containsPoint(touchX, touchY, viewW - this.sendButton.getWidth() - 12,
                viewX + this.height - this.sendButton.getHeight() - UiResources.padding,
                this.sendButton.getWidth(), this.sendButton.getHeight())) {
            this.selected = 1;
            return 1;
        }
        return -1;
    }
}
