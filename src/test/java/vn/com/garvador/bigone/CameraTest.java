package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Camera;
import unnamed.CameraCanvas;
import unnamed.FileBrowser;
import unnamed.UiResources;

/** The avatar's "Chụp ảnh": the camera screen takes a snapshot from the stand-in camera and sends it as the avatar. */
public class CameraTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void snapshotGoesUpAsTheAvatar() throws Exception {
        AppDriver.register("erin1", "secret1");
        AppDriver.openPhotoMenu("erin1", "secret1");
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        assertTrue(Display.getDisplay(BigOneApp.midlet).getCurrent() instanceof CameraCanvas);
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(ProfileScreen.class, 5000);
        long end = System.currentTimeMillis() + 5000;
        while (FileBrowser.getInstance().getProgress() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1, Camera.snapshots);
        // The upload's progress total is the snapshot's size plus the request's own bytes.
        assertEquals(Camera.lastSnapshot.length + UiResources.rowHeight + 5, FileBrowser.getInstance().getProgress());
    }
}
