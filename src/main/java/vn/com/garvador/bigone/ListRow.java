/*
 * A list row that shows the money icon and one line of text, with a filled background when
 * highlighted. The four-argument constructor builds the text from two amounts, keeps a label and
 * gives kind 0. The three-argument constructor takes ready-made text, leaves label null and gives
 * kind 1, so getKind tells callers which form they hold.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.ListRow2;

public final class ListRow implements ListRow2
{
    private int kind;
    private int id;
    private String label;
    private String text;
    
    public ListRow() {
        this.kind = 0;
        this.id = 0;
        this.text = "";
    }
    
    public ListRow(final int id, final int n, final int n2, final String label) {
        this.kind = 0;
        this.id = id;
        this.label = label;
        // Example: n 10 and n2 5 give "Nạp 5$ (10 K)".
        this.text = new StringBuffer().append("N\u1ea1p ").append(n2).append("$ (").append(n).append(" K)").toString();
    }
    
    public ListRow(final int id, final int n, final String text) {
        this.kind = 0;
        this.id = id;
        // kind is first set to 0 and then to 1; n is not stored.
        this.kind = 1;
        this.text = text;
    }
    
    public final void paint(final Graphics graphics, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final boolean b) {
        final int clipX2 = graphics.getClipX();
        final int clipY2 = graphics.getClipY();
        final int clipWidth2 = graphics.getClipWidth();
        final int clipHeight2 = graphics.getClipHeight();
        graphics.clipRect(0, clipY, clipWidth, clipHeight);
        if (b) {
            graphics.setColor(10243584);
            graphics.fillRect(0, clipY, clipWidth, clipHeight);
        }
        graphics.drawImage(BigOneApp.moneyIcon, 3, clipY + (clipHeight >> 1), 6);
        // The text is limited only by the row clip set above.
        BigOneApp.softKeyLeft.drawText(graphics, this.text, 22, clipY + (clipHeight >> 1), 6);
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
    
    public final String getLabel() {
        return this.label;
    }
    
    public final int getKind() {
        return this.kind;
    }
}
