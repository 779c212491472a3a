/*
 * A chat-style message list that keeps at most 100 entries. Each entry is a ListItem that wraps
 * the message to the canvas width and holds an id, a label, a type byte and a caption made of the
 * label plus the time. The getters read the selected item's fields and return -1, "" or 0 when
 * nothing is selected.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import vn.com.garvador.bigone.MessageList2;

public final class MessageList extends MessageList2 {
    public int itemId;
    public String itemLabel;
    public byte itemType;

    public MessageList(int width, int height) {
        super(width, height, BigOneApp.canvas);
        items = new Vector();
        selectedIndex = -1;
        itemHeight = 20;
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Returns the index value passed to addMessage for the selected item.
     */
    public int getSelectedId() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return -1;
        }
        ListItem item = (ListItem) items.elementAt(selectedIndex);
        return item.index;
    }

    public String getSelectedLabel() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return "";
        }

        ListItem item = (ListItem) items.elementAt(selectedIndex);
        return item.label;
    }


    public byte getSelectedType() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return 0;
        }
        ListItem item = (ListItem) items.elementAt(selectedIndex);
        return item.flags;
    }

    public void addMessage(String msg, int index, String label, byte type, String time) {
        ListItem item = new ListItem(msg, BigOneApp.canvas.getWidth() - 2);
        item.index = index;
        item.label = label;
        item.flags = type;

        // The label is cut to fit beside the time with 10 pixels to spare: a canvas of 240 and a
        // time width of 30 leave 200.
        int remainingWidth = BigOneApp.canvas.getWidth() - 10 - BigOneApp.softKeyLeft.stringWidth(time);
        String shortLabel = BigOneApp.softKeyLeft.truncateToWidth(label, remainingWidth);
        item.caption = shortLabel + "  " + time;

        items.addElement(item);
        totalHeight += item.getSize();
        setContentHeight(totalHeight);
        itemCount++;

        // The first message becomes selected. If the selection was on the previous last item, the
        // list scrolls to follow the new one.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        } else if (selectedIndex == items.size() - 2) {
            scrollToBottom(true);
        }
        // The list keeps at most 100 items by dropping the oldest. totalHeight, itemCount and
        // selectedIndex are adjusted for the removed item.
        if (items.size() > 100) {
            ListItem removed = (ListItem) items.elementAt(0);
            items.removeElementAt(0);
            totalHeight -= removed.getSize();
            setContentHeight(totalHeight);
            itemCount--;
            // For example, with 101 items and selection 50, the oldest item is removed and the
            // selection becomes 49, which is still the same message.
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            if (selectedIndex > items.size() - 1) {
                selectedIndex = items.size() - 1;
            }
        }
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Empties the list and returns it to the no-selection state.
     */
    public void clearMessages() {
        items.removeAllElements();
        itemCount = 0;
        totalHeight = 0;
        selectedIndex = -1;
    }
}
