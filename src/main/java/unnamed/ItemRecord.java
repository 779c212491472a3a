/*
 * A plain holder for an item's id, level, count, title and status.
 */
package unnamed;

public final class ItemRecord {
    public int id;
    public int level;
    public int count;
    public String title;
    public int status;
}
