/*
 * Draws a horizontal strip of tabs, each a ListItem holding a label and a ScrollContainer, and
 * shows the selected tab's content. Painting, timing, key and pointer input are forwarded to that
 * content; left and right keys it declines, and taps on the strip itself, change the selected tab.
 * Each change recomputes selectedOffset and adjusts scrollX so the tab stays inside the strip,
 * then reports the new index to the SelectionListener. selectedIndex is read by nearly every
 * method, so at least one tab must exist before painting or forwarding input.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class TabStrip extends Widget implements ValueSource
{
    private Vector items;
    private int selectedIndex;
    /**
     * Horizontal shift, zero or negative, applied to every tab so a tab past the right edge can be
     * shown.
     */
    private int scrollX;

    private SelectionListener listener;
    /**
     * Sum of label widths of all tabs before the selected one, disabled tabs included, recomputed
     * on each selection change.
     */
    private int selectedOffset;

    public TabStrip(int width, int height, Canvas canvas)
    {
        this.width = width;
        this.height = height;
        this.canvas = canvas;
        items = new Vector();
        selectedIndex = 0;
        scrollX = 0;
        selectedOffset = 0;
    }

    public final void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }
    
    public final void addItem(String label, ScrollContainer target)
    {
        items.addElement(new ListItem(this, label, target));
    }

    public final void addItemWithFlag(String label, ScrollContainer target, int index)
    {
        ListItem item = new ListItem(this, label, target);
        // setIndex stores the kind number that indexOfKind and getCurrentKind later compare.
        ListItem.setIndex(item, index);
        items.addElement(item);
    }

    public final void insertItem(int index, int code, String label, ScrollContainer target, int kind)
    {
        ListItem item = new ListItem(this, label, target);
        ListItem.setIndex(item, kind);
        ListItem.setPosition(item, code);
        items.insertElementAt(item, index);
        // Inserting before the selected tab shifts selectedIndex so the same tab stays selected;
        // inserting exactly at selectedIndex leaves the index, so the new tab becomes the selected
        // one.
        if (selectedIndex > index)
            selectedIndex++;
    }

    public final void removeItem(int index)
    {
        items.removeElementAt(index);
        // Removing at or before the selection moves it back one, clamped to 0; the listener hears
        // the new index unless it equals the removed one. With tab 3 selected, removing tab 1
        // selects and reports 2; removing tab 0 with tab 0 selected keeps 0 and reports nothing.
        // Precondition: a listener is set, since this call has no null check.
        if (selectedIndex >= index)
            selectedIndex--;
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (index == selectedIndex)
            return;
        listener.onSelect(selectedIndex);
    }

    public final void paint(Graphics graphics)
    {
        int itemCount = items.size();
        int dx = x;
        int dy = y + 1;
        graphics.setColor(15292177);
        graphics.drawLine(0, 20, width, 20);
        for (int i = 0; i < itemCount; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            // Disabled tabs are neither drawn nor given space, so enabled tabs close up.
            if (!item.isEnabled())
                continue;
            // Tab width is the label width in the softKeyRight font plus 14; the next tab starts
            // after the item's own label width.
            int tabWidth = BigOneApp.softKeyRight.stringWidth(ListItem.getLabelOf(item)) + 14;
            if (selectedIndex == i)
                BitmapFont2.drawHorizontalFrame(graphics, dx + scrollX, dy, BigOneApp.tabSelected, tabWidth, 4, 4);
            else
                BitmapFont2.drawHorizontalFrame(graphics, dx + scrollX, dy, BigOneApp.tabNormal, tabWidth, 4, 4);
            BigOneApp.softKeyRight.drawText(graphics, item.getLabel(), dx + scrollX + (item.getLabelWidth() >> 1), dy + 2, 17);
            dx += item.getLabelWidth();
        }
        // The selected tab's content is painted after the strip.
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        selected.getTarget().paint(graphics);
    }

    public final boolean isEnabled(int action)
    {
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        // The content gets first chance at each key; only codes 223 and 224 that it declines fall
        // through to change the tab.
        if (selected.getTarget().isEnabled(action))
            return true;
        switch (action)
        {
            case 223:
                handleAction(2);
                return true;
            case 224:
                handleAction(3);
                return true;
        }
        return false;
    }

    public final int getValue(int px, int py)
    {
        int itemCount = items.size();
        int dx = x;
        int dy = y + 1;
        for (int i = 0; i < itemCount; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            if (!item.isEnabled())
                continue;
            int tabWidth = BigOneApp.softKeyLeft.stringWidth(ListItem.getLabelOf(item)) + 14;
            // Hit test uses a 22-pixel tall box at the tab's painted position, advanced the same
            // way as in paint.
            if (BitmapFont2.containsPoint(px, py, dx + scrollX, dy, tabWidth, 22))
            {
                // Tapping the selected tab returns -1 with no change.
                if (selectedIndex == i)
                    return -1;
                selectedIndex = i;
                if (listener != null)
                    listener.onSelect(selectedIndex);
                selectedOffset = 0;
                for (int k = 0; k < itemCount; k++)
                {
                    ListItem prev = (ListItem)items.elementAt(k);
                    if (selectedIndex == k)
                        break;
                    selectedOffset += prev.getLabelWidth();
                }

                ListItem selected = (ListItem)items.elementAt(selectedIndex);
                // If the tab's right edge passes width - 20, scrollX shifts it to end there; width
                // 176, selectedOffset 150 and label width 40 give 190 > 156, so scrollX = 176 - 40
                // - 150 - 20 = -34. A tab left of the visible start resets scrollX to 0.
                if (selectedOffset + selected.getLabelWidth() > width - 20)
                    scrollX = width - selected.getLabelWidth() - selectedOffset - 20;
                else if (selectedOffset + scrollX <= 0)
                    scrollX = 0;
                canvas.repaint(x, y, width, height);
                BigOneApp.resetRepaintTimer();
                return -1;
            }
            dx += item.getLabelWidth();
        }
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        // Taps outside the tabs go to the selected content, and its result is returned.
        return selected.getTarget().getValue(px, py);
    }
    
    public final void setValue(int px, int py)
    {
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        selected.getTarget().setValue(px, py);
    }

    private void handleAction(int action)
    {
        switch (action)
        {
            case 2:
                moveSelection(false);
                return;
            case 3:
                moveSelection(true);
                return;
        }
        return;
    }

    private void moveSelection(boolean forward)
    {
        int newIndex = selectedIndex;
        int itemCount = items.size();
        boolean foundEnabled = false;
        int i;
        if (forward)
        {
            // Searches right for the next enabled tab, stopping at the last index instead of
            // wrapping; if none is enabled the selection stays. With tab 1 selected and tab 2
            // disabled, the search passes 2 and lands on 3.
            while (!foundEnabled)
            {
                newIndex++;
                if (newIndex == itemCount)
                    newIndex = itemCount - 1;
                ListItem item = (ListItem)items.elementAt(newIndex);
                if (item.isEnabled())
                    foundEnabled = true;
                if (!foundEnabled && newIndex == itemCount - 1)
                {
                    newIndex = selectedIndex;
                    foundEnabled = true;
                }
            }
        }
        else
        {
            // The leftward search mirrors this, stopping at index 0.
            while (!foundEnabled)
            {
                newIndex--;
                if (newIndex < 0)
                    newIndex = 0;
                ListItem item = (ListItem)items.elementAt(newIndex);
                if (item.isEnabled())
                    foundEnabled = true;
                if (!foundEnabled && newIndex == 0)
                {
                    newIndex = selectedIndex;
                    foundEnabled = true;
                }
            }
        }
        if (newIndex == selectedIndex)
            return;
        selectedIndex = newIndex;
        if (listener != null)
            listener.onSelect(selectedIndex);
        selectedOffset = 0;
        for (i = 0; i < itemCount; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            if (selectedIndex == i)
                break;
            selectedOffset += item.getLabelWidth();
        }

        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        // Same fit rule as getValue but with a 5-pixel right margin and a strict below-zero test.
        if (selectedOffset + selected.getLabelWidth() > width - 5)
            scrollX = width - selected.getLabelWidth() - selectedOffset - 5;
        else if (selectedOffset + scrollX < 0)
            scrollX = 0;
        canvas.repaint(x, y, width, height);
    }

    public final void setTime(long time)
    {
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        selected.getTarget().setTime(time);
    }

    public final ScrollContainer getCurrentContent()
    {
        ListItem selected = (ListItem)items.elementAt(selectedIndex);
        return selected.getTarget();
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void selectIndex(int index)
    {
        int oldSelectedIndex = selectedIndex;
        // Starts from tab 0 and steps right index times, so each step skips disabled tabs and
        // fires the listener; with tab 1 disabled, selectIndex(2) lands on tab 3 if it is enabled.
        // The requested index is then reported once more when it differs from the previous
        // selection.
        selectedIndex = 0;
        scrollX = 0;
        selectedOffset = 0;
        for (int i = 0; i < index; i++)
            moveSelection(true);
        if (oldSelectedIndex != index && listener != null)
            listener.onSelect(index);
    }

    public final void setItemFlag(int index, boolean enabled)
    {
        ListItem item = (ListItem)items.elementAt(index);
        item.setEnabled(enabled);
    }

    public final void setItemText(int index, String label)
    {
        ListItem item = (ListItem)items.elementAt(index);
        item.setLabel(label);
    }

    public final void removeItemOfKind(int type)
    {
        // Selects the first tab whose stored kind equals type; no tab is removed.
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            if (ListItem.getIndex(item) != type)
                continue;
            selectIndex(i);
            break;
        }
    }

    public final int indexOfKind(int type)
    {
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            if (ListItem.getIndex(item) == type)
                return i;
        }
        return -1;
    }

    public final int getCurrentKind()
    {
        ListItem item = (ListItem)items.elementAt(selectedIndex);
        return ListItem.getIndex(item);
    }

    public final void removeItemByCode(int code)
    {
        // Selects the first tab whose stored code equals code, leaving the list unchanged.
        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            ListItem item = (ListItem)items.elementAt(i);
            if (ListItem.getPosition(item) != code)
             continue;
            selectIndex(i);
            break;
        }
    }
}
