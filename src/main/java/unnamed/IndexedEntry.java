/*
 * Holds a position, a text string and a style number as public fields set once by the constructor.
 */
package unnamed;

public final class IndexedEntry
{
    public int posX;
    public int posY;
    public String text;
    public int style;

    public IndexedEntry(int x, int y, String text, int style)
    {
        posX = x;
        posY = y;
        this.text = text;
        this.style = style;
    }

}
