/*
 * A pop-up list of 26-pixel icon-and-text rows kept as CardData entries, where an entry's selected
 * field decides whether it is shown. addItem grows contentHeight and height together, layout
 * centres the box and resets scrolling, and paint stacks only the shown rows inside an inset clip.
 * Keys 221 and 222 move the highlight through moveSelection, which skips hidden rows, and getValue
 * maps a touch to an entry index. setItemEnabled shows or hides the entry with id 4 and resizes
 * the box by one row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

public final class OptionMenu extends ScrollContainer implements ValueSource {
   private BitmapFont renderer;
   private Vector items;
   private int selectedIndex = 0;
   private int itemPadding;

   public OptionMenu(BitmapFont renderer, int left, int top, Canvas canvas) {
      super(0, 0);
      this.items = new Vector();
      this.renderer = renderer;
      // The 4-pixel start leaves 2 pixels above and below the rows, matching the inset clip in
      // paint.
      this.contentHeight = 4;
      this.height = this.contentHeight;
      this.flingOffset = 3;
      this.pressOffset = 2;
      this.itemPadding = 5;
      this.width = 121;
      this.canvas = canvas;
   }

   public final void addItem(int id, String title, Image icon, int frame, int style, boolean checked) {
      this.items.addElement(new CardData(id, title, icon, frame, 6, true, false, this.width - 3, 26, this.itemPadding, this.contentHeight - this.pressOffset, 20));
      // Each row adds 26 pixels to both heights; three items give 4 + 78 = 82.
      this.contentHeight += 26;
      this.height = this.contentHeight;
   }

   public final void layout() {
      // Subtraction binds before the shift, so this halves the free space. On a 240-wide canvas, x
      // = (240 - 121) >> 1 = 59, and the vertical centring ignores a 20-pixel band at the bottom.
      this.setPosition(BigOneApp.canvas.getWidth() - this.width >> 1, BigOneApp.canvas.getHeight() - this.height - 20 >> 1);
      this.scrollOffset = 0;
      if(this.height < this.contentHeight) {
         this.scrollable = true;
      } else {
         this.scrollable = false;
      }

   }

   public final void setItemEnabled(int index, boolean enabled) {
      // only the entry with id 4 can be shown or hidden
      CardData target = null;

      // Finds the first entry with id 4; the menu must contain one, or target stays null.
      for(int i = 0; i < this.items.size(); ++i) {
         CardData entry;
         if((entry = (CardData)this.items.elementAt(i)).id == 4) {
            target = entry;
            break;
         }
      }

      if(target.selected != enabled) {
         target.selected = enabled;
         // When the highlighted row is being hidden, the highlight first moves forward so it does
         // not rest on an invisible row.
         if(!enabled && this.selectedIndex >= 0 && (CardData)this.items.elementAt(this.selectedIndex) == target) {
            this.moveSelection(true);
         }

         if(enabled) {
            this.contentHeight += 26;
            this.height = this.contentHeight;
         } else {
            this.contentHeight -= 26;
            this.height = this.contentHeight;
         }

      }
   }

   public final int getSelectedId() {
      // Returns the entry's id rather than its position, or -1 when nothing is selected.
      return this.selectedIndex >= 0?((CardData)this.items.elementAt(this.selectedIndex)).id:-1;
   }

   public final void selectDefault(int defaultId) {
      // Highlights the first entry whose id is 0, or index 0 when no entry has that id.
      for(int i = 0; i < this.items.size(); ++i) {
         if(((CardData)this.items.elementAt(i)).id == 0) {
            this.selectedIndex = i;
            return;
         }
      }

      this.selectedIndex = 0;
   }

   public final void paint(Graphics g) {
      if(this.items.size() <= 0) {
         return;
      }

      // rowY advances only for shown rows, so hidden entries leave no gap.
      int rowY = this.y;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.setClip(this.x, this.y, this.width + 1, this.height + 1);
      g.setColor(2105376);
      g.fillRect(this.x, this.y, this.width, this.height);
      g.setColor(10526880);
      g.drawRect(this.x, this.y, this.width, this.height - 1);
      // The second clip sits 2 pixels inside the border, so rows scrolled past either edge do not
      // paint over it.
      g.setClip(this.x, this.y + 2, this.width, this.height - 4);
      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         CardData item;
         if((item = (CardData)this.items.elementAt(i)) != null && item.selected) {
            int left = this.x + 1;
            int top = rowY + this.scrollOffset;
            if(i == this.selectedIndex) {
               g.setColor(10243584);
               g.fillRect(left + 1, top, item.suit, 26);
            }

            int textOffset = 0;
            if(item.icon != null) {
               // A value of -1 draws the whole image; any other value draws that animation frame.
               // In both cases the text then starts 28 pixels further right.
               if(item.value == -1) {
                  g.drawImage(item.icon, left + item.x, top + 13, 6);
               } else {
                  BitmapFont2.drawAnimFrame(g, left + item.x, top + 13, 6, item.icon, item.value, item.rank);
               }

               textOffset += 28;
            }

            this.renderer.drawText(g, item.title, left + item.x + textOffset, top + 13, 6);
            rowY += 26;
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final int getValue(int touchX, int touchY) {
      if(this.items.size() <= 0) {
         return -1;
      }

      if(!BitmapFont2.containsPoint(touchX, touchY, this.x, touchY, this.width, this.height - 1)) {
         return -1;
      }

      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         CardData item;
         // Hit testing uses each entry's stored y plus scrollOffset, not the stacked position that
         // paint computes.
         if((item = (CardData)this.items.elementAt(i)) != null && item.selected && BitmapFont2.containsPoint(touchX, touchY, this.x, this.y + item.y + this.scrollOffset, this.width, 26)) {
            // The returned value is the index in the Vector, and the touched row also becomes the
            // highlight.
            this.selectedIndex = i;
            BigOneApp.resetRepaintTimer();
            return i;
         }
      }

      return -1;
   }

   public final boolean isEnabled(int key) {
      boolean handled = true;
      // Key 221 moves the highlight back and 222 moves it forward; any other key returns false, so
      // the caller can handle it.
      switch(key) {
      case 221:
         this.handleAction(0);
         break;
      case 222:
         this.handleAction(1);
         break;
      default:
         handled = false;
      }

      return handled;
   }

   private void handleAction(int action) {
      switch(action) {
      case 0:
         this.moveSelection(false);
         break;
      case 1:
         this.moveSelection(true);
      }

   }

   /**
    * selectedIndex is written at every step, including hidden entries. The loop ends only on a
    * shown entry, so at least one must be visible. Example: with three entries and index 2
    * selected, moving forward reaches 3, wraps to 0 and turns backward; if 0 is shown it is
    * chosen.
    */
   private void moveSelection(boolean forward) {
      boolean found = false;
      int index = this.selectedIndex;

      // wraps around at either end and reverses direction until a visible entry is hit
      while(!found) {
         if(forward) {
            ++index;
            if(index == this.items.size()) {
               index = 0;
               forward = false;
            }
         } else {
            --index;
            if(index < 0) {
               index = this.items.size() - 1;
               forward = true;
            }
         }

         CardData item = (CardData)this.items.elementAt(index);
         this.selectedIndex = index;
         if(item.selected) {
            // Going forward scrolls so the row's bottom edge (y + 26) is in view; going backward
            // scrolls to just above its top.
            if(this.scrollable) {
               if(forward) {
                  this.scrollTo(item.y + 26);
               } else {
                  this.scrollTo(item.y - 1);
               }
            }

            BigOneApp.resetRepaintTimer();
            found = true;
         }
      }

   }
}
