/*
 * Mutable pair of a position index and a connection item, both set by the constructor.
 */
package vn.com.garvador.bigone;

public final class ItemSlot2 {

    public int index;
    public ServerConnection item;

    public ItemSlot2(ServerConnection gameController, int index,
            ServerConnection item) {
        this.index = index;
        this.item = item;
    }
}
