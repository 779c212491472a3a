/*
 * Shows one image full screen, optionally as one page of an image set whose ids come from a
 * StateSnapshot, with previous/next paging by keys or by tapping the top corners. openImage, which
 * setArgs also uses to restore state, fills the singleton through show; show resets paging and
 * clears the loaded image. onPaint then fetches the image from ImageCache and shows a waiting
 * message until it arrives. The options menu opens comment, like, avatar and report dialogs
 * through BigOneApp and can save the cached entry's bytes to a file, and onActivate hands the
 * loaded image to ImageViewScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

public final class ImageViewer extends GameScreen {

    /**
     * Null until the cache returns a decoded image. Every path that changes the shown image resets
     * it, so that onPaint fetches again. Paging and onActivate act only while it is set.
     */
    private Image image = null;
    private int imageId;
    private int ownerId;
    /**
     * Zero-based position of imageId in imageSet.itemIds, while count holds the set size. Both
     * stay -1 when no set is given, which keeps the arrows hidden.
     */
    private int index;
    private ItemSource source;
    private byte avatarFlag = 0;
    private byte commentFlag = 0;
    /**
     * Cache entry for the current image, refreshed by onPaint. Its x and y counters are drawn
     * below the title, and saveFile writes its data.
     */
    public NetMessage info = null;
    private static ImageViewer instance;
    private SelectionList menu;
    private int count;
    private StateSnapshot imageSet;

    public ImageViewer() {
        this.screenId = 28;
        this.inputField = new MultiTapField(getScreenWidth() - 6, 14 + 3, BigOneApp.softKeyRight);
        this.inputField.setCanvas(BigOneApp.canvas);
        this.inputField.setMaxLength(100);

        // The item ids 0 to 5 are the cmd values that onMenuItem switches on, so adding or
        // reordering items must keep both in step.
        this.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        this.menu.addItem(0, "Bình luận", false);
        this.menu.addItem(1, "Thích", false);
        this.menu.addItem(2, "Chọn làm avatar", false);
        this.menu.addItem(3, "Báo xấu", false);
        this.menu.addItem(4, "Lưu ảnh", false);
        this.menu.addItem(5, "Màn hình chính", false);
        this.menu.rebuildImage();
    }

    /**
     * Resets all per-image state before the screen is shown. The image is cleared last, so the
     * next paint loads the new id instead of showing the previous picture.
     */
    private void show(int ownerId, ItemSource source, int imageId, StateSnapshot imageSet, byte avatarFlag, byte commentFlag) {
        this.ownerId = ownerId;
        this.source = source;
        this.imageId = imageId;
        this.imageSet = imageSet;
        index = -1;
        count = -1;
        this.avatarFlag = avatarFlag;
        this.commentFlag = commentFlag;
        menu.setChecked(0, commentFlag == 1);
        menu.setChecked(2, avatarFlag == 1);
        // Item 3 is flagged only for images owned by a known user other than the signed-in one.
        // Item 4 is flagged only when a save directory exists and the snapshot position is not -1.
        menu.setChecked(3, ownerId != BigOneApp.settings.userId & ownerId != -1);
        menu.setChecked(4, (UiResources.photosDir != null | UiResources.memoryCardDir != null) & (imageSet != null && imageSet.position != -1));
        super.menu = menu;
        if (imageSet != null) {

            // khởi tạo tập ảnh

            index = imageSet.typeId;
            // The snapshot's typeId is only a starting guess and is checked against itemIds. If it
            // is out of range or points at another id, a linear search replaces it. For example,
            // typeId 7 with five ids, imageId at position 2 and level 5 gives index 2 and the
            // title "Xem ảnh 3/5". If the id is absent, the unchecked guess stays.
            count = imageSet.level;
            if (imageSet.itemIds != null && (index < 0 || index >= imageSet.itemIds.length || imageSet.itemIds[index] != imageId)) {
                for (int i = 0; i < imageSet.itemIds.length; i++) {
                    if (imageSet.itemIds[i] == imageId) {
                        index = i;
                        break;
                    }
                }
            }

            // khởi tạo tiêu đề

            setTitle(new StringBuffer().append("Xem ảnh ").append(index + 1).append("/").append(count).toString());
        } else {
            setTitle("Xem ảnh");
        }
        image = null;
    }

    public static ImageViewer getInstance() {
        if (instance == null) {
            instance = new ImageViewer();
        }
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh screen with a new menu and input
     * field.
     */
    public static void clearInstance() {
        instance = null;
    }

    public final void reset() {
        super.reset();
        refreshSoftKeys();

        // thiết lập lại bộ hẹn giờ vẽ lại

        BigOneApp.resetRepaintTimer();
    }

    public final void handleSoftKeyAction(int keyCode) {
        super.handleSoftKeyAction(keyCode);

        // có tập ảnh
        // không đang hiển thị menu

        if (imageSet != null && !isBusy()) {
            handleNavigation(keyCode);
        }
    }

    /**
     * Key 2 steps back and key 3 steps forward within 0 to count-1. Nothing happens while the
     * current image is still loading, so a page change cannot start before the previous one has
     * finished.
     */
    private void handleNavigation(int keyCode) {
        if (image != null) {

            // tồn tại ảnh hiện tại

            switch (keyCode) {

                case 2: // ảnh trước

                {
                    if (index > 0) {
                        index--;
                        showPage();
                    }
                    break;
                }

                case 3: {
                    // ảnh sau

                    if (index < count - 1) {
                        index++;
                        showPage();
                    }
                    break;
                }

            }

        }
    }

    private void showPage() {
        setTitle(new StringBuffer().append("Xem ảnh ").append(index + 1).append("/").append(count).toString());
        // Reads the new id from itemIds and then replaces source with a fresh IconRowItem for it,
        // so later comment requests target this image and not the one the screen was opened with.
        // The old image is released before the garbage collector runs, so its memory can be
        // reclaimed.
        imageId = imageSet.itemIds[index];

        // xóa bỏ ảnh đang hiển thị

        image = null;
        source = new IconRowItem(false, (byte) 5, imageId);

        //chạy bộ gom rác

        System.gc();

        // thiết lập lại bộ hẹn giờ vẽ lại

        BigOneApp.resetRepaintTimer();
    }

    public final void onPaint(Graphics g) {
        final int w = getScreenWidth();
        final int h = getScreenHeight();
        paintSplash(g);
        paintTitle(g);
        if (index > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, Graphics.VCENTER | Graphics.LEFT);
        }
        // The right arrow is hidden on the last page and when there is no set (count -1).
        if (index != count - 1 && count != -1) {
            g.drawImage(BigOneApp.arrowRight, w - 5, 9, Graphics.RIGHT | Graphics.VCENTER);
        }
        if (imageId != -1) {
            if (image == null) {
                // Looked up on every paint while image is null, so the waiting text stays until
                // the cache returns a decoded image for this id.
                info = ImageCache.getInstance().findEntry(imageId, (byte) 4);
                image = ImageCache.getInstance().getImage(info);
            }
            // Subtraction binds tighter than the shift, so this centers the image between 20-pixel
            // bands at top and bottom. A 320-pixel screen gives 20 + (280 >> 1) = 160.
            final int baseY = 20 + (h - 20 - 20 >> 1);
            final int cx = w >> 1;
            if (image != null) {
                g.drawImage(image, cx, baseY, Graphics.HCENTER | Graphics.VCENTER);
                int offset = 0;
                // Counter rows stack below the title. When x is shown, offset becomes 20, so the y
                // row lands at 20 on its own or at 40 beneath x. A zero counter draws no row.
                if (info != null && info.x > 0) {
                    offset += 20;
                    BitmapFont2.drawAnimFrame(g, 5, 20, 20, UiResources.blogIcon16, UiResources.typeAlt, UiResources.iconFrameSize);
                    BigOneApp.softKeyLeft.drawText(g, info.x + "", 25, 20, Graphics.LEFT | Graphics.TOP);
                }
                if (info != null && info.y > 0) {
                    offset += 20;
                    BitmapFont2.drawAnimFrame(g, 5, offset, 20, UiResources.blogIcon16, UiResources.typeDefault, UiResources.iconFrameSize);
                    BigOneApp.softKeyLeft.drawText(g, info.y + "", 25, offset, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                BigOneApp.softKeyLeft.drawText(g, "Vui lòng đợi...", cx, baseY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        paintInputBar(g);
        paintOptions(g);
        paintEmoticonPicker(g);
        paintPopup(g);
        paintMenu(g);
        paintSoftKeys(g);
    }

    /**
     * Does nothing until the image has loaded. This screen is pushed first so that ImageViewScreen
     * can return to it.
     */
    protected final void onActivate() {
        if (image != null) {
            ImageViewScreen imageViewer;

            (imageViewer = ImageViewScreen.getInstance()).pushScreen(this);

            imageViewer.open(imageId);
            BigOneApp.showScreen(imageViewer, 0);
        }
    }

    public final void onShow() {
    }

    public final void refreshSoftKeys() {
        if (!isBusy()) {
            super.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Zoom");
        } else {
            super.refreshSoftKeys();
        }
    }

    protected final void onMenuItem(int cmd) {
        switch (cmd) {
            case 0: { // bình luận

                // mở màn hình bình luận

                CommentScreen commentScreen = CommentScreen.getInstance();

                //lưu ý sở hữu của bản ảnh

                boolean owner = BigOneApp.settings.userId == ownerId;

                // This screen is pushed onto the comment screen's stack before the dialog opens.
                // The comment screen also stores the current source together with whether the
                // signed-in user owns the image.
                CommentScreen.getInstance().pushScreen(this);
                commentScreen.setPending(source, owner);

                // mở hộp thoại cho comment

                int sourceId = source.getId();
                BigOneApp.openDialog(this, 64, true, new Object[]{
                    new Integer(sourceId), new Integer(0)});

                break;
            }

            case 1: { // thích ảnh

                if (info != null) {
                    // The counter is raised locally before the dialog opens, so the next paint
                    // already shows the new value.
                    info.x++;
                }

                BigOneApp.openDialog(this, 67, true, new Object[]{
                    new Integer(imageId), new Integer(BigOneApp.settings.userId), new Integer(ownerId),
                    new Byte((byte) 1), new Integer(-1)});

                break;
            }

            case 2: // chọn làm avatar

            {
                // xử lý avatar

                if ((BigOneApp.settings.flags & 1) > 0) {
                    BigOneApp.openDialog(this, 93, true, new Object[]{
                        new Integer(imageId)});
                } else {
                    BigOneApp.createPopup(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?",
                            this);
                }
                break;
            }

            case 3: // hộp thoại báo xấu
            {
                BigOneApp.openDialog(this, 99, true, new Object[]{
                    new Integer(BigOneApp.settings.userId),// userId
                    new Integer(imageId)});

                break;
            }
            case 4: { // lưu ảnh

                if (info != null) {
                    // The menu is closed before the filename prompt opens. The info check matters
                    // because saveFile reads info.data directly.
                    menuOpen = false;
                    openInput(0, "Nhập tên file:", TextInputBox.STATE_15);
                } else {
                    BigOneApp.createPopup(-1, "Vui lòng đợi ảnh tải xong", BigOneApp.currentScreen);
                }
                break;
            }
            case 5: {// màn hình chính

                MainMenuScreen.getInstance().openItem(2);
            }
        }
    }

    /**
     * replaceStack selects show mode 2 instead of 1. When no source is given, a new IconRowItem
     * for imageId is built, so comment requests still have a target.
     */
    public static void openImage(int imageId, int ownerId, StateSnapshot imageSet, byte avatarFlag,
            boolean replaceStack, ItemSource source, byte commentFlag) {
        ImageViewer viewer = getInstance();
        if (source == null) {
            viewer.show(ownerId, new IconRowItem(false, (byte) 5, imageId), imageId, imageSet, avatarFlag, commentFlag);
        } else {
            viewer.show(ownerId, source, imageId, imageSet, avatarFlag, commentFlag);
        }
        BigOneApp.showScreen(viewer, replaceStack ? 2 : 1);
    }

    /**
     * Releases the decoded image when the screen is left. Coming back reloads it through the cache
     * on the next paint.
     */
    public final void onHide() {
        image = null;
    }

    /**
     * The element order must match the casts in setArgs.
     */
    public final Object[] getArgs() {
        return new Object[]{new Integer(imageId), new Integer(ownerId), imageSet, new Byte(avatarFlag), source,
                    new Byte(commentFlag)};
    }

    public final void setArgs(Object[] oldContext) {
        // Always passes replaceStack as true, so a restored viewer is shown with mode 2.
        openImage(((Integer) oldContext[0]).intValue(), ((Integer) oldContext[1]).intValue(), (StateSnapshot) oldContext[2], ((Byte) oldContext[3]).byteValue(), true, (ItemSource) oldContext[4], ((Byte) oldContext[5]).byteValue());
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // điểm đó nằm ở góc phải trên

        if (x > getScreenWidth() - 15 && y < 20) {
            handleNavigation(3);
            return;
        }
        // điểm đó nằm ở góc trái trên


        if (x < 15 && y < 20) {
            handleNavigation(2);
        }
    }

    protected final void onTextInput(String text) {
        if (super.inputMode == TextInputBox.STATE_15) {
            saveFile(text);
        }
    }

    /**
     * Clears and closes the input bar after any message, whether or not it came from the filename
     * prompt.
     */
    public final void onMessage(int state, Object result) {
        if (state == TextInputBox.STATE_15) {
            saveFile((String) result);
        }
        inputField.clear();
        inputOpen = false;
    }

    private void saveFile(String filename) {
        // A name that is empty or only whitespace is rejected with a popup before any file is
        // written.
        if (filename.trim() != null && filename.trim().equals("")) {
            BigOneApp.createPopup(-1, "Vui lòng nhập tên file", BigOneApp.currentScreen);
            return;
        }
        String path = null;
        // The memory card directory takes precedence over the photos directory. The name is
        // appended directly to it, followed by ".jpg", so "cat" becomes the chosen directory plus
        // "cat.jpg".
        if (UiResources.memoryCardDir != null) {
            path = UiResources.memoryCardDir;
        } else {
            path = UiResources.photosDir;
        }
        UiResources.saveFileAsync(info.data, 13, new StringBuffer().append(path).append(filename).append(".jpg").toString());// tệp tin ảnh jpg
    }
}
