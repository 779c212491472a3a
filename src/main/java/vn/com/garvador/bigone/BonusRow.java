/*
 * Draws one focusable list row for a game variant's bonus: the variant's short name, a level icon
 * picked by frame, a "+N%" text and a count. Both texts are built once in the constructor, so
 * paint only draws them, and getId returns the variant value.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.ListRow2;

final class BonusRow implements ListRow2 {

    private int value;
    private int frame;
    private String countText;
    private String percentText;

    public BonusRow(ProfileScreen profileScreen, int value, int frame, int count, byte percent) {
        this.value = value;
        this.frame = frame;
        this.countText = new StringBuffer().append("").append(count).toString();
        this.percentText = new StringBuffer().append("+").append(percent).append("%").toString();
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean isSelected) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Narrows the clip to this row's band from x 0, w by h, and restores the caller's clip at
        // the end.
        g.clipRect(0, y, w, h);
        if (isSelected) {
            g.setColor(10243584);
            g.fillRect(0, y, w, h);
        }

        BigOneApp.softKeyExtra.drawText(g, BoardGameScreen.getShortVariantName(value), 2, y + 7, 20);
        // frame is one-based: frame 1 draws levelIcons index 0, centred at y + h/2 (y + 10 when h
        // is 20).
        BitmapFont2.drawAnimFrame(g, 53, y + (h >> 1), 6, BigOneApp.levelIcons, frame - 1, 9);
        BigOneApp.softKeyLeft.drawText(g, percentText, 78, y + (h >> 1), 6);
        BigOneApp.softKeyLeft.drawText(g, countText, 117, y + (h >> 1), 6);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onFocus() {
    }

    public final int getId() {
        return this.value;
    }

    public final void update(long time) {
    }
}
