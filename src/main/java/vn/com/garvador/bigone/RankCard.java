/*
 * Draws one table entry of a list, with two layouts picked by the player count of
 * BigOneApp.selectedIndex. At four players or fewer it draws the small table with one seat icon
 * per star, up to four; otherwise it draws the large table with stars as a number. Both show value
 * and the "amount$" suffix, plus a mark icon when highlighted.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.Drawable;

public final class RankCard implements Drawable {

    public int rank;
    private int value;
    private String suffix;
    private int stars;
    public boolean highlighted;

    public RankCard() {
        // rank -1 marks an empty card; the suffix is empty and stars is 0, so no seat icons are
        // drawn.
        this.rank = -1;
        this.value = 0;
        this.suffix = "";
        this.stars = 0;
        this.highlighted = false;
    }

    public RankCard(int rank, int value, int amount, int stars, boolean highlighted, int reserved1, int reserved2) {
        this.rank = rank;
        this.value = value;
        // amount 500 gives the suffix "500$".
        this.suffix = new StringBuffer().append(amount).append("$").toString();
        this.stars = stars;
        this.highlighted = highlighted;
    }

    public final void draw(Graphics g, int x, int y, int w, int h, boolean isSelected) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // The clip is narrowed to the cell and restored at the end.
        g.clipRect(x, y, w, h);
        if (isSelected) {
            g.setColor(0x9c4e00);
            g.fillRect(x, y, w, h);
        }

        int count = BoardGameScreen.playerCount(BigOneApp.selectedIndex);
        if (count <= 4) {
            g.drawImage(BigOneApp.tableImage, x + (w >> 1), y + (h >> 1) - 4, 3);
            // Seat icons are added in order: left, right, top, bottom. With stars 3 the first
            // three are drawn and the bottom one is not.
            if (stars > 0) {
                g.drawImage(BigOneApp.seatLeftIcon, x + 2, y + 15, 20);
            }

            if (stars > 1) {
                g.drawImage(BigOneApp.seatRightIcon, x + 46, y + 15, 24);
            }

            if (stars > 2) {
                g.drawImage(BigOneApp.seatTopIcon, x + (w >> 1), y, 17);
            }

            if (stars > 3) {
                g.drawImage(BigOneApp.seatBottomIcon, x + (w >> 1), y + 42, 33);
            }

            BigOneApp.softKeyLeft.drawText(g, String.valueOf(value), x + (w >> 1), y + (h >> 1) - 2, 3);
            // Anchor 40 is BOTTOM|RIGHT, so the suffix ends at the cell's right edge, 3 pixels
            // below its bottom.
            BigOneApp.softKeyLeft.drawText(g, suffix, x + w, y + h + 3, 40);
            if (highlighted) {
                g.drawImage(BigOneApp.markIcon, x + 2, y + h - 2, 36);
            }
        } else {
            g.drawImage(BigOneApp.tableImageLarge, x + (w >> 1), y + (h >> 1), 3);
            BigOneApp.softKeyLeft.drawText(g, String.valueOf(value), x + w - 1, y, 24);
            BigOneApp.softKeyExtra.drawText(g, String.valueOf(stars), x + (w >> 1), y + 20, 17);
            BigOneApp.softKeyLeft.drawText(g, suffix, x + w, y + h + 3, 40);
            if (highlighted) {
                g.drawImage(BigOneApp.markIcon, x + 2, y + h - 2, 36);
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }
}
