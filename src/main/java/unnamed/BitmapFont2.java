/*
 * Combines a bitmap font's width table with static drawing, validation, byte-conversion and string
 * helpers. The resource constructor reads a count, then a character and width for each entry,
 * builds running offsets, and sorts the characters. While sorting, indices keeps each sorted slot
 * pointing back to its entry in file order, and charWidth binary-searches the sorted table. The
 * static helpers share no state: the frame drawers clip a Graphics to one part of an image and
 * restore the caller's clip afterwards, and the rest work only on their arguments.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public class BitmapFont2 {

    /**
     * Number of table entries, read as the first short of the resource.
     */
    public int count;
    /**
     * Characters sorted ascending once construction ends, the order charWidth's binary search
     * relies on.
     */
    public char[] chars;
    /**
     * For each sorted position, the entry's position in file order; it is swapped together with
     * chars so widths and offsets can stay unsorted.
     */
    public short[] indices;
    /**
     * Per entry in file order: 4 for the first, then the previous offset plus the previous width
     * plus 4, so widths 5 and 7 give offsets 4, 13, 24.
     */
    public short[] offsets;
    /**
     * Per-entry widths in file order, read as shorts and cut to a byte, so values above 127 wrap
     * negative.
     */
    public byte[] widths;
    public int lineHeight;
    /**
     * Width returned for characters missing from the table: the first entry's width in file order.
     */
    private int defaultWidth;
    /**
     * Extra width stringWidth adds after every character, the last one included.
     */
    public int charSpacing;

    /**
     * The resource must hold at least one entry, because offsets[0] and widths[0] are accessed
     * whatever count is.
     */
    public BitmapFont2( String resource ) throws IOException {
        DataInputStream istream = null;
        InputStream temp;

        temp = getClass().getResourceAsStream(resource);
        istream = new DataInputStream(temp);

            count = istream.readShort();

            widths = new byte[count];
            chars = new char[count];
            offsets = new short[count];
            indices = new short[count];

            offsets[0] = 0;

            for (int i = 0; i < count; i++) {
                indices[i] = (short) i;
                chars[i] = istream.readChar();

                widths[i] = (byte) istream.readShort();

                if (i > 0) {
                    offsets[i] = (short) (offsets[i - 1] + widths[i - 1] + 4);
                } else {
                    offsets[i] = 4;
                }
            }

            lineHeight = 16;
            // Taken before the sort runs, so this is the first entry as stored, not the lowest
            // character.
            defaultWidth = widths[0];

        charSpacing = 0;

        // Sap xep
        for (int i = 0; i < count - 1; i++) {
            // Exchange sort by character in O(n squared); indices moves with chars so each sorted
            // slot still finds its own width.
            for (int j = i + 1; j < count; j++) {
                if (chars[i] > chars[j]) {
                    char tmpc = chars[i];
                    chars[i] = chars[j];
                    chars[j] = tmpc;
                    short tmpi = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmpi;
                }
            }
        }

        istream.close();
    }

    /**
     * Return the width of character c.
     */
    public final int charWidth(char c) {
        int i, j, k;
        short tmp;

        // Keeps i below j - 1; a hit breaks with i on it, otherwise the loop stops with j = i + 1
        // and i on the nearest lower slot. For chars A, B, C and c = C: k = 1 moves i to 1, then k
        // = 2 matches and breaks.
        for (i = 0, j = count; i < j - 1;) {
            k = (j + i) / 2;
            if (chars[k] > c) {
                j = k;
            } else if (chars[k] < c) {
                i = k;
            } else {
                i = k;
                break;
            }
        }

        // The search can stop beside c rather than on it, so this equality check chooses between
        // the mapped width and defaultWidth.
        if (chars[i] == c) {
            tmp = indices[i];
        } else {
            tmp = -1;
        }

        if (tmp == -1) {
            return defaultWidth;
        } else {
            return widths[tmp];
        }
    }

    /**
     * Return the width of string str.
     */
    public final int stringWidth(String str) {
        int len, w = 0;

        // Walks from the last character to the first; an empty string gives 0, and "ab" gives
        // width(a) + width(b) + 2 * charSpacing.
        for (len = str.length(), w = 0; len > 0; len--) {
            w += charWidth(str.charAt(len - 1)) + charSpacing;
        }

        return w;
    }

    /**
     * Leaves every array null, so charWidth and stringWidth throw NullPointerException until a
     * table exists.
     */
    public BitmapFont2() {
    }

    /**
     * Stretches a three-part image to width: its left leftWidth columns as a left cap, its right
     * rightWidth columns as a right cap, and the middle iw - leftWidth - rightWidth columns tiled
     * between. That middle must be wider than zero or the tiling loop never advances.
     */
    public static void drawHorizontalFrame(Graphics g, int x, int y, Image img, int width, int leftWidth, int rightWidth) {
        int iw = img.getWidth();
        int ih = img.getHeight();
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int w = iw - (leftWidth + rightWidth);
        // left
        g.clipRect(x, y, leftWidth, ih);
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        // clipRect intersects with the current clip, so the caller's clip is restored after each
        // part; otherwise every later part would be cut down to the earlier ones.
        g.setClip(cx, cy, cw, ch);
        // right
        g.clipRect(x + width - rightWidth, y, rightWidth, ih);
        // Placing the whole image at x + width - iw lines its right cap up with the frame's right
        // edge.
        g.drawImage(img, x + width - iw, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
        // center
        for (int i = leftWidth; i < width - rightWidth; i += w) {
            g.clipRect(x + i, y, width - rightWidth - i, ih);
            g.drawImage(img, x + i - leftWidth, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(cx, cy, cw, ch);
        }
        g.setClip(cx, cy, cw, ch);

    }

    /**
     * Shows frame idx of a horizontal strip of nb_idx equal frames, which must be nonzero. A
     * 64-wide strip of 4 frames gives 16-wide frames, and idx 2 draws the image at x - 32 so only
     * its columns 32 to 47 show inside the clip. Only HCENTER, VCENTER and BOTTOM move the
     * position; otherwise x and y are the frame's top-left.
     */
    public static void drawAnimFrame(Graphics g, int x, int y, int anchor, Image img, int idx, int nb_idx) {
        int iw = img.getWidth();
        int ih = img.getHeight();
        int fw = iw / nb_idx;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if (((anchor & Graphics.HCENTER) > 0)) {
            x = x - (fw >> 1);
        }
        if (((anchor & Graphics.VCENTER) > 0)) {
            y -= ih >> 1;
        } else if (((anchor & Graphics.BOTTOM) > 0)) {
            y -= ih;
        }

        g.clipRect(x, y, fw, ih);
        g.drawImage(img, x - (idx * fw), y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Treats the image as three stacked frames, each a third of its height, and shows frame idx by
     * raising the image idx frame heights under a one-frame clip. HCENTER or RIGHT shift x; only
     * VCENTER shifts y.
     */
    public static void drawVerticalFrame(Graphics g, int x, int y, int anchor, Image img, int idx, int nb_idx) {
        int iw = img.getWidth();
        int ih = img.getHeight() / 3;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if (((anchor & Graphics.HCENTER) > 0)) {
            x -= iw >> 1;
        } else if (((anchor & Graphics.RIGHT) > 0)) {
            x -= iw;
        }

        if (((anchor & Graphics.VCENTER) > 0)) {
            y -= ih >> 1;
        }

        g.clipRect(x, y, iw, ih);
        g.drawImage(img, x, y - idx * ih, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Edges are inclusive, so a rectangle at 0 with width 10 contains x = 10 and spans 11 columns.
     */
    public static boolean containsPoint(int x, int y, int ux, int uy, int uw, int uh) {
        return ((x >= ux) && (x <= ux + uw) && (y >= uy) && (y <= uy + uh));
    }

    /**
     * Accepts 4 to 20 characters drawn from ASCII letters, digits, '.' and '_' that don't start
     * with a digit: "a_b.1" passes, "ab c" fails on the space, "1abc" fails the last check. A null
     * string throws.
     */
    public static boolean isValidIdentifier(String str) {
        char c;
        int i, len;

        if (((len = str.length()) < 4) || (len > 20)) {
            return false;
        }

        for (i = 0; i < len; i++) {
            if ((((c = str.charAt(i)) < '0') || (c > '9'))
                    && (((c < 'A') || (c > 'Z'))
                    && (((c < 'a') || (c > 'z'))))
                    && (c != '.')
                    && (c != '_')) {// !special
                return false;
            }
        }

        if ((((c = str.charAt(0)) >= '0') && (c <= '9'))) {// starts with digit
            return false;
        }

        return true;
    }

    /**
     * Accepts 10 to 12 ASCII digits beginning with 0 or 84, then caps the length per prefix: 10
     * for 09, 11 for 849 and 01, 12 for 841. So an 11-digit string starting 09 fails while one
     * starting 01 passes.
     */
    public static boolean isValidPhoneNumber(String str) {
        int i;
        char c;

        if (str == null || str.length() < 10 || str.length() > 12) {
            return false;
        }

        i = 0;
        for (; i < str.length(); i++) {
            c = str.charAt(i);
            if (c > '9' || c < '0') {
                return false;
            }
        }

        if (!str.startsWith("0", 0) && !str.startsWith("84", 0)) {
            return false;
        }
        if (str.startsWith("09", 0) && str.length() > 10) {
            return false;
        }
        if (str.startsWith("849", 0) && str.length() > 11) {
            return false;
        }
        if (str.startsWith("01", 0) && str.length() > 11) {
            return false;
        }
        if (str.startsWith("841", 0) && str.length() > 12) {
            return false;
        }
        return true;
    }

    public static boolean isValidDate(String day, String month, String year) {

        int d, m, y;
        // All three fields empty means no date was entered and passes.
        if (day.length() == 0 && month.length() == 0 && year.length() == 0) {
            return true;
        }
        d = 0;
        try {
            // A day that doesn't parse leaves d at 0, which fails the range check; month works the
            // same way.
            d = Integer.parseInt(day);
        } catch (Exception ex) {
        }
        if (d <= 0 || d > 31) {
            return false;
        }
        m = 0;
        try {
            m = Integer.parseInt(month);
        } catch (Exception ex) {
        }
        if (m <= 0 || m > 12) {
            return false;
        }

        y = 0;
        try {
            y = Integer.parseInt(year);
        } catch (Exception ex) {
        }
        if (y < 0 || y > 99) {
            return false;
        }
        return true;

    }

    public static boolean isValidTwoDigitYear(String year) {

        int y;
        // An empty year passes.
        if (year.length() == 0) {
            return true;
        }
        y = 0;
        try {
            y = Integer.parseInt(year);
        } catch (Exception ex) {
        }
        if (y < 0 || y > 99) {
            return false;
        }
        return true;
    }

    /**
     * Reads b[0..3] as a big-endian int. Each byte sign-extends when widened, so the mask keeps
     * only its own eight bits: (byte)0x80 in b[3] becomes 0xFFFFFF80 and is cut to 0x80. {0, 0, 1,
     * 2} gives 258.
     */
    public static int bytesToInt(byte b[]) {

        int i, i32, i8;
        final int b2i[] = {
            0xFF000000,
            0x00FF0000,
            0x0000FF00,
            0x000000FF};

        for (i32 = 0, i = 0; i < 4; i++) {
            i8 = b[i];
            i8 = i8 << (((3 - i) << 3));
            i8 = i8 & b2i[i];
            i32 = i32 | i8;
        }
        return i32;
    }

    /**
     * Same as bytesToInt but starting at index, so b must reach index + 3.
     */
    public static int bytesToIntAt(byte[] b, int index) {

        int i, i32, i8;
        final int b2i[] = {
            0xFF000000,
            0x00FF0000,
            0x0000FF00,
            0x000000FF};

        for (i32 = 0, i = 0; i < 4; i++) {
            i8 = b[i + index];
            i8 = i8 << (((3 - i) << 3));
            i8 = i8 & b2i[i];
            i32 = i32 | i8;
        }
        return i32;
    }

    /**
     * XORs each character with key and then with a fixed constant, keeping 16 bits; because XOR
     * undoes itself, running it again with the same key restores the input.
     */
    public static String xorWithKey(short key, String str) {
        int i = 0;
        String s = "";
        for (i = 0; i < str.length(); i++) {
            short a = (short) str.charAt(i);
            a = (short) (a ^ key);
            a = (short) (a ^ 0x1D);
            char ch = (char) a;
            s += ch;
        }
        return s;
    }

    /**
     * At each position, uppercases up to four characters and compares them with the first 25
     * BigOneApp.emoticons entries. On a match it overwrites that many characters of the copy with
     * the entry's own text and skips past them; otherwise it moves on by one. The last matching
     * entry wins, the result keeps the input's length, and the table must hold at least 25
     * entries.
     */
    public static String expandAbbreviations(String str) {

        int i, j, len;
        String sub;
        StringBuffer s;

        for (len = str.length(), i = 0,
                s = new StringBuffer(str);
             i < len;) {
            j = -1;
            sub = str.substring(i, len > i + 4 ? i + 4 : len).toUpperCase();
            for (int k = 0; k < 25; k++) {
                if (sub.startsWith(BigOneApp.emoticons[k])) {
                    j = k;
                }
            }
            if (j != -1) {
                // startsWith has already proved the entry fits in the remaining characters, so
                // setCharAt stays in range.
                for (int k = 0; k < BigOneApp.emoticons[j].length(); k++) {
                    s.setCharAt(i++, BigOneApp.emoticons[j].charAt(k));
                }
            } else {
                i++;
            }
        }
        return s.toString();
    }

    /**
     * Inserts '.' every three digits from the right: 1234567 starts at i = 4, giving 1234.567,
     * then i = 1, giving 1.234.567. Three digits or fewer come back unchanged.
     */
    public static String formatThousands(int value, char separator) {
        StringBuffer v = new StringBuffer(String.valueOf(value));
        int i = v.length() - 3;

        for (; i > 0; i -= 3) {
            v.insert(i, '.');
        }
        return v.toString();
    }

    /**
     * Big-endian inverse of bytesToInt: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int b) {
        byte[] res = new byte[4];
        for (int i = 0; i < 4; i++) {
            res[i] = (byte) (b >> (((3 - i) << 3)));
        }
        return res;
    }

    /**
     * Splits line at each character found in tags and drops empty pieces, so "a,,b;" with tags
     * ",;" gives {"a", "b"} and a line made only of delimiters gives an empty array.
     */
    public static String[] splitTokens(String line, String tags) {
        int i, len;        
        Vector vc = new Vector();
        StringBuffer buff = new StringBuffer();
        
        char[] c = line.toCharArray();
        for (i = 0, len = c.length; i < len;) {
            // i advances inside the test, so the else branch appends c[i-1], the character just
            // tested.
            if (tags.indexOf(c[i++]) != -1) {
                if (buff.length() > 0) {
                    vc.addElement(buff.toString());
                    buff.setLength(0);
                }
            } else {
                buff.append(c[i-1]);
            }
        }
        if (buff.length() > 0) {
            vc.addElement(buff.toString());
        }
        
        String[] result = new String[vc.size()];
        for (i = 0; i < result.length; i++) {
            result[i] = (String)vc.elementAt(i);
        }
        return result;
    }
}
