package unnamed;

/**
 * Plain holder of one guild's fields. Everything is public and mutable and nothing is validated.
 */
public final class GuildEntry {

    /** Mo ta bang hoi */
    public int id;
    public String name;
    public int level;
    public byte status;
    public byte role;
    public byte flags;
    
    /** Khoi tao 1 thong tin bang hoi */
    public GuildEntry(int id, String name, int level, byte status, byte role, 
            byte flags) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.status = status;
        this.role = role;
        this.flags = flags;
    }
}
