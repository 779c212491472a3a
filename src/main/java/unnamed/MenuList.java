/*
 * Keeps a vertical list of 26-pixel rows, each a CardData with an id, text and optional icon, and
 * draws it as a centred box with an optional title bar that scrolls when the rows outgrow the
 * allowed height. Adding rows grows contentHeight, and height follows it, capped at maxHeight.
 * layout then centres the box, selects the first shown row and decides whether scrolling is
 * needed, so it belongs after the rows are added. A row's selected flag decides whether it is
 * shown: paint, hit-testing, key navigation and scroll offsets all skip rows whose flag is false,
 * while selectedIndex indexes the full entries vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class MenuList extends ScrollContainer {
   private int margin;
   /**
    * Index into the full entries vector, hidden rows included; getSelectedId treats a negative
    * value as no selection.
    */
   public int selectedIndex = 0;
   private String title;
   private BitmapFont textRenderer;
   private Vector entries = new Vector();
   /**
    * Upper bound for height, set to the app canvas height minus 50; for a 320-pixel canvas this is
    * 270, so eleven shown rows (286 pixels) already need scrolling.
    */
   private int maxHeight;
   /**
    * Caller-defined tag that is stored and returned unchanged; this class never reads it itself.
    */
   private int mode;

   public MenuList(String title, BitmapFont font, int width, int style, Canvas canvas) {
      super(0, 0);
      this.title = title;
      this.textRenderer = font;
      this.contentHeight = 0;
      this.height = 0;
      this.maxHeight = BigOneApp.canvas.getHeight() - 50;
      this.pressOffset = 2;
      this.flingOffset = 2;
      this.margin = 5;
      this.width = width;
      this.canvas = canvas;
   }

   public final void clear() {
      this.entries.removeAllElements();
      this.height = 0;
      this.contentHeight = 0;
   }

   public final void addItem(int id, String text, Image icon, boolean flag) {
      this.addItemWithLayout(id, text, icon, -1, 0, false);
   }

   public final void addItemWithLayout(int id, String text, Image icon, int frame, int frameRow, boolean flag) {
      // Each row is 26 pixels tall and is placed at the current contentHeight plus pressOffset, so
      // rows stack in insertion order.
      this.entries.addElement(new CardData(id, text, icon, frame, frameRow, !flag, flag, this.width - 3, 26, this.margin, this.pressOffset + this.contentHeight, 20));
      this.contentHeight += 26;
      this.height = this.contentHeight;
      // Caps the visible height; with maxHeight 270 the eleventh row makes contentHeight 286, but
      // height stays 270.
      if (this.height > this.maxHeight) {
         this.height = this.maxHeight;
      }

   }

   /**
    * Unknown ids are ignored.
    */
   public final void setItemText(int id, String text) {
      CardData item;
      if ((item = this.findItem(id)) != null) {
         item.title = text;
      }

   }

   /**
    * Reports the row's shown flag, and false for an unknown id.
    */
   public final boolean isChecked(int id) {
      CardData item;
      return (item = this.findItem(id)) == null ? false : item.selected;
   }

   /**
    * Shows or hides the row with this id, growing or shrinking the content by one 26-pixel row;
    * nothing changes if the flag already matches. The id must exist, since the lookup result is
    * dereferenced without a null check.
    */
   public final void setChecked(int id, boolean checked) {
      CardData item;
      if ((item = this.findItem(id)).selected != checked) {
         item.selected = checked;
         // The row is hidden before moving, so moveSelection skips it and lands on the next shown
         // row, wrapping past the end.
         if (!checked && this.selectedIndex >= 0 && this.entries.elementAt(this.selectedIndex) == item) {
            this.moveSelection(true);
         }

         if (checked) {
            this.contentHeight += 26;
            this.height = this.contentHeight;
         } else {
            this.contentHeight -= 26;
            this.height = this.contentHeight;
         }

         // Same cap as when adding rows; after rows are hidden, height can also fall below
         // maxHeight here.
         if (this.height > this.maxHeight) {
            this.height = this.maxHeight;
         }
      }

   }

   /**
    * Linear search by id; with duplicate ids the first match wins.
    */
   private CardData findItem(int id) {
      for(int i = 0; i < this.entries.size(); ++i) {
         CardData item;
         if ((item = (CardData)this.entries.elementAt(i)).id == id) {
            return item;
         }
      }

      return null;
   }

   /**
    * Returns the id of the row at selectedIndex, which may be a hidden row, or -1 when the index
    * is negative.
    */
   public final int getSelectedId() {
      if (this.selectedIndex >= 0) {
         CardData item;
         return (item = (CardData)this.entries.elementAt(this.selectedIndex)).id;
      } else {
         return -1;
      }
   }

   /**
    * Falls back to the first row when no row has this id.
    */
   public final void selectById(int id) {
      for(int i = 0; i < this.entries.size(); ++i) {
         CardData item;
         if ((item = (CardData)this.entries.elementAt(i)).id == id) {
            this.selectedIndex = i;
            return;
         }
      }

      this.selectedIndex = 0;
   }

   /**
    * Picks the first row that is both shown and visible, else index 0.
    */
   public final void selectFirstChecked() {
      for(int i = 0; i < this.entries.size(); ++i) {
         CardData item;
         if ((item = (CardData)this.entries.elementAt(i)).selected && item.visible) {
            this.selectedIndex = i;
            return;
         }
      }

      this.selectedIndex = 0;
   }

   public final void paint(Graphics graphics) {
      int count;
      if ((count = this.entries.size()) <= 0) {
         return;
      }

      // rowY advances only past shown rows, so hidden ones leave no gap.
      int rowY = this.y;
      // The title bar is drawn in the 20 pixels above y, outside the list box.
      if (this.title.length() > 0) {
         graphics.setColor(8928573);
         graphics.fillRect(this.x, this.y - 20, this.width, 20);
         graphics.setColor(10526880);
         graphics.drawRect(this.x, this.y - 20, this.width, 20);
         BigOneApp.softKeyExtra.drawText(graphics, this.title, this.x + (this.width >> 1), this.y - 10, 3);
      }

      graphics.setColor(2105376);
      // Saves the caller's clip so it can be restored at the end, after the two narrower clips
      // below.
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setClip(this.x, this.y, this.width + 1, this.height + 1);
      graphics.fillRect(this.x, this.y, this.width, this.height);
      graphics.setColor(10526880);
      graphics.drawRect(this.x, this.y, this.width, this.height - 1);
      // Rows are clipped 2 pixels inside the top and bottom border, so scrolled rows do not
      // overdraw it.
      graphics.setClip(this.x, this.y + 2, this.width, this.height - 4);
      int size = this.entries.size();

      for(int i = 0; i < size; ++i) {
         CardData item;
         if ((item = (CardData)this.entries.elementAt(i)) != null && item.selected) {
            int itemX = this.x + 1;
            int itemY = rowY + this.scrollOffset;
            // 6 is Graphics.LEFT | Graphics.VCENTER, so icons and text are centred vertically on
            // the row's middle.
            int anchor = 6;
            CardData entry;
            int highlightWidth = (entry = (CardData)this.entries.elementAt(i)).suit;
            boolean isSelected;
            if (isSelected = i == this.selectedIndex) {
               graphics.setColor(10243584);
               graphics.fillRect(itemX + 1, itemY, highlightWidth, 26);
            }

            int halfRow = 13;
            if (entry.selected) {
               if (entry.icon != null) {
                  int rowHeight = 26;
                  // A value of -1 marks a plain image; any other value selects a frame of the
                  // icon, with rank passed as the second frame argument.
                  if (entry.value == -1) {
                     graphics.drawImage(entry.icon, itemX + entry.x, itemY + halfRow, anchor);
                  } else {
                     BitmapFont2.drawAnimFrame(graphics, itemX + entry.x, itemY + halfRow, anchor, entry.icon, entry.value, entry.rank);
                  }

                  // With an icon, the text starts 28 pixels to the right of the icon position.
                  this.textRenderer.drawText(graphics, entry.title, itemX + entry.x + 28, itemY + rowHeight / 2, anchor);
               } else {
                  this.textRenderer.drawText(graphics, entry.title, itemX + entry.x, itemY + halfRow, anchor);
               }
            }

            rowY += 26;
         }
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Hit-tests the rows with the same layout as paint and returns the entries index of the row
    * under the point, or -1 when no row matches or the list is empty.
    */
   public final int getValue(int px, int py) {
      int count;
      if ((count = this.entries.size()) <= 0) {
         return -1;
      } else {
         int rowY = this.y;
         int size = this.entries.size();

         for(int i = 0; i < size; ++i) {
            CardData item;
            if ((item = (CardData)this.entries.elementAt(i)) != null && item.selected) {
               int itemY = rowY + this.scrollOffset;
               // rowY is advanced before the test, but itemY already holds this row's top.
               rowY += 26;
               if (BitmapFont2.containsPoint(px, py, px, itemY, this.width, 26)) {
                  BigOneApp.resetRepaintTimer();
                  return i;
               }
            }
         }

         return -1;
      }
   }

   /**
    * Key 0 moves the selection up and key 1 moves it down; other values are ignored.
    */
   public final void handleNavigationKey(int key) {
      switch(key) {
      case 0:
         this.moveSelection(false);
         return;
      case 1:
         this.moveSelection(true);
         return;
      default:
      }
   }

   // steps to the next shown entry, wrapping around, and scrolls it into view
   private void moveSelection(boolean forward) {
      boolean found = false;
      int next = this.selectedIndex;
      int steps = 0;

      // Loops until a shown entry is found, trying each entry at most once.
      while (!found && steps++ < this.entries.size()) {
         if (forward) {
            ++next;
            if (next == this.entries.size()) {
               next = 0;
            }
         } else if (--next < 0) {
            next = this.entries.size() - 1;
         }

         CardData item;
         if ((item = (CardData)this.entries.elementAt(next)).selected) {
            if (this.scrollable) {
               // Moving down scrolls so that the row's bottom edge (offset + 26) shows, and moving
               // up so that its top edge shows. A forward wrap counts as moving up: with 4 rows,
               // going from 3 to 0 scrolls to offset 0.
               if (forward = this.selectedIndex < next) {
                  this.scrollTo(this.itemOffset(next) + 26);
               } else {
                  this.scrollTo(this.itemOffset(next));
               }
            }

            this.selectedIndex = next;
            BigOneApp.resetRepaintTimer();
            found = true;
         }
      }

   }

   /**
    * Centres the box on the canvas and selects the first shown row, keeping the old index if no
    * row is shown. It then resets scrolling and enables it only when height was capped below
    * contentHeight.
    */
   public final void layout() {
      this.setPosition(this.canvas.getWidth() - this.width >> 1, this.canvas.getHeight() - this.height >> 1);

      for(int i = 0; i < this.entries.size(); ++i) {
         if (((CardData)this.entries.elementAt(i)).selected) {
            this.selectedIndex = i;
            break;
         }
      }

      this.scrollOffset = 0;
      if (this.height < this.contentHeight) {
         this.scrollable = true;
      } else {
         this.scrollable = false;
      }

   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final int getMode() {
      return this.mode;
   }

   /**
    * Pixel offset of row count within the content, adding 26 for each shown row before it; with
    * rows shown, hidden and shown, itemOffset(2) is 26.
    */
   private int itemOffset(int count) {
      int offset = 0;

      for(int i = 0; i < count; ++i) {
         if (((CardData)this.entries.elementAt(i)).selected) {
            offset += 26;
         }
      }

      return offset;
   }
}
