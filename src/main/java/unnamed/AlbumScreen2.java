/*
 * Shows one album as a four-column grid of thumbnails and handles what the viewer can do with it.
 * setMode must run before the screen is used. It records the owner id, the album id and the photo
 * ids, and it refills the photos vector that the grid shares. It builds the per-photo menu only
 * when the viewer owns an album that has photos. Soft keys, the menu key and painting all branch
 * on the same two facts: ownership, and whether photoCount is zero. onMessage handles event 23
 * with raw bytes and event 31 with a file path, the same ids that onOptionItem hands to the camera
 * and the file picker.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class AlbumScreen2 extends GameScreen {
    
    /**
     * Owner's user id. It is compared with settings.userId to set ownAlbum, returned by
     * getOwnerId, and passed on to ImageViewer and to the dialogs.
     */
    private int actionType;
    
    /** Album id; -1 disables commenting. */
    int selectedId;
    
    /**
     * True when actionType equals the current user's id. It decides the menu, the soft keys and
     * whether the empty-album options open.
     */
    private boolean ownAlbum;
    
    /**
     * Lazily created single shared screen. resetInstance drops it, so the next getInstance call
     * builds a fresh one.
     */
    private static AlbumScreen2 instance;
    
    /**
     * One ImageItem per photo id, in the order given to setMode. photoList holds this same Vector,
     * so removals here change what the grid shows after refresh.
     */
    private Vector photos;
    
    private GridView photoList;
    
    private String title;
    
    /**
     * Mirrors photos.size() after setMode and after deletePhoto. Every ownership and empty-album
     * branch reads this field rather than the vector.
     */
    private int photoCount;
    
    public AlbumScreen2() {
        screenId = 31;
        short[] sizes = ImageCache.getSizeForType((byte) 8);
        // The grid spans the screen width and the screen height minus 44 pixels, starting at y 21.
        // Its cell sizes come from ImageCache type 8.
        photoList = new GridView(getScreenWidth(), getScreenHeight() - 44, sizes[0], sizes[1], BigOneApp.canvas);
        photoList.setGapY(2);
        photoList.setGapX(2);
        photoList.setColumns(4);
        photoList.setPosition(0, 21);
        photos = new Vector();
        photoList.setItems(photos);
        photoList.refresh();
        title = "Tr\u00f2 ch\u01a1i";
        optionsView = new MenuList("L\u1ef1a ch\u1ecdn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildPhotoMenu(optionsView);
        refreshSoftKeys();
        setChildPanel(photoList);
    }
    
    public static AlbumScreen2 getInstance() {
        if (instance == null)
            instance = new AlbumScreen2(); 
        return instance;
    }
    
    public static void resetInstance() {
        instance = null;
    }
    
    public final void reset() {
        super.reset();
        setTitle(title);
        // On return to the owner's empty album with touch region 80, the options menu is opened
        // and the parent album list is asked to refresh.
        if (BigOneApp.touchRegion.kind == 80 && 
            ownAlbum & photoCount == 0) {
            optionsOpen = true;
            AlbumScreen.getInstance().needsRefresh = true;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } 
    }
    
    /**
     * Layers are drawn back to front, so the popup painted last covers everything. The photo menu
     * is painted only in the case where setMode and deletePhoto build it: an owned album with
     * photos.
     */
    public final void onPaint(Graphics g) {
        paintSplash(g);
        paintTitle(g);
        photoList.paint(g);
        paintSoftKeys(g);
        if (ownAlbum & photoCount > 0)
            paintMenu(g); 
        paintOptions(g);
        paintEmoticonPicker(g);
        paintPopup(g);
    }
    
    /**
     * Does nothing when there is no selection (index -1). Otherwise it pushes this screen as the
     * return target and opens the image with the owner id. The byte argument is 1 when the album
     * has an id and 0 when selectedId is -1.
     */
    public final void onActivate() {
        int selectedIndex = photoList.getSelectedIndex();
        if (selectedIndex >= 0) {
            ImageItem imgItem = (ImageItem) photos.elementAt(selectedIndex);
            int imageID = imgItem.getImageId();
            ImageViewer.getInstance().pushScreen(this);
            if (selectedId != -1) {
                ImageViewer.openImage(imageID, actionType, new StateSnapshot(this), (byte) 1, false, null, (byte) 1);
            } else {
                ImageViewer.openImage(imageID, actionType, new StateSnapshot(this), (byte) 0, false, null, (byte) 1);
            } 
        } 
    }
    
    /**
     * With photos, only a visitor in an album with an id acts here, by starting the comment flow.
     * With no photos, only the owner acts, by opening the add-photo options.
     */
    protected final void onMenuKey() {
        if (photoCount > 0) {
            if (!ownAlbum && selectedId != -1)
                sharePhoto(); 
        } else if (ownAlbum) {
            optionsOpen = true;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        } 
    }
    
    /**
     * While busy, the base class chooses the keys. Otherwise the right key always goes back, and
     * the left key depends on ownership and photo count. When the viewer has no action, -1 and an
     * empty label are passed for the left key.
     */
    public final void refreshSoftKeys() {
        if (!isBusy()) {
            if (photoCount > 0) {
                if (ownAlbum) {
                    setSoftKeys(1, 1, "Menu", "Tr\u1edf v\u1ec1");
                } else if (selectedId != -1) {
                    setSoftKeys(1, 1, "B\u00ecnh lu\u1eadn", "Tr\u1edf v\u1ec1");
                } else {
                    setSoftKeys(-1, 1, "", "Tr\u1edf v\u1ec1");
                } 
            } else if (ownAlbum) {
                setSoftKeys(1, 1, "Th\u00eam \u1ea3nh", "Tr\u1edf v\u1ec1");
            } else {
                setSoftKeys(-1, 1, "", "Tr\u1edf v\u1ec1");
            } 
        } else {
            super.refreshSoftKeys();
        } 
    }
    
    /**
     * imageIDs must be non-null, since its length is read first. Example: actionType 7 with
     * settings.userId 7 and three ids makes ownAlbum true, builds the menu and fills photos with
     * items 0 to 2.
     */
    public final void setMode(int actionType, int id, String name, int[] imageIDs) {
        photoCount = imageIDs.length;
        this.actionType = actionType;
        ownAlbum = (actionType == BigOneApp.settings.userId);
        selectedId = id;
        this.title = name;
        if (ownAlbum & photoCount > 0) {
            buildMenu();
        } else {
            menu = null;
        } 
        // In an album without an id, menu item 2 is unchecked and the menu image is redrawn. This
        // runs only when a menu exists.
        if (selectedId == -1 && menu != null) {
            menu.setChecked(2, false);
            menu.rebuildImage();
        } 
        // The vector is cleared and refilled in place rather than replaced, so photoList keeps a
        // valid reference to it.
        photos.removeAllElements();
        for (int i = 0; i < imageIDs.length; i++) {
            photos.addElement(new ImageItem(i, imageIDs[i]));
        }
        photoList.setItems(photos);
        photoList.refresh();
    }
    
    public final int getPhotoCount() {
        return photoCount;
    }
    
    /**
     * The cases match the item ids added in buildMenu. Deleting and adding both flag the parent
     * album list for refresh before doing anything else.
     */
    protected final void onMenuItem(int idx) {
        switch (idx) {
            case 0:
                menuOpen = false;
                AlbumScreen.getInstance().needsRefresh = true;
                BigOneApp.createPopup(25, "B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a photo?", this);
                break;
            case 1:
                menuOpen = false;
                AlbumScreen.getInstance().needsRefresh = true;
                // Adding enforces a cap read from UiResources.unitPercent. With a cap of 20, an
                // album holding 19 photos opens the options, while one holding 20 gets the limit
                // popup.
                if (photoCount < UiResources.unitPercent) {
                    optionsOpen = true;
                } else {
                    BigOneApp.createPopup(-1, 
                            "S\u1ed1 l\u01b0\u1ee3ng \u1ea3nh t\u1ed1i \u0111a trong album l\u00e0: " + UiResources.unitPercent, this);
                } 
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
                break;
            case 2:
                menuOpen = false;
                sharePhoto();
                break;
            case 3:
                MainMenuScreen.getInstance().openItem(2);
                break;
        } 
    }
    
    /**
     * Button 0 opens the camera with id 23 and button 1 opens the file picker with id 31. Any
     * other value just closes the options.
     */
    public final void onOptionItem(int button) {
        if (button == 0) {
            CameraCanvas.show(23, this);
        } else if (button == 1) {
            FileBrowser.getInstance().openPicker(31, this);
        } 
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }
    
    /**
     * Requires a selection; with index -1, elementAt throws.
     */
    public final ImageItem getSelectedPhoto() {
        ImageItem item = (ImageItem) photos.elementAt(photoList.getSelectedIndex());
        return item;
    }
    
    public final ImageItem getPhoto(int index) {
        ImageItem item = (ImageItem) photos.elementAt(index);
        return item;
    }
    
    public final String getTitle() {
        return title;
    }
    
    /**
     * Clears the cached image of every item. The do-while visits i from 0 to size-1. When i
     * reaches size, continue jumps to the condition, which then fails, so an empty vector touches
     * nothing.
     */
    public final void onHide() {
        ImageItem item;
        int size = photos.size();
        int i = 0;
        do {
            if (i >= size)
                continue; 
            item = (ImageItem) photos.elementAt(i);
            item.setImage(null);
        } while (i++ < size);
    }
    
    /**
     * Sends the selected photo's id and the album id to dialog 68. It is skipped when the album is
     * empty.
     */
    public final void viewDetails() {
        if (photos.size() > 0) {
            ImageItem item = getPhoto(photoList.getSelectedIndex());
            int imageID = item.getImageId();
            int ownerID = selectedId;
            BigOneApp.openDialog(this, 68, true, new Object[] { new Integer(imageID), new Integer(ownerID) });
        } 
    }
    
    /**
     * Removes only the local entry at the selected index, then rebuilds state the way setMode
     * does, so the menu disappears once the last photo goes. Requires a selection.
     */
    public final void deletePhoto() {
        int selectedIndex = photoList.getSelectedIndex();
        photos.removeElementAt(selectedIndex);
        photoCount = photos.size();
        if (ownAlbum & photoCount > 0) {
            buildMenu();
        } else {
            menu = null;
        } 
        if (selectedId == -1 && menu != null) {
            menu.setChecked(2, false);
            menu.rebuildImage();
        } 
        photoList.setItems(photos);
        photoList.refresh();
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }
    
    /**
     * Packs the owner id first, then the album id.
     */
    public final Object[] getArgs() {
        return new Object[] { new Integer(actionType), new Integer(selectedId) };
    }
    
    /**
     * Marks UiResources as loaded before opening dialog 77 with the given state array.
     */
    public final void setArgs(Object[] state) {
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 77, true, state);
    }
    
    public final void onMessage(int eventType, Object result) {
        if (eventType == 23) {
            enterFullScreen();
            byte[] response = (byte[]) result;
            // The progress total is the payload plus rowHeight plus 8. For example, a 5000-byte
            // image with rowHeight 20 gives 5028.
            int progressTotal = response.length + UiResources.rowHeight + 8;
            FileBrowser.getInstance().setProgress(progressTotal);
            // Dialog 78 gets the album id and byte count before the raw bytes are written and
            // flushed to the active view. The screen is then shown again with mode 2.
            BigOneApp.openDialog(this, 78, false, new Object[] { new Integer(selectedId), new Integer(response.length) });
            BigOneApp.activeView.writeRaw(response);
            BigOneApp.activeView.flushOutput();
            BigOneApp.showScreen(this, 2);
        } 
        if (eventType == 31)
            try {
                // The result is a file URL, opened with mode 1 (Connector.READ). The file size is
                // narrowed to int, dialog 78 gets that size, and then the stream is read through
                // FileBrowser.readStream.
                FileConnection fc = (FileConnection)Connector.open(
                        (String)result, 1);
                int fileSize = (int)fc.fileSize();
                int progressTotal = fileSize + UiResources.rowHeight + 8;
                FileBrowser.getInstance().setProgress(progressTotal);
                InputStream is = fc.openInputStream();
                BigOneApp.openDialog(this, 78, false, new Object[] { new Integer(selectedId), new Integer(fileSize) });
                FileBrowser.readStream(is, fileSize);
                is.close();
                fc.close();
            } catch (IOException e) {
                // On an I/O error, the dialog flag is cleared and an error popup is shown instead.
                e.printStackTrace();
                BigOneApp.dialogOpen = false;
                BigOneApp.createPopup(-1, "Kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c t\u1ec7p.", this);
            } 
    }
    
    public final Vector getPhotos() {
    	return this.photos;
    }
    
    public final int getOwnerId() {
        return actionType;
    }
    
    /**
     * A fresh ImageStripRowItem is set pending on CommentScreen, together with whether the viewer
     * owns the album. This screen is pushed as the return target, and dialog 64 opens with the
     * item's id and 0.
     */
    private void sharePhoto() {
        CommentScreen commentScreen = CommentScreen.getInstance();
        boolean userAlbum = actionType == BigOneApp.settings.userId;
        ImageStripRowItem picker = new ImageStripRowItem(false, this);
        commentScreen.setPending(picker, userAlbum);
        int pickerId = picker.getId();
        CommentScreen.getInstance().pushScreen(this);
        BigOneApp.openDialog(this, 64, true, new Object[] { new Integer(pickerId), new Integer(0) });
    }
    
    /**
     * Item ids 0 to 3 are exactly the cases handled in onMenuItem.
     */
    private void buildMenu() {
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "X\u00f3a \u1ea3nh", false);
        menu.addItem(1, "Th\u00eam \u1ea3nh", false);
        menu.addItem(2, "B\u00ecnh lu\u1eadn", false);
        menu.addItem(3, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        menu.rebuildImage();
    }
}
