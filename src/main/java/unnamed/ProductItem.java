/*
 * List row for a product: a picture on the left with optional discount and price badges stacked
 * under it, and the product name plus a wrapped description to its right. A second description is
 * right-aligned at the bottom. updateLayout derives the row height from the wrapped text and from
 * which badges show, so the constructor calls it last and setPrice calls it again. The picture
 * comes from ImageCache on first paint unless setImage supplied one, and apart from getId
 * returning productId the other list-item methods are fixed stubs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class ProductItem implements ItemSource {

    private int itemHeight;
    public int productId;
    private Image image;
    private String productName;
    private String description;
    public int sortOrder;
    private int imageId;
    private WrappedText nameField;
    private short price = 0;
    private String priceText = "";
    private short discount = 0;
    private String discountText = "";

    public ProductItem(int productId, int sortOrder, String productName, String description, short price, short discount, int imageId, String description2) {
        this.productId = productId;
        this.sortOrder = sortOrder;
        this.productName = productName;
        // Text column width is the canvas share left after sideMarginPercent, less 4.
        int textWidth = ((100 - UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth()) / 100 - 4;
        // nameField wraps the description argument, not productName.
        this.nameField = new WrappedText(textWidth, 0, Graphics.TOP | Graphics.LEFT, BigOneApp.softKeyLeft);
        nameField.setPlainMode(true);
        nameField.setText(description);
        nameField.setPadding(0, 0);

        this.imageId = imageId;

        this.price = price;
        this.priceText = String.valueOf(price);
        this.discount = discount;

        this.discountText = String.valueOf(discount);
        this.description = description2;

        // Must run after price and discount are stored, since the minimum height depends on both.
        updateLayout();
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final int getId() {
        return productId;
    }

    @Override
    public final void update(long tick) {
    }

    @Override
    public final boolean canMove(boolean forward, boolean scrollBar) {
        return false;
    }

    @Override
    public final int getIndex() {
        return -1;
    }

    @Override
    public final Widget getSelected() {
        return null;
    }

    @Override
    public final void onFocus() {
    }

    @Override
    public final int getSize() {
        return itemHeight;
    }

    @Override
    public final int measureRow(int startIndex, int endIndex, int x, int y, int width) {
        return -1;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int w, int h, boolean focused) {
        int y2;
        if (focused) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, w, h);
        }        
        if (this.imageId != -1) {
            // Fetched with category 1 only while image is null, so a non-null picture given to
            // setImage is kept.
            if (image == null) {
                image = ImageCache.getInstance().getImageById(this.imageId, (byte) 1);
            }
            if (image != null) {
                g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
       
        // Badges start one cell below the row top; a discount badge takes the first line and
        // pushes the price badge down by itemGap.
        y2 = y + UiResources.cellWidth + UiResources.gap;
        if (discount > 0) {
            if (UiResources.blogIcon16 != null) {
                // Frames typeAlt and typeDefault of the blogIcon16 strip mark discount and price;
                // the text still draws when the strip is missing.
                BitmapFont2.drawAnimFrame(g, 0, y2, Graphics.TOP | Graphics.LEFT, UiResources.blogIcon16, UiResources.typeAlt, UiResources.maxItems);
            }
            BigOneApp.softKeyLeft.drawText(g, this.discountText, UiResources.itemGap, y2, Graphics.TOP | Graphics.LEFT);
            y2 += UiResources.itemGap;
        }
        if (price > 0) {
            if (UiResources.blogIcon16 != null) {
                BitmapFont2.drawAnimFrame(g, 0, y2, Graphics.TOP | Graphics.LEFT, UiResources.blogIcon16, UiResources.typeDefault, UiResources.maxItems);
            }
            BigOneApp.softKeyLeft.drawText(g, this.priceText, UiResources.itemGap, y2, Graphics.TOP | Graphics.LEFT);
        }

        BigOneApp.softKeyExtra.drawText(g, productName, UiResources.cellWidth + UiResources.spacing, y, Graphics.TOP | Graphics.LEFT);        
        nameField.paintAt(g, UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap);
        // Right-aligned at w, just above the bottom insets.
        BigOneApp.softKeyLeft.drawText(g, description, w, y + itemHeight - UiResources.insetSmall - UiResources.padding, Graphics.TOP | Graphics.RIGHT);

        g.setColor(UiResources.lineColor);
        g.drawLine(0, y + itemHeight - 1, BigOneApp.canvas.getWidth(), y + itemHeight - 1);
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    /**
     * Layout is recomputed because a price crossing zero adds or removes a badge line.
     */
    public final void setPrice(short price) {
        this.price = price;
        this.priceText = String.valueOf(price);
        updateLayout();
    }

    private void updateLayout() {
        // Wrapped text plus two insets and two gaps and padding, then raised to the picture height
        // plus one itemGap + gap per shown badge: with cellWidth 40, gap 2 and itemGap 16, both
        // badges give a minimum of 42 + 18 + 18 = 78.
        itemHeight = UiResources.insetSmall + UiResources.gap + nameField.getHeight() + UiResources.gap + UiResources.insetSmall + UiResources.padding;
        int minHeight = UiResources.cellWidth + UiResources.gap;
        if (discount > 0) {
            minHeight += UiResources.itemGap + UiResources.gap;
        }
        if (price > 0) {
            minHeight += UiResources.itemGap + UiResources.gap;
        }
        if (itemHeight < minHeight) {
            itemHeight = minHeight;
        }
    }

    public final short getPrice() {
        return this.price;
    }
}
