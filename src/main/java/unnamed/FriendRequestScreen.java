/*
 * Lists the logged-in user's pending friend requests one page at a time in a single shared screen.
 * setRequests fills the list. Soft keys 2 and 3, or taps on the title corners, change the page and
 * reload it through dialog 73 with {user id, page}. Activation or the menu key opens a confirm
 * options menu, and its choice sends dialog 74 or 75 for the selected request. getArgs and setArgs
 * save and replay {user id, page}.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class FriendRequestScreen extends GameScreen
{

    private static FriendRequestScreen instance;
    private ItemList requestList;
    private Vector requests;
    private MenuList selectionMenu;
    private int pageIndex;
    private int pageCount;
    /**
     * Total pending requests as passed to setRequests, not the row count of the page. It gates
     * activation, initial selection and the left soft key.
     */
    private int pendingCount;

    public static FriendRequestScreen getInstance()
    {
        if (instance == null)
        {
            instance = new FriendRequestScreen();
        }
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    public FriendRequestScreen()
    {
        screenId = 26;
        // The list begins at y 20, under the title row whose edges serve as page arrows.
        requestList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        requestList.setPosition(0, 20);
        requests = new Vector();
        // buildConfirmMenu fills the choices. Mode 1 marks this menu so onOptionItem can recognise
        // it.
        selectionMenu = new MenuList("L\u1EF1a ch\u1ECDn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
        UiResources.buildConfirmMenu(selectionMenu);
        // onOptionItem only sends a request when the current menu has mode 1.
        selectionMenu.setMode(1);
        setChildPanel(requestList);
    }

    public final void onPaint(Graphics g)
    {
        int w = getScreenWidth();
        paintSplash(g);
        requestList.paint(g);
        paintTitle(g);
        if (pageIndex > 0)
        {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
        }
        // The right arrow (anchor VCENTER|RIGHT) is hidden on the last page and when there are no
        // pages. The left arrow shows on any page after the first.
        if (pageIndex != pageCount - 1 && pageCount != 0)
        {
            g.drawImage(BigOneApp.arrowRight, w - 5, 9, 10);
        }
        paintSoftKeys(g);
        paintMenu(g);
        paintOptions(g);
        paintPopup(g);
    }

    /**
     * For example, pageIndex 0 with pageCount 4 shows 1/4. One page shows no counter and zero
     * pages show (0).
     */
    private void updateTitle()
    {
        if (pageCount > 0)
        {
            if (pageCount == 1)
            {
                setTitle("Y\u00EAu c\u1EA7u k\u1EBFt b\u1EA1n");
            }
            else
            {
                setTitle("Y\u00EAu c\u1EA7u k\u1EBFt b\u1EA1n " + (pageIndex + 1) + "/" + pageCount);
            }
        }
        else
        {
            setTitle("Y\u00EAu c\u1EA7u k\u1EBFt b\u1EA1n (0)");
        }
    }

    protected final void handleSoftKeyAction(int keyCode)
    {
        super.handleSoftKeyAction(keyCode);
        if (isBusy())
        {
            return;
        }
        changePage(keyCode);
    }

    /**
     * Only code 2 (back) and code 3 (forward) act, and both stay within 0 to pageCount - 1. The
     * title is updated before the request, and the user's own id is always sent.
     */
    private void changePage(int keyCode)
    {
        switch (keyCode)
        {
            case 2: // '\002'
                if (pageIndex > 0)
                {
                    pageIndex--;
                    updateTitle();
                    BigOneApp.openDialog(this, 73, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(pageIndex)});
                }
                return;
            case 3: // '\003'
                if (pageIndex < pageCount - 1)
                {
                    pageIndex++;
                    updateTitle();
                    BigOneApp.openDialog(this, 73, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(pageIndex)});
                }
                return;
        }
    }

    public final void refreshMenu()
    {
        refreshSoftKeys();
    }

    /**
     * When requests are pending, this shows selectionMenu as the options view. onMenuKey takes the
     * same path, so both keys open it.
     */
    protected final void onActivate()
    {
        if (pendingCount > 0)
        {
            optionsView = selectionMenu;
            optionsOpen = true;
            refreshSoftKeys();
            BigOneApp.resetRepaintTimer();
        }
    }

    protected final void onMenuKey()
    {
        onActivate();
    }

    public final void refreshSoftKeys()
    {
        if (!isBusy())
        {
            if (pendingCount > 0)
            {
                setSoftKeys(1, 1, "Ch\u1ECDn", "Tr\u1EDF v\u1EC1");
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
     * Marks the main menu for refresh, then rebuilds the reused vector from each IndexedEntry's
     * posX, posY, text and style. Row 0 is selected only when total is above zero, and this
     * happens before the layout is updated.
     */
    public final void setRequests(int total, IndexedEntry[] data, int maxPage, int nextPage)
    {
        MainMenuScreen.getInstance().needsRefresh = true;
        requests.removeAllElements();
        pendingCount = total;
        pageCount = maxPage;
        pageIndex = nextPage;
        updateTitle();
        for (int i = 0; i < data.length; i++)
        {
            requests.addElement(new FriendRequestItem(data[i].posX, data[i].posY, data[i].text, data[i].style));
        }
        requestList.setItems(requests);
        if (total > 0)
        {
            requestList.setSelectedIndex(0);
        }
        requestList.updateLayout();
    }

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

    /**
     * Choice 0 opens dialog 74 and choice 1 opens dialog 75, both with {user id, selected request
     * id}. Other choices, or an options view whose mode is not 1, send nothing. In every case the
     * options close and the soft keys refresh.
     */
    public final void onOptionItem(int itemId)
    {
        if (optionsView.getMode() == 1)
        {
            FriendRequestItem item = (FriendRequestItem) requestList.getSelectedItem();
            if (itemId == 0)
            {
                BigOneApp.openDialog(this, 74, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(item.getId())});
            }
            else if (itemId == 1)
            {
                BigOneApp.openDialog(this, 75, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(item.getId())});
            }
        }
        optionsOpen = false;
        refreshSoftKeys();
        BigOneApp.resetRepaintTimer();
    }

    /**
     * Drops the avatar image of each request row when the screen is hidden.
     */
    public final void onHide()
    {
        int size = requests.size();
        for (int i = 0; i < size; i++)
        {
            FriendRequestItem item = (FriendRequestItem) requests.elementAt(i);
            item.setAvatar(null);
        }
    }

    /**
     * Saved state is {user id, page}. setArgs replays it through dialog 73 after setting
     * UiResources.loaded.
     */
    public final Object[] getArgs()
    {
        Object states[] = new Object[2];
        states[0] = new Integer(BigOneApp.settings.userId);
        states[1] = new Integer(pageIndex);
        return states;
    }

    public final void setArgs(Object params[])
    {
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 73, true, params);
    }

}
