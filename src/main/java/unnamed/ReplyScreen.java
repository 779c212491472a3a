/*
 * Shows a single note's text read-only, in a scrollable list holding one wrapped text item, with
 * the note's title as the screen title. setData loads a NoteRecord. Menu item 0 opens
 * MessageComposeScreen with the target id, content and title, and item 1 returns to the main menu.
 * getArgs and setArgs replay {owner id, type} through dialog 83.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class ReplyScreen extends GameScreen
{

    private static ReplyScreen instance;
    private int ownerId;
    private int recordId;
    private ScrollableList bodyList;
    private WrappedText textField;
    private String replyTo;
    private int targetId;
    private String content;
    private byte commentType;

    public static ReplyScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ReplyScreen();
        }
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    public ReplyScreen()
    {
        screenId = 21;
        int contentW = getScreenWidth();
        // The body list starts at y 21 and holds only textField, offset 2 pixels from its corner.
        bodyList = new ScrollableList(contentW, getScreenHeight() - 41, BigOneApp.canvas);
        bodyList.setPosition(0, 21);
        textField = new WrappedText(getScreenWidth(), 0, 20, BigOneApp.softKeyLeft);
        textField.setPosition(2, 2);
        bodyList.addItem(textField);
        setChildPanel(bodyList);
        menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
        menu.addItem(0, "Tr\u1EA3 l\u1EDDi", false);
        menu.addItem(1, "M\u00E0n h\u00ECnh ch\u00EDnh", false);
        menu.rebuildImage();
    }

    public final void onPaint(Graphics g)
    {
        paintSplash(g);
        paintTitle(g);
        if (bodyList != null)
        {
            bodyList.paint(g);
        }
        paintSoftKeys(g);
        paintMenu(g);
        paintOptions(g);
        paintPopup(g);
    }

    public final void onMenuKey()
    {
    }

    public final void refreshSoftKeys()
    {
        if (!isBusy())
        {
            setSoftKeys(1, 1, "Menu", "Tr\u1EDF v\u1EC1");
        }
        else
        {
            super.refreshSoftKeys();
        }
    }

    /**
     * title becomes both the reply target name and the screen title. flags becomes targetId, and
     * name becomes the content passed on to compose. code fills both recordId and ownerId. The
     * list's content height comes from the wrapped text, so scrolling covers the whole note.
     */
    public final void setData(NoteRecord data)
    {
        replyTo = data.title;
        setTitle(replyTo);
        targetId = data.flags;
        content = data.name;
        recordId = data.code;
        commentType = data.kind;
        ownerId = data.code;
        textField.setText(data.note);
        bodyList.setContentHeight(textField.getHeight());
        bodyList.resetFocus();
    }

    protected final void onMenuItem(int itemId)
    {
        switch (itemId)
        {
        default:
            break;

        case 0: // '\0'
            MessageComposeScreen composeScreen = MessageComposeScreen.getInstance();
            // Compose gets byte 0 as its final argument, and this screen is passed to its
            // pushScreen before it is shown.
            composeScreen.setComposeData(targetId, content, replyTo, (byte)0);
            composeScreen.pushScreen(this);
            BigOneApp.showScreen(composeScreen, 1);
            break;

        case 1: // '\001'
            MainMenuScreen.getInstance().openItem(2);
            break;
        }
    }

    /**
     * The saved owner id and comment type are the params that setArgs sends to dialog 83.
     */
    public final Object[] getArgs()
    {
        Object states[] = new Object[2];
        states[0] = new Integer(ownerId);
        states[1] = new Byte(commentType);
        return states;
    }

    public final void setArgs(Object params[])
    {
        UiResources.loaded = true;
        BigOneApp.openDialog(this, 83, true, params);
    }

}
