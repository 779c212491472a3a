package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.AlbumInfo;
import unnamed.ChoiceGroup;
import unnamed.MultiTapField;
import unnamed.ScrollableList;
import unnamed.TextLabel;
import unnamed.Widget;

/**
 * Form cau hinh ban
 *  - so tien cuoc, so luong nguoi choi, mat khau
 */
public final class TableSetupForm extends GameScreen {

	/** instance duy nhat */
	private static TableSetupForm instance;
	

	/** form chua cac dieu khien */
	private ScrollableList form;


	/** nhan tien cuoc */
	private TextLabel betLabel;
	
	/** tien cuoc  */
	private MultiTapField betField;
	
	/** nhan so luong nguoi choi */
	private TextLabel playerCountLabel;

	/** danh sach so luong nguoi choi */
	private ChoiceGroup playerCountChoice;
	
	/** nhan mat khau */
	private TextLabel passwordLabel;

	/** o nhap mat khau */
	private MultiTapField passwordField;
	

	/** chi so ban, -1 khi chua chon ban */
	private int tableIndex;

	/** che do gui kem mat khau */
	private boolean passwordMode;



	public TableSetupForm() {

		screenId = 14;

		// form chinh
		form = new ScrollableList(getScreenWidth(), getScreenHeight() - 44, BigOneApp.canvas);
		form.setPosition(0, 21);
		
		// tien cuoc
		betLabel = new TextLabel("Ti\u1ec1n c\u01b0\u1ee3c:", BigOneApp.softKeyLeft);
		betLabel.setPosition(3, 0);
		form.addItem(betLabel);
		
		betField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
		betField.addInputMode(2);
		betField.setPosition(10, 20);
		form.addItem(betField);

		// so luong nguoi choi
		playerCountLabel = new TextLabel("S\u1ed1 l\u01b0\u1ee3ng ng\u01b0\u1eddi ch\u01a1i:", BigOneApp.softKeyLeft);
		playerCountLabel.setPosition(3, 45);
		form.addItem(playerCountLabel);
		
		// danh sach so luong ng` choi
		playerCountChoice = new ChoiceGroup(45, 18);
		playerCountChoice.setPosition(10, 65);
		form.addItem(playerCountChoice);
		
		// mat khau ban
		passwordLabel = new TextLabel("M\u1eadt kh\u1ea9u b\u00e0n:", BigOneApp.softKeyLeft);
		passwordLabel.setPosition(3, 90);
		form.addItem(passwordLabel);

		passwordField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
		passwordField.setPosition(10, 110);
		passwordField.setMaxLength(20);
		form.addItem(passwordField);
		

		tableIndex = -1;

		passwordMode = false;
		
		setTitle("C\u1ea5u h\u00ecnh b\u00e0n");
		
		setChildPanel(form);

	}
	

	/**
	 * Lay instance duy nhat, tao moi neu chua co
	 */
	public static TableSetupForm getInstance() {

		if (instance == null) {

			instance = new TableSetupForm();

		}
		return instance;

	}


	/**
	 * Huy instance hien tai
	 */
	public static void clearInstance() {

		instance = null;

	}



	public void onPaint(Graphics g) {

		paintSplash(g);

		paintTitle(g);
       
		form.paint(g);

		paintSoftKeys(g);
		paintMenu(g);

		paintPopup(g);

	}



	/**
	 * Mo hop nhap lieu cho o nhap dang chon
	 */
	public void onActivate() {
		
		Widget focusItem = form.getFocused();

		if (focusItem instanceof MultiTapField) {

			AlbumInfo info = (AlbumInfo) form.getFocused();

			BigOneApp.showDisplayable(new TextInputBox(this, info, -1));

		}

	}


	/**
	 * Kiem tra tien cuoc va gui cau hinh ban
	 */
	public void onMenuKey() {

		int betValue = 0;
		try {
			
			// Text that is empty or not a number leaves betValue at 0, so it is still
			// range-checked below rather than rejected here.
			betValue = Integer.parseInt(betField.getId().trim());
			
		} catch (Exception e) {}

		boolean isOk = false;

		if ((BigOneApp.settings.mode == 0)) {

			// In gameMode 0 any whole number from 0 to 1000000000 is accepted, including 0.
			if (betValue < 0 || betValue > 1000000000) {

				BigOneApp.createPopup(-1, 
						"Ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng h\u1ee3p l\u1ec7", 
						this);

			} 
			else {

				isOk = true;

			}

		} 
		else {

			// muc cuoc cho phep cua phong
			final int bets[] = BigOneApp.getLayoutRange();

			int min = bets[0];
			int max = bets[1];
			
			// co phong quy dinh he so nhan muc cuoc toi da
			if ((BigOneApp.settings.flags & 0x200) > 0) {
				
				max = max*10;
				
			}
			else if ((BigOneApp.settings.flags & 0x100) > 0) {
				
				max = max*5;
				
			}
			else if ((BigOneApp.settings.flags & 0x80) > 0) {
				
				max = max*2;
				
			}

			// Both bounds are inclusive; a value equal to min or max passes.
			if (betValue < min) {

				BigOneApp.createPopup(-1, 
						"Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng nh\u1ecf h\u01a1n " + min + "$", 
						this);

			} 
			else if (betValue > max) {

				BigOneApp.createPopup(-1, 
						"Vui l\u00f2ng nh\u1eadp ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng l\u1edbn h\u01a1n " + max + "$", 
						this);

			} 
			else {

				isOk = true;

			}

		}

		if (isOk) {

			// This is the list position, not the player count: choices start at 2, so index 0
			// means 2 players.
			final int playerCount = playerCountChoice.getSelectedIndex();

			final String password = passwordField.getId();

			BoardGameScreen.betAmount = betValue;

			if (passwordMode) {

				// The table counts as locked only when a non-empty password was typed.
				BoardGameScreen.tableLocked = password.length() > 0;

				BigOneApp.openDialog(this,
						16,
						false, 
						new Object[] {
									new Integer(betValue), 
									password,
									new Integer(playerCount),
				});

			} 
			else {

				// Without password mode the request carries tableIndex, which stays -1 until
				// setTableIndex is called.
				BigOneApp.openDialog(this, 7, true, new Object[] {
						new Integer(tableIndex),
						new Integer(betValue),
						new Integer(BigOneApp.selectedIndex),
						new Integer(playerCount),
				});

			}

		}

	}



	/**
	 * Sets the soft keys while no overlay is open; otherwise the base class sets them.
	 */
	public void refreshSoftKeys() {

		if (isBusy() == false) {

			setSoftKeys(1, 1,
							"\u0110\u1ed3ng \u00fd", 
							"Tr\u1edf v\u1ec1");

		} 
		else {

			super.refreshSoftKeys();

		}

	}



	/**
	 * Cap nhat lai cac dieu khien cua form
	 */
	public void updateFields() {

		// muc cuoc mac dinh la muc toi thieu
		betField.setName(String.valueOf(BigOneApp.getLayoutRange()[0]));

		// Re-enabled first, because the room-flag check below may have disabled them on an earlier
		// call.
		playerCountLabel.setEnabled(true);
		playerCountChoice.setEnabled(true);

		// so ng` toi da cua ban
		final int maxCount = BoardGameScreen.playerCount(BigOneApp.selectedIndex);

		playerCountChoice.clear();

		// Choices run from 2 up to the table maximum; e.g. a maximum of 4 gives "2", "3", "4". A
		// maximum below 2 leaves the list empty and the selection at -1.
		for (int i = 2; i <= maxCount; i++) {

			playerCountChoice.addItem(i, "" + i);

		}

		// chon muc cuoi cung
		playerCountChoice.setSelectedIndex(playerCountChoice.size() - 1);


		if (tableIndex == -1) {

			passwordLabel.setEnabled(true);

			passwordField.setEnabled(true);

			// The form height ends 20 pixels below the last enabled field, so hidden fields fall
			// outside it.
			form.setContentHeight(passwordField.getY() + 20);

		} 
		else {

			passwordLabel.setEnabled(false);

			passwordField.setEnabled(false);

			form.setContentHeight(playerCountChoice.getY() + 20);

		}

		// phong khong cho chon so nguoi choi va mat khau
		if ((BigOneApp.settings.flags & 4) == 0) {

			playerCountChoice.setEnabled(false);
			playerCountLabel.setEnabled(false);
			passwordLabel.setEnabled(false);
			passwordField.setEnabled(false);

			form.setContentHeight(betField.getY() + 20);

		}


		form.resetFocus();

	}



	/**
	 * Dat chi so ban va tat che do mat khau
	 * 
	 * @param tableIndex
	 */
	public void setTableIndex(int tableIndex) {

		// Choosing a table always turns password mode off, so setPasswordMode must be called after
		// this to take effect.
		this.tableIndex = tableIndex;

		passwordMode = false;

	}


	/**
	 * Bat che do gui kem mat khau
	 */
	public void setPasswordMode(boolean enabled) {

		passwordMode = true;
		

	}

}
