/*
 * Draws a fixed-size box with a centered label, using the normal or selected frame image, clipped
 * to the box and positioned by a Graphics anchor; paint and paintAt feed it the widget's own
 * position, with an optional offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class LabelItem extends Widget {

    /**
     * Text drawn centered in the box; set only through setLabel2.
     */
    private String label;


    /**
     * Starts out needing repaint and marked done, the same flags setEnabled(true) sets.
     */
    public LabelItem(int width, int height) {
        super.width = width;
        super.height = height;
        needsRepaint = true;
        done = true;
    }

    public final void setLabel2(String label) {
        this.label = label;
    }

    public final void drawItem(Graphics g,
            int x, int y, int align, boolean isSelected) {
        // A disabled item draws nothing at all.
        if (!enabled) {
            return;
        }
        int w = width;
        int h = height;
        // the anchor moves the whole box: frame, clip and text
        if ((align & 1) > 0) {
            x -= w >> 1;
        } else if ((align & 8) > 0) {
            x -= w;
        }
        if ((align & 2) > 0) {
            y -= h >> 1;
        } else if ((align & 32) > 0) {
            y -= h;
        }
        // The caller's clip is saved so it can be restored at the end; clipRect only narrows it,
        // so the frame and label cannot draw outside the box.
        int cx = g.getClipX(), cy = g.getClipY(),
                cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        if (!isSelected) {
            BitmapFont2.drawHorizontalFrame(g, x, y, BigOneApp.frameNormal, w, 7, 7);
        } else {
            BitmapFont2.drawHorizontalFrame(g, x, y, BigOneApp.frameSelected, w, 7, 7);
        }
        // Anchor 3 is HCENTER|VCENTER, so the label is centered on the box's midpoint.
        BigOneApp.softKeyRight.drawText(g, label, x + (w >> 1), y + (h >> 1), 3);
        g.setClip(cx, cy, cw, ch);
    }

    public final void paint(Graphics g) {
        drawItem(g, x, y, gap, active);
    }

    public final void paintAt(Graphics g, int offX, int offY) {
        drawItem(g, x + offX, y + offY, gap, active);
    }

    /**
     * Disabling also clears needsRepaint and done.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.needsRepaint = enabled;
        this.done = enabled;
    }
}
