package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CameraCanvas;
import unnamed.ImageFrame;

/** The avatar's "Chụp ảnh": the camera screen takes a snapshot, which goes up and comes back as the profile's avatar. */
public class CameraTest {
    @BeforeClass
    public static void startApp() throws Exception {
        // One app and server for the whole class; the test registers its own account.
        AppDriver.start();
    }

    @Test
    public void snapshotBecomesTheAvatar() throws Exception {
        AppDriver.register("erin1", "secret1");
        AppDriver.openPhotoMenu("erin1", "secret1");
        // The photo menu's second row is "Chụp ảnh"; Fire opens the camera screen.
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        assertTrue(Display.getDisplay(BigOneApp.midlet).getCurrent() instanceof CameraCanvas);
        // Fire on the camera screen takes the snapshot and sends it up.
        AppDriver.key(AppDriver.FIRE);
        ProfileScreen profile = (ProfileScreen) AppDriver.waitFor(ProfileScreen.class, 5000);
        // The server keeps the upload as a new avatar and sends the profile again; the profile shows that picture.
        Lobby.waitUntil("the new avatar", () -> ((Integer) Lobby.read(profile, "avatarId")) != BigOneApp.defaultAvatarId
                && ((ImageFrame) Lobby.read(profile, "avatarImage")).getImage() != null);
        // Read again after the wait, as the image shown once both the new id and its picture have
        // arrived.
        Image shown = ((ImageFrame) Lobby.read(profile, "avatarImage")).getImage();
        // the camera's 176x144 picture, fitted into the avatar's square box (a stored avatar is square)
        assertEquals(shown.getWidth() * 144 / 176, shown.getHeight());
    }
}
