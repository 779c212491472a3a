package unnamed;

/**
 * One chat room: id, name and user count.
 */
public final class RankInfo {
    /**
     * No constructor is declared; callers assign every field after creating it.
     */
    public short id;
    public String label;
    public short count;
}
