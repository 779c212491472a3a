/*
 * Pairs a string with its pixel width measured in a BitmapFont; the flag picks measureText over
 * stringWidth.
 */
package unnamed;

public final class LookupKey {
    public String key;
    public int index;

    public LookupKey(String key, BitmapFont font, boolean flag) {
        this.key = key;
        if (!flag) {
            this.index = font.stringWidth(key);
        } else {
            this.index = font.measureText(key);
        }
    }
}
