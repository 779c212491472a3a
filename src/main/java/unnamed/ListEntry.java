/*
 * Plain mutable record pairing a short rank with a name and title.
 */
package unnamed;

public final class ListEntry {
    public short rank;
    public String name;
    public String title;
}
