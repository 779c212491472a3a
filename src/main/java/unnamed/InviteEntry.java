package unnamed;

/**
 * One player row of a 4102 list, in the order of the Menu constructor.
 */
public final class InviteEntry {
    /**
     * PacketHandler.handle4102 fills these fields in this order.
     */
    public int id;
    public String name;
    public byte level;
    public byte kind;
    public byte status;
    public int amount;
    public int role;
    public String extra;
    public byte count;
    public byte flag;
}
