package unnamed;

/**
 * Plain data holder for one post of a wall page, filled in through the constructor in the order
 * the server sends it. The last byte is not stored.
 */
public final class PlayerRecord {
    /** Post id. */
    public int recordId;
    /** Author id. */
    public int userId;
    /** Owner of the wall the post is on. */
    public int ownerId;
    /** Author nick. */
    public String nickname;
    /** Author's avatar image id. */
    public int threadId;
    /** 1 means no friend request is offered to the author. */
    public byte flags;
    /** Attached photo id, -1 for none. */
    public int imageId;
    /** Post text. */
    public String subtitle;
    /** Comment count. */
    public short count;
    /** Like count. */
    public short priority;
    /** Time text. */
    public String avatarUrl;
    /** Album id of an album post, -1 for a plain post. */
    public int status;

    /**
     * Parameters follow the order of the server's fields, so a caller passes values as it reads
     * them. extra is accepted but never stored, and no field is derived from another; each one is
     * copied straight from its argument.
     */
    public PlayerRecord(int recordId, int userId, int ownerId, String nickname, int threadId, byte flags, int imageId, String subtitle, short count, short priority, String avatarUrl, int status, byte extra) {
        this.recordId = recordId;
        this.userId = userId;
        this.ownerId = ownerId;
        this.nickname = nickname;
        this.threadId = threadId;
        this.flags = flags;
        this.imageId = imageId;
        this.subtitle = subtitle;
        this.count = count;
        this.priority = priority;
        this.avatarUrl = avatarUrl;
        this.status = status;
    }
}
