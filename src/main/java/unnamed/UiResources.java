package unnamed;

import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Layout metrics, colours and icon strips shared by the list rows and the social screens. The
 * splash creates the instance as its last loading step; the metrics and strips are static.
 */
public final class UiResources {
    /**
     * Created lazily by getInstance. After resetInstance, the next call rebuilds every strip and
     * reassigns the shared BigOneApp images.
     */
    private static UiResources instance;

    /** Set by a screen that re-requests its data on the way back, so the reply slides in from the left. */
    public static boolean loaded;

    // Image sizes in pixels, by ImageCache kind: 1, 10 and 14 avatars; 3 small photos; 5 and 8
    // photo views; 7 item thumbnails.
    public static int cellWidth = 32;
    public static int cellHeight = 32;
    public static int thumbSize = 40;
    public static int halfWidth;
    public static int columnWidth = 40;
    public static int avatarWidth = 64;

    /** Bytes of a request header, added to an upload's size for its progress total. */
    public static int rowHeight = 17;
    /**
     * For example, a 1000-byte upload gets a progress total of 1017.
     */
    public static int headerLength = 17;

    public static int labelHeight = 16;
    public static int itemGap = 18;
    public static int gap = 2;
    public static int padding = 2;
    public static int spacing = 3;
    /** Height of a row's text line. */
    public static int insetSmall = 16;

    /** Percent of the canvas width left of a row's text. */
    public static int sideMarginPercent = 20;
    public static int widthPercent = 20;
    /** Most photos an album holds. */
    public static int unitPercent = 20;

    public static int highlightColor = 0x2F5C8A;
    public static int lineColor = 0x4A4A4A;

    // 16-px icon strip: maxItems (= iconFrameSize) frames, typeDefault..typeFifth index it.
    public static Image blogIcon16;
    /**
     * This is the frame count of blogIcon16, and typeDefault to typeFifth must stay below it. The
     * strip is built from maxItems, not iconFrameSize, so change the two together.
     */
    public static int maxItems = 5;
    public static int iconFrameSize = 5;
    public static int typeDefault = 0;
    public static int typeAlt = 1;
    public static int typeThird = 2;
    public static int typeFourth = 3;
    public static int typeFifth = 4;

    // 24-px menu icon strip of blogSize frames.
    public static Image blogIcon24;
    /**
     * This is the frame count of blogIcon24 and the count the menus pass with it. Frame 0,
     * stateOne and stateTwo must stay below it.
     */
    public static int blogSize = 3;
    public static int stateOne = 1;
    public static int stateTwo = 2;

    public static Image groupIcon16;
    public static int groupSize = 4;
    public static int modeThree = 3;

    // 24-px file-type strip of lineSpacing frames: 0 folder, 1 parent folder, 2 image, 3 other file.
    public static Image fileTypeIcons;
    public static int lineSpacing = 4;

    // 40-px strip of listLimit frames, one per slot of the social menu.
    public static Image mainMenuImage;
    public static int listLimit = 10;

    /** Placeholder shown where a photo is to be attached. */
    public static Image attachedImage;

    public static String photosDir;
    public static String memoryCardDir;

    /**
     * BigOneApp.canvas must already be set before the first call, because the constructor reads
     * its width.
     */
    public static UiResources getInstance() {
        if (instance == null) {
            instance = new UiResources();
        }
        return instance;
    }

    /**
     * Only drops the instance. The static strips and metrics keep their values until the next
     * construction overwrites them.
     */
    public static void resetInstance() {
        instance = null;
    }

    private UiResources() {
        // Recomputed on every construction. For example, a canvas 240 pixels wide gives 120.
        halfWidth = BigOneApp.canvas.getWidth() >> 1;
        blogIcon16 = createStrip(16, 16, maxItems);
        blogIcon24 = createStrip(24, 24, blogSize);
        groupIcon16 = createStrip(16, 16, groupSize);
        fileTypeIcons = createStrip(24, 24, lineSpacing);
        mainMenuImage = createStrip(40, 40, listLimit);
        // Strips no resource file holds: the 8 player actions of the list menus, and the 3-frame
        // countdown clock, laid out across and down.
        BigOneApp.iconSheet = createStrip(24, 24, 8);
        BigOneApp.waitingAnim = createStrip(16, 16, 3);
        // A single frame, 16 wide and 48 high.
        BigOneApp.seatIcon = createStrip(16, 48, 1);
        attachedImage = createStrip(40, 40, 1);
        // System.getProperty returns null where the device does not define these properties, so
        // anything using these paths must handle null.
        photosDir = System.getProperty("fileconn.dir.photos");
        memoryCardDir = System.getProperty("fileconn.dir.memorycard");
    }

    /** A blank strip of frames, transparent until real icons ship. */
    private static Image createStrip(int frameWidth, int height, int frames) {
        // The int array starts all zero, and with alpha processing on, every pixel is fully
        // transparent. For example, 24, 24, 8 gives a 192 by 24 image from 4608 pixels.
        return Image.createRGBImage(new int[frameWidth * frames * height], frameWidth * frames, height, true);
    }

    public static void saveFileAsync(byte[] data, int offset, String path) {
        // Returns before the file is written. This method reports neither completion nor failure
        // to its caller.
        new Thread(new ImageSaver(path, data, offset)).start();
    }

    // The menu builders below fill one screen's option menu each; an item's id is the case the
    // screen's option handler switches on.

    /** Photo source: 0 camera, 1 file on the phone. */
    public static void buildPhotoMenu(MenuList menu) {
        // menuIcons is passed a count of 4, so frames 1 and 2 here assume it holds four frames.
        menu.addItemWithLayout(0, "Chụp ảnh", BigOneApp.menuIcons, 1, 4, false);
        menu.addItemWithLayout(1, "Lấy từ điện thoại", BigOneApp.menuIcons, 2, 4, false);
        // Every builder calls layout() after its last item. New items go above that call.
        menu.layout();
    }

    /** Actions on a wall post. */
    public static void buildCommentMenu(MenuList menu) {
        // Moving an item to another id changes which action the screen's handler runs for it.
        menu.addItemWithLayout(0, "Bình luận", blogIcon16, typeDefault, maxItems, false);
        menu.addItemWithLayout(1, "Thích", blogIcon16, typeAlt, maxItems, false);
        menu.addItemWithLayout(2, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
        menu.addItemWithLayout(3, "Xem tường", BigOneApp.iconSheet, 2, 8, false);
        menu.addItemWithLayout(4, "Xem ảnh", blogIcon24, stateTwo, blogSize, false);
        menu.addItem(5, "Xem album", null, false);
        menu.addItemWithLayout(6, "Xóa", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(7, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
        menu.layout();
    }

    /** Actions on a comment. */
    public static void buildAccountMenu(MenuList menu) {
        menu.addItemWithLayout(0, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
        menu.addItemWithLayout(1, "Thích", blogIcon16, typeAlt, maxItems, false);
        menu.addItemWithLayout(2, "Xóa", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(3, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
        menu.layout();
    }

    /** Actions on a friend; item 5 is relabelled by the friend list from the friend's state. */
    public static void buildFriendMenu(MenuList menu) {
        menu.addItemWithLayout(0, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
        menu.addItemWithLayout(1, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
        menu.addItemWithLayout(2, "Xem tường", BigOneApp.iconSheet, 2, 8, false);
        menu.addItemWithLayout(3, "Xóa bạn", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(4, "Mời tham gia BH", groupIcon16, modeThree, groupSize, false);
        menu.addItemWithLayout(5, "Mời chơi", BigOneApp.iconSheet, 0, 8, false);
        menu.addItemWithLayout(6, "Chat", BigOneApp.iconSheet, 1, 8, false);
        menu.addItemWithLayout(7, "Thêm liên hệ", BigOneApp.iconSheet, 4, 8, false);
        menu.addItemWithLayout(8, "Tặng quà", BigOneApp.iconSheet, 6, 8, false);
        menu.addItemWithLayout(9, "Chuyển tiền", BigOneApp.iconSheet, 7, 8, false);
        menu.addItemWithLayout(10, "Gửi tin nhắn", blogIcon24, 0, blogSize, false);
        menu.layout();
    }

    /** Answer to a friend request: 0 accept, 1 deny. */
    public static void buildConfirmMenu(MenuList menu) {
        menu.addItem(0, "Đồng ý", null, false);
        menu.addItem(1, "Từ chối", null, false);
        menu.layout();
    }

    /** Actions on a guild. */
    public static void buildGroupMenu(MenuList menu) {
        menu.addItem(0, "Tường bang", null, false);
        menu.addItem(1, "Xin gia nhập", null, false);
        menu.addItem(2, "Rời bang", null, false);
        menu.addItem(3, "Cập nhật thông tin", null, false);
        menu.addItem(4, "Thành viên", null, false);
        menu.addItemWithLayout(5, "Xóa bang", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(6, "Tài khoản bang chủ", BigOneApp.iconSheet, 3, 8, false);
        menu.layout();
    }

    /** Sort keys of the guild list. */
    public static void buildInfoMenu(MenuList menu) {
        menu.addItem(0, "Cấp độ", null, false);
        menu.addItem(1, "Điểm", null, false);
        menu.addItem(2, "Thành viên", null, false);
        menu.addItem(3, "Quỹ bang", null, false);
        menu.layout();
    }

    /** Actions on a guild wall post. */
    public static void buildPostMenu(MenuList menu) {
        menu.addItemWithLayout(0, "Bình luận", blogIcon16, typeDefault, maxItems, false);
        menu.addItemWithLayout(1, "Thích", blogIcon16, typeAlt, maxItems, false);
        menu.addItemWithLayout(2, "Xóa", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(3, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
        menu.addItemWithLayout(4, "Xem tường", BigOneApp.iconSheet, 2, 8, false);
        menu.addItem(5, "Cấm", null, false);
        menu.addItemWithLayout(6, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
        menu.layout();
    }

    /** Actions on a guild member. */
    public static void buildInviteMenu(MenuList menu) {
        menu.addItem(0, "Cấm", null, false);
        menu.addItem(1, "Duyệt", null, false);
        menu.addItem(2, "Bỏ cấm", null, false);
        menu.addItemWithLayout(3, "Xóa khỏi bang", blogIcon24, stateOne, blogSize, false);
        menu.addItemWithLayout(4, "Gửi thông báo", blogIcon24, 0, blogSize, false);
        menu.addItemWithLayout(5, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
        menu.addItemWithLayout(6, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
        menu.addItem(7, "Phong phó bang", null, false);
        menu.addItem(8, "Bỏ phó bang", null, false);
        menu.layout();
    }

    /** Answer to a guild invitation: 0 agree. */
    public static void buildAgreeMenu(MenuList menu) {
        menu.addItem(0, "Đồng ý", null, false);
        menu.layout();
    }
}
