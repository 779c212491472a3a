package unnamed;

import javax.microedition.media.MediaException;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

/**
 * Takes a camera snapshot off the UI thread and passes the bytes to the canvas.
 */
final class SnapshotThread extends Thread {
   private final CameraCanvas owner;

   SnapshotThread(CameraCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      if(CameraCanvas.getPlayer(this.owner) != null) {
         try {
            byte[] snapshot = CameraCanvas.getVideoControl(this.owner).getSnapshot(null);
            this.owner.onCaptured(snapshot);
         } catch (MediaException e) {
            // A MediaException here is treated as lack of memory: camera support is turned off,
            // the user is told, and the game canvas is shown again.
            CameraCanvas.disableSupport(false);
            BigOneApp.createPopup(-1, "Điện thoại của bạn không đủ bộ nhớ để thực hiện thao tác này", this.owner.host);
            GameScreen.enterFullScreen();
         }

      }
   }
}
