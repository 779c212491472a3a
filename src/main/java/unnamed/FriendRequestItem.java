/*
 * A focusable list row that shows a friend-request message beside an optional image looked up by
 * the album id. The constructor wraps the message to the canvas width minus the side margin, then
 * fixes the row height once. paint fetches the image lazily from ImageCache, highlights the row
 * when focused, draws the text to the right of the image column and finishes with a bottom
 * separator line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class FriendRequestItem implements ItemSource
{
    private int index;

    private int kind;

    /**
     * Height of the item
     */
    private int height;

    private Image avatar;

    private WrappedText messageText;
    
    public FriendRequestItem( int seqId,
    						  int requestId, 
    						  String text,
    						  int albumId
    						  ) {

    	avatar = null;
        this.index = seqId;
        this.kind = albumId;

        // Multiplies before dividing so integer precision holds; e.g. margin 10% on a 240 px
        // canvas gives (90*240)/100 - 4 = 212.
        int width = ((100- UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth())/100 - 4;
        messageText = new WrappedText( width, 0, 20, BigOneApp.softKeyLeft );
       
        messageText.setPlainMode( true );

        String message = "Bạn nhận được yêu cầu kết bạn từ "
                   + text;

        messageText.setText( message );
        messageText.setPadding( 0, 0 );
        
        // Height follows the taller of the image cell and the wrapped text; e.g. cellWidth 50 and
        // text height 40 give gap + 50 + padding.
        if ( UiResources.cellWidth > messageText.getHeight() )
        	height = UiResources.gap + UiResources.cellWidth 
        	+ UiResources.padding;
        else
        	height = UiResources.gap + messageText.getHeight() 
        	+ UiResources.padding;
    } // constructor

    public void paint(Graphics g, int side, int y, int width, int heightItem, boolean focused ) {
                    	
    	if ( focused ) {
    		g.setColor( UiResources.highlightColor  );
    		g.fillRect( 0, y, width, heightItem );
    	}
    	
    	// A kind of -1 skips the image lookup, but the text below still starts after cellWidth +
    	// spacing, so the image column stays reserved.
    	if ( kind != -1 ) {
	    	// Fetched only while null, so a cache miss is retried on the next paint; setAvatar can
	    	// supply the image directly instead.
	    	if ( avatar == null ) {
	    		avatar = ImageCache.getInstance().getImageById(this.kind, (byte) 1);
	    	} // if
	    		    	
	    	if ( avatar != null ) {
	    		g.drawImage( avatar, 0, y, Graphics.LEFT | Graphics.TOP );	    				
	    	}
    	}

    	// content area
    	messageText.paintAt( g, 0 + UiResources.cellWidth + UiResources.spacing, 
			y + UiResources.gap );

    	
        // draw boundary line
        g.setColor( UiResources.lineColor );
        // Uses the stored height rather than heightItem and spans the full canvas width, not the
        // width argument.
        g.drawLine( 0, y + height - 1, 0 + BigOneApp.canvas.getWidth(), y + height - 1 );
		
    }

	public boolean isFocusable() {
		return true;
	}
	public int getId() {
		return index;
	}
	public void update(long arg0) {
	}
	public void onFocus() {
	}
	public int getSize() {
		return height;
	}
	public boolean canMove(boolean arg0, boolean arg1) {
		return false;
	}
	public int getIndex() {
		return -1;
	}
	public Widget getSelected() {
		return null;
	}
	public int measureRow(int arg0, int arg1, int arg2, int arg3, int arg4) {
		return -1;
	}

	public void setAvatar(Image image) {
		this.avatar = image;
		
	}

}
