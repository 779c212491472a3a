/*
 * A list row that shows the room-chat icon, a label clipped to leave room on the right, and a
 * right-aligned count. A filled background marks the highlighted row. It has no per-frame behavior
 * and is always focusable.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.ListRow2;

public final class CounterRow implements ListRow2
{
    private String label;
    private int count;
    private int id;
    
    public CounterRow() {
        // The empty row has id -1.
        this.id = -1;
        this.label = "";
        this.count = 0;
    }
    
    public CounterRow(final int id, final String label, final int count) {
        this.id = id;
        this.label = label;
        this.count = count;
    }
    
    public final void paint(final Graphics graphics, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final boolean b) {
        // The caller's clip is saved here and restored at the end, because clipRect only narrows
        // the current clip.
        final int clipX2 = graphics.getClipX();
        final int clipY2 = graphics.getClipY();
        final int clipWidth2 = graphics.getClipWidth();
        final int clipHeight2 = graphics.getClipHeight();
        graphics.clipRect(0, clipY, clipWidth, clipHeight);
        if (b) {
            graphics.setColor(10243584);
            graphics.fillRect(0, clipY, clipWidth, clipHeight);
        }
        graphics.drawImage(BigOneApp.roomChatIcon, 3, clipY + (clipHeight >> 1), 6);
        // The label starts at x 22 and is clipped to clipWidth - 45, so it cannot overrun the
        // count drawn at the right edge.
        BigOneApp.softKeyLeft.drawClipped(graphics, this.label, 22, clipY + (clipHeight >> 1), clipWidth - 45, 6);
        // Anchor 10 (RIGHT|VCENTER) right-aligns the count 2 px from the edge.
        BigOneApp.softKeyLeft.drawText(graphics, new StringBuffer().append(this.count).append("").toString(), clipWidth - 2, clipY + (clipHeight >> 1), 10);
        graphics.setClip(clipX2, clipY2, clipWidth2, clipHeight2);
    }
    
    public final void update(final long n) {
    }
    
    public final void onFocus() {
    }
    
    public final boolean isFocusable() {
        return true;
    }
    
    public final int getId() {
        return this.id;
    }
}
