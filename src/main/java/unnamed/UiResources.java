package unnamed;

import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Layout metrics, colours and icon strips shared by the list rows and the social screens. The
 * splash creates the instance as its last loading step; the metrics and strips are static.
 */
public final class UiResources {
    private static UiResources instance;

    /** Set by a screen that re-requests its data on the way back, so the reply slides in from the left. */
    public static boolean loaded;

    // Image sizes in pixels, by ImageCache kind: 1, 10 and 14 avatars; 3 small photos; 5 and 8
    // photo views; 7 item thumbnails.
    public static int cellWidth = 32;
    public static int cellHeight = 32;
    public static int thumbSize = 40;
    public static int halfWidth;
    public static int columnWidth;
    public static int avatarWidth = 64;

    /** Bytes of a request header, added to an upload's size for its progress total. */
    public static int rowHeight = 17;
    public static int headerLength = 17;

    public static int labelHeight = 16;
    public static int itemGap = 18;
    public static int gap = 2;
    public static int padding = 2;
    public static int spacing = 3;
    public static int insetSmall = 2;

    /** Percent of the canvas width left of a row's text. */
    public static int sideMarginPercent = 20;
    public static int widthPercent = 20;
    /** Most photos an album holds. */
    public static int unitPercent = 20;

    public static int highlightColor = 0x2F5C8A;
    public static int lineColor = 0x4A4A4A;

    // 16-px icon strip: maxItems (= iconFrameSize) frames, typeDefault..typeFifth index it.
    public static Image blogIcon16;
    public static int maxItems = 5;
    public static int iconFrameSize = 5;
    public static int typeDefault = 0;
    public static int typeAlt = 1;
    public static int typeThird = 2;
    public static int typeFourth = 3;
    public static int typeFifth = 4;

    // 24-px menu icon strip of blogSize frames.
    public static Image blogIcon24;
    public static int blogSize = 3;
    public static int stateOne = 1;
    public static int stateTwo = 2;

    public static Image groupIcon16;
    public static int groupSize = 4;
    public static int modeThree = 3;

    // 24-px file-type strip of lineSpacing frames: 0 folder, 1 parent folder, 2 image, 3 other file.
    public static Image fileTypeIcons;
    public static int lineSpacing = 4;

    // main.png, listLimit frames, one per shop slot.
    public static Image mainMenuImage;
    public static int listLimit = 9;

    /** Placeholder shown where a photo is to be attached. */
    public static Image attachedImage;

    public static String photosDir;
    public static String memoryCardDir;

    public static UiResources getInstance() {
        if (instance == null) {
            instance = new UiResources();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    private UiResources() {
        halfWidth = BigOneApp.canvas.getWidth() >> 1;
        columnWidth = BigOneApp.canvas.getWidth() - 20;
        blogIcon16 = createStrip(16, 16, maxItems);
        blogIcon24 = createStrip(24, 24, blogSize);
        groupIcon16 = createStrip(16, 16, groupSize);
        fileTypeIcons = createStrip(24, 24, lineSpacing);
        mainMenuImage = BigOneApp.slotFrames;
        attachedImage = createStrip(40, 40, 1);
        photosDir = System.getProperty("fileconn.dir.photos");
        memoryCardDir = System.getProperty("fileconn.dir.memorycard");
    }

    /** A blank strip of frames, transparent until real icons ship. */
    private static Image createStrip(int frameWidth, int height, int frames) {
        return Image.createRGBImage(new int[frameWidth * frames * height], frameWidth * frames, height, true);
    }

    public static void saveFileAsync(byte[] data, int offset, String path) {
        new Thread(new ImageSaver(path, data, offset)).start();
    }
}
