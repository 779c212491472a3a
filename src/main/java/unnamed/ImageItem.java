/*
 * Draws a single image identified by an id, fetching it lazily from ImageCache with size kind 8,
 * and optionally outlines the cell to mark it as highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem implements Drawable {
    private int kind;
    private int imageId = -1;
    private Image image = null;

    public ImageItem(int kind, int imageId) {
        this.kind = kind;
        this.imageId = imageId;
    }

    public final void draw(Graphics gfx, int x, int y, int width, int height, boolean flag) {
        // An imageId of -1 means no image, so only the highlight outline can be drawn.
        if (this.imageId != -1) {
            if (this.image == null) {
                // Until the image arrives this runs on every draw; the cache returns null while
                // the server request is pending.
                this.image = ImageCache.getInstance().getImageById(this.imageId, (byte)8);
            }

            if (this.image != null) {
                gfx.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (flag) {
            gfx.setColor(UiResources.highlightColor);
            // The inset rectangle plus the outer one give a two-pixel highlight border.
            gfx.drawRect(x + 1, y + 1, width - 2, height - 2);
            gfx.drawRect(x, y, width, height);
        }
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getImageId() {
        return this.imageId;
    }

    public final Image getImage() {
        return this.image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }
}
