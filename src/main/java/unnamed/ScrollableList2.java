/*
 * A vertical list of ListRow2 rows in a scroll container, where the selected row may be drawn
 * taller than the others. Every row position starts from index × itemHeight plus scrollOffset, and
 * rows after the selection are pushed down by the height difference. Selection changes come from
 * keys through moveSelection, from taps through getValue, and from setSelectedIndex. Each path
 * focuses the row, notifies the index listener and may scroll. setItems resets scrolling and
 * selection, and updateLayout then sizes the content. paint and getValue both recompute the
 * visible window first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone.BigOneApp;

public class ScrollableList2 extends ScrollContainer implements ValueSource {
    
    /**
     * -1 when there are no rows.
     */
    protected int selectedIndex;
    
    protected Vector items;
    
    /**
     * Number of rows drawn and hit-tested, starting at firstVisible. It is recomputed from
     * scrollOffset when scrollable; otherwise updateLayout sets it to cover every row.
     */
    protected int visibleCount;
    
    protected int firstVisible;
    
    private int itemHeight;
    
    /**
     * Height of the selected row. It equals itemHeight unless setSelectedItemHeight changes it.
     */
    private int selectedItemHeight;
    
    protected IndexListener indexListener;
    
    public ScrollableList2(int width, int height, int itemHeight, Canvas canvas) {
        super(width, height);
        firstVisible = 0;
        items = null;
        gap = 20;
        this.itemHeight = itemHeight;
        this.selectedItemHeight = itemHeight;
        this.canvas = canvas;
    }
    
    public final void setSelectedItemHeight(int height) {
        this.selectedItemHeight = height;
    }
    
    public final void setItems(Vector items) {
        // Scroll positions return to 0 and the first row is selected, or -1 for a null or empty
        // vector. Content height is not recomputed here.
        scrollOffset = scrollStartOffset = targetOffset = 0;
        if (items != null && items.size() != 0) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        this.items = items;
    }
    
    public void updateLayout() {
        if (items != null && items.size() != 0) {
            selectedIndex = 0;
            // Example: 5 rows of 20 with a 40-pixel selected row give 4*20 + 40 = 120. The
            // selection also returns to the first row.
            setContentHeight((items.size() - 1) * itemHeight + selectedItemHeight);
            if (!scrollable) {
                firstVisible = 0;
                visibleCount = items.size();
            }
        } else {
            firstVisible = 0;
            visibleCount = 0;
            selectedIndex = -1;
            setContentHeight(0);
            scrollable = false;
            scrollOffset = scrollStartOffset = 0;
        }
    }
    
    public void paint(Graphics scopy) {
        int clipX = scopy.getClipX();
        int clipY = scopy.getClipY();
        int clipWidth = scopy.getClipWidth();
        int clipHeight = scopy.getClipHeight();
        scopy.clipRect(x, y, width, height);
        computeVisibleRange();
        
        // The loop also stops at the end of items, in case the window runs past it.
        for (int i = 0; i < visibleCount && items.size() > i + firstVisible; i++) {
            ListRow2 row = (ListRow2) items.elementAt(i + firstVisible);
            // Rows below the selection shift by selectedItemHeight - itemHeight. With heights 20
            // and 40 and row 1 selected, row 2 is drawn at y + 60 instead of y + 40.
            int yPos = y + (i + firstVisible) * itemHeight + scrollOffset;
            if (selectedIndex < i + firstVisible)
                yPos = yPos - itemHeight + selectedItemHeight;
            row.paint(scopy, 0, yPos, width, (selectedIndex == i + firstVisible) ? selectedItemHeight : itemHeight, (selectedIndex == i + firstVisible));
        }
        scopy.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    public int getValue(int touchX, int touchY) {
        // Only touches that the base container accepts are tested.
        if (super.getValue(touchX, touchY) == -1)
            return -1;
        computeVisibleRange();
        for (int i = 0; i < visibleCount; i++) {
            int yPos = y + (i + firstVisible) * itemHeight + scrollOffset;
            if (selectedIndex < i + firstVisible)
                yPos = yPos - itemHeight + selectedItemHeight;
            // Non-focusable rows ignore taps. A first tap on a row only selects it and returns -1;
            // a tap on the already-selected row returns its index.
            if (BitmapFont2.containsPoint(touchX, touchY, 0, yPos, width, (selectedIndex == i + firstVisible) ? selectedItemHeight : itemHeight) && ((ListRow2) items.elementAt(i + firstVisible)).isFocusable()) {
                int prevSelected = selectedIndex;
                setSelectedIndex(i + firstVisible);
                if (prevSelected == i + firstVisible)
                    return i + firstVisible;
                BigOneApp.resetRepaintTimer();
                return -1;
            }
        }
        return -1;
    }
    
    public final void setValue(int touchX, int touchY) {
        super.setValue(touchX, touchY);
        activateItem();
    }
    
    public boolean handleNavigationKey(int keyCode) {
        switch (keyCode) {
            case 0:
                moveSelection(false);
                return true;
            case 1:
                moveSelection(true);
                return true;
        }
        return false;
    }
    
    /**
     * The parameter means forward. Moving forward wraps from the last row to the first. Moving
     * backward from the top scrolls the list to 0 if it is scrolled down; otherwise it wraps to
     * the last row. Non-focusable rows are skipped. If no row is focusable, the selection stays
     * where it is.
     */
    public void moveSelection(boolean precached) {
        if (items == null || items.size() == 0)
            return; 
        // Forward moves animate unless they wrap to the top; a backward wrap to the bottom turns
        // animation on.
        boolean animate = precached;
        
        int itemCount = items.size();
        search:
        if (itemCount != 0) {
            boolean found = false;
            int index = selectedIndex;
            if (precached) {
                for (int step = 0; !found && step < itemCount; step++) {
                    index++;
                    if (index == itemCount) {
                        index = 0;
                        animate = false;
                    } 
                    ListRow2 item = (ListRow2) items.elementAt(index);
                    if (item.isFocusable())
                        found = true; 
                } 
            } else {
                for (int step = 0; !found && step < itemCount; step++) {
                    index--;
                    if (index < 0) {
                        // scrolled down: return to the top instead of wrapping to the last item
                        if (scrollOffset < 0) {
                            scrollTo(0);
                            BigOneApp.resetRepaintTimer();
                            // Leaving the labeled block keeps the selection unchanged, but the
                            // scroll, listener and repaint steps after it still run.
                            break search;
                        } 
                        animate = true;
                        index = itemCount - 1;
                    } 
                    ListRow2 item = (ListRow2) items.elementAt(index);
                    if (item.isFocusable())
                        found = true; 
                } 
            } 
            if (found)
                selectedIndex = index;
        } 
        scrollToSelection(animate);
        if (indexListener != null)
            indexListener.onIndexChanged(getSelectedIndex()); 
        BigOneApp.resetRepaintTimer();
    }
    
    public void scrollToSelection(boolean animate) {
        if (scrollable) {
            // The scroll target is the selected row's top offset, plus selectedItemHeight when
            // animating. Index 3 with heights 20 and 40 gives 100 when animating and 60 otherwise.
            // The row is focused even when nothing scrolls.
            if (animate) {
                scrollTo(itemHeight * selectedIndex + selectedItemHeight);
            } else {
                scrollTo(itemHeight * selectedIndex);
            } 
        } 
        activateItem();
    }
    
    protected void computeVisibleRange() {
        if (scrollable) {
            // scrollOffset is negative when scrolled down. Example: y 0, offset -50, rows of 20,
            // height 100 give firstVisible 2 and visibleCount 150/20 - 2 + 2 = 7; with only 8 rows
            // this is cut to 6. The +2 covers partly shown rows at the edges.
            firstVisible = -(y + scrollOffset) / itemHeight;
            if (firstVisible < 0)
                firstVisible = 0; 
            visibleCount = (height - scrollOffset - y) / itemHeight - firstVisible + 2;
            if (firstVisible + visibleCount > items.size())
                visibleCount = items.size() - firstVisible; 
        } 
    }
    
    /**
     * Focuses the selected row. It does nothing when there is no selection or no rows.
     */
    protected final void activateItem() {
        if (selectedIndex == -1 || items == null || items.size() == 0)
            return; 
        ListRow2 item = (ListRow2) items.elementAt(selectedIndex);
        item.onFocus();
    }
    
    public final void activateSelected() {
        if (items == null || items.isEmpty())
            return;
        ListRow2 item = (ListRow2) items.elementAt(selectedIndex);
        item.onFocus();
    }
    
    /**
     * Key codes 221 and 222 map onto navigation keys 0 (backward) and 1 (forward).
     */
    public boolean isEnabled(int keyCode) {
        switch (keyCode) {
            case 221:
                handleNavigationKey(0);
                return true;
            case 222:
                handleNavigationKey(1);
                return true;
        } 
        return false;
    }
    
    public final int getSelectedIndex() {
        if (items == null || items.size() == 0)
            return -1; 
        return selectedIndex;
    }
    
    public final ListRow2 getSelectedItem() {
        if (items == null || items.size() == 0)
            return null; 
        return (ListRow2) items.elementAt(selectedIndex);
    }
    
    public final ListRow2 getItem(int index) {
        return (ListRow2) items.elementAt(index);
    }
    
    public void setSelectedIndex(int index) {
        // -1 clears the selection without focusing a row or notifying the listener. Indexes at or
        // beyond the row count are ignored.
        if (index == -1) {
            selectedIndex = -1;
            return;
        }
        if (index < items.size()) {
            int indexBefore = selectedIndex;
            selectedIndex = index;
            ListRow2 item = (ListRow2) items.elementAt(selectedIndex);
            item.onFocus();
            if (indexListener != null)
                indexListener.onIndexChanged(index); 
            // When scrollable, moving down or staying put scrolls to the row's bottom, itemHeight
            // × (index + 1). Moving up scrolls to its top, itemHeight × index.
            if (scrollable)
                if (indexBefore <= selectedIndex) {
                    scrollTo(itemHeight * (index + 1));
                } else {
                    scrollTo(itemHeight * index);
                }  
        } 
    }
    
    /**
     * Each tick is also passed on to the selected row's update.
     */
    public void setTime(long time) {
        super.setTime(time);
        if (selectedIndex == -1 || items == null || items.size() == 0)
            return; 
        ListRow2 item = (ListRow2) items.elementAt(selectedIndex);
        item.update(time);
    }
    
    public final void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }
}
