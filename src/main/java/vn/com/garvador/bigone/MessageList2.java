package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont2;
import unnamed.ScrollContainer;

/**
 * Scrolling list of chat messages (ListItem rows of differing heights). Up and down move the
 * selected message; left and right are left to the tab strip that holds the list.
 */
public class MessageList2 extends ScrollContainer {
    protected Vector items;
    protected int selectedIndex;
    protected int itemHeight;
    protected int scrollX;
    protected int scrollY;
    protected int totalHeight;
    protected int itemCount;

    public MessageList2(int width, int height, Canvas canvas) {
        super(width, height);
        this.canvas = canvas;
        items = new Vector();
        // -1 means no message is selected.
        selectedIndex = -1;
    }

    /**
     * Top of row index, counted from the top of the content.
     */
    private int rowTop(int index) {
        // Sums the rows above index. With sizes 40 and 30, rowTop(2) is 70, and
        // rowTop(items.size()) is the full content height.
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += ((ListItem) items.elementAt(i)).getSize();
        }
        return top;
    }

    public void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Rows are clipped to the list, and the caller's clip is restored at the end so later
        // painting is not cut.
        g.clipRect(x, y, width, height);
        int rowY = y + scrollOffset;
        int n = items.size();
        for (int i = 0; i < n; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            int size = item.getSize();
            // Only rows that overlap the view are drawn.
            if (rowY + size > y && rowY < y + height) {
                item.paint(g, x, rowY, width, i == selectedIndex);
            }
            rowY += size;
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * 221 and 222 select the previous or next message and bring it into view.
     */
    public boolean isEnabled(int key) {
        // Other keys return false so the tab strip can use them. Up and down are consumed even at
        // either end.
        if (key != 221 && key != 222) {
            return false;
        }
        if (items.size() == 0) {
            return true;
        }
        int index = selectedIndex + (key == 221 ? -1 : 1);
        if (index < 0 || index >= items.size()) {
            return true;
        }
        selectedIndex = index;
        // Going up scrolls to the row's top edge; going down scrolls to its bottom edge, the top
        // of the next row.
        if (key == 221) {
            scrollTo(rowTop(index));
        } else {
            scrollTo(rowTop(index + 1));
        }
        BigOneApp.resetRepaintTimer();
        return true;
    }

    /**
     * A tap selects the message under it and returns its index, or -1.
     */
    public int getValue(int px, int py) {
        // When the base class gives -1 for the point, no row is tested and the selection is
        // unchanged.
        if (super.getValue(px, py) == -1) {
            return -1;
        }
        int rowY = y + scrollOffset;
        int n = items.size();
        for (int i = 0; i < n; i++) {
            int size = ((ListItem) items.elementAt(i)).getSize();
            if (BitmapFont2.containsPoint(px, py, x, rowY, width, size)) {
                selectedIndex = i;
                BigOneApp.resetRepaintTimer();
                return i;
            }
            rowY += size;
        }
        return -1;
    }

    /**
     * Selects the last message and scrolls it into view, at once when animate is false.
     */
    public void scrollToBottom(boolean animate) {
        if (items.size() == 0) {
            return;
        }
        selectedIndex = items.size() - 1;
        // rowTop(items.size()) is the bottom of the last row.
        scrollTo(rowTop(items.size()));
        // Copying the target skips the scroll animation; it is done only when the list can scroll.
        if (!animate && scrollable) {
            scrollOffset = targetOffset;
        }
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Fits the content height to the rows and goes back to the top.
     */
    public void layout() {
        // Must be called after rows are added or removed, since paint and scrolling use the stored
        // height. It always returns to the top.
        totalHeight = rowTop(items.size());
        setContentHeight(totalHeight);
        scrollOffset = 0;
        targetOffset = 0;
        scrollStartOffset = 0;
    }
}
