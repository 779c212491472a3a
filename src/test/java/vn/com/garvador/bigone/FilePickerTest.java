package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.FileBrowser;
import unnamed.UiResources;

/** The avatar's "Lấy từ điện thoại": the file picker walks the phone's folders and the photo chosen is read. */
public class FilePickerTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void pickerListsThePhonesFoldersAndReadsAPhoto() throws Exception {
        AppDriver.register("fred1", "secret1");
        AppDriver.openPhotoMenu("fred1", "secret1");
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        FileBrowser picker = (FileBrowser) AppDriver.waitFor(FileBrowser.class, 5000);
        // c/ is the phone's only root; Images/ comes after "..", and the photos after it too.
        AppDriver.key(AppDriver.FIRE);
        waitForTitle(picker, "file:///c/");
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        waitForTitle(picker, "file:///c/Images/");
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        AppDriver.waitFor(ProfileScreen.class, 5000);
        long end = System.currentTimeMillis() + 5000;
        while (picker.getProgress() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        File photos = new File(System.getProperty("phone.root"), "c/Images");
        long read = picker.getProgress() - UiResources.rowHeight - 5;
        assertTrue(read == new File(photos, "photo1.png").length() || read == new File(photos, "photo2.png").length());
    }

    /** The title changes first, then the folder is listed. */
    private static void waitForTitle(FileBrowser picker, String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!title.equals(picker.title) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(title, picker.title);
        Thread.sleep(300);
    }
}
