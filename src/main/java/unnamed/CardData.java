/*
 * Plain record for one card or list item: position, id, title, icon, numeric values and flags, set
 * by the constructors and afterwards read or changed through its public fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CardData {

   public boolean selected;
   public boolean visible;
   public boolean enabled;
   public String title;
   public Image icon;
   public int value;
   public int rank;
   public int suit;
   public int id;
   public int x;
   public int y;

   /**
    * Delegates with value -1, rank 0 and anchor 20.
    */
   public CardData(int id, String title, Image icon, boolean active, boolean checkable, int type, int width, int x, int y, int anchor) {
      // the icon and the last argument are not passed on
      this(id, title, null, -1, 0, active, checkable, type, width, x, y, 20);
   }

   /**
    * rank takes status, suit takes type, selected takes active and enabled takes checkable;
    * visible always starts true.
    */
   public CardData(int id, String title, Image icon, int value, int status, boolean active, boolean checkable, int type, int width, int x, int y, int anchor) {
      this.x = x;
      this.y = y;
      this.id = id;
      this.title = title;
      this.icon = icon;
      this.value = value;
      this.rank = status;
      this.selected = active;
      this.visible = true;
      this.enabled = checkable;
      this.suit = type;
   }
}
