/*
 * Draws one list row: an optional image on the left, a line of text after it, a state icon near
 * the right edge and a separator along the bottom. It reports fixed answers to the list's
 * navigation queries. The image is looked up in ImageCache on first paint and kept. setImage(null)
 * drops it, so the next paint looks it up again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommentRow2 implements ItemSource {

   public int commentId;
   public String text;
   /**
    * -1 means the row has no image, and paint skips the lookup.
    */
   private int imageId;
   private Image image = null;
   private int rowHeight;
   private byte kind;
   public byte iconType;
   public byte status;


   public CommentRow2(int commentId, String text, int imageId, byte kind, byte iconType, byte status) {
      this.commentId = commentId;
      this.text = text;
      this.imageId = imageId;
      this.kind = kind;
      this.rowHeight = UiResources.cellWidth;
      this.iconType = iconType;
      this.status = status;
   }

   public final void update(long time) {}

   public final void onFocus() {}

   public final void paint(Graphics graphics, int x, int y, int width, int height, boolean selected) {
      if(selected) {
         graphics.setColor(UiResources.highlightColor);
         graphics.fillRect(0, y, width, height);
      }

      if(this.imageId != -1) {
         if(this.image == null) {
            ImageCache cache = ImageCache.getInstance();
            this.image = cache.getImageById(this.imageId, (byte)1);
         }

         if(this.image != null) {
            // Anchor 20 is TOP | LEFT, so the image's top-left corner sits at the row's left edge.
            graphics.drawImage(this.image, 0, y, 20);
         }
      }

      int textX = 0 + UiResources.cellWidth + UiResources.spacing;
      vn.com.garvador.bigone.BigOneApp.softKeyExtra.drawText(graphics, this.text, textX, y, 20);
      BitmapFont2.drawAnimFrame(graphics, width + 0 - 25, y + (height >> 1), 6, vn.com.garvador.bigone.BigOneApp.statesIcon, this.iconType, 5);
      graphics.setColor(UiResources.lineColor);
      // The separator is drawn on the row's last pixel line, using rowHeight rather than the
      // height passed in.
      int lineY = y + this.rowHeight - 1;
      graphics.drawLine(0, lineY, 0 + vn.com.garvador.bigone.BigOneApp.canvas.getWidth(), lineY);
   }

   public final boolean isFocusable() {
      return true;
   }

   public final int getId() {
      return this.commentId;
   }

   public final int getSize() {
      return this.rowHeight;
   }

   public final byte getKind() {
      return this.kind;
   }

   /**
    * Returns -1 here, and false, -1 and null in the next three methods, because the row has no
    * inner items to measure or move between.
    */
   public final int measureRow(int x, int y, int width, int height, int offset) {
      return -1;
   }

   public final boolean canMove(boolean up, boolean wrap) {
      return false;
   }

   public final int getIndex() {
      return -1;
   }

   public final Widget getSelected() {
      return null;
   }

   public final void setImage(Image image) {
      this.image = image;
   }
}
