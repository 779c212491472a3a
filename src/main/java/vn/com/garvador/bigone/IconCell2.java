/*
 * Grid cell that draws one animation frame from the emoticon sheet, centred in its box. When
 * focused, it first fills a highlight one pixel larger than the box on each side.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.Drawable;

public final class IconCell2 implements Drawable {
    private int iconIndex;

    public IconCell2(int iconIndex, String caption) {
        this.iconIndex = iconIndex;
    }

    public IconCell2() {
        // -1 is the frame index used when no icon is given.
        this.iconIndex = -1;
    }

    public final void draw(Graphics g, int x, int y, int width, int height, boolean focused) {
        if (focused) {
            g.setColor(10243584);
            g.fillRect(x - 1, y - 1, width + 2, height + 2);
        }

        // The centre uses halved sizes; a 50-pixel cell at x 10 centres at 35.
        BitmapFont2.drawAnimFrame(g, x + (width >> 1), y + (height >> 1), 3, BigOneApp.emoticonSheet, this.iconIndex, 25);
    }
}
