/*
 * A non-focusable list row showing up to four thumbnails from an AlbumScreen2, with the album
 * title as wrapped text below them and a separator line at the bottom. The id and title are taken
 * from the album when the row is built. Thumbnails are read from the album's photos on every
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStripRowItem implements ItemSource {
    private int id, rowHeight;
    private WrappedText label;
    private boolean focusable;
    private AlbumScreen2 source;
    private short flags = 0;

    public ImageStripRowItem(boolean full, AlbumScreen2 photo) {
        this.id = photo.selectedId;
        this.source = photo;
        int labelW = vn.com.garvador.bigone.BigOneApp.canvas.getWidth() - 4;
        label = new WrappedText(labelW, 0, 20, vn.com.garvador.bigone.BigOneApp.softKeyExtra);
        label.setPlainMode(true);
        label.setText(photo.getTitle());
        label.setPadding(0, 0);
        short[] thumbSize = ImageCache.getSizeForType((byte)8);
        // The row height is a gap, the thumbnail height for type 8, another gap, the label height
        // and the bottom padding.
        this.rowHeight = UiResources.gap + thumbSize[1] + UiResources.gap + label.getHeight() + UiResources.padding;
        this.focusable = false;
    }

    public void paint(Graphics g, int x, int y, int boX, int boY, boolean focus) {
        int pad = UiResources.spacing;

        if (focus) {
            g.setColor(UiResources.highlightColor);
            g.fillRect(0, y, boX, boY);
        }

        Image image;
        // At most four thumbnails are drawn, however many photos the album has.
        int photoId, numberOfPhoto = source.getPhotoCount() > 4 ? 4 : source.getPhotoCount();

        for (int i = 0; i < numberOfPhoto; i++) {
            photoId = source.getPhoto(i).getImageId();
            image = source.getPhoto(i).getImage();

            if ((photoId != -1)) {
                // A photo's own image is used when present. Otherwise the type-8 cached image is
                // fetched on each paint and not stored.
                if (image == null) {
                    image = ImageCache.getInstance().getImageById(photoId, (byte) 8);
                }

                if (image != null) {
                    // Thumbnails step right by their width plus spacing. For example, spacing 4
                    // and width 50 put thumbnail 2 at x 112. Anchor 20 is TOP|LEFT.
                    g.drawImage(image, UiResources.spacing + 0 + i * (image.getWidth() + UiResources.spacing), y + UiResources.gap, 20);
                }
            }
        }

        if (label != null) {
            // The label is placed so its bottom sits UiResources.padding above the row's bottom
            // edge.
            label.paintAt(g, pad + 0, y + (rowHeight - label.getHeight() - UiResources.padding));
        }

        g.setColor(UiResources.lineColor);
        g.drawLine(0, y + rowHeight - 1, 0 + vn.com.garvador.bigone.BigOneApp.canvas.getWidth(), y + rowHeight - 1);
    }

    public boolean isFocusable() {
        if (focusable) {
            return true;
        } else {
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public void update(long l) {}

    public void onFocus() {}

    public int getSize() {
        return rowHeight;
    }

    public boolean canMove(boolean a, boolean b) {
        return false;
    }

    public int getIndex() {
        return -1;
    }

    public Widget getSelected() {
        return null;
    }

    public int measureRow(int rowWidth, int icon, int pad, int font, int offset) {
        return -1;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short f) {
        flags = f;
    }
}
