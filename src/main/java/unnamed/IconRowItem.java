/*
 * A non-focusable list row that shows one cached image, centred horizontally 10 pixels below the
 * row top, with a separator line at the bottom. The image is looked up by id at size type 5 on
 * first paint and kept. An id of -1 gives a row with no image and zero height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconRowItem implements ItemSource {
    private boolean focusable;
    private int id, height;
    private byte iconSize;
    private Image icon = null;
    private short flags = 0;

    public IconRowItem(boolean full, byte size, int id) {
        focusable = false;
        iconSize = 5;
        this.id = id;
        height = 0;
        if (this.id != -1) {
            // The row height is the cached image height for type 5, plus a 10-pixel top margin,
            // plus UiResources.padding.
            height = ImageCache.getSizeForType(iconSize)[1] + 10 + UiResources.padding;
        }
    }

    public void paint(Graphics g, int x, int y, int boX, int boY, boolean focus) {
        if (focus) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, boX, boY);
        }

        if (id != -1) {
            // The image is fetched lazily and stored. If the cache returns null, the next paint
            // asks again.
            if (icon == null) {
                this.icon = ImageCache.getInstance().getImageById(id, iconSize);
            }

            if (icon != null) {
                // Subtraction binds before the shift, so this centres the image. For example, boX
                // 240 and icon width 64 give 88. Anchor 20 is TOP|LEFT.
                short row_x = (short) (boX - icon.getWidth() >> 1);
                g.drawImage(icon, row_x + 0, y + 10, 20);
            }
        }

        g.setColor(UiResources.lineColor);
        // The separator spans the full canvas width on the row's last pixel line.
        g.drawLine(0, y + height - 1, 0 + vn.com.garvador.bigone.BigOneApp.canvas.getWidth(), y + height - 1);
    }

    public boolean isFocusable() {
        if (focusable) {
            return true;
        } else {
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public void update(long l) {}

    public void onFocus() {}

    public int getSize() {
        return height;
    }

    public boolean canMove(boolean a, boolean b) {
        return false;
    }

    public int getIndex() {
        return -1;
    }

    public Widget getSelected() {
        return null;
    }

    public int measureRow(int rowWidth, int icon, int pad, int font, int offset) {
        return -1;
    }

    public void setFlags(short f) {
        flags = f;
    }

    public short getFlags() {
        return flags;
    }
}
