/*
 * A singleton screen that shows one page of posts for the account in `accountId`. `setAccount`
 * fills the list: row 0 is a `CommentComposer` for writing a post, and each later row is a
 * `ProductItem`. Arrow keys or taps on the title bar change `selectedIndex` and request that page
 * with dialog 118. The same request is built by `getArgs` and replayed by `setArgs`. Choosing a
 * post row opens `actionMenu`, whose entries depend on the row's `sortOrder`, `status` and the
 * current user id; `onOptionItem` then sends the matching dialog.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

public final class AccountMenuScreen extends GameScreen
{
	/**
	 * Created lazily by `getInstance`; `clearInstance` drops it so that the next call builds a new
	 * screen.
	 */
	private static AccountMenuScreen instance;
	// The active list of controls on screen.
	private ItemList itemList;
	// The list of tangible items displayed on screen.
	final private Vector items;
	// The list of selectable options displayed on screen.
	private MenuList actionMenu;

	// id of the guild whose wall is shown
	public int accountId;
	private String accountName;
	/**
	 * Compared with the current user id to decide which post actions are offered, alongside each
	 * row's own `sortOrder`.
	 */
	private int status;
	/**
	 * Total page count; the title shows it as `selectedIndex + 1` of `itemCount`, and it bounds
	 * navigation.
	 */
	private int itemCount;
	private int selectedIndex;

	public AccountMenuScreen()
	{
		screenId = 41;

		// The list fills the screen below the 20-pixel title bar and leaves 21 pixels free below it.
		itemList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
		itemList.setPosition(0, 20);
		items = new Vector();

		// `onOptionItem` acts only when the open options view is in mode 1, so this menu's mode
		// marks a choice as a post action.
		actionMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
		UiResources.buildPostMenu(actionMenu);
		actionMenu.setMode(1);
		accountId = 0;
		accountName = "";

		setChildPanel(itemList);

		// The item ids 0 to 2 match the cases handled in `onMenuItem`.
		menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);

		menu.addItem(0, "Chuyển tiền", false);
		menu.addItem(1, "Cập nhật", false);
		menu.addItem(2, "Màn hình chính", false);
		menu.rebuildImage();

		inputField = new MultiTapField(getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
		inputField.setCanvas(BigOneApp.canvas);
		inputField.setMaxLength(100);

	}

	public static AccountMenuScreen getInstance()
	{
		if (instance == null)
		{
			instance = new AccountMenuScreen();
		}
		return instance;
	}

	public static void clearInstance()
	{
		instance = null;
	}

	public final void onPaint(Graphics canvas)
	{
		int width = getScreenWidth();

		paintSplash(canvas);
		itemList.paint(canvas);
		paintTitle(canvas);
		// An arrow is drawn only when a page exists in that direction. For example, with
		// `itemCount` 3 and `selectedIndex` 2, only the left arrow appears; with `itemCount` 0,
		// neither appears.
		if (selectedIndex > 0)
		{
			canvas.drawImage(BigOneApp.arrowLeft, 5, 9, Graphics.LEFT | Graphics.VCENTER);
		}
		if (selectedIndex != itemCount - 1 && itemCount != 0)
		{
			canvas.drawImage(BigOneApp.arrowRight, width - 5, 9, Graphics.RIGHT | Graphics.VCENTER);
		}
		paintInputBar(canvas);
		paintOptions(canvas);
		paintMenu(canvas);
		paintSoftKeys(canvas);
		paintEmoticonPicker(canvas);
		paintPopup(canvas);
	}

	/**
	 * Builds one of three title formats. For example, with name "X": zero pages gives "Bang:X
	 * (0)", one page gives "Bang:X", and page 0 of 3 gives "Bang:X 1/3".
	 */
	private void updateTitle()
	{
		if (itemCount > 0)
		{
			if (itemCount == 1)
			{
				setTitle(new StringBuffer().append("Bang:").append(accountName).toString());
			} else
			{
				setTitle(new StringBuffer().append("Bang:").append(accountName).append(" ").append(selectedIndex + 1).append("/").append(itemCount).toString());
			}
		} else
		{
			setTitle(new StringBuffer().append("Bang:").append(accountName).append(" (0)").toString());
		}
	}

	/**
	 * Row 0 is the composer. If its current index is 0, a `TextInputBox` opens; if it is 1, the
	 * trimmed text is sent with `accountId` via dialog 119, or a popup appears when the text is
	 * empty. Any other row is a post: entries 4 and 6 show only for another user's post, 2 for the
	 * post's author or the `status` holder, and 5 for the `status` holder on another user's post.
	 */
	protected final void onActivate()
	{
		int index = itemList.getSelectedIndex();
		if (index == 0)
		{
			ItemSource source;
			int sourceIndex;

			if ((sourceIndex = (source = (ItemSource) itemList.getSelectedItem()).getIndex()) == 0)
			{
				BigOneApp.showDisplayable(new TextInputBox(this, (AlbumInfo) source.getSelected(), TextInputBox.STATE_20));
			} else if (sourceIndex == 1)
			{
				String s = ((CommentComposer) itemList.getSelectedItem()).getTextArea().getId().trim();
				if (s.length() == 0)
				{
					BigOneApp.createPopup(-1, "Yêu cầu nhập nội dung", this);
				} else
				{
					BigOneApp.openDialog(this, 119, true, new Object[]
					{ new Integer(accountId), s });
				}
			}
		}
		if (index > 0)
		{
			ProductItem item0 = (ProductItem) itemList.getItem(index);
			actionMenu.setChecked(4, item0.sortOrder != BigOneApp.settings.userId);
			actionMenu.setChecked(2,
					item0.sortOrder == BigOneApp.settings.userId | status == BigOneApp.settings.userId);
			actionMenu.setChecked(5,
					item0.sortOrder != BigOneApp.settings.userId & status == BigOneApp.settings.userId);
			actionMenu.setChecked(6, item0.sortOrder != BigOneApp.settings.userId);
			optionsView = actionMenu;
			optionsView.layout();
			optionsOpen = true;
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		}
	}

	public final void handleKey(int keyCode)
	{
		if (!isBusy())
		{
			switch (keyCode)
			{
				case 223:
				case 224:
					// Keys 223 and 224 page backward (2) and forward (3).
					int direction = keyCode + 2 - 223;
					if (!itemList.handleAction(direction))
					{
						moveSelection(direction);
					}
					break;
			}
		}
		super.handleKey(keyCode);
	}

	/**
	 * Takes 2 for the previous page and 3 for the next, keeping `selectedIndex` within 0 to
	 * `itemCount - 1`. The title is updated before the page request so that the new number shows
	 * at once.
	 */
	private void moveSelection(int keyCode)
	{
		switch (keyCode)
		{
			case 2:
				if (selectedIndex > 0)
				{
					selectedIndex--;
					updateTitle();
					BigOneApp.openDialog(this, 118, true, new Object[]
					{ new Integer(accountId), new Integer(selectedIndex), new Integer(-1) });
				}
				break;
			case 3:
				if (selectedIndex < itemCount - 1)
				{
					selectedIndex++;
					updateTitle();
					BigOneApp.openDialog(this, 118, true, new Object[]
					{ new Integer(accountId), new Integer(selectedIndex), new Integer(-1) });
				}
				break;
		}
	}

	public final void refreshSoftKeys()
	{
		if (!isBusy())
		{
			setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
		} else
		{
			super.refreshSoftKeys();
		}
	}

	/**
	 * Rebuilds the shared `items` vector: the composer first, then one row per entry in order, so
	 * `list[i]` becomes row `i + 1`. `cursorPos` is an entry index, hence the +1. An empty list
	 * leaves only the composer.
	 */
	public final void setAccount(int accountId, String name, int status, int itemCount, int selectedIndex,
			PlayerEntry[] list, byte cursorPos)
	{
		this.accountId = accountId;
		accountName = name;
		this.status = status;
		this.itemCount = itemCount;
		this.selectedIndex = selectedIndex;
		updateTitle();
		int size = list.length;
		items.removeAllElements();
		items.addElement(new CommentComposer(0, BigOneApp.settings.avatarId));
		for (int i = 0; i < size; i++)
		{
			items.addElement(new ProductItem(list[i].id, list[i].level, list[i].name, list[i].guild, list[i].x, list[i].y, list[i].rank,
					list[i].title));
		}
		itemList.setItems(items);
		itemList.updateLayout();
		itemList.setSelectedIndex(cursorPos + 1);
	}

	/**
	 * The choice numbers match the ids toggled in `onActivate`. Choice 0 passes `CommentScreen`
	 * the same rights test that enables entry 2. Choice 2 only asks for confirmation; the deletion
	 * itself is in `removeSelectedItem`. The options view is closed after any choice.
	 */
	public final void onOptionItem(int choice)
	{
		if (optionsView.getMode() == 1)
		{
			ProductItem item = (ProductItem) itemList.getSelectedItem();
			if (choice == 0)
			{
				CommentScreen.getInstance().setPending(item, item.sortOrder == BigOneApp.settings.userId | status == BigOneApp.settings.userId);
				CommentScreen.getInstance().pushScreen(this);
				BigOneApp.openDialog(this, 64, true, new Object[]
				{ new Integer(item.productId), new Integer(0) });
			} else if (choice == 1)
			{
				BigOneApp.openDialog(this, 67, true, new Object[]
				{ new Integer(item.productId), new Integer(BigOneApp.settings.userId), new Integer(accountId), new Byte((byte) 1),
						new Integer(-1) });
			} else if (choice == 2)
			{
				BigOneApp.createPopup(43, "Bạn có đồng ý xóa?", this);
			} else if (choice == 3)
			{
				ProfileScreen profileScreen;
				(profileScreen = ProfileScreen.getInstance()).pushScreen(this);
				BigOneApp.openDialog(this, 69, true, new Object[]
				{ new Integer(item.sortOrder) });
			} else if (choice == 4)
			{
				ProfileMenuScreen profileMenuScreen;
				(profileMenuScreen = ProfileMenuScreen.getInstance()).pushScreen(this);
				ProfileMenuScreen.getInstance().profileMode = 1;
				BigOneApp.openDialog(this, 61, true, new Object[]
				{ new Integer(item.sortOrder), new Integer(0), new Byte((byte) 1), new Integer(-1) });
			} else if (choice == 5)
			{
				BigOneApp.openDialog(this, 117, true, new Object[]
				{ new Integer(item.sortOrder), new Integer(accountId), new Byte((byte) 2) });
			} else if (choice == 6)
			{
				BigOneApp.openDialog(instance, 72, true,
						new Object[]
						{ new Integer(BigOneApp.settings.userId), new Integer(item.sortOrder) });
			}
		}
		optionsOpen = false;
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}

	/**
	 * Relies on the layout built by `setAccount`: a `CommentComposer` at index 0, then only
	 * `ProductItem` rows.
	 */
	public final void onHide()
	{
		CommentComposer item;
		(item = (CommentComposer) items.elementAt(0)).setImage(null);
		for (int i = 1; i < items.size(); i++)
		{
			ProductItem pitem;
			(pitem = (ProductItem) items.elementAt(i)).setImage(null);
		}
	}

	protected final void onMenuItem(int index)
	{
		switch (index)
		{
			case 0:
				// The typed amount comes back through `onTextInput` or `onMessage` with mode
				// `STATE_22`.
				openInput(2, "Số tiền bạn muốn chuyển cho Bang: :", TextInputBox.STATE_22);
				break;
			case 1:
				// Requests page 0 whatever `selectedIndex` currently holds.
				BigOneApp.openDialog(this, 118, true, new Object[]
				{ new Integer(accountId), new Integer(0), new Integer(-1) });
				break;
			case 2:
				MainMenuScreen.getInstance().openItem(2);
				break;
		}
	}

	/**
	 * Sends dialog 68, then removes the row locally without waiting for a result. The selection
	 * moves up one row, so removing row 3 selects row 2.
	 */
	public final void removeSelectedItem()
	{
		ProductItem pitem;
		pitem = (ProductItem) itemList.getSelectedItem();
		int productId = pitem.productId;
		int ownerId = accountId;
		BigOneApp.openDialog(this, 68, true, new Object[]
		{ new Integer(productId), new Integer(ownerId) });
		int selectedIndex = itemList.getSelectedIndex();
		items.removeElementAt(selectedIndex);
		itemList.setItems(items);
		itemList.updateLayout();
		itemList.setSelectedIndex(selectedIndex > 0 ? selectedIndex - 1 : 0);
	}

	protected final void onTextInput(String s)
	{
		if (inputMode == TextInputBox.STATE_22)
		{
			submitTransfer(s);
		}
	}

	/**
	 * Every message clears and closes the input field; only `STATE_22` leads to a transfer.
	 */
	public final void onMessage(int type, Object result)
	{
		if (type == TextInputBox.STATE_22)
		{
			submitTransfer((String) result);
		}
		inputField.clear();
		inputOpen = false;
	}

	/**
	 * Text that fails to parse counts as 0 and is rejected. Only 1 to 10,000,000 inclusive is
	 * sent. For example, "500" sends dialog 126 with `accountId` and 500, while "-5" or "20000000"
	 * shows the popup.
	 */
	private void submitTransfer(String s)
	{
		int amount;
		try
		{
			amount = Integer.parseInt(s);
		} catch (Exception e)
		{
			amount = 0;
		}
		if (amount > 0 && amount <= 10000000)
		{
			BigOneApp.openDialog(this, 126, true, new Object[]
			{ new Integer(accountId), new Integer(amount) });
		} else
		{
			BigOneApp.createPopup(-1, "Số tiền chuyển không hợp lệ", instance);
		}
	}

	/**
	 * The same triple that `moveSelection` sends, so `setArgs` can replay the current page.
	 */
	public final Object[] getArgs()
	{
		return new Object[]
		{ new Integer(accountId), new Integer(selectedIndex), new Integer(-1) };
	}

	public final void setArgs(Object[] args)
	{
		UiResources.loaded = true;
		BigOneApp.openDialog(this, 118, true, args);
	}

	/**
	 * A tap within 15 pixels of the right or left edge of the 20-pixel title bar acts like the
	 * next or previous page key.
	 */
	public final void onPointerPressed(int x, int y)
	{
		super.onPointerPressed(x, y);
		if (x > getScreenWidth() - 15 && y < 20)
		{
			moveSelection(3);
			return;
		}
		if (x < 15 && y < 20)
		{
			moveSelection(2);
		}
	}

}
