/*
 * A list row for composing text, laid out as a column to the right of an optional preview image: a
 * wrapped text area, then an attach button and a send button. Focus moves among these three parts
 * through canMove for keys and measureRow for touches. paint highlights only the focused part, and
 * only while the row is current. Text and attachment bytes exclude each other, since setting one
 * clears the other. Either setter enlarges the row to fit the shared attachment thumbnail.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone.BigOneApp;

public final class CommentInput implements ItemSource {
    
    /**
     * Returned by getId. The constructor sets it to 0 and nothing here changes it afterwards.
     */
    private int kind;
    
    private int height;
    
    /**
     * Loaded lazily from ImageCache by attachmentId on first paint, or set directly through
     * setPreviewImage.
     */
    private Image previewImage;
    
    /**
     * Image id for the preview; -1 means no preview is drawn.
     */
    private int attachmentId;
    
    private byte[] attachmentData;
    
    private Image attachmentThumb;
    
    private String text;
    
    private WrappedTextView textArea;
    
    private LabelItem attachButton;
    
    private LabelItem sendButton;
    
    /**
     * Which part has focus: 0 is the text area, 1 the attach button, 2 the send button.
     */
    private int focusedIndex;
    
    public CommentInput(int kind, int attachmentId) {
        previewImage = null;
        attachmentData = null;
        attachmentThumb = null;
        text = null;
        // The kind parameter is reused to hold the canvas width; the field is then set to 0.
        kind = BigOneApp.canvas.getWidth();
        // Text column width is the canvas width minus sideMarginPercent percent, then minus 12 and
        // spacing. A 240-pixel canvas with 20 percent and spacing 4 gives 192, then 176.
        int width = (100 - UiResources.sideMarginPercent) * kind / 100;
        this.kind = 0;
        width = width - 12 - UiResources.spacing;
        textArea = new WrappedTextView(width, 32, BigOneApp.softKeyRight);
        textArea.setLabel("textarea");
        
        attachButton = new LabelItem(50, 22);
        attachButton.setLabel2("G\u1eafn \u1ea3nh");
        attachButton.setLabel("btAttach");
        sendButton = new LabelItem(50, 22);
        sendButton.setLabel2("G\u1eedi");
        sendButton.setLabel("btPost");
        attachmentData = null;
        this.attachmentId = attachmentId;
        // The row height stacks the inset, two gaps, the text area, the button and the padding. It
        // is raised to at least cellWidth + spacing, which is the x where the text column starts.
        height = UiResources.insetSmall + 2 * UiResources.gap + textArea.getHeight() + attachButton.getHeight() + UiResources.padding;
        if (height < UiResources.cellWidth + UiResources.spacing)
            height = UiResources.cellWidth + UiResources.spacing;
        focusedIndex = 0;
    }
    
    public final void paint(Graphics g, int x, int y, int width, int height, boolean isCurrent) {
        if (isCurrent) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, width, height);
        }
        if (attachmentId != -1) {
            // The preview is fetched once and kept. A null result leaves the field null, so the
            // fetch is retried on the next paint.
            if (previewImage == null) {
                Image img = ImageCache.getInstance()
                    .getImageById(attachmentId, (byte) 1);
                previewImage = img;
            }
            if (previewImage != null)
                g.drawImage(previewImage, 0, y, 20);
        }
        
        BigOneApp.softKeyLeft.drawText(g, "Vi\u1ebft l\u00ean t\u01b0\u1eddng", UiResources.cellWidth + UiResources.spacing, y, 20);
        // Each part draws as focused only when it holds focus and the row itself is current.
        textArea.paintAt(g, UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap, (focusedIndex == 0) ? isCurrent : false);
        if (attachmentThumb != null)
            g.drawImage(attachmentThumb, UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + textArea.getHeight() + UiResources.gap, 20);
        attachButton.drawItem(g, UiResources.cellWidth + UiResources.spacing, y + this.height - attachButton.getHeight() - UiResources.padding, 20, (focusedIndex == 1) ? isCurrent : false);
        // The send button is right-aligned to the text area's right edge, at the same height as
        // the attach button.
        sendButton.drawItem(g, UiResources.cellWidth + UiResources.spacing + textArea.getWidth() - sendButton.getWidth(), y + this.height - sendButton.getHeight() - UiResources.padding, 20, (focusedIndex == 2) ? isCurrent : false);
        g.setColor(UiResources.lineColor);
        // Separator drawn on the row's bottom pixel.
        g.drawLine(0, y + this.height - 1, BigOneApp.canvas.getWidth(), y + this.height - 1);
    }
    
    public final boolean isFocusable() {
        return true;
    }
    
    public final int getId() {
        return kind;
    }
    
    public final void update(long lastUpdateTime) {
    }
    
    public final void onFocus() {
    }
    
    public final int getSize() {
        return height;
    }
    
    /**
     * Keeps focus within 0 to 2 and returns false at either end, so the enclosing list can move to
     * another row. With move false, it only reports whether a move is possible.
     */
    public final boolean canMove(boolean forward, boolean move) {
        if (forward) {
            if (focusedIndex == 2)
                return false;
        } else {
            if (focusedIndex == 0)
                return false;
        }
        if (move) {
            if (forward) {
                focusedIndex++;
            } else {
                focusedIndex--;
            }
            BigOneApp.resetRepaintTimer();
        }
        return true;
    }
    
    public final int getIndex() {
        return focusedIndex;
    }
    
    public final Widget getSelected() {
        Widget w = null;
        if (focusedIndex == 0) {
            w = textArea;
        } else if (focusedIndex == 1) {
            w = attachButton;
        } else if (focusedIndex == 2) {
            w = sendButton;
        }
        return w;
    }
    
    public final WrappedTextView getTextArea() {
        return textArea;
    }
    
    public final byte[] getAttachmentData() {
        return attachmentData;
    }
    
    /**
     * Clears any text, so only text or attachment bytes are held at a time. The thumbnail comes
     * from the shared UiResources.attachedImage. When it is present the row grows by its height;
     * when it is null the height stays as it was.
     */
    public final void setAttachmentData(byte[] data) {
        attachmentData = data;
        text = null;
        attachmentThumb = UiResources.attachedImage;
        if (attachmentThumb != null)
            height = UiResources.insetSmall + 2 * UiResources.gap + textArea.getHeight() + attachButton.getHeight() + attachmentThumb.getHeight() + UiResources.padding;
    }
    
    /**
     * Tests the touch against the text area, the attach button and the send button, in that order.
     * It focuses the first part hit and returns its index, or returns -1 when nothing is hit.
     */
    public final int measureRow(int touchX, int touchY, int x, int rowY, int rowWidth) {
        if (BitmapFont2.containsPoint(touchX, touchY, UiResources.cellWidth + UiResources.spacing, rowY + UiResources.insetSmall + UiResources.gap, textArea.getWidth(), textArea.getHeight())) {
            focusedIndex = 0;
            return 0;
        }
        if (BitmapFont2.containsPoint(touchX, touchY, UiResources.cellWidth + UiResources.spacing, rowY + height - attachButton.getHeight() - UiResources.padding, attachButton.getWidth(), attachButton.getHeight())) {
            focusedIndex = 1;
            return 1;
        }
        if (BitmapFont2.containsPoint(touchX, touchY, rowWidth - sendButton.getWidth() - 12, rowY + height - sendButton.getHeight() - UiResources.padding, sendButton.getWidth(), sendButton.getHeight())) {
            focusedIndex = 2;
            return 2;
        }
        return -1;
    }
    
    public final void setPreviewImage(Image previewImage) {
        this.previewImage = previewImage;
    }
    
    public final String getText() {
        return text;
    }
    
    /**
     * Mirror of setAttachmentData: storing text drops the attachment bytes, and the height grows
     * the same way.
     */
    public final void setText(String text) {
        this.text = text;
        attachmentData = null;
        attachmentThumb = UiResources.attachedImage;
        if (attachmentThumb != null)
            height = UiResources.insetSmall + 2 * UiResources.gap + textArea.getHeight() + attachButton.getHeight() + attachmentThumb.getHeight() + UiResources.padding;
    }
}
