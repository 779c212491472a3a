package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.MainMenuScreen2;
import vn.com.garvador.bigone.Painter;

/**
 * Ten-item grid menu; each slot's id selects the dialog opened in onActivate, and slots 1-3 carry
 * unread counts set by setStatusValues.
 */
public final class MainMenuScreen extends GameScreen implements Selectable {

	private GridView menu;
	private Vector items;

	private static MainMenuScreen instance;
	private boolean firstVisit;

	public MainMenuScreen() {
		
		screenId = 23;
		firstVisit = true;

		screenKind = 23;

		// create the grid view
		menu = new GridView(getScreenWidth(), getScreenHeight() - 44, 50, 50, BigOneApp.canvas);
		menu.setGapY( 4 );
		menu.setPosition(0, 21);
		menu.setListener(this);

		// create the items
		items = new Vector();
		// Slot ids match the vector index, so elementAt(menu.getSelectedIndex()) and elementAt(i)
		// find the right slot.
		items.addElement(new ItemSlot(0, "Tường"));
		items.addElement(new ItemSlot(1, "Thông báo"));
		items.addElement(new ItemSlot(2, "Tin nhắn"));
		items.addElement(new ItemSlot(3, "Yêu cầu kết bạn"));
		items.addElement(new ItemSlot(4, "Bang hội"));
		items.addElement(new ItemSlot(5, "Tài khoản"));
		items.addElement(new ItemSlot(6, "Bạn bè"));
		items.addElement(new ItemSlot(7, "Ảnh của tôi"));
		items.addElement(new ItemSlot(8, "Hot albums"));
		items.addElement(new ItemSlot(9, "Tìm kiếm"));

		menu.setItems(items);
		menu.refresh();

		setTitle("Tường");

		setChildPanel(menu);
	}

	// singleton
	public static MainMenuScreen getInstance() {
		if (instance == null)
			instance = new MainMenuScreen();
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public void reset() {
		super.reset();
	}


	/**
	 * Left empty; drawing happens in onPaint.
	 */
	public void paint(Graphics g) {

	}

	/**
	 * Order sets layering: background and header first, then the grid, then soft keys, footer,
	 * status and the overlay on top.
	 */
	public void onPaint(Graphics g) {
		paintSplash(g);
		paintTitle(g);

		// paint the grid view
		menu.paint(g);

		paintSoftKeys(g);
		paintOptions(g);
		paintMenu(g);
		paintPopup(g);
	}

	public void onActivate() {

		// Throws if the grid's selected index is outside 0-9.
		ItemSlot item = (ItemSlot) items.elementAt(menu.getSelectedIndex());

		switch (item.getItemId()) {
		case 0:
		{
			ProfileMenuScreen.getInstance().pushScreen(this);
			ProfileMenuScreen.getInstance().profileMode = 1;			
			// The trailing array is the dialog's argument list; its order and boxed types must
			// match what dialog 61 reads.
			BigOneApp.openDialog(this, 61, true, new Object[]{new Integer(BigOneApp.settings.userId),new Integer(0),new Byte((byte) 1),new Integer(-1)});
			break;
		}
		case 1: {
			NotificationScreen.getInstance().pushScreen(this);
			BigOneApp.openDialog(this, 103,
					true,
					new Object[] { new Integer(BigOneApp.settings.userId),
							new Integer(0) });
		}
			break;
		case 2: {
			MessageScreen.getInstance().pushScreen(this);
			BigOneApp.openDialog(this, 82, true,
					new Object[] { new Integer(BigOneApp.settings.userId),
							new Integer(0) });
		}
			break;
		case 3:
		{
			FriendRequestScreen.getInstance().pushScreen( MainMenuScreen.getInstance());			
			BigOneApp.openDialog(this, 73,
					true, new Object[] {
							new Integer(BigOneApp.settings.userId),
							new Integer(0) });
		}
			break;
		case 4:
		{
			GuildScreen.getInstance().pushScreen( this );
			BigOneApp.openDialog(this, 115, 
					true, new Object[]{
							new Integer(0),
							new Byte( (byte)3 ),
							new Byte( (byte)1 ),
							new Byte( (byte)1 ),
							"",
							new Integer(-1)
					} );
			break;
		}	
		case 5:
			ProfileScreen profileScreen = ProfileScreen.getInstance();
			profileScreen.pushScreen( this );
			BigOneApp.openDialog(this, 69, true,
					new Object[] { new Integer(BigOneApp.settings.userId) });
			break;
		case 6: {
			FriendListScreen friendScreen = FriendListScreen.getInstance();
			friendScreen.pushScreen( BigOneApp.currentScreen );
			BigOneApp.openDialog(this, 71, true,
					new Object[] { new Integer(BigOneApp.settings.userId),new Integer(0)});
		}
			break;
		case 7: {
			AlbumScreen.getInstance().pushScreen( this );
			BigOneApp.openDialog(this, 79, true,
					new Object[] { new Integer(BigOneApp.settings.userId),new Integer(0) });
		}
			break;
		case 8: {
			AlbumScreen.getInstance().pushScreen( this );						
			// Same dialog as slot 7, with -2 in place of the user id.
			BigOneApp.openDialog(this, 79, true,
					new Object[] { new Integer(-2),new Integer(0) });
		}
			break;
		case 9: {
			Painter searchScreen = Painter.getInstance();
			searchScreen.pushScreen( this );
			BigOneApp.showScreen(searchScreen, 1);
		}
			break;
		default:
			break;
		}

	}

	public void refreshSoftKeys() {

		// While no overlay is open the soft keys are set here; otherwise the base class sets them.
		if (isBusy() == false) {
			setSoftKeys(-1, 1,
					"", "Trở về");
			return;
		}

		super.refreshSoftKeys();
	}

	/**
	 * Resets the active view and clears the back stack before switching, so no entry leads back to
	 * this menu.
	 */
	public void goBack() {

		BigOneApp.currentScreen.reset();
		screenStack.removeAllElements();
		BigOneApp
				.showScreen(MainMenuScreen2.getInstance(),
						2);
	}

	public void setIndex(int i) {
		ItemSlot item = (ItemSlot) items.elementAt(i);
		setTitle(item.getLabel());
	}

	/**
	 * The guilds argument goes to slot 1, whose label is "Thông báo".
	 */
	public void setStatusValues(short newMessages, short friendReq, short guilds ) {

		ItemSlot item;

		// set notification
		item = (ItemSlot) items.elementAt( 1 );
		item.setAmount(guilds);

		// set messages
		item = (ItemSlot) items.elementAt(2);
		item.setAmount(newMessages);

		// friend requests
		item = (ItemSlot) items.elementAt(3);
		item.setAmount(friendReq);
	}
	
	public ItemSlot getItem(int viewIndex)
	{
		return (ItemSlot) items.elementAt( viewIndex );
	}
	
	public void openItem( int i )
	{		
		// The first visit asks for the signed-in user's unread counts; later visits ask again only
		// after a list of them was shown (needsRefresh).
		BigOneApp.setScreen(MainMenuScreen.getInstance(), i, true);

		if (firstVisit | needsRefresh) {
			BigOneApp.activeView.sendRequest(BigOneApp.settings.userId);
			firstVisit = false;
			needsRefresh = false;
		}

		// Clears the back stack and makes the second menu screen the back target.
		screenStack.removeAllElements();
		pushScreen(MainMenuScreen2.getInstance());
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}
}
