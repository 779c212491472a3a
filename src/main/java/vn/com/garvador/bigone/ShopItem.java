/*
 * Holds one shop entry's text fields and draws it as a row, filling the background when
 * highlighted and drawing an icon that is fetched lazily from a shared image cache.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Drawable;
import unnamed.ImageCache;

final class ShopItem implements Drawable {
	private int id;
	public String title;
	public String description;
	public String priceText;
	public String goldText;
	public byte type;
	private Image icon;
	public ShopItem(int id, String title, String description, int price, int gold, byte type) {
		this.id = id;
		this.title = title;
		this.description = description;
		// Price and gold are stored already formatted, so price 10 and gold 500 give "10$" and
		// "500G".
		this.priceText = price + "$";
		this.goldText = gold + "G";
		this.type = type;
		
    }
	
	public void draw(Graphics g, int x, int y, int w, int h, boolean isHighlighted) {
		// Cat tia va ve background
		int oldX = g.getClipX();
		int oldY = g.getClipY();
		int oldW = g.getClipWidth();
		int oldH = g.getClipHeight();
		g.clipRect(x, y, w, h);
		if (isHighlighted) {
			g.setColor(0x9c4e00);
			g.fillRect(x, y, w, h);
		}
		
		// An id of -1 skips the icon. A cache miss leaves icon null, so the lookup is repeated on
		// the next draw.
		if(id != -1) {
			if(this.icon == null) {
				this.icon = ImageCache.getInstance().getImageById(id,(byte) 13);
			}
			if(this.icon != null) {
				// Anchor 3 is HCENTER|VCENTER, which centres the icon 21 px from the left edge at
				// mid-height.
				g.drawImage(this.icon, x+21, y + (h >> 1), 3);
			}
		}
		
		g.setClip(oldX, oldY, oldW, oldH);
	}

	public int getId() {
		return this.id;
	}

	public void clearIcon() {
		this.icon = null;
	}
}
