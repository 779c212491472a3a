/*
 * Represents one message as a row in a scrollable list. The constructor wraps the subject to the
 * width left after the side margin and fixes the row height from that wrapped text. Painting
 * draws, in order: the highlight, the icon, the sender, the wrapped subject, a status frame, the
 * content line and a bottom separator. The icon is fetched from the image cache on first paint and
 * reused afterwards. The navigation hooks return false, -1 or null, so the row has no inner
 * selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone.BigOneApp;

public final class MessageItem implements ItemSource {
   private int index;
   private int rowHeight;
   private Image icon = null;
   private int order;
   private String sender;
   private WrappedText textLabel;
   private String subject;
   private String content;
   public byte type;
   private int imageIndex;
   private boolean isAdmin = false;

   public MessageItem(int index, int order, String sender, String subject, int imageIndex, String content, byte type) {
      this.index = index;
      this.order = order;
      this.sender = sender;
      // Example: a side margin of 20 on a 240-pixel canvas gives 80*240/100 = 192, so the label is
      // created 188 pixels wide.
      int textWidth = (100 - UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth() / 100;
      this.textLabel = new WrappedText(textWidth - 4, 0, 20, BigOneApp.softKeyLeft);
      this.textLabel.setPlainMode(false);
      this.textLabel.setText(subject);
      this.textLabel.setPadding(0, 0);
      this.subject = subject;
      this.imageIndex = imageIndex;
      this.type = type;
      this.content = content;
      // Exact, case-sensitive match; a null sender throws here.
      if (this.sender.equals("admin")) {
         this.isAdmin = true;
      }

      // the row is at least as tall as the icon cell
      this.rowHeight = UiResources.insetSmall + UiResources.gap + this.textLabel.getHeight() + UiResources.gap + UiResources.insetSmall + UiResources.padding;
      // The lower bound is the icon cell width plus padding.
      int minHeight = UiResources.cellWidth + UiResources.padding;
      if (this.rowHeight < minHeight) {
         this.rowHeight = minHeight;
      }

   }

   public final void update(long time) {
   }

   public final void paint(Graphics graphics, int x, int y, int width, int height, boolean selected) {
      if (selected) {
         graphics.setColor(UiResources.highlightColor);
         graphics.fillRect(0, y, width, height);
      }

      // -1 means no icon. A failed lookup leaves the icon null, so the cache is asked again on
      // every later paint.
      if (this.imageIndex != -1) {
         if (this.icon == null) {
            Image image = ImageCache.getInstance().getImageById(this.imageIndex, (byte)1);
            this.setIcon(image);
         }

         if (this.icon != null) {
            graphics.drawImage(this.icon, 0, y, 20);
         }
      }

      BitmapFont senderFont = BigOneApp.softKeyExtra;
      senderFont.drawText(graphics, this.sender, 0 + UiResources.cellWidth + UiResources.spacing, y, 20);
      // The font is reset on each paint: type 1 uses the left soft-key font, and other types use
      // the same font as the sender.
      this.textLabel.setFont(this.type == 1 ? BigOneApp.softKeyLeft : BigOneApp.softKeyExtra);
      this.textLabel.paintAt(graphics, 0 + UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap);
      // status icon frame depends on the message type and whether the sender is the admin
      if (this.type == 1) {
         if (UiResources.blogIcon16 != null) {
            BitmapFont2.drawAnimFrame(graphics, width + 0 - 18, y + 2, 20, UiResources.blogIcon16, UiResources.typeThird, UiResources.maxItems);
         }
      } else if (UiResources.blogIcon16 != null) {
         if (this.isAdmin) {
            BitmapFont2.drawAnimFrame(graphics, width + 0 - 18, y + 2, 20, UiResources.blogIcon16, UiResources.typeFifth, UiResources.maxItems);
         } else {
            BitmapFont2.drawAnimFrame(graphics, width + 0 - 18, y + 2, 20, UiResources.blogIcon16, UiResources.typeFourth, UiResources.maxItems);
         }
      }

      // The y offset repeats the stacking used for rowHeight, so this line ends just above the
      // trailing inset and padding.
      BigOneApp.softKeyLeft.drawText(graphics, "Gửi: " + this.content, 0 + UiResources.cellWidth + UiResources.spacing, y + UiResources.insetSmall + UiResources.gap + this.textLabel.getHeight() + UiResources.gap, 20);
      graphics.setColor(UiResources.lineColor);
      // The separator spans the full canvas width, not the passed width, on the row's last pixel
      // line.
      graphics.drawLine(0, y + this.rowHeight - 1, 0 + BigOneApp.canvas.getWidth(), y + this.rowHeight - 1);
   }

   public final boolean isFocusable() {
      return true;
   }

   public final void onFocus() {
   }

   /**
    * This height is fixed at construction and does not follow later text or font changes.
    */
   public final int getSize() {
      return this.rowHeight;
   }

   public final int getIndex() {
      return -1;
   }

   public final Widget getSelected() {
      return null;
   }

   /**
    * The id comes from the constructor's index, while getIndex always returns -1.
    */
   public final int getId() {
      return this.index;
   }

   public final boolean canMove(boolean forward, boolean repeat) {
      return false;
   }

   public final int measureRow(int first, int second, int third, int fourth, int fifth) {
      return -1;
   }

   public final int getOrder() {
      return this.order;
   }

   public final String getSender() {
      return this.sender;
   }

   /**
    * Passing null makes the next paint reload the icon from the cache when imageIndex is not -1.
    */
   public final void setIcon(Image icon) {
      this.icon = icon;
   }

   public final String getSubject() {
      return this.subject;
   }
}
