/*
 * Word-wraps a string into lines that fit the widget width less padding on both sides and paints
 * them clipped to its box. setText splits the text into words, packs them into lines stored as
 * LookupKey objects, and sets height to the wrapped content height. paintLines positions the box
 * from an anchor and draws each visible line left, centered or right aligned. plainMode switches
 * measuring to abbreviation expansion and drawing to drawEmoteText, so font, padding and plainMode
 * should be set before setText.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WrappedText extends Widget
{

    public Vector lines;
    protected BitmapFont font;
    private int align;
    protected int padding;
    /**
     * Vertical inset added above the text and taken twice off the clip height; starts equal to
     * lineGap and setPadding zeroes it.
     */
    public int scrollOffset;
    protected int lineGap;
    protected boolean plainMode;

    public WrappedText(int width, int height, int align, BitmapFont font)
    {
        super();
        this.width = width;
        this.height = height;
        this.align = align;
        this.font = font;
        lines = new Vector();
        padding = 4;
        lineGap = 2;
        scrollOffset = lineGap;
        done = true;
        plainMode = false;
    }

    public final void setPlainMode(boolean plainMode)
    {
        this.plainMode = plainMode;
    }

    public void paintLines(Graphics graphics, int x, int y, int anchor)
    {
        // Anchor bits follow Graphics: HCENTER (1) and RIGHT (8) shift x left by half or all of
        // the width, VCENTER (2) and BOTTOM (0x20) shift y up likewise.
        if ((anchor & 1) > 0)
        {
            x -= width >> 1;
        }
        else if ((anchor & 8) > 0)
        {
            x -= width;
        }
        if ((anchor & 2) > 0)
        {
            y -= height >> 1;
        }
        else if ((anchor & 0x20) > 0)
        {
            y -= height;
        }
        y += scrollOffset;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.clipRect(x, y, width, height - (scrollOffset << 1));
        int count = lines.size();
        for (int i = 0; i < count; i++)
        {
            // Lines wholly above the clip are skipped and the loop stops at the first line
            // starting below it, but y advances for every line so positions stay fixed.
            if (y + font.getLineHeight() >= graphics.getClipY()) {
                if (y > (graphics.getClipY() + graphics.getClipHeight()))
                    break;
				LookupKey key = (LookupKey)lines.elementAt(i);
				if(!plainMode){
						// Anchor 17 is HCENTER | TOP at the box center, 24 is RIGHT | TOP at width
						// - padding, and 20 is LEFT | TOP at padding.
						if((align & 1) > 0){
								font.drawText(graphics, key.key, x + (width >> 1), y, 17);
						}else{
								if((align & 8) > 0){
										font.drawText(graphics, key.key, x + (width - padding), y, 24);
								}else{
										font.drawText(graphics, key.key, x + padding, y, 20);
								}
						}
				}else{
						if((align & 1) > 0){
								font.drawEmoteText(graphics, key.key, x + (width >> 1), y, 17);
						}else{
								if((align & 8) > 0){
										font.drawEmoteText(graphics, key.key, x + (width - padding), y, 24);
								}else{
										font.drawEmoteText(graphics, key.key, x + padding, y, 20);
								}
						}
				}
			}
			y += font.getLineHeight() + lineGap;
		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void paint(Graphics g){
			// The inherited gap field serves as the anchor.
			paintLines(g, x, y, gap);
	}
	
	public final void paintAt(Graphics g, int dx, int dy){
			paintLines(g, x+dx, y+dy, gap);
	}
	
	public final int getHeight(){
			return height;
	}
	
	public final int getWidth(){
			return width;
	}
	
	public final int getContentHeight(){
			// One leading lineGap plus a line height and gap per line; with 12-pixel lines,
			// lineGap 2 and 5 lines this is 2 + 14 * 5 = 72.
			return lineGap + (font.getLineHeight() + lineGap) * lines.size();
	}
	
	public final void setText(String src){
			String token;
			int tokenWidth;
			LookupKey key;
			lines.removeAllElements();
			StringBuffer wordBuffer = new StringBuffer();
			int maxWidth = width - 2 * padding;
			StringBuffer lineBuffer = new StringBuffer();
			int lineWidth = 0;
			int textLen = src.length();
			for(int indextLen = 0;indextLen < textLen;indextLen++){
					// collect the next word
					wordBuffer.setLength(0);
					// Collects characters up to the next space or newline; the outer loop's
					// increment then skips that separator, so runs of spaces or newlines yield
					// empty words that are ignored.
					for(;indextLen < src.length();indextLen++){
							if(src.charAt(indextLen) == ' ' || src.charAt(indextLen) == '\n') break;
							wordBuffer.append(src.charAt(indextLen));
					}
					if(wordBuffer.length() > 0){
							// Each word carries one trailing space, counted in its width.
							wordBuffer.append(" ");
							if(!plainMode){
									token = wordBuffer.toString();
									tokenWidth = font.stringWidth(token);
							}else{
									token = BitmapFont2.expandAbbreviations(wordBuffer.toString());
									tokenWidth = font.measureText(token);
							}
							boolean markBreak = false;
							boolean exceeds = false;
							boolean parBreak = false;
							// A word fits while the line width stays at most maxWidth; with
							// maxWidth 100 and a 40-pixel line, a 70-pixel word gives 110 and
							// starts a new line. A word wider than maxWidth goes onto a line
							// whole.
							if(lineWidth + tokenWidth < maxWidth + 1){
									lineWidth += tokenWidth;
									lineBuffer.append(token);
							}else{
									markBreak = true;
									exceeds = true;
							}
							// A newline right after a word ends the line after that word; a
							// newline after a space is reached as an empty word and causes no
							// break.
							if(indextLen < textLen && src.charAt(indextLen) == '\n'){
									markBreak = true;
									parBreak = true;
							}
							if(markBreak){
									if(lineBuffer.length() > 0){
											key = new LookupKey(lineBuffer.toString(), font, plainMode);
											lines.addElement(key);
									}
									lineWidth = 0;
									lineBuffer.setLength(0);
									// After an overflow the word starts the new line, and if a
									// newline also followed it, that one-word line is flushed at
									// once.
									if(exceeds){
											lineWidth += tokenWidth;
											lineBuffer.append(token);
											if(parBreak){
													if(lineBuffer.length() > 0){
															key = new LookupKey(lineBuffer.toString(), font, plainMode);
															lines.addElement(key);
													}
													lineWidth = 0;
													lineBuffer.setLength(0);
											}
									}
							}
					}
			}
			// Flushes the last partial line, then sets height to fit all lines.
			if(lineBuffer.length() > 0){
					key = new LookupKey(lineBuffer.toString(), font, plainMode);
					lines.addElement(key);
			}			
			wordBuffer.setLength(0);
			height = getContentHeight();
	}

	public final void setPadding(int pad, int pad2){
			// The new padding affects only later setText calls; existing lines are not re-wrapped.
			// Zeroing scrollOffset removes the top inset and lets the clip use the full height.
			padding = pad;
			scrollOffset = 0;
	}

	public final void setAlign(int align){
			this.align = align;
	}
	
	public final void setFont(BitmapFont font){
			this.font = font;
	}
}
