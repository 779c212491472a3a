/*
 * Public, mutable holder of an item's id, name, price, type and stock.
 */
package unnamed;

public final class ItemInfo2 {

    public int itemId;
    public String itemName;
    public int price;
    public byte itemType;
    public int stock;

    public ItemInfo2(int itemId, String str, int price, byte itemType, int stock) {

        this.itemId = itemId;
        this.itemName = str;
        this.price = price;
        this.itemType = itemType;
        this.stock = 0;

    }
}
