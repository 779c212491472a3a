/*
 * Runs the photo album flow through the live app as one ordered story, so each test starts on the
 * screen and with the data the previous test left behind. Nothing resets between tests; state is
 * shared through BigOneApp's current screen and the one registered account. SocialDriver helpers
 * press keys, poll with until and settle before the next key, and read the screens' private rows
 * and fields by name.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AlbumScreen;
import unnamed.AlbumScreen2;
import unnamed.CommentScreen;
import unnamed.ImageViewer;

/**
 * "Ảnh của tôi": an album made, a photo from the phone put in it, the photo viewed, liked, commented and saved back on
 * the phone, then the photo and the album deleted. The tests run in name order, as one story.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumTest {
    @BeforeClass
    public static void startApp() throws Exception {
        // Returns at the login screen, which SocialDriver.register needs as its starting point.
        AppDriver.start();
        SocialDriver.register("alba1");
    }

    /**
     * Reflectively reads a row of the current screen's albumList, so it only works while the album
     * screen is shown; a missing row makes elementAt throw.
     */
    private static Object album(int row) throws Exception {
        return SocialDriver.rows("albumList").elementAt(row);
    }

    /**
     * Throws ClassCastException unless the photo viewer is the current screen.
     */
    private static ImageViewer viewer() {
        return (ImageViewer) BigOneApp.currentScreen;
    }

    @Test
    public void a_albumNeedsAName() throws Exception {
        SocialDriver.hub("Ảnh của tôi");
        SocialDriver.waitFor(AlbumScreen.class);
        SocialDriver.title("Ảnh, album");
        // Row 0 is the wall photos album, already there before any album is made.
        assertEquals("Ảnh trên tường", SocialDriver.field(album(0), "title"));
        // Menu entry 3 opens the name prompt; an empty name raises a popup, which popup(text)
        // checks and then closes with the right key, leaving the prompt open.
        SocialDriver.menu(3);
        SocialDriver.type("");
        SocialDriver.popup("Vui lòng nhập tên album");
    }

    @Test
    public void b_newAlbumTakesAPhotoFromThePhone() throws Exception {
        // The name prompt is still open.
        SocialDriver.type("Holiday");
        SocialDriver.waitFor(AlbumScreen2.class);
        SocialDriver.title("Holiday");
        // An empty album of one's own opens "Chụp ảnh" / "Lấy từ điện thoại" by itself.
        SocialDriver.until(() -> BigOneApp.currentScreen.optionsOpen, "photo menu");
        // Ends in c/Images of the file picker; DOWN then moves to the first photo and FIRE picks
        // it.
        SocialDriver.openPhotos();
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(AlbumScreen2.class);
        // Polled, since the photo count only changes once the server answers.
        SocialDriver.until(() -> ((AlbumScreen2) BigOneApp.currentScreen).getPhotoCount() == 1, "photo");
        SocialDriver.back(AlbumScreen.class);
        // The wall album plus Holiday make two rows.
        SocialDriver.until(() -> SocialDriver.rows("albumList").size() == 2, "albums");
        assertEquals("Holiday", SocialDriver.field(album(1), "title"));
        // Holiday's level reads 1 here; test g waits for it to fall to 0 after the photo is
        // deleted.
        assertEquals(1, ((Number) SocialDriver.field(album(1), "level")).intValue());
    }

    @Test
    public void c_photoIsLikedOnce() throws Exception {
        // Row 1 is Holiday; FIRE opens it, and FIRE again opens its only photo.
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(AlbumScreen2.class);
        SocialDriver.until(() -> ((AlbumScreen2) BigOneApp.currentScreen).getPhotoCount() == 1, "photo");
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.waitFor(ImageViewer.class);
        SocialDriver.title("Xem ảnh 1/1");
        // info stays null until the photo's details arrive, and the menu is not used before then.
        SocialDriver.until(() -> viewer().info != null, "the photo");
        SocialDriver.menu(1);
        SocialDriver.popup("Bạn đã thích ảnh này.");
        // info.x holds the like count.
        assertEquals(1, viewer().info.x);
        // A second like counts up here, and the server's answer counts it back down.
        SocialDriver.menu(1);
        SocialDriver.popup("Bạn đã thích ảnh này rồi.");
        assertEquals(1, viewer().info.x);
    }

    @Test
    public void d_photoCountsItsComments() throws Exception {
        SocialDriver.menu(0);
        SocialDriver.waitFor(CommentScreen.class);
        SocialDriver.title("Bình luận (0)");
        SocialDriver.type("Nice view");
        AppDriver.key(AppDriver.RIGHT);
        AppDriver.key(AppDriver.FIRE);
        // The comment list reaches three rows once the posted comment is shown.
        SocialDriver.until(() -> SocialDriver.rows("list").size() == 3, "comment");
        SocialDriver.back(ImageViewer.class);
        // info.y holds the comment count the viewer shows after the comment screen is left.
        assertEquals(1, viewer().info.y);
    }

    @Test
    public void e_viewedPhotoIsSavedOnThePhone() throws Exception {
        SocialDriver.menu(4);
        SocialDriver.type("saved1");
        // Saving is asynchronous, so the popup is polled first and then compared, and SOFT_RIGHT
        // closes it.
        SocialDriver.until(() -> SocialDriver.popup() != null, "saved");
        assertEquals("Lưu ảnh thành công: file:///c/Images/saved1.jpg", SocialDriver.popup());
        AppDriver.key(AppDriver.SOFT_RIGHT);
        File photos = new File(System.getProperty("phone.root"), "c/Images");
        byte[] saved = Files.readAllBytes(new File(photos, "saved1.jpg").toPath());
        byte[] first = Files.readAllBytes(new File(photos, "photo1.png").toPath());
        byte[] second = Files.readAllBytes(new File(photos, "photo2.png").toPath());
        // Either of the two phone photos may have been picked in test b, so the saved bytes may
        // equal either one.
        assertTrue(java.util.Arrays.equals(saved, first) || java.util.Arrays.equals(saved, second));
    }

    @Test
    public void f_photoGoneWhenPickedIsToldAndNotAdded() throws Exception {
        SocialDriver.back(AlbumScreen2.class);
        SocialDriver.menu(1);
        SocialDriver.until(() -> BigOneApp.currentScreen.optionsOpen, "photo menu");
        SocialDriver.openPhotos();
        // The photos are deleted after the picker has listed them, so picking one fails to read
        // the file.
        SocialDriver.losePhotos();
        AppDriver.key(AppDriver.DOWN);
        AppDriver.key(AppDriver.FIRE);
        SocialDriver.popup("Không đọc được tệp.");
        // The failed pick leaves the album at one photo.
        assertEquals(1, ((AlbumScreen2) BigOneApp.currentScreen).getPhotoCount());
    }

    @Test
    public void g_deletedPhotoAndAlbumAreGone() throws Exception {
        SocialDriver.menu(0);
        SocialDriver.yes("Bạn có đồng ý xóa photo?");
        SocialDriver.popup("Đã xóa ảnh.");
        assertEquals(0, ((AlbumScreen2) BigOneApp.currentScreen).getPhotoCount());
        SocialDriver.back(AlbumScreen.class);
        SocialDriver.until(() -> ((Number) SocialDriver.field(album(1), "level")).intValue() == 0, "empty album");
        // DOWN focuses Holiday before menu entry 1 deletes it, so only the wall album remains.
        AppDriver.key(AppDriver.DOWN);
        SocialDriver.menu(1);
        SocialDriver.yes("Bạn có đồng ý xóa album?");
        SocialDriver.popup("Đã xóa album.");
        assertEquals(1, SocialDriver.rows("albumList").size());
    }
}
