/*
 * Stores one record's code, flags, name, count, subtitle, title, note and kind byte, all filled
 * through the constructor.
 */
package unnamed;

public final class NoteRecord
{
    public int code;
    public int flags;
    public String name;
    public int count;

    public String subtitle;
    public String title;
    public String note;
    public byte kind;

    public NoteRecord(int code, int flags, String name, int count, String subtitle, String title, String note, byte kind)
    {
        this.code = code;
        this.flags = flags;
        this.name = name;
        this.count = count;
        this.subtitle = subtitle;
        // An empty title is replaced by a fixed placeholder so the stored title is not blank; a
        // null title throws NullPointerException here.
        if (title.equals(""))
            title = "(Không tiêu đề)";
        this.title = title;
        this.note = note;
        this.kind = kind;
    }
}
