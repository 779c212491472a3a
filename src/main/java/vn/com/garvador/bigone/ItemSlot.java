package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.Drawable;

/**
 * Draws a single icon cell: background, the animation frame for the
 * icon index, an optional selection overlay and an optional count.
 */
final class ItemSlot implements Drawable {

    /** Frame index of the icon in {@code BigOneApp.slotFrames}. */
    private int iconIndex;

    /** Display name of the slot. */
    private String label;

    /** Item count text overlay, or {@code null} if no count to display. */
    private String countText;

    /**
     * @param iconIndex  Frame index of the icon.
     * @param label      Display name of the slot.
     */
    public ItemSlot(MainMenuScreen2 outer, int iconIndex, String label) {
        this.iconIndex = iconIndex;
        this.label = label;
        countText = null;
    }

    /**
     * Sets the item count display.
     * Count text is drawn at position (32, -2) relative to the cell top-left.
     * Set to {@code 0} to remove the count overlay.
     *
     * @param count Item count (formatted as a decimal string).
     */
    public final void setCount(int count) {
        if (count == 0) {
            countText = null;
            return;
        }
        countText = String.valueOf(count);
    }

    /**
     * Paints the slot into the given rectangle, clipped to it.
     *
     * @param graphics Canvas graphics context.
     * @param rx       Left edge of the slot area.
     * @param ry       Top edge of the slot area.
     * @param rw       Slot width in pixels.
     * @param rh       Slot height in pixels.
     * @param selected Whether the selection overlay is drawn.
     */
    public final void draw(Graphics graphics, int rx, int ry, int rw, int rh, boolean selected) {
        int saveClipX = graphics.getClipX();
        int saveClipY = graphics.getClipY();
        int saveClipW = graphics.getClipWidth();
        int saveClipH = graphics.getClipHeight();

        graphics.clipRect(rx, ry, rw, rh);

        graphics.drawImage(BigOneApp.menuBg, rx + (rw >> 1), ry + (rh >> 1), 3);
        BitmapFont2.drawAnimFrame(graphics, rx + (rw >> 1), ry + (rh >> 1), 3, BigOneApp.slotFrames, iconIndex, 9);
        if (selected) {
            graphics.drawImage(BigOneApp.selectIcon, rx + (rw >> 1), ry + (rh >> 1), 3);
        }
        if (countText != null) {
            BigOneApp.softKeyLeft.drawText(graphics, countText, rx + 32, ry - 2, 20);
        }

        graphics.setClip(saveClipX, saveClipY, saveClipW, saveClipH);
    }

    /**
     * Static accessor for the icon index.
     */
    static int getIconIndexOf(ItemSlot slot) {
        return slot.iconIndex;
    }

    public final int getIconIndex() {
        return iconIndex;
    }

    public final String getLabel() {
        return label;
    }
}
