/*
 * Plain data record for one player; the constructor copies its eight arguments, in order, into the
 * public fields of the same names.
 */
package unnamed;

public final class PlayerEntry {
    public int id;
    public int level;
    public String name;
    public int rank;
    public String guild;
    public short x;
    public short y;
    public String title;

    public PlayerEntry(int id, int level, String name, int rank, String guild, short x, short y, String title) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.rank = rank;
        this.guild = guild;
        this.x = x;
        this.y = y;
        this.title = title;
    }
}
