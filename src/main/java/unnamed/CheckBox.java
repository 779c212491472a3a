/*
 * A check-box widget that paints an 11-pixel icon frame taken from a sprite strip, followed by a
 * text label. It flips its state on key code -203 or on a pointer tap. Both paint entry points go
 * through one private routine, which places the box by its anchor flags, clips to the icon cell
 * and then restores the caller's clip before drawing the label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class CheckBox extends Widget {
    private String label;
    private boolean checked;

    public CheckBox(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
        this.needsRepaint = true;
        this.done = true;
        // The label is drawn 19 px right of x, after the 11-px icon placed at offset 3, so the
        // width is the label width plus that lead-in.
        this.width = BigOneApp.softKeyLeft.stringWidth(label) + 19;
        this.height = 16;
    }

    private void drawCheckBox(Graphics g, int x, int y, int anchor, boolean focused) {
        if (!this.enabled) return;
        int top = y;
        // Anchor bit 2 (Graphics.VCENTER) centres the box on y, and bit 32 (Graphics.BOTTOM) puts
        // its bottom edge at y; otherwise y is the top. For example, with height 16, anchor 2 and
        // y 100, top becomes 92.
        if ((anchor & 2) > 0) {
            top = y - (this.height >> 1);
        } else if ((anchor & 32) > 0) {
            top = y - this.height;
        }

        // icon frame: 0/2 unchecked/checked, 1/3 the same when focused
        byte frame;
        if (!focused) {
            if (!this.checked) {
                frame = 0;
            } else {
                frame = 2;
            }
        } else if (!this.checked) {
            frame = 1;
        } else {
            frame = 3;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The two clipRect calls intersect the clip first with the widget box, then with the 11x11
        // icon cell. Shifting the strip left by frame*11 lets only the chosen frame show through;
        // frame 3 draws the strip at x+3-33.
        g.clipRect(x, y, this.width, this.height);
        g.clipRect(x + 3, top + 3, 11, 11);
        // Anchor 6 is VCENTER|LEFT, so the strip is centred on the box's middle row.
        g.drawImage(BigOneApp.checkIcon, x + 3 - frame * 11, top + (this.height >> 1), 6);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        BigOneApp.softKeyLeft.drawText(g, this.label, x + 19, top + (this.height >> 1), 6);
    }

    public final void paint(Graphics g) {
        this.drawCheckBox(g, this.x, this.y, this.gap, this.active);
    }

    public final void paintAt(Graphics g, int dx, int dy) {
        this.drawCheckBox(g, this.x + dx, this.y + dy, this.gap, this.active);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also clears needsRepaint and done, and enabling sets both again.
        this.needsRepaint = enabled;
        this.done = enabled;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void toggle() {
        this.checked = !this.checked;
    }

    /**
     * Key -203 toggles the state and counts as handled, and every other key is passed over. Only a
     * handled key resets the repaint timer.
     */
    public final boolean isEnabled(int keyCode) {
        boolean handled = true;
        if (keyCode == -203) {
            this.checked = !this.checked;
        } else {
            handled = false;
        }

        if (handled) {
            BigOneApp.resetRepaintTimer();
        }

        return handled;
    }

    /**
     * A tap routes through the same key path as -203, so it always toggles and returns 0.
     */
    public final int getValue(int px, int py) {
        this.isEnabled(-203);
        return 0;
    }
}
