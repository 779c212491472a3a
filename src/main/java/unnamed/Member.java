package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Guild member row: avatar, nick and, at the right, what the member is when not a plain member.
 * status is 1 member, 2 banned, 3 waiting for approval, 5 deputy; the list changes it in place.
 * The last constructor argument is not stored.
 */
public final class Member implements ItemSource {

   public int userId;
   public String name;
   public byte status;
   private int imageId;
   private Image icon = null;
   private int rowHeight;

   public Member(int userId, String name, int imageId, byte status, int extra) {
      this.userId = userId;
      this.name = name;
      this.imageId = imageId;
      this.status = status;
      // Each row is as tall as the avatar cell is wide.
      this.rowHeight = UiResources.cellWidth;
   }

   public final void update(long time) {}

   public final void onFocus() {}

   public final void paint(Graphics graphics, int x, int y, int width, int height, boolean selected) {
      if(selected) {
         graphics.setColor(UiResources.highlightColor);
         // The highlight fills the row from x 0 to width, over the full height.
         graphics.fillRect(0, y, width, height);
      }

      if(this.imageId != -1) {
         // Fetched from the cache on paint and kept; a null result is asked for again next time.
         if(this.icon == null) {
            // Once an icon is held, from the cache or from setIcon, it is not looked up again.
            this.icon = ImageCache.getInstance().getImageById(this.imageId, (byte)1);
         }

         if(this.icon != null) {
            // Anchor 20 is TOP|LEFT.
            graphics.drawImage(this.icon, 0, y, 20);
         }
      }

      int textX = 0 + UiResources.cellWidth + UiResources.spacing;
      vn.com.garvador.bigone.BigOneApp.softKeyExtra.drawText(graphics, this.name, textX, y, 20);
      // Status 1 and any value not listed show an empty string.
      String state = this.status == 2 ? "Bị cấm" : this.status == 3 ? "Chờ phê duyệt" : this.status == 5 ? "Bang phó" : "";
      // Anchor 24 is TOP|RIGHT, so the state text ends spacing px from the right edge.
      vn.com.garvador.bigone.BigOneApp.softKeyLeft.drawText(graphics, state, width - UiResources.spacing, y, 24);
      graphics.setColor(UiResources.lineColor);
      // The separator sits on the row's last pixel and runs the full canvas width, not just width.
      int lineY = y + this.rowHeight - 1;
      graphics.drawLine(0, lineY, 0 + vn.com.garvador.bigone.BigOneApp.canvas.getWidth(), lineY);
   }

   public final boolean isFocusable() {
      return true;
   }

   public final int getId() {
      return this.userId;
   }

   public final int getSize() {
      return this.rowHeight;
   }

   /**
    * A row has no inner parts. -1, false, -1 and null tell the list there is nothing inside to
    * step through.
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

   public final void setIcon(Image icon) {
      this.icon = icon;
   }
}
