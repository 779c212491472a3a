/*
 * Draws text from one font strip image, using a BitmapFont2 for glyph widths, strip offsets,
 * character spacing and line height. Width queries go straight to the metrics. The drawing methods
 * map each character to a glyph through glyphIndex, clip the graphics to that glyph's cell and
 * draw the whole strip shifted left by the glyph's offset, so only that glyph shows. measureText
 * and drawEmoteText also scan each position for one of the 25 BigOneApp.emoticons codes and give a
 * matched code a 16-pixel slot. Each method that draws saves the caller's clip first and restores
 * it when done.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class BitmapFont
{
    /**
     * Holds every glyph side by side; a glyph is cut out by clipping, not by copying.
     */
    private Image image;
    /**
     * Supplies the sorted character table, per-glyph widths and strip offsets, spacing and line
     * height that the methods below read.
     */
    private BitmapFont2 metrics;
    
    public BitmapFont(final String name, final BitmapFont2 metrics) throws IOException {
        // Loads the strip by resource name; a missing resource surfaces as the IOException thrown
        // by Image.createImage.
        this.image = Image.createImage(name);
        this.metrics = metrics;
    }
    
    public final int charWidth(final char ch) {
        return this.metrics.charWidth(ch);
    }
    
    public final int stringWidth(final String s) {
        return this.metrics.stringWidth(s);
    }
    
    /**
     * Covers characters start to end - 1, with end exclusive, and adds charSpacing after every
     * character, including the last. Example: three characters 5 pixels wide with spacing 1 give
     * 18. No emoticon codes are recognised here.
     */
    public final int bufferWidth(final StringBuffer sb, final int start, final int end) {
        final BitmapFont2 metrics = this.metrics;
        int width = 0;
        for (int i = start; i < end; ++i) {
            width += metrics.charWidth(sb.charAt(i)) + metrics.charSpacing;
        }
        return width;
    }
    
    // Emoticon codes are measured as 16 pixels wide.
    public final int measureText(final String s) {
        int i = 0;
        final int length = s.length();
        int width = 0;
        while (i < length) {
            int index = -1;
            // All 25 codes are tried at position i without stopping early, so when several match,
            // the highest-numbered one wins.
            for (int j = 0; j < 25; ++j) {
                if (s.indexOf(BigOneApp.emoticons[j], i) == i) {
                    index = j;
                }
            }
            if (index == -1) {
                width += this.metrics.charWidth(s.charAt(i)) + this.metrics.charSpacing;
                ++i;
            }
            else {
                // Example: "ab" followed by a two-character code, with a and b 6 wide and spacing
                // 1, gives 7 + 7 + 16 = 30, and i jumps from 2 to 4.
                width += 16;
                i += BigOneApp.emoticons[index].length();
            }
        }
        return width;
    }
    
    /**
     * Sums bare glyph widths without charSpacing; drawGlyphs uses it only to shift x for the
     * anchor.
     */
    private int rangeWidth(final String s, final int start, final int end) {
        final BitmapFont2 metrics = this.metrics;
        int width = 0;
        for (int j = start; j < end; ++j) {
            width += metrics.charWidth(s.charAt(j));
        }
        return width;
    }
    
    public final int getLineHeight() {
        return this.metrics.lineHeight;
    }
    
    // Anchor bits: 1 horizontal centre, 8 right, 2 vertical centre, 0x20 bottom.
    private void drawGlyphs(final Graphics graphics, final String s, final int start, final int count, int x, final int y, final int anchor) {
        // Always reads characters 0 to count - 1 of s. Example: if count glyphs total 30 pixels,
        // anchor 1 moves x from 100 to 85 and anchor 8 moves it to 70.
        int top = y;
        if ((anchor & 0x1) == 0x1) {
            x -= this.rangeWidth(s, 0, 0 + count) >> 1;
        }
        else if ((anchor & 0x8) == 0x8) {
            x -= this.rangeWidth(s, 0, 0 + count);
        }
        if ((anchor & 0x2) == 0x2) {
            top = y - (this.metrics.lineHeight >> 1);
        }
        else if ((anchor & 0x20) == 0x20) {
            top = y - this.metrics.lineHeight;
        }
        // Saved because clipRect only narrows the current clip. Each glyph resets to this
        // rectangle before narrowing to its own cell; otherwise the second glyph would be
        // intersected with the first glyph's cell and vanish.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        for (int i = 0; i < count; ++i) {
            char c = s.charAt(i);
            int index;
            // A character missing from the table takes glyph 0's width and is treated as a space,
            // so it moves the pen but draws nothing.
            if ((index = this.glyphIndex(c)) == -1) {
                index = 0;
                c = ' ';
            }
            final int width = this.metrics.widths[index];
            final int offset = this.metrics.offsets[index];
            if (c != ' ') {
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                graphics.clipRect(x, top, width, this.metrics.lineHeight);
                // Drawing the whole strip at x - offset lines the glyph's column up with the
                // clipped cell at x.
                graphics.drawImage(this.image, x - offset, top, 0);
            }
            x += width + this.metrics.charSpacing;
        }
        // Puts back the caller's clip so later painting is not confined to the last glyph cell.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    public final void drawText(final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        if (s == null) {
            return;
        }
        this.drawGlyphs(graphics, s, 0, s.length(), x, y, anchor);
    }
    
    public final void drawClipped(final Graphics graphics, final String s, final int x, final int y, final int maxWidth, final int anchor) {
        if (s == null) {
            return;
        }
        final int length = s.length();
        int width = 0;
        int i = 0;
        // Each pass adds a glyph and then tests, so the glyph that first pushes width past
        // maxWidth is still drawn. Example: glyphs 5 wide, spacing 1, maxWidth 10: after two
        // glyphs width is 12, the loop stops with i at 2, and both glyphs are drawn.
        while (i < length && width <= maxWidth) {
            int index;
            if ((index = this.glyphIndex(s.charAt(i))) == -1) {
                index = 0;
            }
            width += this.metrics.widths[index] + this.metrics.charSpacing;
            ++i;
        }
        // An empty string leaves i at 0, and nothing is drawn.
        if (i > 0) {
            this.drawGlyphs(graphics, s, 0, i, x, y, anchor);
        }
    }
    
    public final void drawBuffer(final Graphics graphics, final StringBuffer sb, final int start, final int end, final int x, final int y, final int anchor) {
        if (sb == null) {
            return;
        }
        // The anchor is not applied here: text starts at x and is always centred vertically on y.
        int left = x;
        final int top = y - (this.metrics.lineHeight >> 1);
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        for (int j = start; j < end; ++j) {
            char c = sb.charAt(j);
            int index;
            if ((index = this.glyphIndex(c)) == -1) {
                index = 0;
                c = ' ';
            }
            final int width = this.metrics.widths[index];
            final int offset = this.metrics.offsets[index];
            if (c != ' ') {
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                graphics.clipRect(left, top, width, this.metrics.lineHeight);
                graphics.drawImage(this.image, left - offset, top, 0);
            }
            left += width + this.metrics.charSpacing;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    public final void drawEmoteText(final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        if (s == null) {
            return;
        }
        int left = x;
        int top = y;
        if ((anchor & 0x1) == 0x1) {
            // Uses measureText, which counts each code as 16 pixels just as the loop below
            // advances, so text containing codes is aligned by its drawn width.
            left = x - (this.measureText(s) >> 1);
        }
        else if ((anchor & 0x8) == 0x8) {
            left = x - this.measureText(s);
        }
        if ((anchor & 0x2) == 0x2) {
            top = y - (this.metrics.lineHeight >> 1);
        }
        else if ((anchor & 0x20) == 0x20) {
            top = y - this.metrics.lineHeight;
        }
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int length = s.length();
        int i = 0;
        while (i < length) {
            char c = s.charAt(i);
            int index;
            if ((index = this.glyphIndex(c)) == -1) {
                index = 0;
                c = ' ';
            }
            final int width = this.metrics.widths[index];
            final int offset = this.metrics.offsets[index];
            int emoticon = -1;
            // Codes are looked for only where the character has a visible glyph; at a space or
            // unknown character the pen moves one glyph and no code is matched.
            if (c != ' ') {
                for (int j = 0; j < 25; ++j) {
                    if (s.indexOf(BigOneApp.emoticons[j], i) == i) {
                        emoticon = j;
                    }
                }
                if (emoticon == -1) {
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                    graphics.clipRect(left, top, width, this.metrics.lineHeight);
                    graphics.drawImage(this.image, left - offset, top, 0);
                }
                else {
                    // The caller's clip is restored before the emoticon frame so the frame is not
                    // cut by the previous glyph's cell.
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                    BitmapFont2.drawAnimFrame(graphics, left, top, 20, BigOneApp.emoticonSheet, emoticon, 25);
                }
            }
            if (emoticon == -1) {
                ++i;
                left += width + this.metrics.charSpacing;
            }
            else {
                i += BigOneApp.emoticons[emoticon].length();
                left += 16;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    // Binary search of the sorted character table; -1 when the character has no glyph.
    private int glyphIndex(final char c) {
        // Requires metrics.chars[0..count-1] in ascending order. Example with chars ' ', 'A', 'B',
        // 'C', count 4 and c 'C': mid 2 holds 'B', so low becomes 2; mid 3 holds 'C', so
        // indices[3] is returned.
        int low = 0;
        int high = this.metrics.count;
        while (low < high - 1) {
            final int mid = (high + low) / 2;
            if (this.metrics.chars[mid] > c) {
                high = mid;
            }
            else {
                if (this.metrics.chars[mid] >= c) {
                    return this.metrics.indices[mid];
                }
                low = mid;
            }
        }
        // When the range narrows to one entry without an exact hit inside the loop, that remaining
        // entry is checked here.
        if (this.metrics.chars[low] == c) {
            return this.metrics.indices[low];
        }
        return -1;
    }
    
    public final String truncateToWidth(final String s, final int maxWidth) {
        final BitmapFont2 metrics = this.metrics;
        String substring;
        int length;
        // Drops one trailing character at a time until the metrics width fits, so the number of
        // width calls grows with how much is cut. Example: if "Hello" is 30 wide and maxWidth is
        // 20, it tries "Hell", then "Hel", and so on. If maxWidth is below the width of the empty
        // string, substring(0, -1) throws StringIndexOutOfBoundsException; a null s throws
        // NullPointerException.
        for (substring = s, length = s.length(); metrics.stringWidth(substring) > maxWidth; substring = substring.substring(0, --length)) {}
        return substring;
    }
}
