/*
 * Contract for items drawn into a given rectangle with a selection flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
    void draw(Graphics g, int x, int y, int width, int height, boolean selected);
}
