/*
 * Mutable record bundling an item's number, label, kind, description and hint.
 */
package unnamed;

public final class ItemData {
    public int number;
    public String label;
    public byte kind;
    public String description;
    public String hint;
}
