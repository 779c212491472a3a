/*
 * A text widget whose width follows the font's string width plus 6 px, at a fixed height of 18.
 * Painting clips to the widget box and then restores the caller's clip, so text wider or taller
 * than the box is cut off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {
    private String text;
    private BitmapFont font;

    public TextLabel(String text, BitmapFont font) {
        this.text = text;
        this.font = font;
        this.height = 18;
        this.width = font.stringWidth(text) + 6;
        // Unlike the check box, a label starts without needsRepaint, and only the three-argument
        // form sets done.
        this.needsRepaint = false;
    }

    public TextLabel(String text, BitmapFont font, boolean selectable) {
        this(text, font);
        this.done = true;
    }

    private void drawText(Graphics g, int x, int y, int anchor) {
        // A disabled label draws nothing.
        if (!this.enabled) return;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Intersects with the caller's clip, so the text is limited to both areas.
        g.clipRect(x, y, this.width, this.height);
        this.font.drawText(g, this.text, x, y, anchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paint(Graphics g) {
        this.drawText(g, this.x, this.y, this.gap);
    }

    public final void paintAt(Graphics g, int dx, int dy) {
        this.drawText(g, this.x + dx, this.y + dy, this.gap);
    }

    public final void setText(String text) {
        this.text = text;
        // The width is kept in step with the new text, using the same +6 px margin as the
        // constructor.
        this.width = this.font.stringWidth(text) + 6;
    }

    public final void fitToContent() {
        this.width = this.font.stringWidth(this.text) + 6;
    }
}
