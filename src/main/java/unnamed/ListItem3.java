/*
 * Holds one list row: a title line, a wrapped body text, an optional icon looked up by index, and
 * an optional numeric badge under the icon. The constructor measures the wrapped text once and
 * fixes the row height that getSize reports. paint draws everything relative to the given top,
 * fetching the icon from ImageCache on first use and keeping it until setIcon replaces or clears
 * it. The row is focusable but has no inner selection, so the navigation methods return fixed
 * answers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class ListItem3 implements ItemSource {
   public int itemKey;
   private String label;
   private String badgeText = "";
   private int badgeCount = 0;
   private WrappedText input;
   private int iconIndex;
   private Image icon = null;
   private byte kind;
   private int rowHeight;
   public int yPosition;

   public ListItem3(int itemKey, int yPosition, String label, String text, int badgeCount, int iconIndex, byte kind) {
      this.itemKey = itemKey;
      this.yPosition = yPosition;
      this.label = label;
      // Multiplying before dividing keeps precision: a 240-pixel canvas with a 20 percent side
      // margin gives 80*240/100 - 4 = 188 pixels for the body text.
      int measure = (100 - UiResources.sideMarginPercent) * BigOneApp.canvas.getWidth();
      int textWidth = measure / 100 - 4;
      this.input = new WrappedText(textWidth, 0, 20, BigOneApp.softKeyLeft);
      this.input.setPlainMode(true);
      this.input.setText(text);
      this.input.setPadding(0, 0);
      this.iconIndex = iconIndex;
      this.badgeCount = badgeCount;
      this.badgeText = String.valueOf(badgeCount);
      this.kind = kind;
      // Text-driven height is the inset and gap above the body, the wrapped body height, then
      // padding below it.
      measure = UiResources.insetSmall + UiResources.gap;
      measure += this.input.getHeight();
      this.rowHeight = measure + UiResources.padding;
      // the row is at least as tall as the icon column (plus the badge, if shown)
      measure = UiResources.cellWidth + UiResources.gap;
      // A badge stacks another itemGap plus gap under the icon cell, so the icon column can be the
      // taller of the two.
      if(this.badgeCount > 0) {
         measure += UiResources.itemGap + UiResources.gap;
      }

      if(this.rowHeight < measure) {
         this.rowHeight = measure;
      }

   }

   public final void paint(Graphics g, int left, int top, int width, int height, boolean highlighted) {
      if(highlighted) {
         g.setColor(UiResources.highlightColor);
         g.fillRect(0, top, width, height);
      }

      // An iconIndex of -1 means the row has no icon at all.
      if(this.iconIndex != -1) {
         // The image is fetched lazily with variant 1; if the cache returns null, the lookup is
         // tried again on every paint.
         if(this.icon == null) {
            this.icon = ImageCache.getInstance().getImageById(this.iconIndex, (byte)1);
         }

         if(this.icon != null) {
            g.drawImage(this.icon, 0, top, 20);
         }
      }

      if(this.badgeCount > 0) {
         if(UiResources.blogIcon16 != null) {
            BitmapFont2.drawAnimFrame(g, 0, top + UiResources.cellWidth + UiResources.gap, 20, UiResources.blogIcon16, UiResources.typeAlt, UiResources.maxItems);
         }

         // The count sits itemGap to the right, on the same line as the frame drawn just below the
         // icon cell.
         BigOneApp.softKeyLeft.drawText(g, this.badgeText, 0 + UiResources.itemGap, top + UiResources.cellWidth + UiResources.gap, 20);
      }

      BigOneApp.softKeyExtra.drawText(g, this.label, 0 + UiResources.cellWidth + UiResources.spacing, top, 20);
      this.input.paintAt(g, 0 + UiResources.cellWidth + UiResources.spacing, top + UiResources.insetSmall + UiResources.gap);
      g.setColor(UiResources.lineColor);
      // The separator is drawn on the row's last pixel line from rowHeight, not from the height
      // argument, and runs the full canvas width.
      g.drawLine(0, top + this.rowHeight - 1, 0 + BigOneApp.canvas.getWidth(), top + this.rowHeight - 1);
   }

   public final boolean isFocusable() {
      return true;
   }

   public final int getId() {
      return this.itemKey;
   }

   public final void update(long time) {
   }

   public final void onFocus() {
   }

   public final int getSize() {
      return this.rowHeight;
   }

   /**
    * The row never consumes up or down itself; the -1 index, null selection and -1 from measureRow
    * all express that there is nothing inside to select.
    */
   public final boolean canMove(boolean down, boolean fromKey) {
      return false;
   }

   public final int getIndex() {
      return -1;
   }

   public final Widget getSelected() {
      return null;
   }

   public final int measureRow(int x, int y, int width, int height, int offset) {
      return -1;
   }

   /**
    * Passing null drops the cached image, so the next paint fetches it from ImageCache again.
    */
   public final void setIcon(Image icon) {
      this.icon = icon;
   }

   public final byte getKind() {
      return this.kind;
   }
}
