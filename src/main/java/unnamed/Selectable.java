/*
 * Contract for an item that takes an index and paints itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Selectable {
    public void setIndex(int idx);
    public void paint(Graphics g);
}
