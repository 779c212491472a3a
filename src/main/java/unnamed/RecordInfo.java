/*
 * Plain holder of six public fields with no behaviour.
 */
package unnamed;

public final class RecordInfo {

    public int code;
    public String label;
    public byte kind;
    public String text;
    public byte flags;
    public byte mode;
}
