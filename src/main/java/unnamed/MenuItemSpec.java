/*
 * Holds one entry of a comments page as read for opcode 4152: typeCode is the entry id, count the
 * author id, label the author's name, total the time, hint the text.
 */
package unnamed;

/**
 * One comment row.
 */
public final class MenuItemSpec {
    public int typeCode;
    public int count;
    public String label;
    public int total;
    public String hint;
    public short flags;
    public byte priority;

    public MenuItemSpec(int typeCode, int count, String label, int total, String hint, short flags, byte priority) {
        this.typeCode = typeCode;
        this.count = count;
        this.label = label;
        this.total = total;
        this.hint = hint;
        this.flags = flags;
        this.priority = priority;
    }
}
