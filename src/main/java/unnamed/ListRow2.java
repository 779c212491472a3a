/*
 * The contract for a list row that paints itself into a given box, reports whether it can take
 * focus, gives its id, and receives updates and focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ListRow2 {
    public abstract void paint(Graphics g, int x, int y, int width, int height, boolean focused);

    public abstract boolean isFocusable();

    public abstract int getId();

    public abstract void update(long l);

    public abstract void onFocus();
}
