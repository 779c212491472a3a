/*
 * Grid cell that draws a centered menu background, frame itemId of the main-menu strip, an amount
 * label and, when focused, a selection icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class ItemSlot implements Drawable {

    private int itemId;
    private String label = "", amount;

    /**
     * An empty slot has itemId -1 and amount "0", which draw hides.
     */
    public ItemSlot() {
        this.itemId = -1;
        this.label = "";
        this.amount = "0";
    }

    public ItemSlot(int itemId, String label) {
        this.itemId = itemId;
        this.label = label;
    }

    @Override
    public final void draw(Graphics g, int x, int y, int w, int h, boolean focused) {
        g.drawImage(BigOneApp.menuBg, (x + (w >> 1)), (y + (h >> 1)), Graphics.HCENTER | Graphics.VCENTER);
        BitmapFont2.drawAnimFrame(g, x +(w >> 1), y + (h >> 1), Graphics.HCENTER | Graphics.VCENTER, UiResources.mainMenuImage, this.itemId, UiResources.listLimit);
        // Only the text "0" is hidden; any other amount value is passed to drawText.
        if(amount == null || !amount.equals("0")) {
            BigOneApp.softKeyLeft.drawText(g, amount, x + 32, y -2, Graphics.TOP | Graphics.LEFT);
        }
        if (focused) {            
            g.drawImage(BigOneApp.selectIcon, (x + (w >> 1)), (y + (h >> 1)), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final String getLabel() {
        return this.label;
    }
    
    public final void setAmount(short amount) {
        // Stored as text because draw prints it directly; getAmount parses it back.
        this.amount = String.valueOf(amount);
    }
    
    public final short getAmount() {
        return Short.parseShort(this.amount);
    }
}
