/*
 * Lays out and paints a vertical list of ItemSource rows whose heights come from each row's
 * getSize, so every position is found by summing sizes from the top. updateLayout sums the heights
 * into the content height. computeVisibleRange turns the scroll offset into the
 * firstVisible/visibleCount window that both paint and the touch hit test in getValue use. Key
 * handling lets the selected row consume moves first, scrolls through rows taller than the view in
 * half-view steps, and only then changes the selection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone.BigOneApp;

public class ItemList extends ScrollableList2 {

    /**
     * Number of half-view scrolls already made inside the current tall row. It returns to zero
     * whenever the selection actually moves.
     */
    private int scrollSteps = 0;

    public ItemList(final int x, final int y, final Canvas parent) {
        super(x, y, -1, parent);
    }

    public final void updateLayout() {
        // A missing or empty list sets the selection to -1 and clears all scroll state, so later
        // calls see a zero-height list.
        if (items == null || items.size() == 0) {
            this.visibleCount = 0;
            this.firstVisible = 0;
            this.selectedIndex = -1;
            super.setContentHeight(0);
            scrollable = false;
            scrollOffset = 0;
            scrollStartOffset = 0;
            return;
        }
        // A non-empty list always resets the selection to the first row.
        this.selectedIndex = 0;
        final int count = items.size();
        int total = 0;

        for (int i = 0; i < count; i++) {
            total += ((ItemSource) items.elementAt(i)).getSize();
        }
        super.setContentHeight(total);


        // không bật thanh cuộn thì hiển thị mọi mục

        if (!scrollable) {
            // Without scrolling every row is inside the window, so computeVisibleRange returns
            // early and leaves these values as set here.
            firstVisible = 0;
            this.visibleCount = items.size();
        }
    }

    // vẽ danh sách

    public final void paint(final Graphics g) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        // Drawing is limited to the list bounds, and the caller's clip saved above is restored at
        // the end.
        g.clipRect(x, y, width, height);
        int itemY = y + scrollOffset;
        computeVisibleRange();
        // Rows above the window are skipped by height only, so itemY reaches the top of the first
        // visible row.
        for (int i = 0; i < firstVisible; i++) {
            itemY += ((ItemSource) items.elementAt(i)).getSize();
        }


        // chạy vòng lặp vẽ các mục đang hiển thị

        for (int i = 0; i < visibleCount; i++) {
            // Skips window slots that fall past the end of the list.
            if (items.size() > i + firstVisible) {
                ItemSource item = (ItemSource) items.elementAt(i + firstVisible);
                item.paint(g, 0, itemY, width, item.getSize(), selectedIndex == i + firstVisible);
                itemY += item.getSize();
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    // có phải phím điều hướng không

    public final boolean isEnabled(final int cmd) {
        // Commands 221 to 224 map to navigation keys 0 to 3. Commands 221 and 222 always report
        // handled, while 223 and 224 report whatever the selected row decides.
        switch (cmd) {
            case 221: {
                this.handleNavigationKey(0);
                break;
            }
            case 222: {
                this.handleNavigationKey(1);
                break;
            }
            case 223: {
                return this.handleNavigationKey(2);
            }
            case 224: {
                return this.handleNavigationKey(3);
            }
            default: {
                return false;
            }
        }
        return true;
    }

    // lấy chỉ mục hàng đang tương tác

    public final int getValue(final int x, final int y) {
        // Returns a row index only for a second tap on a focusable row that is already selected,
        // after that row measures the tap. A first tap only selects the row and returns -1, as
        // does a tap outside the list or on a row that cannot take focus.
        if (!BitmapFont2.containsPoint(x, y, this.x, this.y, width, height)) {
            return -1;
        }
        int itemY = this.y + scrollOffset;
        computeVisibleRange();
        for (int i = 0; i < firstVisible; i++) {
            itemY += ((ItemSource) items.elementAt(i)).getSize();
        }
        for (int i = 0; i < visibleCount; i++) {
            final ItemSource item = (ItemSource) items.elementAt(i + firstVisible);
            if (BitmapFont2.containsPoint(x, y, 0, itemY, width, item.getSize()) && item.isFocusable()) {
                final int oldIndex = selectedIndex;
                setSelectedIndex(i + firstVisible);
                if (oldIndex == i + firstVisible) {
                    item.measureRow(x, y, 0, itemY, width);
                    return i + firstVisible;
                }
                BigOneApp.resetRepaintTimer();
                return -1;
            }
            itemY += item.getSize();
        }
        return -1;
    }

    public final boolean handleNavigationKey(final int keyCode) {
        switch (keyCode) {
            case 0:
            {
                // Key 0 moves with directionIsUp false and key 1 with true. Other keys go to the
                // selected row, with a flag telling whether the key is 3.
                moveSelection(false);
                return true;
            }
            case 1:
            {
                moveSelection(true);
                return true;
            }
            default: {
                if (items != null) {
                    if (items.size() > 0) {
                        final ItemSource item = (ItemSource) items.elementAt(selectedIndex);
                        if (item.canMove(keyCode == 3, true)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }

    public final boolean handleAction(final int keyCode) {
        switch (keyCode) {
            case 0:
            case 1:
            {
                // Keys 0 and 1 are consumed here without any action. Only other keys reach the
                // row, with false as the second canMove argument where handleNavigationKey passes
                // true.
                return true;
            }
            default: {
                if (items != null) {
                    if (items.size() > 0) {
                        final ItemSource item = (ItemSource) items.elementAt(selectedIndex);
                        if (item.canMove(keyCode == 3, false)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }

    public final void moveSelection(final boolean directionIsUp) {
        if (items == null || items.size() == 0) {
            return;
        }
        final ItemSource item = ((ItemSource) items.elementAt(selectedIndex));
        // The selected row handles the move first. If it uses the move internally, neither
        // scrolling nor the selection changes.
        if (item.canMove(directionIsUp, true)) {
            return;
        }
        // mục cao hơn khung nhìn thì cuộn từng nửa khung trước khi chuyển mục
        final int offset = getHeight() >> 1;
        // Example: a 100-pixel view (offset 50) and a 260-pixel row leave heights of 260, 210, 160
        // and 110, which all exceed 100. The first four presses therefore scroll, and the fifth
        // press, at 60, moves the selection.
        if (item.getSize() - scrollSteps * offset > getHeight()) {
            if (directionIsUp) {
                scrollBy(-offset);
            } else {
                scrollBy(offset);
            }
            scrollSteps++;
        } else {
            scrollSteps = 0;
            super.moveSelection(directionIsUp);
        }
    }

    public final void scrollToSelection(final boolean directionIsUp) {
        if (scrollable) {
            int selectedY = 0;

            for (int i = 0; i < selectedIndex; i++) {
                selectedY += ((ItemSource) items.elementAt(i)).getSize();
            }
            if (directionIsUp) {
                // Moving up scrolls to the bottom edge of the selected row, and moving down
                // scrolls to its top edge. The row is activated even when the list does not
                // scroll.
                scrollTo(selectedY + ((ItemSource) items.elementAt(selectedIndex)).getSize());
            } else
            {
                scrollTo(selectedY);
            }
        }

        activateItem();
    }

    protected final void computeVisibleRange() {
        if (!scrollable) {
            return;
        }
        final int count = items.size();

        // scrolled is how far the content has moved above the list top, and the first row whose
        // bottom passes it becomes firstVisible. For example, heights 30, 30 and 30 with y 0 and
        // scrollOffset -40 give scrolled 40 and firstVisible 1.
        int scrolled = -(y + scrollOffset);
        int offset = 0;
        firstVisible = 0;
        if (scrolled >= 0) {
            for (int i = 0; i < count; i++) {
                offset += ((ItemSource) items.elementAt(i)).getSize();
                if (offset > scrolled) {
                    firstVisible = i;
                    break;
                }
            }
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }
        offset = 0;
        this.visibleCount = items.size();
        // Heights after firstVisible are added until they exceed the list height, and the row that
        // crosses the limit is still counted. The count is then clipped to the rows that remain.
        for (int i = firstVisible + 1; i < count; i++) {
            offset += ((ItemSource) items.elementAt(i)).getSize();
            if (offset > height) {
                this.visibleCount = i - firstVisible + 1;
                break;
            }
        }
        if (firstVisible + this.visibleCount > items.size()) {
            this.visibleCount = items.size() - firstVisible;
        }
    }

    public final void setSelectedIndex(final int index) {
        // An index of -1 or an empty list clears the selection. An index past the end is ignored
        // and the old selection stays.
        if (index == -1 || items == null || items.size() == 0) {
            selectedIndex = -1;
            return;
        }
        if (index < items.size()) {
            final int oldIndex = selectedIndex;
            selectedIndex = index;
            ((ListRow2) items.elementAt(selectedIndex)).onFocus();
            if (indexListener != null) {
                indexListener.onIndexChanged(index);
            }
            if (scrollable) {
                int scrollTo = 0;
                for (int i = 0; i <= index; i++) {
                    // Moving up sums through the new row to reach its bottom edge, otherwise only
                    // the rows before it are summed to reach its top. Heights 30, 40 and 50 give
                    // 70 when moving from row 2 to row 1, and 30 when moving from row 0 to row 1.
                    if (oldIndex > selectedIndex || i != index) {
                        scrollTo += ((ItemSource) items.elementAt(i)).getSize();
                    }
                }
                scrollTo(scrollTo);
            }
        }
    }

    public final void setTime(final long currentTime) {
        super.setTime(currentTime);
        if (items == null || items.size() == 0) {
            return;
        }
        // Only the selected row receives the time update.
        final ListRow2 row = ((ListRow2) items.elementAt(selectedIndex));
        row.update(currentTime);
    }
}
