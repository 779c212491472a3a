/*
 * Draws one labelled checkbox. A 13-pixel frame is cut from the shared checkbox sprite strip
 * according to the checked and focused flags, and the label text is drawn 20 pixels to its right;
 * the state given to the constructor is only stored and read back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;

public final class IconLabel {
   private int state;
   private String text;

   public IconLabel(ChoiceList owner, String text, int state) {
      this.text = text;
      this.state = state;
   }

   public final void paint(Graphics g, int x, int y, boolean checked, boolean focused) {
      // picks one of four 13px frames from the checkbox sprite
      int frame;
      if(!checked) {
         if(!focused) {
            frame = 0;
         } else {
            frame = 2;
         }
      } else if(!focused) {
         frame = 1;
      } else {
         frame = 3;
      }

      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // The 13x13 clip, centred on y, and the sprite shifted left by frame*13 leave a single frame
      // visible; checked and focused gives frame 3, so the strip starts 39 pixels left of x. The
      // caller's clip is put back before the text is drawn.
      g.clipRect(x, y - 6, 13, 13);
      g.drawImage(BigOneApp.checkboxSprite, x - frame * 13, y, 6);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      BigOneApp.softKeyLeft.drawText(g, this.text, x + 20, y, 6);
   }

   public final int getState() {
      return this.state;
   }
}
