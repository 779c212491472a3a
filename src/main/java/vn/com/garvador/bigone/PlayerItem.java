/*
 * Represents one focusable row of a player list, holding the player's name and preformatted money
 * and level text. paint draws these beside an avatar that is fetched from the image cache by row
 * id on first paint and kept until clearAvatar drops it.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageCache;
import unnamed.ListRow2;
import unnamed.UiResources;

final class PlayerItem implements ListRow2 {

    /** ma cua dong, -1 neu khong co anh */
    private int itemId;
    
    /** ten nguoi choi */
    private String playerName;
    
    /** so tien */
    private String moneyText;
    
    /** so G */
    private String levelText;
	
	/** anh dai dien */
	private Image avatar;
	

    public PlayerItem(int itemId, String playerName, int money, int level, int extraId) {
        
        this.itemId     = itemId;
        this.playerName = playerName;
        
        // Formatted once here so paint builds no strings; money 500 becomes "500$".
        moneyText = money + "$";
        
        levelText = level + "G";

    }


    public boolean isFocusable() {

        return true;

    }


    public int getId() {

        return itemId;

    }


    public void onFocus() {

    }


    public void update(long t) {

    }


    public void paint(Graphics g, int x, int y, int width, int height, boolean isFocus) {

        // luu vung cat cu
        int oldClipX      = g.getClipX();
        int oldClipY      = g.getClipY();
        int oldClipWidth  = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        // Narrows the clip to this row so the highlight and text cannot spill into neighbouring
        // rows; the saved clip is restored afterwards.
        g.clipRect(0, y, width, height);

        // nen dong dang chon
        if (isFocus) {

            g.setColor(0x9C4E00);
            g.fillRect(0, y, width, height);
            
        }

        // anh dai dien, nap khi can
        if(itemId != -1) {

        	// If the cache returns null, the lookup is retried on the next paint.
        	if (avatar == null) {
        		
        		avatar = ImageCache.getInstance().getImageById(itemId, (byte) 14);
        		
        	}
        	
        	if (avatar != null) {
        		
        		// Centred in the first cell; with cellWidth 20 the x is 1 + 10 = 11.
        		g.drawImage(avatar, 1 + (UiResources.cellWidth >> 1), y+(height>>1), Graphics.HCENTER | Graphics.VCENTER);
        		
        	}
        	
        	
        }

        BigOneApp.softKeyLeft.drawText(g, playerName, 0 + UiResources.cellWidth + 3, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);

        // Money sits just above the row's middle line and level just below it, both right-aligned
        // 2 px in from the edge.
        BigOneApp.softKeyLeft.drawText(g, moneyText, width - 2, y + (height >> 1) - 1, Graphics.RIGHT | Graphics.BOTTOM);

        BigOneApp.softKeyLeft.drawText(g, levelText, width - 2, y + (height >> 1) + 1, Graphics.RIGHT | Graphics.TOP);
        
        // khoi phuc vung cat
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

    }
    

    /**
     * Xoa anh dai dien da nap
     */
    public void clearAvatar() {
        
    	// The next paint fetches the avatar again.
    	avatar = null;

    }
    
}
