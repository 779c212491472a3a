/*
 * Plain data holder with public fields for a notice: ids, texts, a level and a kind byte.
 */
package unnamed;

public final class NoticeData {
    public int messageId;
    public int unread;
    public String title;
    public String body;
    public int level;
    public byte kind;
}
