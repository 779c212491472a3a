/*
 * A framed text area that word-wraps its text into lines and draws them clipped to its bounds.
 * setName splits the text into LookupKey lines, measuring each word with the same font mode that
 * paintAt later uses to draw it. With the small-font mode, words have abbreviations expanded and
 * are drawn through the emote-aware path; without it, plain stringWidth and drawText are used.
 * Lines past the height are cut off by the clip rather than scrolled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Wrapped Text View
 */

public final class WrappedTextView extends Widget implements AlbumInfo {

	/**
	 * padding is the horizontal inset for text; lineGap is the vertical inset at top and bottom.
	 */
	private int padding = 3;
	private int lineGap = 1;

	private boolean wrapped;
	private boolean smallFont;
	private String text;
	private BitmapFont font;
	private Vector lines;
	
	private int alpha;

	public WrappedTextView(int width, int height, BitmapFont font) {
		this.width = width;
		this.height = height;
		this.alpha = 255;

		wrapped = false;

		this.font = font;
		smallFont = false;
		
		needsRepaint = true;
		done = true;
		
		lines = new Vector();
		text = ""; 

	}

	/**
	 * Returns the alpha value stored by setAlpha.
	 */
	public int getIndex() {
		return alpha;
	}

	public void setAlpha(int arg) {
		alpha = arg;
	}
	
	public void paintAt( Graphics g, int absX, int absY, boolean activeStatus ) {

		int i;

		if (enabled == false) {
			return;
		}

		// draw a rectangle according to the state
		if (activeStatus == false) {
			// The frame is drawn before the clip is narrowed, so it is not cut by the text area's
			// clip.
			BitmapFont2.drawHorizontalFrame(g, absX, absY,
					BigOneApp.textAreaIcon, width, 3, 3);
		} else {
			BitmapFont2.drawHorizontalFrame(g, absX, absY,
					BigOneApp.textAreaFocused, width, 3, 3);
		}

		int xi = absX + padding;
		int yi = absY + lineGap;

	       // backup old RC
        int old_cx = g.getClipX();
        int old_cy = g.getClipY();
        int old_cw = g.getClipWidth();
        int old_ch = g.getClipHeight();

        // clip 
        g.clipRect( absX,  absY+lineGap, width, height-2*lineGap );
                
		int nLines = lines.size();
		LookupKey lineItem;

		for ( i = 0; i < nLines; ++i) {

			lineItem = (LookupKey) lines.elementAt( i );

            if ( smallFont ) {
				font.drawEmoteText( g, lineItem.key, xi, yi, Graphics.LEFT | Graphics.TOP );							
			} else {
				font.drawText( g, lineItem.key, xi, yi, Graphics.LEFT | Graphics.TOP );
			}

			// Each row advances by the font's line height plus 1; e.g. with a line height of 12,
			// rows start at absY+1, absY+14 and absY+27.
			yi += font.getLineHeight() + 1;
		}

		// restore RC
        g.setClip(old_cx, old_cy, old_cw, old_ch );
	}
	
	
	public void paint(Graphics g) {
		paintAt( g, x, y, active );
	}
	public void paintAt(Graphics g, int dx, int dy) {
		paintAt( g, x + dx, y + dy, active );
	}
	
	/**
	 * Re-splits the whole text on each call, discarding earlier lines. Spaces and newlines both
	 * just separate words, so a newline does not force a line break.
	 */
	public void setName(String text) {
		
		lines.removeAllElements();
		
		this.text = text;
		StringBuffer buffer = new StringBuffer();
		StringBuffer lineBuffer = new StringBuffer();
		int lineW = 0;
		int textLen = text.length();

		// the separator after each word is skipped by the loop increment
		for ( int w = 0; w < textLen; w++ ) {
			
			// get a word
			buffer.setLength(0);
			// Stops on a separator; the outer w++ then steps past it, and consecutive separators
			// yield empty words, which are skipped.
			for ( ; w < text.length() && text.charAt(w) != ' ' &&
					text.charAt(w) != '\n'; w++ ) {
				buffer.append( text.charAt(w) );
			}	
					
			
			if ( buffer.length() > 0 ) {
				
				// The trailing space is part of each word, so it counts toward the line width.
				buffer.append( " " );
				String wordStr;
				int wordWidth;
				
				if ( smallFont == false ) {
					wordStr = buffer.toString();
					wordWidth = font.stringWidth( wordStr );
				}
				else {
					wordStr = BitmapFont2.expandAbbreviations( buffer.toString() );
					// get the width
					wordWidth = font.measureText( wordStr );
				}
			
			
				// A word fits while the total stays at or below width - 2*padding; e.g. width 100
				// and padding 3 allow 94, so a 90 px line plus a 10 px word starts a new line.
				if ( lineW + wordWidth < width - 2 * padding + 1 ) {
					lineW += wordWidth;
					lineBuffer.append( wordStr );
				}
				else {		
					lines.addElement( new LookupKey( lineBuffer.toString(), font, smallFont ) );
				
					// new line
					lineBuffer.setLength(0);
					lineBuffer.append( wordStr );
					lineW = wordWidth;
				}
			}
		}
		
		// Flushes the last partial line, which the loop never adds itself.
		if ( lineBuffer.length() > 0 ) {
			lines.addElement( new LookupKey( lineBuffer.toString(), font, smallFont ) );
		}
				
		buffer.setLength(0);
		wrapped = true;
	}
	public String getId() {
		return text;
	}
	public int getPermission() {
		return 0;
	}
	public void setEnabled(boolean arg0) {
		// Enabling or disabling also sets the repaint and done flags to the same value.
		enabled = arg0;
		needsRepaint = arg0;
		done = arg0;
	}
	public void clearWrapped(boolean arg) {wrapped = false;}
	public boolean isWrapped() {
		return wrapped;
	}
	
	public boolean isOwned() {
		return smallFont;
	}

	/**
	 * Call before setName so wrapping is measured the same way the lines are later drawn.
	 */
	public void useSmallFont(boolean flag) {	
		smallFont = true;
	}

	public void setPermission(int perm) {
	}
}
