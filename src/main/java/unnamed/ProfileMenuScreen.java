/*
 * Shows one page of a user's wall as a singleton screen. setProfile rebuilds the shared items
 * vector: element 0 is a CommentInput for writing a new post, and each later element is a
 * MessageLog built from a PlayerRecord. Activating the composer sends or uploads a post, or opens
 * the photo-source menu; activating a post opens an action menu whose flags come from that post,
 * and onOptionItem runs the chosen action. Paging by keys, by top-corner taps or through the menu
 * sends request 61 with userId, page index, profileMode and -1, the same array getArgs returns.
 * The index and count fields drive the arrows, the title counter and the paging bounds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

/**
 * Profile screen displaying a timeline of posts ("on the wall") with
 * pagination and post management actions.
 */
public final class ProfileMenuScreen extends GameScreen {

    /**
     * Wall owner's nickname, used as the base of the title.
     */
    private String title;
    private static ProfileMenuScreen instance;
    /**
     * Holds `items` as its data; onHide and removeCurrentItem rely on element 0 being the
     * composer.
     */
    private ItemList list;
    private Vector items;
    /**
     * Zero-based current page; count is the total number of pages.
     */
    private int index;
    private int count;
    /**
     * Per-post actions (mode 1) and photo-source choices (mode 2); onOptionItem tells them apart
     * by getMode().
     */
    private MenuList actionMenu;
    private MenuList pageMenu;
    // 1 = home page
    // 0 = personal page
    public byte profileMode = 1;
    // owner of the wall shown
    public int userId;
    /**
     * Stored only so the privacy screen can be opened with the current value.
     */
    private byte viewPermission;
    private byte postPermission;

    public ProfileMenuScreen() {
        super.screenId = 29;
        // The list starts at y 20 and is 41 px shorter than the screen, which leaves a 20 px strip
        // at the top for the title and paging arrows.
        list = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        list.setPosition(0, 20);
        items = new Vector();
        actionMenu = new MenuList("L\u1ef1a ch\u1ecdn",
                BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildCommentMenu(actionMenu);
        actionMenu.setMode(1);
        pageMenu = new MenuList("L\u1ef1a ch\u1ecdn",
                BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildPhotoMenu(pageMenu);
        pageMenu.setMode(2);
        userId = 0;
        title = "";
        super.setChildPanel(list);
        // Item ids 0 to 4 here match the cases in onMenuItem.
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "Trang ch\u1ee7", false);
        menu.addItem(1, "Trang c\u00e1 nh\u00e2n", false);
        menu.addItem(2, "Quy\u1ec1n xem", false);
        menu.addItem(3, "Quy\u1ec1n vi\u1ebft", false);
        menu.addItem(4, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        menu.rebuildImage();
    }

    public static ProfileMenuScreen getInstance() {
        if (instance == null) {
            instance = new ProfileMenuScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Layers are drawn in order, so options, the emoticon picker, the menu, the soft keys and the
     * popup paint over the list and title.
     */
    public final void onPaint(Graphics g) {
        int w = getScreenWidth();
        paintSplash(g);
        list.paint(g);
        paintTitle(g);
        if (index > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        }
        // The right arrow is hidden on the last page and when there are no pages at all.
        if (index != count - 1 && count != 0) {
            g.drawImage(BigOneApp.arrowRight, w - 5, 9, 10);
        }
        paintOptions(g);
        paintEmoticonPicker(g);
        paintMenu(g);
        paintSoftKeys(g);
        paintPopup(g);
    }

    /**
     * The mode prefix appears only on the signed-in user's own wall. For example, index 2 with
     * count 5 appends " 3/5", a single page adds no counter, and count 0 appends " (0)".
     */
    private void updateTitle() {
        String s = "";
        if (userId == BigOneApp.settings.userId) {
            if (this.profileMode == 1) {
                s = "Trang ch\u1ee7: ";
            } else {
                s = "Trang c\u00e1 nh\u00e2n: ";
            }
        }

        if (count > 0) {
            if (count == 1) {
                setTitle(s + title);
            } else {
                setTitle(s + title + " " + (index + 1) + "/" + count);
            }
        } else {
            setTitle(s + title + " (0)");
        }
    }

    protected final void onActivate() {
        int imov;
        // Index 0 is the composer; any higher index is a post.
        if ((imov = list.getSelectedIndex()) == 0) {
            //open comment input
            int type;
            ItemSource entry;

            // The composer's index selects the case: 0 opens a text box for an album, 1 opens the
            // photo-source menu, 2 sends the post.
            if ((type = (entry = (ItemSource) list.getSelectedItem()).getIndex()) == 0) {
                //album
                BigOneApp.showDisplayable(new TextInputBox(this, (AlbumInfo) entry.getSelected(), TextInputBox.STATE_6));
            } else if (type == 1) {
                optionsView = pageMenu;
                optionsOpen = true;
                refreshSoftKeys();
                BigOneApp.resetRepaintTimer();
            } else if (type == 2) {
                CommentInput comment = (CommentInput) list.getSelectedItem();
                String content = comment.getTextArea().getId().trim();
                byte[] vData = comment.getAttachmentData();
                String vPath = comment.getText();
                // A post needs at least trimmed text, attached bytes or a file path.
                if (content.length() == 0 && vData == null && vPath == null) {
                    //request input content
                    BigOneApp.createPopup(-1,
                            "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung", this);
                } else {
                    // Type 1 means text only; type 2 means the post has an attachment in bytes or
                    // a file path.
                    type =
                            (vData == null & vPath == null)
                            ? 1
                            : 2;
                    int clientId = BigOneApp.settings.userId;
                    if (vData != null) {
                        //has attachment
                        int fileSize = vData.length;
                        // The progress total is built from fixed sizes, the text length and the
                        // file size. For example, rowHeight 15, 4 characters and a 1000-byte file
                        // give 10+15+3+4+1+1000 = 1033.
                        FileBrowser.getInstance().setProgress(
                                10 + UiResources.rowHeight + 3 + content.length() + 1 + fileSize);
                        // Only the file size goes into the request's fields; the file bytes and
                        // then the mode byte are written raw after it and flushed together.
                        BigOneApp.openDialog(this, 62,
                                false, new Object[]{
                                    new Integer(userId), // wall owner's id
                                    new Integer(clientId),
                                    new Byte((byte) type),
                                    content,
                                    new Integer(fileSize)
                                });
                        BigOneApp.activeView.writeRaw(vData);
                        BigOneApp.activeView.writeRaw(new byte[]{profileMode});
                        BigOneApp.activeView.flushOutput();
                    } else if (vPath != null) {
                        // has image path
                        Thread t = new Thread(new FileUploader(this, vPath, content, clientId, (byte) type));
                        t.start();
                    } else {
                        // With no attachment the size field is 0, and only the mode byte follows.
                        BigOneApp.openDialog(this, 62,
                                true, new Object[]{
                                    new Integer(userId), // wall owner's id
                                    new Integer(clientId),
                                    new Byte((byte) type),
                                    content,
                                    new Integer(0)
                                });
                        BigOneApp.activeView.writeRaw(new byte[]{profileMode});
                        BigOneApp.activeView.flushOutput();
                    }
                }
            }
        }
        if (imov > 0) {
            //open actions
            //check if current item is posted by me
            MessageLog recv;
            recv = (MessageLog) list.getItem(imov);
            int clientId = BigOneApp.settings.userId;
            // Sets each action's flag from the selected post. Actions 0 and 1 are set when status
            // is -1 and action 5 when it is not. Action 3 is set when the poster is neither the
            // user nor the wall owner, and action 4 when the post has an image. Action 6 is set
            // when the user owns the post or is its poster and status is -1. Action 7 is set when
            // the kind is not 1 and the poster is someone else.
            actionMenu.setChecked(0, recv.status == -1);
            actionMenu.setChecked(1, recv.status == -1);
            actionMenu.setChecked(3, (recv.userId != clientId) & recv.userId != userId);
            actionMenu.setChecked(4, recv.imageId != -1);
            actionMenu.setChecked(5, recv.status != -1);
            actionMenu.setChecked(6, ((recv.ownerId == clientId) | recv.userId == clientId) & recv.status == -1);
            actionMenu.setChecked(7, recv.getKind() != 1 & recv.userId != BigOneApp.settings.userId);

            optionsView = actionMenu;
            // Lays out the menu again, since its flags may have just changed.
            optionsView.layout();
            optionsOpen = true;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    /**
     * The paging keys are handled only when the screen is not busy, but super.handleKey runs for
     * every code.
     */
    public final void handleKey(int code) {
        if (!isBusy()) {
            switch (code) {
                case 223:
                case 224:
                    // Maps 223 to direction 2 and 224 to direction 3; the list gets the first
                    // chance to use the key, and only an unused key pages.
                    int dir = code + 2 - 223;
                    if (!list.handleAction(dir)) {
                        handleNavigation(dir);
                    }
                    break;
            }
        }
        super.handleKey(code);
    }

    /**
     * Direction 2 steps back and 3 steps forward, kept inside 0..count-1. The title is updated
     * before the request so it already shows the new page number.
     */
    private void handleNavigation(int dir) {
        //navigate
        switch (dir) {
            case 2:
                if (index > 0) {
                    --index;
                    updateTitle();
                    BigOneApp.openDialog(this, 61,
                            true, new Object[]{new Integer(userId),
                                new Integer(index),
                                new Byte(profileMode),
                                new Integer(-1)});
                }
                break;
            case 3:
                if (index < count - 1) {
                    ++index;
                    updateTitle();
                    BigOneApp.openDialog(this, 61,
                            true, new Object[]{new Integer(userId),
                                new Integer(index),
                                new Byte(profileMode),
                                new Integer(-1)});
                }
                break;
        }
    }

    /**
     * Command 21 is the camera result that CameraCanvas.show(21, this) returns, stored as the
     * composer's attachment bytes. Command 33 is the path from the file picker, stored as the
     * composer's text, which onActivate reads as the file path.
     */
    public final void onMessage(int command, Object result) {
        CommentInput comment = (CommentInput) list.getSelectedItem();
        if (command == 21) {
            enterFullScreen();
            comment.setAttachmentData((byte[]) result);
        }
        if (command == 33) {
            comment.setText((String) result);
        }

        //scroll list to selection
        list.scrollToSelection(true);

        //show screen
        BigOneApp.showScreen(this, 1);
        BigOneApp.resetRepaintTimer();
    }

    public final void onShow() {
    }

    public final void refreshSoftKeys() {
        // While busy, the base class's soft keys are used instead.
        if (!isBusy()) {
            //draw softkeys
            setSoftKeysWithCenter(1,
                    1, 1,
                    "Menu",
                    "Tr\u1edf v\u1ec1",
                    "Ch\u1ecdn");
        } else {
            super.refreshSoftKeys();
        }
    }

    /**
     * New wall data
     */
    public final void setProfile(int userId, String nickname, int count,
            int pageNum, PlayerRecord[] players, byte selection, byte viewPermission, byte postPermission) {
        // The first page of the title counter is pageNum + 1, because index is zero-based.
        this.userId = userId;
        this.title = nickname;
        this.count = count;
        this.index = pageNum;
        setViewPermission(viewPermission);
        setPostPermission(postPermission);

        updateTitle();
        // On the user's own wall, flag 0 is set in mode 0 and flag 1 in mode 1, so each flags the
        // option that switches to the other mode; flags 2 and 3 need the user's own wall.
        menu.setChecked(0, BigOneApp.settings.userId == userId & profileMode == 0);
        menu.setChecked(1, BigOneApp.settings.userId == userId & profileMode == 1);
        menu.setChecked(2, BigOneApp.settings.userId == userId);
        menu.setChecked(3, BigOneApp.settings.userId == userId);

        // The composer always sits at position 0, ahead of the posts.
        items.removeAllElements();
        items.addElement(new CommentInput(0,
                BigOneApp.settings.avatarId));
        for (int i = 0; i < players.length; i++) {
            //map to message log
            items.addElement(new MessageLog(
                    players[i].recordId, players[i].userId,
                    players[i].threadId, players[i].nickname,
                    players[i].subtitle, players[i].status,
                    players[i].avatarUrl,
                    players[i].count, players[i].ownerId,
                    players[i].imageId, players[i].priority,
                    players[i].flags));
        }

        list.setItems(items);
        list.updateLayout();
        // Selection is shifted by one to skip the composer; for example, selection 0 selects list
        // index 1, the first post.
        list.setSelectedIndex(selection + 1);
    }

    public final void onOptionItem(int action) {
        int mode;
        // Mode 1 is the post action menu, so the selected item is a MessageLog.
        if ((mode = optionsView.getMode()) == 1) {
            MessageLog item = (MessageLog) list.getSelectedItem();
            //check sel action
            if (action == 0) {
                //comment
                CommentScreen.getInstance().setPending(item,
                        (item.ownerId == BigOneApp.settings.userId));
                CommentScreen.getInstance().pushScreen(this);
                // Loads comments for this post starting from 0, with CommentScreen already set up
                // and returning here.
                int tid = item.recordId;
                BigOneApp.openDialog(this,
                        64, true,
                        new Object[]{new Integer(tid), new Integer(0)});
            } else if (action == 1) {
                //edit
                int tid = item.recordId, clientId = BigOneApp.settings.userId, userId = this.userId;
                BigOneApp.openDialog(this, 67, true,
                        new Object[]{
                            new Integer(tid),
                            new Integer(clientId),
                            new Integer(userId),
                            new Byte(profileMode),
                            new Integer(index)
                        });
            } else if (action == 2) {
                //view name card
                ProfileScreen ns;
                (ns = ProfileScreen.getInstance()).pushScreen(this);
                BigOneApp.openDialog(this, 69, true,
                        new Object[]{new Integer(item.userId)});

            } else if (action == 3) {
                //profile
                ProfileMenuScreen ps;
                (ps = getInstance()).pushScreen(this);
                profileMode = 1;
                BigOneApp.openDialog(this, 61,
                        true, new Object[]{new Integer(item.userId),
                            new Integer(0),
                            new Byte((byte) 1),
                            new Integer(-1)});
            } else if (action == 4) {
                //open image
                ImageViewer.getInstance().pushScreen(this);
                ImageViewer.getInstance().openImage(item.imageId, item.ownerId, (StateSnapshot) null, (byte) 0, false, (MessageLog) item, (byte) 1);
            } else if (action == 5) {
                //album
                AlbumScreen2.getInstance().pushScreen(this);
                BigOneApp.openDialog(this,
                        77, true, new Object[]{
                            new Integer(item.userId),
                            new Integer(item.status)
                        });
            } else if (action == 6) {
                //delete
                BigOneApp.createPopup(22,
                        "B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a feed?", this);
            } else if (action == 7) {
                // tag
                BigOneApp.openDialog(instance,
                        72, true, new Object[]{
                            new Integer(BigOneApp.settings.userId),
                            new Integer(item.userId)
                        });
            }
        } else if (mode == 2) {
            // Both sources report back through onMessage: the camera with 21 and the picker with
            // 33.
            if (action == 0) {
                //from camera
                CameraCanvas.show(21, this);
            } else {
                //open file browser
                FileBrowser.getInstance().openPicker(33, this);
            }
        }
        // The options menu closes after any choice, in either mode.
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Drops the composer's preview and each post's image and thumbnail, relying on the layout that
     * setProfile builds.
     */
    public final void onHide() {
        CommentInput comment = (CommentInput) items.elementAt(0);
        comment.setPreviewImage((Image) null);
        for (int i = 1; i < items.size(); i++) {
            MessageLog recv =
                    (MessageLog) items.elementAt(i);
            recv.setImage(null);
            recv.setThumbnail(null);
        }
    }

    /**
     * The delete request (68) sends the post id and wall owner. The post is then removed from the
     * local list right after the call.
     */
    public final void removeCurrentItem() {
        MessageLog recv = (MessageLog) list.getSelectedItem();
        int tid = recv.recordId;
        int userId = this.userId;
        BigOneApp.openDialog(this, 68,
                true, new Object[]{
                    new Integer(tid), new Integer(userId)
                });
        int selId = list.getSelectedIndex();

        //remove from list
        items.removeElementAt(selId);
        list.setItems(items);
        list.updateLayout();

        // Selection moves to the previous row, for example 3 to 2; removing row 0 keeps the
        // selection at 0.
        list.setSelectedIndex((selId > 0) ? (selId - 1) : 0);
    }

    protected final void onMenuItem(int index) {
        switch (index) {
            // Cases 0 and 1 reload page 0 in mode 1 or mode 0 for the same wall owner.
            case 0:
                profileMode = 1;
                BigOneApp.openDialog(this, 61,
                        true, new Object[]{new Integer(userId),
                            new Integer(0),
                            new Byte(profileMode),
                            new Integer(-1)});
                break;

            case 1:
                profileMode = 0;
                BigOneApp.openDialog(this, 61,
                        true, new Object[]{new Integer(userId),
                            new Integer(0),
                            new Byte(profileMode),
                            new Integer(-1)});
                break;
            case 2:
                PrivacyScreen.getInstance().pushScreen(this);
                // The last argument is 3 for view permission here and 2 for post permission in
                // case 3.
                PrivacyScreen.getInstance().setup(-1, viewPermission, "Quy\u1ec1n xem t\u01b0\u1eddng c\u1ee7a b\u1ea1n", "Nh\u1eefng ai c\u00f3 quy\u1ec1n xem t\u01b0\u1eddng, xem b\u00ecnh lu\u1eadn c\u1ee7a b\u1ea1n:", (byte) 3);
                //show screen
                BigOneApp.showScreen(PrivacyScreen.getInstance(), 1);
                BigOneApp.resetRepaintTimer();
                break;
            case 3:
                PrivacyScreen.getInstance().pushScreen(this);
                PrivacyScreen.getInstance().setup(-1, postPermission, "Quy\u1ec1n \u0111\u0103ng b\u00e0i l\u00ean t\u01b0\u1eddng", "Nh\u1eefng ai c\u00f3 quy\u1ec1n vi\u1ebft b\u00e0i l\u00ean t\u01b0\u1eddng, vi\u1ebft b\u00ecnh lu\u1eadn cho b\u1ea1n:", (byte) 2);
                //show screen
                BigOneApp.showScreen(PrivacyScreen.getInstance(), 1);
                BigOneApp.resetRepaintTimer();
                break;
            case 4:
                // Leaves this screen through the main menu's item 2.
                MainMenuScreen.getInstance().openItem(2);
                break;
        }
    }

    /**
     * These match the arguments of the page request, so setArgs can reload the same page and
     * mode.
     */
    public final Object[] getArgs() {
        return new Object[]{new Integer(userId),
                    new Integer(index), new Byte(profileMode), new Integer(-1)};
    }

    public final void setArgs(Object[] stateArgs) {
        // Sets UiResources.loaded before reissuing request 61 with the saved arguments.
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 61, true, stateArgs);
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Taps in the top 20 px strip within 15 px of either edge page next (right) or previous
        // (left), where the arrows are drawn.
        if (x > getScreenWidth() - 15 && y < 20) {

            handleNavigation(3);
            return;
        }
        if (x < 15 && y < 20) {
            handleNavigation(2);
            return;
        }
    }

    public final void setViewPermission(byte viewPermission) {
        this.viewPermission = viewPermission;
    }

    public final void setPostPermission(byte postPermission) {
        this.postPermission = postPermission;
    }
}
