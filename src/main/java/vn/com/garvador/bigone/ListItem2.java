/*
 * Draws one list row: an optional image from the image cache, looked up by id, with the label to
 * its right, and a highlight fill when the row is focused. The image is fetched on the first paint
 * and kept until clearImage drops it, so the next paint loads it again.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageCache;
import unnamed.ListRow2;
import unnamed.UiResources;

final class ListItem2 implements ListRow2 {

    private int id;
    private String label;
    private Image image;

    public ListItem2(ProfileScreen form, int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void paint(Graphics g, int x, int y, int width, int height, boolean focused) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        // clipRect intersects with the caller's clip; the saved values restore it at the end so
        // later rows are not clipped to this one.
        g.clipRect(0, y, width, height);
        if (focused) {
            g.setColor(10243584);
            g.fillRect(0, y, width, height);
        }

        // An id of -1 means the row has no image.
        if (id != -1) {
            if (image == null) {
                image = ImageCache.getInstance().getImageById(id, (byte) 1);
            }
            if (image != null) {
            	g.drawImage(image, 0 + (UiResources.cellWidth >> 1) + 1, y + (height >> 1), 3);
            }
        }

        BigOneApp.softKeyLeft.drawText(g, label, 0 + UiResources.cellWidth + 3, y + (height >> 1), 6);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    public boolean isFocusable() {
        return true;
    }

    public void onFocus() {
    }

    public int getId() {
        return id;
    }

    public void update(long timePassed) {
    }

    public void clearImage() {
        image = null;
    }
}
