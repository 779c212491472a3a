/*
 * Draws one grid cell: a background centered in the cell, then a frame from the games icon sheet
 * over it, then a selection overlay when selected, all clipped to the cell. The caption is stored
 * for callers but is not drawn.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.Drawable;

final class IconCell implements Drawable
{
    private String caption;
    private int frame;
    
    public IconCell() {
        this.caption = "";
        this.frame = -1;
    }
    
    public IconCell(final String caption, final int frame) {
        this.caption = caption;
        this.frame = frame;
    }
    
    public final void draw(final Graphics graphics, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final boolean b) {
        final int clipX2 = graphics.getClipX();
        final int clipY2 = graphics.getClipY();
        final int clipWidth2 = graphics.getClipWidth();
        final int clipHeight2 = graphics.getClipHeight();
        // Unlike the list rows, which clip from x 0, this clips from the cell's own x; the
        // previous clip is restored at the end.
        graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
        graphics.drawImage(BigOneApp.menuBg, clipX + (clipWidth >> 1), clipY + (clipHeight >> 1), 3);
        // The stored frame is one-based: frame 3 draws sheet index 2.
        BitmapFont2.drawAnimFrame(graphics, clipX + (clipWidth >> 1), clipY + (clipHeight >> 1), 3, BigOneApp.gamesIcons, this.frame - 1, 13);
        if (b) {
            graphics.drawImage(BigOneApp.selectIcon, clipX + (clipWidth >> 1), clipY + (clipHeight >> 1), 3);
        }
        graphics.setClip(clipX2, clipY2, clipWidth2, clipHeight2);
    }
    
    public final int getFrame() {
        return this.frame;
    }
    
    public final String getCaption() {
        return this.caption;
    }
}
