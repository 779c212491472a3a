/*
 * A fixed-size widget that draws an optional image centered and clipped inside its bounds, inside
 * a rounded border whose color follows focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFrame extends Widget {
    
    private Image image;
    
    private int borderColor;
    
    private int focusBorderColor;
    
    public ImageFrame(int width, int height, Image image) {
        this.width = width;
        this.height = height;
        this.image = null;
        needsRepaint = true;
        done = true;
        // Default border colors. Passing -1 as the border color to setColors turns the border off.
        int color = 6250335;
        setColors(color, 15954726);
    }
    
    public final void setColors(int borderColor, int focusBorderColor) {
        this.borderColor = borderColor;
        this.focusBorderColor = focusBorderColor;
    }
    
    public final void setImage(Image image) {
        this.image = image;
    }
    
    public final Image getImage() {
        return image;
    }
    
    /**
     * The image is centered: a 30-pixel-wide image in a 40-pixel frame starts 5 pixels in, and
     * larger images are cut off by the clip. The caller's clip is saved first and restored at the
     * end.
     */
    public final void paint(Graphics g, int x, int y, boolean isFocused) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        if (image != null)
            g.drawImage(image, x + (width - image.getWidth() >> 1), y + (height - image.getHeight() >> 1), 20);
        if (borderColor != -1) {
            if (isFocused) {
                g.setColor(focusBorderColor);
            } else {
                g.setColor(borderColor);
            }
            g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Paints at the widget's own position, using active as the focus flag.
     */
    public final void paint(Graphics g) {
        paint(g, x, y, active);
    }
    
    public final void paintAt(Graphics g, int offsetX, int offsetY) {
        paint(g, x + offsetX, y + offsetY, active);
    }
}
