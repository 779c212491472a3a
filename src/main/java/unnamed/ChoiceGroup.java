package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

/**
 * One-line choice ("spinner") showing the selected option between two arrows. Options are
 * ItemInfo entries (a value and a label) and are selected by position. Left and right or
 * nextChoice step through them and set the changed flag that hasSelection reports.
 */
public final class ChoiceGroup extends Widget {
    private Vector items;
    private int selectedIndex;
    private boolean changed;

    /**
     * Starts empty with no selection (-1) and the changed flag clear. needsRepaint and done start
     * true.
     */
    public ChoiceGroup(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new Vector();
        this.selectedIndex = -1;
        this.changed = false;
        this.needsRepaint = true;
        this.done = true;
    }

    /**
     * Options keep the order they are added in. Values are not checked for duplicates, so
     * selectValue stops at the first match.
     */
    public final void addItem(int value, String label) {
        this.items.addElement(new ItemInfo(this, value, label));
    }

    /**
     * Removes every option; the selection becomes -1.
     */
    public final void clear() {
        this.items.removeAllElements();
        this.selectedIndex = -1;
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * The index is stored as given. drawChoice shows no label for an index outside 0..size()-1.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Selects the option holding value; an unknown value leaves the selection as it is.
     */
    public final void selectValue(int value) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (ItemInfo.getId((ItemInfo) this.items.elementAt(i)) == value) {
                this.selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Steps to the next option, wrapping to the first.
     */
    public final void nextChoice() {
        this.step(1);
    }

    /**
     * An empty list leaves both the selection and the changed flag untouched. Adding count keeps
     * the sum non-negative on a backward step: from 0 of 3 options, (0 - 1 + 3) % 3 = 2. From no
     * selection (-1), a forward step lands on 0.
     */
    private void step(int delta) {
        int count = this.items.size();
        if (count == 0) {
            return;
        }
        this.selectedIndex = (this.selectedIndex + delta + count) % count;
        this.changed = true;
        BigOneApp.resetRepaintTimer();
    }

    public final boolean hasSelection() {
        return this.changed;
    }

    /**
     * flag is not read; only the changed flag is cleared.
     */
    public final void clearSelection(boolean flag) {
        this.changed = false;
    }

    private void drawChoice(Graphics g, int x, int y, int anchor, boolean focused) {
        if (!this.enabled) return;
        int left = x;
        int top = y;
        // Anchor bits as in Graphics: 1 centres and 8 right-aligns horizontally, 2 centres and 32
        // bottom-aligns vertically.
        if ((anchor & 1) > 0) {
            // For example, width 80 anchored at x 120 starts at 40.
            left = x - (this.width >> 1);
        } else if ((anchor & 8) > 0) {
            left = x - this.width;
        }
        if ((anchor & 2) > 0) {
            top = y - (this.height >> 1);
        } else if ((anchor & 32) > 0) {
            top = y - this.height;
        }

        // The caller's clip is saved here and restored at the end, because clipRect only narrows
        // it to the widget box.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(left, top, this.width, this.height);
        if (!focused) {
            BitmapFont2.drawHorizontalFrame(g, left, top, BigOneApp.frameShown, this.width, 3, 3);
        } else {
            BitmapFont2.drawHorizontalFrame(g, left, top, BigOneApp.frameFocused, this.width, 3, 3);
        }
        int middle = top + (this.height >> 1);
        g.drawImage(BigOneApp.spinArrowRotated, left + 2, middle, 6);
        g.drawImage(BigOneApp.spinArrow, left + this.width - 2, middle, 10);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            String label = ItemInfo.getLabel((ItemInfo) this.items.elementAt(this.selectedIndex));
            BigOneApp.softKeyRight.drawText(g, label, left + (this.width >> 1), middle, 3);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paint(Graphics g) {
        // gap carries the anchor bits and active picks the focused frame.
        this.drawChoice(g, this.x, this.y, this.gap, this.active);
    }

    public final void paintAt(Graphics g, int dx, int dy) {
        this.drawChoice(g, this.x + dx, this.y + dy, this.gap, this.active);
    }

    public final void setEnabled(boolean enabled) {
        // Disabling also clears needsRepaint and done, and drawChoice draws nothing while
        // disabled.
        this.enabled = enabled;
        this.needsRepaint = enabled;
        this.done = enabled;
    }

    /**
     * 223 and 224 step to the previous and next option.
     */
    public final boolean isEnabled(int keyCode) {
        // Returns true only for the two arrow actions from KeyMapper; every other key is left to
        // the caller.
        if (keyCode == 223) {
            this.step(-1);
            return true;
        } else if (keyCode == 224) {
            this.step(1);
            return true;
        }
        return false;
    }
}
