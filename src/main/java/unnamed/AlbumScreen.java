/*
 * Shows one page of albums in a single shared screen, either a user's albums or the hot list when
 * recordId is -2. setAlbums loads a page of rows. Soft keys 2 and 3, or taps on the title corners,
 * change the page through dialog 79 with {owner, page}. Activating a row opens dialog 77. On the
 * user's own non-empty page, the menu offers view, delete after confirmation, rename, create,
 * privacy and the main menu. Typed names go to dialog 80 (create) or dialog 81 (rename).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

public final class AlbumScreen extends GameScreen implements IndexListener
{

    private static AlbumScreen instance;
    private ItemList albumList;
    private Vector albums;
    /**
     * Albums on the current page. setAlbums sets it from the list length and deleteAlbum
     * decrements it; soft keys and onMenuKey branch on whether it is above zero.
     */
    private int albumCount;
    private SelectionList menu;
    private int pageIndex;
    private int pageCount;
    /**
     * True when the listed owner is the logged-in user id. Only then are the menu, the create
     * action and the left soft key offered.
     */
    private boolean ownAlbums;
    // owner of the albums listed, -2 for the hot albums
    private int recordId;

    public static AlbumScreen getInstance()
    {
        if (instance == null)
        {
            instance = new AlbumScreen();
        }
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    public AlbumScreen()
    {
        screenId = 30;
        albumList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        albumList.setPosition(0, 20);
        albums = new Vector();
        // One input field serves both creating and renaming, and inputMode or inputId decides
        // which request is sent. Names are capped at 100 characters.
        inputField = new MultiTapField(getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
        inputField.setCanvas(BigOneApp.canvas);
        inputField.setMaxLength(100);
        // Item ids 0 to 5 are the cases of onMenuItem. setAlbums hands this menu to the base class
        // only for an own, non-empty page.
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "Xem", false);
        menu.addItem(1, "X\u00F3a album", false);
        menu.addItem(2, "Thay t\u00EAn", false);
        menu.addItem(3, "T\u1EA1o album", false);
        menu.addItem(4, "Quy\u1EC1n xem", false);
        menu.addItem(5, "M\u00E0n h\u00ECnh ch\u00EDnh", false);
        menu.rebuildImage();
        setChildPanel(albumList);
        albumList.setIndexListener(this);
    }

    public final void onPaint(Graphics g)
    {
        int w = getScreenWidth();
        paintSplash(g);
        albumList.paint(g);
        paintTitle(g);
        // Anchor 6 is VCENTER|LEFT and 10 is VCENTER|RIGHT. The left arrow shows on any page after
        // the first; the right arrow is hidden on the last page and when there are no pages.
        if (pageIndex > 0)
        {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        }
        if (pageIndex != pageCount - 1 && pageCount != 0)
        {
            g.drawImage(BigOneApp.arrowRight, w - 5, 9, 10);
        }
        paintSoftKeys(g);
        paintOptions(g);
        paintInputBar(g);
        paintMenu(g);
        paintEmoticonPicker(g);
        paintPopup(g);
    }

    /**
     * Hot albums get a fixed title. Otherwise, pageIndex 1 with pageCount 3 gives the counter 2/3,
     * a single page has no counter, and zero pages show (0).
     */
    private void updateTitle()
    {
        if (recordId != -2)
        {
            if (pageCount > 0)
            {
                if (pageCount == 1)
                {
                    setTitle("\u1EA2nh, album");
                }
                else
                {
                    setTitle("\u1EA2nh, album " + (pageIndex + 1) + "/" + pageCount);
                }
            }
            else
            {
                setTitle("\u1EA2nh, album (0)");
            }
        }
        else
        {
            setTitle("Hot albums");
        }
    }

    @Override
    protected final void handleSoftKeyAction(int keyCode)
    {
        super.handleSoftKeyAction(keyCode);
        if (isBusy())
        {
            return;
        }
        // Paging runs only when no popup is open, so directions 2 and 3 do not turn the page behind
        // a dialog.
        changePage(keyCode);
    }

    /**
     * Code 2 moves back and code 3 forward; any other code returns with no effect. The index
     * changes before openDialog, so dialog 79 receives the new page. Because of the bounds checks,
     * pageIndex 0 with pageCount 1 moves in neither direction.
     */
    private void changePage(int keyCode)
    {
        switch (keyCode)
        {
            default:
                return;
            case 2: // '\002'
                if (pageIndex > 0)
                {
                    pageIndex--;
                    BigOneApp.openDialog(this, 79, true, new Object[]{new Integer(recordId), new Integer(pageIndex)});
                    updateTitle();
                }
                return;
            case 3: // '\003'
                if (pageIndex < pageCount - 1)
                {
                    pageIndex++;
                    BigOneApp.openDialog(this, 79, true, new Object[]{new Integer(recordId), new Integer(pageIndex)});
                    updateTitle();
                }
                return;
        }
    }

    /**
     * An empty page does nothing. Otherwise this screen is pushed onto AlbumScreen2, then dialog
     * 77 gets {owner, selected album id}.
     */
    protected final void onActivate()
    {
        if (albums.size() > 0)
        {
            ListItem2 item = (ListItem2) albumList.getSelectedItem();
            AlbumScreen2.getInstance().pushScreen(this);
            BigOneApp.openDialog(this, 77, true, new Object[]{new Integer(recordId), new Integer(item.getId())});
        }
    }

    /**
     * Only an own page with no albums opens the name input here, in STATE_8, so the submitted text
     * creates an album.
     */
    protected final void onMenuKey()
    {
    	if(albumCount > 0)
    	{
	        if (ownAlbums)
	        {
	            return;
	        }
    	}
        else if (ownAlbums)
        {
            openInput(0, "Nh\u1EADp t\u00EAn c\u1EE7a album:", TextInputBox.STATE_8);
        }
    }

    /**
     * While idle, the left key (1) is labelled Menu on an own page with albums, and gets the label
     * of menu item 3 on an own empty page. Other owners get -1 and an empty label. While busy, the
     * base class sets the keys.
     */
    public final void refreshSoftKeys()
    {
        if (!isBusy())
        {
            if (albumCount > 0)
            {
                if (ownAlbums)
                {
                    setSoftKeys(1, 1, "Menu", "Tr\u1EDF v\u1EC1");
                }
                else
                {
                    setSoftKeys(-1, 1, "", "Tr\u1EDF v\u1EC1");
                }
            }
            else if (ownAlbums)
            {
                setSoftKeys(1, 1, "T\u1EA1o album", "Tr\u1EDF v\u1EC1");
            }
            else
            {
                setSoftKeys(-1, 1, "", "Tr\u1EDF v\u1EC1");
            }
        }
        else
        {
            super.refreshSoftKeys();
        }
    }

    /**
     * Loads one server page: ownerId becomes recordId, nPage the page count and curPage the
     * current index. Each PacketBuilder's playerId, playerName, level, score and status fill one
     * ListItem2. Selection returns to row 0 after layout. An empty array leaves albumCount at 0
     * and no base menu.
     */
    public final void setAlbums(int ownerId, PacketBuilder[] list, int nPage, int curPage)
    {
        getInstance().needsRefresh = false;
        recordId = ownerId;
        albumCount = list.length;
        pageCount = nPage;
        pageIndex = curPage;
        updateTitle();
        // Ownership is set after updateTitle(), which does not read it. It must be set before
        // the base menu is chosen below.
        ownAlbums = ownerId == BigOneApp.settings.userId;
        if (ownAlbums & albumCount > 0)
        {
            super.menu = menu;
        }
        else
        {
            super.menu = null;
        }
        albums.removeAllElements();
        for (int index = 0; index < list.length; index++)
        {
            ListItem2 item = new ListItem2(list[index].playerId, list[index].playerName, list[index].level, list[index].score, list[index].status);
            albums.addElement(item);
        }
        albumList.setItems(albums);
        albumList.updateLayout();
        albumList.setSelectedIndex(0);
    }

    /**
     * Option 1 closes the menu, refreshes the soft keys and resets the repaint timer. Option 0 and
     * any other id do nothing.
     */
    public final void onOptionItem(int id)
    {
        switch (id)
        {
        default:
            break;

        case 0: // '\0'
            break;

        case 1: // '\001'
            menuOpen = false;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
            break;
        }
    }

    /**
     * The selected item is read up front, but only case 4 uses it, and only when it is not null.
     * Cases 0 to 3 close the menu before acting. Case 1 does not delete; it only raises popup 24
     * with this screen passed in.
     */
    protected final void onMenuItem(int itemId)
    {
        ListItem2 item = (ListItem2) albumList.getSelectedItem();
        switch (itemId)
        {
        case 0:
            menuOpen = false;
            onActivate();
            break;

        case 1:
            menuOpen = false;
            BigOneApp.createPopup(24, "B\u1EA1n c\u00F3 \u0111\u1ED3ng \u00FD x\u00F3a album?", this);
            break;

        case 2:
            menuOpen = false;
            openInput(0, "Nh\u1EADp t\u00EAn m\u1EDBi c\u1EE7a album:", TextInputBox.STATE_9);
            break;

        case 3:
            menuOpen = false;
            openInput(0, "Nh\u1EADp t\u00EAn c\u1EE7a album:", TextInputBox.STATE_8);
            break;

        case 4:
            if (item != null)
            {
                PrivacyScreen.getInstance().pushScreen(this);
                PrivacyScreen.getInstance().setup(item.getId(), item.getKind(), "Quy\u1EC1n xem album:" + item.getTitle(), "Nh\u1EEFng ai c\u00F3 quy\u1EC1n xem v\u00E0 b\u00ECnh lu\u1EADn album n\u00E0y:", (byte)1);
                BigOneApp.showScreen(PrivacyScreen.getInstance(), 1);
                BigOneApp.resetRepaintTimer();
            }
            break;

        case 5:
            MainMenuScreen.getInstance().openItem(2);
            break;
        }
    }

    protected final void onTextInput(String text)
    {
        // A name made only of spaces, such as "   ", trims to empty and raises a popup on the
        // current screen instead of sending a request.
        if (text.trim().equals(""))
        {
            BigOneApp.createPopup(-1, "Vui l\u00F2ng nh\u1EADp t\u00EAn album", BigOneApp.currentScreen);
            return;
        }
        // inputMode tells creation (STATE_8) from renaming (any other state). The empty-name
        // check above runs first for both.
        if (inputMode == TextInputBox.STATE_8)
        {
            createAlbum(text);
        }
        else
        {
            renameAlbum(text);
        }
    }

    public final void onMessage(int inputId, Object text)
    {
        // This is the same rule as onTextInput, keyed by inputId. The field is only cleared after a
        // non-empty submit, so an error keeps the typed text.
        if (((String) text).trim().equals(""))
        {
            BigOneApp.createPopup(-1, "Vui l\u00F2ng nh\u1EADp t\u00EAn album", BigOneApp.currentScreen);
            return;
        }
        if (inputId == TextInputBox.STATE_8)
        {
            createAlbum((String) text);
        }
        else
        {
            renameAlbum((String) text);
        }
        inputField.clear();
        inputOpen = false;
    }

    public final void onIndexChanged(int index)
    {
        if (super.menu != null)
        {
            ListItem2 item = (ListItem2) albumList.getSelectedItem();
            // When the index is 0 and the selected row has id -1, menu items 1 and 2 are set
            // unchecked; any other selection sets them checked. Nothing happens when no base menu
            // is attached.
            if (index == 0 & item.getId() == -1)
            {
                super.menu.setChecked(1, false);
                super.menu.setChecked(2, false);
            }
            else
            {
                super.menu.setChecked(1, true);
                super.menu.setChecked(2, true);
            }
        }
    }

    public final void onHide()
    {
        int size = albums.size();
        for (int i = 0; i < size; i++)
        {
            ListItem2 item = (ListItem2) albums.elementAt(i);
            item.setIcon((Image) null);
        }
    }

    public final ItemList getAlbumList()
    {
        return albumList;
    }

    private void createAlbum(String text)
    {
        AlbumScreen2.getInstance().pushScreen(this);
        BigOneApp.openDialog(this, 80, true, new Object[]{text});
    }

    /**
     * The row title changes locally before dialog 81 sends {album id, new name}, so the list shows
     * the new name at once.
     */
    private void renameAlbum(String name)
    {
        ListItem2 item = (ListItem2) albumList.getSelectedItem();
        item.setTitle(name);
        int albumId = item.getId();
        BigOneApp.openDialog(this, 81, true, new Object[]{new Integer(albumId), name});
    }

    /**
     * Removes the selected row locally, then opens dialog 68 with {album id, owner id}; all three
     * values are read before the removal. Selection moves up one row: deleting row 3 selects row
     * 2, and deleting row 0 keeps row 0. When the page becomes empty, the soft keys are refreshed
     * and the base menu is removed.
     */
    public final void deleteAlbum()
    {
        ListItem2 item = (ListItem2) albumList.getSelectedItem();
        int albumId = item.getId();
        int ownerId = recordId;
        int index = albumList.getSelectedIndex();
        albums.removeElementAt(index);
        albumCount--;
        albumList.setItems(albums);
        albumList.updateLayout();
        if (albums.size() > 0)
        {
            albumList.setSelectedIndex(index > 0 ? index - 1 : 0);
        }
        else
        {
            refreshSoftKeys();
            super.menu = null;
        }
        BigOneApp.resetRepaintTimer();
        BigOneApp.openDialog(this, 68, true, new Object[]{new Integer(albumId), new Integer(ownerId)});
    }

    /**
     * The saved state is {ownerId, page}, the same shape setArgs passes to dialog 79 to
     * reload the page.
     */
    public final Object[] getArgs()
    {
        Object states[] = new Object[2];
        states[0] = new Integer(recordId);
        states[1] = new Integer(pageIndex);
        return states;
    }

    public final void setArgs(Object params[])
    {
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 79, true, params);
    }

    /**
     * After the base handler runs, a tap in the top 20 pixels goes forward when within 15 pixels
     * of the right edge and back when within 15 pixels of the left edge.
     */
    public final void onPointerPressed(int x, int y)
    {
        super.onPointerPressed(x, y);
        if (x > getScreenWidth() - 15 && y < 20)
        {
            changePage(3);
        }
        else if (x < 15 && y < 20)
        {
            changePage(2);
        }
    }

}
