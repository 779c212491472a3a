/*
 * A list row showing an item's icon, name, dollar price and gold price. paint loads the icon from
 * ImageCache on first use and keeps it until releaseIcon drops it, so the next paint fetches it
 * again. An id of -1 means the row has no icon.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ListRow2;
import unnamed.UiResources;
import unnamed.ImageCache;

// List Item Class
final class ItemEntry implements ListRow2 {
    private int itemId;

    // Left-aligned name text
    private String itemName;

    // Right-aligned price text
    private String priceText;

    // Right-aligned gold text
    private String goldText;

    // Small icon image shown at the left, loaded on demand
    private Image icon;

    /**
     * Prices are stored preformatted: 150 and 20 become "150$" and "20G".
     */
    public ItemEntry(int id, String name, int priceDollar, int priceGold, int gp) {
        itemId = id;
        itemName = name;
        priceText = priceDollar + "$";
        goldText = priceGold + "G";
    }

    public void paint(Graphics g, int x, int y, int w, int h, boolean focused) {
        int preClipX = g.getClipX();
        int preClipY = g.getClipY();
        int preClipWidth = g.getClipWidth();
        int preClipHeight = g.getClipHeight();
        // Clipping is narrowed to this row, and the caller's clip is restored after drawing.
        g.clipRect(0, y, w, h);

        if (focused) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, w, h);
        }

        int mh = h;
        if (itemId != -1) {
            if (icon == null) {
                icon = ImageCache.getInstance().getImageById(itemId, (byte) 7);
            }

            if (icon != null) {
                // The icon is centred in a thumbSize-wide column starting at x 1, and centred
                // vertically in the row.
                g.drawImage(this.icon,
                        1 + (UiResources.thumbSize >> 1),
                        y + (mh >> 1),
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }


        BigOneApp.softKeyLeft.drawText(g, itemName, UiResources.thumbSize + 3, y + (mh >> 1), Graphics.LEFT | Graphics.VCENTER);
        // The price sits with its bottom just above the row's middle and the gold text with its
        // top just below, so the two stack at the right edge.
        BigOneApp.softKeyLeft.drawText(g, priceText, w - 2, y + (mh >> 1) - 1, Graphics.BOTTOM | Graphics.RIGHT);
        BigOneApp.softKeyLeft.drawText(g, goldText, w - 2, y + (mh >> 1) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
    }

    public boolean isFocusable() {
        return true;
    }

    public int getId() {
        return itemId;
    }

    public void update(long dt) {
    }

    public void onFocus() {
    }

    public void releaseIcon() {
        this.icon = null;
    }
}
