/*
 * A vertical list of labelled rows, 20 pixels apart, with two separate markers. The cursor is the
 * row that keyboard or touch input points at, and the selection is the state value of a chosen
 * row. Keys move the cursor, and the fire key copies the cursor row's state into the selection. A
 * touch finds the row under the point and fires it. Both paint entry points draw through
 * drawItems, which reads the alignment bits from gap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChoiceList extends Widget {
    private Vector items;
    /**
     * selected holds a row's state value, not its index, and -1 means nothing is chosen. cursor is
     * a row index and stays -1 until a key, a touch or selectFirst sets it.
     */
    private int selected, cursor;

    public ChoiceList(int w) {
        width = w;
        height = 0;
        needsRepaint = true;
        done = true;
        selected = -1;
        items = new Vector();
        cursor = -1;
    }

    public void setSelected(int state) {
        selected = state;
    }

    public int getSelected() {
        return selected;
    }

    public void addItem(int state, String label) {
        IconLabel menuIcon = new IconLabel(this, label, state);
        items.addElement(menuIcon);
        // Each row adds 20 to height. drawItems and getValue use the same 20-pixel row stride.
        height += 20;
    }

    private void drawItems(Graphics g, int x, int y, int align, boolean focused) {
        if(!enabled) {
            return;
        }

        int xx = x, yy = y;

        // These bits match the MIDP Graphics anchors HCENTER (1) and RIGHT (8). For example, width
        // 100, x 120 and a centred anchor give xx 70.
        if ((align & 0x01) > 0) {
            xx = x - (width >> 1);
        } else if ((align & 0x08) > 0) {
            xx = x - width;
        }

        // VCENTER (2) and BOTTOM (0x20) shift the box up by half or all of height.
        if ((align & 0x02) > 0) {
            yy = y - (height >> 1);
        } else if ((align & 0x20) > 0) {
            yy = y - height;
        }

        // The clip is saved here so it can be restored after the rows are drawn. clipRect only
        // narrows the caller's clip.
        int gX = g.getClipX();
        int gY = g.getClipY();
        int gW = g.getClipWidth();
        int gH = g.getClipHeight();
        g.clipRect(xx, yy, width, height);

        int drawY, count = items.size();

        IconLabel menuIcon;
        // The first row starts 8 pixels below the top of the box. getValue uses the same offset.
        yy += 8;

        for (int i = 0; i < count; i++) {
            menuIcon = (IconLabel) items.elementAt(i);
            drawY = yy + (i * 20);
            // A row is highlighted only when the list is focused and the cursor is on it. It is
            // marked when its state equals selected.
            menuIcon.paint(g, x, drawY, focused && (cursor == i), selected == menuIcon.getState());
        }
        
        g.setClip(gX, gY, gW, gH);
    }

    public void paint(Graphics g) {
        drawItems(g, x, y, gap, active);
    }

    public void paintAt(Graphics g, int x, int y) {
        drawItems(g, this.x + x, this.y + y, gap, active);
    }

    public void selectFirst() {
        if (!items.isEmpty()) {
            int i = 0;
            cursor = i;
            IconLabel icon_menu_data = (IconLabel) items.elementAt(i);
            selected = icon_menu_data.getState();
        }
    }

    /**
     * Handles the keys 221 (up), 222 (down) and -203 (fire). It returns true only when the key
     * moved the cursor or fired. For example, with 3 rows and cursor 2, down sets the cursor to 3,
     * clamps it back to 2 and returns false.
     */
    public boolean isEnabled(int key) {
        boolean ok = true;

        if(key == 221) { // cursor up
            cursor--;
            if(cursor < 0) {
                cursor = 0;
                ok = false;
            }
        } else if (key == 222) { // cursor down
            cursor++;
            if(cursor > items.size() - 1) {
                cursor = items.size() - 1;
                ok = false;
            }
        } else if(key == -203) { // fire
            // Fire stores the state value of the cursor row, not its index.
            IconLabel icon_menu_data = (IconLabel) items.elementAt(cursor);
            selected = icon_menu_data.getState();
        } else {
            ok = false;
        }

        // The repaint timer is reset only when the key had an effect.
        if(ok) {
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
        }

        return ok;
    }

    /**
     * Hit-tests a screen point against the rows and returns the index of the row it hits, or -1.
     * The vertical alignment is applied the same way as in drawItems.
     */
    public int getValue(int x, int y) {
        if(!enabled) {
            return -1;
        }

        int xx = this.x, yy = this.y, height1;

        if ((gap & 0x02) > 0) {
            yy -= height >> 1;
        } else if ((gap & 0x20) > 0) {
            yy -= height;
        }

        // Update cursor based on mouse
        int count = items.size();

        // Each row's touch band is 14 pixels tall and starts 8 pixels into the row. With yy 0, row
        // 1's band starts at 28.
        height1 = 8;

        for (int i = 0; i < count; i++) {
            if (!BitmapFont2.containsPoint(x, y, xx, yy + height1 + (i * 20), width, 14)) {
                continue;
            }

            cursor = i;
            // Firing puts the touched row's state into selected and resets the repaint timer.
            isEnabled(-203);
            return i;
        }

        // A touch outside every row still re-applies the current cursor, if set, as the selection.
        if (cursor >= 0) {
            isEnabled(-203);
        }
        return -1;
    }

    public int getHeight() {
        return height;
    }
}
