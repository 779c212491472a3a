/*
 * A profile screen that shows one user's account data, achievements, gifts, avatars and a
 * friend-invite form as five tabs of one TabStrip. setProfileData builds the account and invite
 * forms in one of two layouts: editable fields when the user id equals BigOneApp.settings.userId,
 * or read-only labels stacked with a running vertical offset otherwise. setAchievements, setGifts
 * and setAvatars refill the list tabs from arrays. Key, menu and soft-key events branch on the
 * selected tab index and open viewers, popups, other screens or numbered requests through
 * BigOneApp.openDialog. The editable widgets that saveProfile reads exist only after
 * setProfileData has run for the own profile.
 */
package vn.com.garvador.bigone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CameraCanvas;
import unnamed.ChoiceGroup;
import unnamed.AlbumInfo;
import unnamed.FileBrowser;
import unnamed.ImageCache;
import unnamed.ImageFrame;
import unnamed.ImageViewer;
import unnamed.ItemData;
import unnamed.LabelItem;
import unnamed.LabelItem2;
import unnamed.MenuList;
import unnamed.MenuOption;
import unnamed.MultiTapField;
import unnamed.ScrollableList;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.SelectionListener;
import unnamed.StatRecord;
import unnamed.TabStrip;
import unnamed.TextLabel;
import unnamed.UiResources;
import unnamed.WrappedText;
import unnamed.WrappedTextView;
import unnamed.Widget;
import unnamed.BitmapFont2;

/**
 * Registered as the TabStrip listener in the constructor; onSelect then receives ids 0 to 4,
 * matching the order in which the five tabs are added.
 */
public final class ProfileScreen extends GameScreen implements SelectionListener {
	/**
	 * Total gift count passed to setGifts, kept apart from the rows actually received; onMenuItem
	 * sends giftCount + 1 with request 95.
	 */
	public int giftCount;
	/**
	 * Total avatar count passed to setAvatars; onMenuItem sends avatarCount + 1 with request 96.
	 */
	public int avatarCount;
	/**
	 * Rows handed to avatarList; a list's selected index is used directly as an index into this
	 * vector, so the two must stay in step.
	 */
	private Vector avatars; // of ListItem2
	/**
	 * Rows handed to giftList; onActivate, onOptionItem and onMenuItem read the selected row with
	 * elementAt(giftList.getSelectedIndex()).
	 */
	private Vector gifts; // of GameListItem
	/**
	 * Rows handed to achievementList; onMenuKey reads the selected row's id from here.
	 */
	private Vector achievements; // of BonusRow
	private TabStrip tabMenu;
	private ScrollableList accountForm;
	private ScrollableList inviteForm;
	private ScrollableList2 avatarList;
	private ScrollableList2 giftList;
	private ScrollableList2 achievementList;
	/**
	 * Replaced on every setProfileData call; onPaint fills it lazily from ImageCache and onHide
	 * empties it to free the image.
	 */
	private ImageFrame avatarImage;
	/**
	 * Avatar image id of the shown profile; -1 stops onPaint from loading an image, and
	 * BigOneApp.defaultAvatarId stops the photo viewer from opening.
	 */
	private int avatarId;
	/**
	 * Id of the profile being shown; compared with settings.userId to pick the layout, sent with
	 * several requests and saved by getArgs.
	 */
	private int userId;
	private TextLabel statusLabel;
	private LabelItem avatarButton;
	private LabelItem saveButton;
	private TextLabel nickLabel;
	private TextLabel nickValueLabel;
	private TextLabel genderLabel;
	private TextLabel nameLabel;
	private TextLabel nameValueLabel;
	private TextLabel birthLabel;
	private TextLabel emailLabel;
	private TextLabel emailValueLabel;
	private TextLabel addressLabel;
	private TextLabel introLabel;
	private TextLabel phoneLabel;
	private TextLabel phoneValueLabel;
	private ChoiceGroup genderChoice;
	private MultiTapField nickField;
	private WrappedTextView statusField;
	private WrappedText addressArea;
	private WrappedText introArea;
	private MultiTapField nameField;
	private MultiTapField dayField;
	private MultiTapField monthField;
	private MultiTapField yearField;
	private MultiTapField emailField;
	private WrappedTextView addressField;
	private WrappedTextView introField;
	private MultiTapField phoneField;
	private LabelItem2 rateText;
	private ImageFrame rateIcon;
	private LabelItem2 balanceText;
	private TextLabel bonusLabel;
	private SelectionList photoMenu;
	private SelectionList avatarOptionsMenu;
	private LabelItem topUpButton;
	private TextLabel passwordLabel;
	private MultiTapField passwordField;
	private TextLabel repasswordLabel;
	private MultiTapField repasswordField;
	private WrappedText inviteHint;
	private MultiTapField inviteField;
	private LabelItem inviteButton;
	private MenuList photoSourceMenu;
	private MenuList messageMenu;
	/**
	 * Set by setProfileData; selects the layout, the menu labels in reset, the guards in
	 * onMenuItem and the save prompt in goBack.
	 */
	private boolean isOwnProfile;
	/**
	 * Single shared screen created by getInstance and dropped by clearInstance.
	 */
	private static ProfileScreen instance;

	/** Creates a new instance of ProfileScreen */
	public ProfileScreen() {
		isOwnProfile = false;
		screenId = 11;
		giftCount = 0;
		avatarCount = 0;
		
		// The tabs are added in this order, so positions 0 to 4 are the indices switched on in
		// onActivate, onMenuKey, onMenuItem, refreshSoftKeys and onSelect; reordering the addItem
		// calls changes the meaning of all those branches.
		tabMenu = new TabStrip(getScreenWidth(), getScreenHeight() - 20, BigOneApp.canvas);
		tabMenu.setListener(this);
		accountForm = new ScrollableList(getScreenWidth(), getScreenHeight() - 42, BigOneApp.canvas);
		tabMenu.addItem("Tài khoản", accountForm);
		achievementList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, 30, BigOneApp.canvas);
		tabMenu.addItem("Thành tích", achievementList);
		// Row height is the thumbnail size plus 2; the avatar list below uses the avatar width
		// plus 2 in the same way.
		giftList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, UiResources.thumbSize + 2, BigOneApp.canvas);
		tabMenu.addItem("Quà tặng", giftList);
		avatarList = new ScrollableList2(getScreenWidth(), getScreenHeight() - 42, UiResources.avatarWidth + 2, BigOneApp.canvas);
		tabMenu.addItem("Ảnh đại diện", avatarList);
		inviteForm = new ScrollableList(getScreenWidth(), getScreenHeight() - 42, BigOneApp.canvas);
		tabMenu.addItem("Tặng bạn bè", inviteForm);
		achievements = new Vector();
		gifts = new Vector();
		avatars = new Vector();
		
		// Mode 1 marks this as the photo source menu for onOptionItem; its item ids 1 to 4 are the
		// indices handled there.
		photoSourceMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
		photoSourceMenu.setMode(1);
		photoSourceMenu.addItemWithLayout(1, "Từ cửa hàng", BigOneApp.menuIcons, 0, 4, false);
		photoSourceMenu.addItemWithLayout(2, "Chụp ảnh", BigOneApp.menuIcons, 1, 4, false);
		photoSourceMenu.addItemWithLayout(3, "Lấy từ điện thoại", BigOneApp.menuIcons, 2, 4, false);
		photoSourceMenu.addItemWithLayout(4, "Lấy từ kho ảnh", BigOneApp.menuIcons, 3, 4, false);
		photoSourceMenu.layout();
		
		// Mode 2 marks the gift message menu; items 1 and 2 open the gift image and show the
		// gift's message.
		messageMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
		messageMenu.setMode(2);
		messageMenu.addItem(1, "Xem ảnh", BigOneApp.optionIcon, false);
		messageMenu.addItem(2, "Lời nhắn", BigOneApp.optionIcon, false);
		messageMenu.layout();

		// Item 1 starts with an empty label; reset fills it with a buy or give label depending on
		// isOwnProfile. Ids 1 to 3 are handled under tab 2 in onMenuItem.
		photoMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
		photoMenu.addItem(1, "", false);
		photoMenu.addItem(2, "Xem thêm", false);
		photoMenu.addItem(3, "Xóa", false);
		photoMenu.rebuildImage();
		// Ids 1 to 4 are handled under tab 3 in onMenuItem; reset sets the checked flag of items 1
		// and 2 to isOwnProfile.
		avatarOptionsMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
		avatarOptionsMenu.addItem(1, "Đổi avatar", false);
		avatarOptionsMenu.addItem(2, "Mua thêm", false);
		avatarOptionsMenu.addItem(3, "Xem thêm", false);
		avatarOptionsMenu.addItem(4, "Xóa", false);
		avatarOptionsMenu.rebuildImage();

		// The tab strip becomes the screen's single child panel, so it receives the screen's input
		// and layout.
		setChildPanel(tabMenu);
	}

	/**
	 * Lazily creates the shared screen, so its first call builds every tab and menu.
	 */
	public static ProfileScreen getInstance() {
		if (instance == null) {
			instance = new ProfileScreen();
		}
		return instance;
	}

	/**
	 * Drops the shared screen, so the next getInstance call builds new widgets and an empty
	 * profile.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Updates the menu texts and flags from the current isOwnProfile before the superclass reset;
	 * avatarOptionsMenu is rebuilt after its flags change.
	 */
	public final void reset() {
		photoMenu.setItemLabel(1, isOwnProfile ? "Mua thêm" : "Tặng");
		avatarOptionsMenu.setChecked(1, isOwnProfile);
		avatarOptionsMenu.setChecked(2, isOwnProfile);
		avatarOptionsMenu.rebuildImage();
		super.reset();
	}

	/**
	 * Paints back to front: tab content first, then title, soft keys, options, menu and popup, so
	 * each later layer draws over the earlier ones. The avatar is fetched from ImageCache on every
	 * paint until it arrives, which also restores it after onHide.
	 */
	public final void onPaint(Graphics g) {
		if (avatarId != -1 && avatarImage.getImage() == null) {
			Image image = ImageCache.getInstance().getImageById(avatarId, (byte) 1);
			if (image != null) {
				avatarImage.setImage(image);
			}
		}
		paintSplash(g);
		tabMenu.paint(g);
		paintTitle(g);
		paintSoftKeys(g);
		paintOptions(g);
		paintMenu(g);
		paintPopup(g);
	}

	/**
	 * Center-key action per tab: the account form acts on its focused widget, the gift tab opens
	 * the message menu, the avatar tab opens the viewer and the invite tab acts on its focused
	 * widget; the achievement tab does nothing here.
	 */
	public final void onActivate() {
		int index = tabMenu.getSelectedIndex();
		if (index == 0) {
			handleProfileClick();
		} else if (index == 2) {
			// -1 means the gift list has no selection, which onOptionItem relies on never reaching
			// mode 2.
			int index2 = giftList.getSelectedIndex();
			if (index2 == -1) {
				BigOneApp.createPopup(-1, "Không có quà tặng nào", this);
			} else {
				optionsView = messageMenu;
				optionsView.selectFirstChecked();
				optionsOpen = true;
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
			}
		} else if (index == 3) {
			int index2 = avatarList.getSelectedIndex();
			if (index2 == -1) {
				BigOneApp.createPopup(-1, "Không có ảnh đại diện nào", this);
			} else {
				// The default avatar is never opened in the viewer; selecting it does nothing.
				int avatarId2 = ((ListItem2) avatars.elementAt(index2)).getId();
				if (avatarId2 != BigOneApp.defaultAvatarId) {
					ImageViewer.getInstance().pushScreen(this);
					ImageViewer.openImage(avatarId2, -1, null, (byte) 0, false, null, (byte) 0);
				}
			}
		} else if (index == 4) {
			handleInvite();
		}
	}

	/**
	 * Mode 1 is the photo source menu and mode 2 the gift message menu; both clear optionsOpen so the
	 * soft keys go back to the tab's own commands.
	 */
	public final void onOptionItem(int index) {
		int mode = optionsView.getMode();
		if (mode == 1) {
			if (index == 1) {
				ItemScreen p = ItemScreen.getInstance();
				p.resetSelection(true);
				p.pushScreen(this);
				p.setTab(2);
				BigOneApp.openDialog(this, 5, true, null);
			} else if (index == 2) {
				// Bit 1 of settings.flags gates both the camera and the phone file picker; without
				// it popup 28 asks the user instead.
				if ((BigOneApp.settings.flags & 1) > 0) {
					// Request code 22 comes back to onMessage with the captured bytes.
					CameraCanvas.show(22, this);
				} else {
					BigOneApp.createPopup(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", this);
				}
			} else if (index == 3) {
				if ((BigOneApp.settings.flags & 1) > 0) {
					// Request code 32 comes back to onMessage with the chosen file path.
					FileBrowser.getInstance().openPicker(32, this);
				} else {
					BigOneApp.createPopup(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", this);
				}
			} else if (index == 4) {
				// Index 4 switches to the avatar tab (position 3) instead of opening another
				// screen.
				tabMenu.selectIndex(3);
			}
		} else if (mode == 2) {
			// onActivate opens this menu only after checking the gift list is not empty, so index2
			// is a valid row here.
			int index2 = giftList.getSelectedIndex();
			if (index == 1) {
				ImageViewer p2 = ImageViewer.getInstance();
				p2.pushScreen(this);
				ImageViewer.openImage(((GameListItem) gifts.elementAt(index2)).getId(), -1, null, (byte) 0, false, null, (byte) 0);
			} else if (index == 2) {
				String message = GameListItem.getExtraInfo((GameListItem) gifts.elementAt(index2));
				if (message.length() > 0) {
					BigOneApp.createPopup(-1, message, this);
				} else {
					BigOneApp.createPopup(-1, "Không có lời nhắn", this);
				}
			}
		}
		// Closing the options view and refreshing the soft keys happens after every mode and
		// index, including ids that match no branch.
		optionsOpen = false;
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}

	/**
	 * Acts on the account form's focused widget, first by its type, then by the label string given
	 * to it in setProfileData; renaming one of those labels there breaks the matching branch here.
	 */
	private void handleProfileClick() {
		Widget w = accountForm.getFocused();
		if (w instanceof MultiTapField || w instanceof WrappedTextView) {
			// Both editable field types are passed to TextInputBox as AlbumInfo; pendingInput is
			// set only when the field reports isOwned.
			AlbumInfo field = (AlbumInfo) accountForm.getFocused();
			TextInputBox box = new TextInputBox(this, field, -1);
			if (field.isOwned()) {
				pendingInput = box;
			}
			BigOneApp.showDisplayable(box);
		} else if (w instanceof ChoiceGroup) {
			((ChoiceGroup) w).nextChoice();
			BigOneApp.resetRepaintTimer();
		} else if (w.getLabel().equals("bt_avatar")) {
			optionsView = photoSourceMenu;
			optionsView.selectFirstChecked();
			optionsOpen = true;
			refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		} else if (w.getLabel().equals("bt_encash")) {
			ItemScreen p = ItemScreen.getInstance();
			p.setSelectedIndex(-1);
			p.pushScreen(this);
			p.setTab(0);
			BigOneApp.openDialog(this, 5, true, null);
		} else if (w.getLabel().equals("bt_save")) {
			saveProfile();
		} else if (w.getLabel().equals("ic_photo")) {
			if (avatarId != BigOneApp.defaultAvatarId) {
				ImageViewer.getInstance().pushScreen(this);
				ImageViewer.openImage(avatarId, userId, null, (byte) 0, false, null, (byte) 1);
			}
		} else if (w.getLabel().equals("fl_rate")) {
			// Rating and balance both open request 92 with userId; the first value, -1 here and -2
			// below, tells them apart, while onMenuKey sends an achievement id in that place.
			BigOneApp.openDialog(this, 92, true, new Object[]{new Integer(-1), new Integer(userId)});
		} else if (w.getLabel().equals("fl_bal")) {
			BigOneApp.openDialog(this, 92, true, new Object[]{new Integer(-2), new Integer(userId)});
		}
	}

	/**
	 * A text field opens an input box; the send button checks the trimmed phone, showing a popup
	 * when it is empty or fails isValidPhoneNumber and sending request 40 with it otherwise.
	 */
	private void handleInvite() {
		Widget w = inviteForm.getFocused();
		if (w instanceof MultiTapField || w instanceof WrappedTextView) {
			TextInputBox box = new TextInputBox(this, (AlbumInfo) w, -1);
			BigOneApp.showDisplayable(box);
		}
		if (w.getLabel().equals("bt_invite")) {
			// Trimming first means a phone of only spaces counts as empty.
			String phone = inviteField.getId().trim();
			if (phone.length() == 0) {
				BigOneApp.createPopup(-1, "Vui lòng nhập số điện thoại người nhận", this);
			} else if (!BitmapFont2.isValidPhoneNumber(phone)) {
				BigOneApp.createPopup(-1, "Số điện thoại không hợp lệ", this);
			} else {
				BigOneApp.openDialog(this, 40, true, new Object[]{phone});
			}
		}
	}

	/**
	 * Left soft-key action: the account and invite tabs share the center-key handlers, and the
	 * achievement tab opens request 92 for the selected row when one is selected.
	 */
	public final void onMenuKey() {
		int index = tabMenu.getSelectedIndex();
		if (index == 0) {
			handleProfileClick();
		} else if (index == 1) {
			int index2 = achievementList.getSelectedIndex();
			if (index2 != -1) {
				BigOneApp.openDialog(this, 92, true, new Object[]{new Integer(((BonusRow) achievements.elementAt(index2)).getId()), new Integer(userId)});
			}
		} else if (index == 4) {
			handleInvite();
		}
	}

	/**
	 * On one's own profile with unsaved edits (hasActive), popup 5 asks whether to save instead of
	 * leaving; saveProfile clears that state.
	 */
	public final void goBack() {
		if (isOwnProfile && accountForm.hasActive()) {
			BigOneApp.createPopup(5, "Bạn có muốn lưu thông tin?", this);
		} else {
			super.goBack();
		}
	}

	/**
	 * The superclass handles the key first; while busy the soft keys are left to it.
	 */
	public final void handleSoftKeyAction(int index) {
		super.handleSoftKeyAction(index);
		if (isBusy()) {
			return;
		}
		switch (index) {
			case 0:
			case 1:
				refreshSoftKeys();
				BigOneApp.resetRepaintTimer();
				break;
		}
	}

	/**
	 * id is the new tab index; only the gift and avatar tabs get a soft-key menu, and every other
	 * tab clears it.
	 */
	public final void onSelect(int id) {
		switch (id) {
			case 0:
			case 1:
			case 4:
				menu = null;
				break;
			case 2:
				menu = photoMenu;
				break;
			case 3:
				menu = avatarOptionsMenu;
				break;
		}
		refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}

	/**
	 * Checks run in a fixed order and the first failure shows a popup and returns without sending:
	 * nick (only when settings.nickEditable), phone (only when not empty), birth date, then the
	 * three password checks, which are all skipped when the password is empty. Example: password
	 * "abc" fails the length check; "abcd" with an empty repeat gets the re-enter popup.
	 */
	public final void saveProfile() {
		String phone = phoneField.getId().trim();
		String nick = "";
		// nickField exists only when settings.nickEditable was true while the form was built;
		// otherwise the nick stays empty.
		if (nickField != null) {
			nick = nickField.getId().trim();
		}
		String password = passwordField.getId();
		String repassword = repasswordField.getId();
		if (BigOneApp.settings.nickEditable && !BitmapFont2.isValidIdentifier(nick)) {
			BigOneApp.createPopup(-1, "Tên đăng nhập không hợp lệ, phải có độ dài từ 4 đến 20 ký tự, không chứa ký tự đặc biệt.", this);
			return;
		}
		
		if (phone.length() > 0 && !BitmapFont2.isValidPhoneNumber(phone)) {
			BigOneApp.createPopup(-1, "Số điện thoại không hợp lệ", this);
			return;
		}
		if (!BitmapFont2.isValidDate(dayField.getId(), monthField.getId(), yearField.getId())) {
			BigOneApp.createPopup(-1, "Ngày sinh không hợp lệ", this);
			return;
		}
		if (password.length() > 0 && password.length() < 4) {
			BigOneApp.createPopup(-1, "Vui lòng nhập mật khẩu có ít nhất 4 ký tự", this);
			return;
		}
		if (password.length() > 0 && repassword.length() == 0) {
			BigOneApp.createPopup(-1, "Vui lòng nhập lại mật khẩu", this);
			return;
		}
		if (password.length() > 0 && !password.equals(repassword)) {
			BigOneApp.createPopup(-1, "Mật khẩu nhập lại không trùng", this);
			return;
		}
		// The choice holds a blank entry, then the two genders, so this index is gender + 1 as set
		// in setProfileData.
		int gender = genderChoice.getSelectedIndex();
		// A field whose text is not a number, an empty one for instance, leaves its value at -1
		// because Integer.valueOf throws and the exception is ignored.
		Integer day = new Integer(-1);
		try {
			day = Integer.valueOf(dayField.getId());
		} catch (Exception e) {
		}
		Integer month = new Integer(-1);
		try {
			month = Integer.valueOf(monthField.getId());
		} catch (Exception e) {
		}
		Integer year = new Integer(-1);
		try {
			year = Integer.valueOf(yearField.getId());
		} catch (Exception e) {
		}
		// Request 19 takes its values in this fixed order: nick, status with expandAbbreviations
		// applied, gender index, phone, name, day, month, year, email, address, intro, password.
		BigOneApp.openDialog(this, 19, true, new Object[]{nick,
				BitmapFont2.expandAbbreviations(statusField.getId().trim()),
				new Integer(gender), phone, nameField.getId().trim(), day, month, year, emailField.getId().trim(),
				addressField.getId().trim(), introField.getId().trim(), passwordField.getId()});
		// Clears the edited state right after sending, so goBack no longer asks to save.
		accountForm.clearActive();
	}

	public final void refreshSoftKeys() {
		if (!isBusy()) {
			int tabIndex = tabMenu.getSelectedIndex();
			switch (tabIndex) {
				// The gift and avatar tabs use a menu, back and view layout with a center key.
				case 3:
				case 2:
					setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Xem");
					break;
				case 4:
				case 0: {
					// Tabs 0 and 4 both hold a ScrollableList, so the cast holds; the left
					// soft-key label follows the focused widget's type, and no focused match
					// leaves the left key without a label.
					Widget w = ((ScrollableList) tabMenu.getCurrentContent()).getFocused();
					if (w instanceof MultiTapField || w instanceof WrappedTextView || w instanceof ChoiceGroup) {
						setSoftKeys(1, 1, "Sửa", "Trở về");
					} else if (w instanceof LabelItem) {
						setSoftKeys(1, 1, "Chọn", "Trở về");
					} else if (w instanceof ImageFrame) {
						setSoftKeys(1, 1, "Xem ảnh", "Trở về");
					} else if (w instanceof LabelItem2) {
						setSoftKeys(1, 1, "Vị trí", "Trở về");
					} else {
						setSoftKeys(-1, 1, "", "Trở về");
					}
				}
					break;
				// The achievement tab always offers the left key, which onMenuKey turns into
				// request 92 for the selected row.
				case 1:
					setSoftKeys(1, 1, "Vị trí", "Trở về");
					break;
			}
		} else {
			super.refreshSoftKeys();
		}
	}

	/**
	 * Handles the soft-key menu of the gift tab (photoMenu) and avatar tab (avatarOptionsMenu);
	 * each branch closes the menu before acting.
	 */
	public final void onMenuItem(int id) {
		switch (tabMenu.getSelectedIndex()) {
			case 2:
				switch (id) {
					case 1: {
						menuOpen = false;
						ItemScreen p = ItemScreen.getInstance();
						// Own profile opens the item screen with no selection; for another user
						// their id is passed as the selected index.
						if (isOwnProfile) {
							p.setSelectedIndex(-1);
						} else {
							p.setSelectedIndex(userId);
						}
						p.pushScreen(this);
						p.setTab(1);
						BigOneApp.openDialog(this, 5, true, null);
					}
						break;
					case 2:
						menuOpen = false;
						// Sends the user id and the stored total plus one, for example 8 with
						// giftCount 7.
						BigOneApp.openDialog(this, 95, true, new Object[]{new Integer(userId), new Integer(giftCount + 1)});
						break;
					case 3: {
						menuOpen = false;
						// The gift list may be empty here, so the -1 selection is checked before
						// reading the vector.
						int index2 = giftList.getSelectedIndex();
						if (index2 != -1) {
							BigOneApp.openDialog(this, 97, true, new Object[]{new Integer(((GameListItem) gifts.elementAt(index2)).getId())});
						} else {
							BigOneApp.createPopup(-1, "Không có quà tặng nào", this);
						}
					}
					break;
				}
				break;
			case 3:
				switch (id) {
					case 1: {
						menuOpen = false;
						// Changing the avatar only acts on one's own profile; for others the item
						// closes the menu and does nothing.
						if (isOwnProfile) {
							int index = avatarList.getSelectedIndex();
							if (index == -1) {
								BigOneApp.createPopup(-1, "Không có ảnh đại diện nào", this);
							} else {
								BigOneApp.openDialog(this, 20, true, new Object[]{new Integer(((ListItem2) avatars.elementAt(index)).getId())});
							}
						}
					}
						break;
					case 2:
						menuOpen = false;
						if (isOwnProfile) {
							ItemScreen p2 = ItemScreen.getInstance();
							p2.setSelectedIndex(-1);
							p2.pushScreen(this);
							p2.setTab(2);
							BigOneApp.openDialog(this, 5, true, null);
						}
						break;
					case 3:
						menuOpen = false;
						// Like the gift branch, sends the user id and avatarCount + 1.
						BigOneApp.openDialog(this, 96, true, new Object[]{new Integer(userId), new Integer(avatarCount + 1)});
						break;
					case 4: {
						menuOpen = false;
						int index3 = avatarList.getSelectedIndex();
						if (index3 != -1) {
							BigOneApp.openDialog(this, 98, true, new Object[]{new Integer(((ListItem2) avatars.elementAt(index3)).getId())});
						} else {
							BigOneApp.createPopup(-1, "Không có ảnh đại diện nào", this);
						}
					}
					break;
				}
				break;
		}
	}

	/**
	 * Rebuilds the account and invite forms from scratch and then fills them, so any widgets from
	 * an earlier call are replaced. Own profile uses fixed positions and editable fields; another
	 * user's profile uses labels that are enabled and placed only when their data is present.
	 * Birth values of -1 mean unknown, gender is -1, 0 or 1, and rate picks the level icon.
	 */
	public final void setProfileData(int userId, String nick, String status, int gender, int avatarId, int rate, int designated_a, int designated_b, int balance_a, int balance_b, String name, int birthdayDay, int birthdayMonth, int birthdayYear, String phone, String email, String address, String intro, int isNickNameEditable) {
		this.userId = userId;
		if (BigOneApp.settings.userId == userId) {
			isOwnProfile = true;
			int yOfs;
			int itemWidth = getScreenWidth();
			// Wide text boxes are capped at 200 pixels: a 240-pixel screen gives 220, capped to
			// 200, while a 176-pixel screen keeps 156.
			int wrapWidth = itemWidth - 20;
			if (wrapWidth > 200) {
				wrapWidth = 200;
			}
			
			// Avatars wider than 48 push everything below them down by the excess: avatarWidth 64
			// gives yOfs 16, so the avatar button sits at y 73.
			int nickMarginX = UiResources.avatarWidth;
			if (nickMarginX < 48) {
				yOfs = 0;
			} else {
				yOfs = UiResources.avatarWidth - 48;
			}

			// Positions set on the widgets below are relative to the form, which itself starts 22
			// pixels down, below the tab row.
			accountForm.clearItems();
			accountForm.setPosition(0, 22);
			
			avatarImage = new ImageFrame(UiResources.avatarWidth, UiResources.avatarWidth, null);
			avatarImage.setLabel("ic_photo");
			avatarImage.setPosition(8, 4);
			accountForm.addItem(avatarImage);
			statusLabel = new TextLabel("Bạn đang nghĩ gì?", BigOneApp.softKeyLeft);
			statusLabel.setPosition(8 + UiResources.avatarWidth + 3, 3);
			accountForm.addItem(statusLabel);
			// Status box width is what remains right of the avatar, capped at 200: 240 - 8 - 64 -
			// 8 = 160.
			int statusWidth = itemWidth - 8 - UiResources.avatarWidth - 8;
			if (statusWidth > 200) {
				statusWidth = 200;
			}
			statusField = new WrappedTextView(statusWidth, 32, BigOneApp.softKeyRight);
			statusField.setEnabled(true);
			statusField.setAlpha(100);
			statusField.setPosition(8 + UiResources.avatarWidth + 3, 3 + 17);
			accountForm.addItem(statusField);

			avatarButton = new LabelItem(90, 22);
			avatarButton.setLabel("bt_avatar");
			avatarButton.setLabel2("Thay ảnh");
			avatarButton.setPosition(8, yOfs + 57);
			accountForm.addItem(avatarButton);
			nickLabel = new TextLabel("Nick:", BigOneApp.softKeyLeft);
			nickLabel.setPosition(8, yOfs + 57 + 26);
			accountForm.addItem(nickLabel);
			// Only one of nickField and nickValueLabel is created, depending on
			// settings.nickEditable; saveProfile and the nick handling further down depend on this
			// choice.
			if (BigOneApp.settings.nickEditable) {
				nickField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
				nickField.setMaxLength(20);
				nickField.setPosition(8 + 32, yOfs + 57 + 26);
				nickField.setName(BigOneApp.settings.userName);
				accountForm.addItem(nickField);
			} else {
				nickValueLabel = new TextLabel("", BigOneApp.softKeyLeft);
				nickValueLabel.setPosition(8 + 32, yOfs + 57 + 26);
				accountForm.addItem(nickValueLabel);
			}
			genderLabel = new TextLabel("Giới tính", BigOneApp.softKeyLeft);
			genderLabel.setPosition(8, yOfs + 57 + 51);
			accountForm.addItem(genderLabel);
			genderChoice = new ChoiceGroup(45, 18);
			genderChoice.setLabel("sp_sex");
			genderChoice.setPosition(8 + 50, yOfs + 57 + 51);
			genderChoice.clear();
			// Item order blank, male, female means a gender value maps to index gender + 1, as
			// used below and in saveProfile.
			genderChoice.addItem(-1, "");
			genderChoice.addItem(0, "Nam");
			genderChoice.addItem(1, "Nữ");
			genderChoice.setSelectedIndex(0);
			accountForm.addItem(genderChoice);

			phoneLabel = new TextLabel("Điện thoại:", BigOneApp.softKeyLeft);
			phoneLabel.setPosition(8, yOfs + 57 + 76);
			accountForm.addItem(phoneLabel);
			phoneField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			phoneField.setMaxLength(15);
			phoneField.addInputMode(3);
			phoneField.setPosition(8, yOfs + 57 + 96);
			accountForm.addItem(phoneField);

			rateText = new LabelItem2("", BigOneApp.softKeyLeft);
			rateText.setLabel("fl_rate");
			rateText.setPosition(8, yOfs + 57 + 121);
			accountForm.addItem(rateText);
			rateIcon = new ImageFrame(24, 16, null);
			rateIcon.setColors(0xffffffff, 0xffffffff);
			rateIcon.setPosition(8, yOfs + 57 + 121);
			rateIcon.setEnabled(false);
			accountForm.addItem(rateIcon);
			bonusLabel = new TextLabel("", BigOneApp.softKeyLeft, true);
			bonusLabel.setPosition(8, yOfs + 57 + 121);
			accountForm.addItem(bonusLabel);
			
			balanceText = new LabelItem2("", BigOneApp.softKeyLeft);
			balanceText.setLabel("fl_bal");
			balanceText.setPosition(8, yOfs + 57 + 146);
			accountForm.addItem(balanceText);
			topUpButton = new LabelItem(90, 22);
			topUpButton.setLabel("bt_encash");
			topUpButton.setLabel2("Nạp tiền");
			topUpButton.setPosition(8, yOfs + 57 + 168);
			accountForm.addItem(topUpButton);

			nameLabel = new TextLabel("Họ tên:", BigOneApp.softKeyLeft);
			nameLabel.setPosition(8, yOfs + 57 + 196);
			accountForm.addItem(nameLabel);
			nameField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			nameField.setMaxLength(50);
			nameField.setPosition(8, yOfs + 57 + 216);
			accountForm.addItem(nameField);

			birthLabel = new TextLabel("Ngày sinh (dd/mm/yy):", BigOneApp.softKeyLeft);
			birthLabel.setPosition(8, yOfs + 57 + 241);
			accountForm.addItem(birthLabel);
			dayField = new MultiTapField(25, 18, BigOneApp.softKeyRight);
			dayField.setMaxLength(2);
			dayField.addInputMode(2);
			dayField.setPosition(8, yOfs + 57 + 261);
			accountForm.addItem(dayField);
			monthField = new MultiTapField(26, 18, BigOneApp.softKeyRight);
			monthField.setMaxLength(2);
			monthField.addInputMode(2);
			monthField.setPosition(8 + 36, yOfs + 57 + 261);
			accountForm.addItem(monthField);
			yearField = new MultiTapField(26, 18, BigOneApp.softKeyRight);
			yearField.setMaxLength(2);
			yearField.addInputMode(2);
			yearField.setPosition(8 + 72, yOfs + 57 + 261);
			accountForm.addItem(yearField);

			emailLabel = new TextLabel("Email:", BigOneApp.softKeyLeft);
			emailLabel.setPosition(8, yOfs + 57 + 286);
			accountForm.addItem(emailLabel);
			emailField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			emailField.setMaxLength(100);
			emailField.setPosition(8, yOfs + 57 + 306);
			accountForm.addItem(emailField);

			addressLabel = new TextLabel("Địa chỉ:", BigOneApp.softKeyLeft);
			addressLabel.setPosition(8, yOfs + 57 + 331);
			accountForm.addItem(addressLabel);
			addressField = new WrappedTextView(wrapWidth, 32, BigOneApp.softKeyRight);
			addressField.setAlpha(100);
			addressField.setPosition(8, yOfs + 57 + 351);
			accountForm.addItem(addressField);

			introLabel = new TextLabel("Giới thiệu bản thân:", BigOneApp.softKeyLeft);
			introLabel.setPosition(8, yOfs + 57 + 390);
			accountForm.addItem(introLabel);
			introField = new WrappedTextView(wrapWidth, 32, BigOneApp.softKeyRight);
			introField.setAlpha(100);
			introField.setPosition(8, yOfs + 57 + 410);
			accountForm.addItem(introField);

			passwordLabel = new TextLabel("M.khẩu:", BigOneApp.softKeyLeft);
			passwordLabel.setPosition(8, yOfs + 57 + 448);
			accountForm.addItem(passwordLabel);
			passwordField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			passwordField.addInputMode(65536);
			passwordField.setMaxLength(50);
			passwordField.setPosition(8, yOfs + 57 + 468);
			accountForm.addItem(passwordField);

			repasswordLabel = new TextLabel("Nhập lại mật khẩu:", BigOneApp.softKeyLeft);
			repasswordLabel.setPosition(8, yOfs + 57 + 493);
			accountForm.addItem(repasswordLabel);
			repasswordField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			repasswordField.addInputMode(65536);
			repasswordField.setMaxLength(50);
			repasswordField.setPosition(8, yOfs + 57 + 513);
			accountForm.addItem(repasswordField);

			saveButton = new LabelItem(90, 22);
			saveButton.setLabel("bt_save");
			saveButton.setLabel2("Lưu");
			saveButton.setPosition(8, yOfs + 57 + 538);
			accountForm.addItem(saveButton);
			// The own-profile layout has a fixed height; only the other-profile branch sets it
			// from the running offset at the end.
			accountForm.setContentHeight(yOfs + 57 + 560);

			inviteForm.clearItems();
			inviteForm.setPosition(0, 22);
			inviteHint = new WrappedText(getScreenWidth(), 80, 20, BigOneApp.softKeyLeft);
			inviteHint.setText("Mời bạn bè tham gia chơi BigOne để nhận tiền thưởng. Nhập số điện thoại của người muốn mời và nhấn Gửi.");
			inviteHint.setPosition(2, 2);
			inviteForm.addItem(inviteHint);
			inviteField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			inviteField.setMaxLength(15);
			inviteField.addInputMode(3);
			// The field and button sit just under the hint, whose height depends on how its text
			// wraps.
			inviteField.setPosition(4, inviteHint.getHeight() + 4);
			inviteField.setName(BigOneApp.settings.phone);
			inviteForm.addItem(inviteField);
			inviteButton = new LabelItem(90, 22);
			inviteButton.setLabel("bt_invite");
			inviteButton.setLabel2("Gửi");
			inviteButton.setPosition(4, inviteHint.getHeight() + 25 + 4);
			inviteForm.addItem(inviteButton);
			inviteForm.setContentHeight(inviteHint.getHeight() + 51);
			inviteForm.resetFocus();
			// Focus goes to item 1, the phone field, rather than the hint text.
			inviteForm.focusIndex(1);
		} else {
			// Widgets here are added without positions and most start disabled; the filling code
			// below enables and places only those whose data is not empty, so missing fields take
			// no space.
			isOwnProfile = false;
			int itemWidth = getScreenWidth();
			accountForm.clearItems();
			accountForm.setPosition(0, 23);
			avatarImage = new ImageFrame(UiResources.avatarWidth, UiResources.avatarWidth, null);
			avatarImage.setLabel("ic_photo");
			avatarImage.setPosition(8, 4);
			accountForm.addItem(avatarImage);

			nickValueLabel = new TextLabel("", BigOneApp.softKeyLeft);
			nickValueLabel.setPosition(8 + UiResources.avatarWidth + 3, 4);
			accountForm.addItem(nickValueLabel);
			genderLabel = new TextLabel("", BigOneApp.softKeyLeft);
			accountForm.addItem(genderLabel);
			phoneLabel = new TextLabel("Điện thoại:", BigOneApp.softKeyLeft);
			phoneLabel.setEnabled(false);
			accountForm.addItem(phoneLabel);
			phoneValueLabel = new TextLabel("", BigOneApp.softKeyLeft);
			phoneValueLabel.setEnabled(false);
			accountForm.addItem(phoneValueLabel);

			rateText = new LabelItem2("", BigOneApp.softKeyLeft);
			rateText.setLabel("fl_rate");
			accountForm.addItem(rateText);
			rateIcon = new ImageFrame(24, 16, null);
			rateIcon.setColors(0xffffffff, 0xffffffff);
			rateIcon.setEnabled(false);
			accountForm.addItem(rateIcon);
			bonusLabel = new TextLabel("", BigOneApp.softKeyLeft, true);
			accountForm.addItem(bonusLabel);
			
			balanceText = new LabelItem2("", BigOneApp.softKeyLeft);
			balanceText.setLabel("fl_bal");
			accountForm.addItem(balanceText);

			nameLabel = new TextLabel("Họ tên:", BigOneApp.softKeyLeft);
			nameLabel.setEnabled(false);
			accountForm.addItem(nameLabel);
			nameValueLabel = new TextLabel("", BigOneApp.softKeyLeft);
			nameValueLabel.setEnabled(false);
			accountForm.addItem(nameValueLabel);

			birthLabel = new TextLabel("", BigOneApp.softKeyLeft);
			birthLabel.setEnabled(false);
			accountForm.addItem(birthLabel);

			emailLabel = new TextLabel("Email:", BigOneApp.softKeyLeft);
			emailLabel.setEnabled(false);
			accountForm.addItem(emailLabel);
			emailValueLabel = new TextLabel("", BigOneApp.softKeyLeft);
			emailValueLabel.setEnabled(false);
			accountForm.addItem(emailValueLabel);

			addressLabel = new TextLabel("Địa chỉ:", BigOneApp.softKeyLeft);
			addressLabel.setEnabled(false);
			accountForm.addItem(addressLabel);
			addressArea = new WrappedText(itemWidth - 6, 20, 20, BigOneApp.softKeyLeft);
			addressArea.setEnabled(false);
			accountForm.addItem(addressArea);

			introLabel = new TextLabel("Giới thiệu bản thân:", BigOneApp.softKeyLeft);
			introLabel.setEnabled(false);
			accountForm.addItem(introLabel);
			introArea = new WrappedText(itemWidth - 6, 20, 20, BigOneApp.softKeyLeft);
			introArea.setEnabled(false);
			accountForm.addItem(introArea);

			inviteForm.clearItems();
			inviteForm.setPosition(0, 23);
			inviteHint = new WrappedText(getScreenWidth(), 80, 20, BigOneApp.softKeyLeft);
			inviteHint.setText("Mời bạn bè tham gia chơi BigOne để nhận tiền thưởng. Nhập số điện thoại của người muốn mời và nhấn Gửi.");
			inviteHint.setPosition(2, 2);
			inviteForm.addItem(inviteHint);
			inviteField = new MultiTapField(90, 18, BigOneApp.softKeyRight);
			inviteField.setMaxLength(15);
			inviteField.addInputMode(3);
			inviteField.setPosition(4, inviteHint.getHeight() + 4);
			inviteField.setName(BigOneApp.settings.phone);
			inviteForm.addItem(inviteField);
			inviteButton = new LabelItem(90, 22);
			inviteButton.setLabel("bt_invite");
			inviteButton.setLabel2("Gửi");
			inviteButton.setPosition(4, inviteHint.getHeight() + 25 + 4);
			inviteForm.addItem(inviteButton);
			inviteForm.setContentHeight(inviteHint.getHeight() + 51);
			inviteForm.resetFocus();
			inviteForm.focusIndex(1);
		}

		if (isOwnProfile) {
			// Only the widget matching settings.nickEditable was created above, so this flag is
			// expected to agree with it.
			if (isNickNameEditable==1){
				 nickField.setName(nick);
			} else 	nickValueLabel.setText(nick);
		} else {
			nickValueLabel.setText(nick);
		}
		this.avatarId = avatarId;
		if (isOwnProfile) {
			statusField.setName(status);
		}
		String genderText = "Giới tính: ";
		genderText = genderText + (gender == -1 ? "Không nêu" : (gender == 0 ? "Nam" : "Nữ"));
		// Start of the stacked other-profile layout: 60 plus the avatar width beyond 48, so 60 for
		// a 48-pixel avatar and 76 for 64.
		int yOfs = 60 + (UiResources.avatarWidth < 0 ? 0 : UiResources.avatarWidth - 48);
		if (isOwnProfile) {
			// Gender -1, 0 or 1 selects index 0, 1 or 2 of the choice.
			genderChoice.setSelectedIndex(gender + 1);
		} else {
			genderLabel.setText(genderText);
			genderLabel.setPosition(8, yOfs);
		}

		if (isOwnProfile) {
			phoneField.setName(phone);
		} else {
			// Each shown label and value pair places the label 25 and the value 45 below yOfs and
			// then advances yOfs by 45: with avatarWidth 48, the phone label lands at 85, its
			// value at 105, and yOfs becomes 105.
			if (phone.length() > 0) {
				phoneLabel.setEnabled(true);
				phoneLabel.setPosition(8, yOfs + 25);
				phoneValueLabel.setText(phone);
				phoneValueLabel.setEnabled(true);
				phoneValueLabel.setPosition(11, yOfs + 45);
				phoneValueLabel.fitToContent();
				yOfs += 45;
			}
		}

		rateText.setText("Điểm: " + designated_a);
		// Picks a 24 by 16 cell from the levelIcons strip at x = 24 * (rate - 1): rate 1 uses x 0,
		// rate 3 uses x 48.
		rateIcon.setImage(Image.createImage(BigOneApp.levelIcons, 24 * (rate - 1), 0, 24, 16, 0));
		bonusLabel.setText("(+" + designated_b + "%" + ")");
		// The balance shown here also updates the cached settings balance, but only for one's own
		// profile.
		if (isOwnProfile) {
			BigOneApp.settings.balance = balance_a;
		}
		balanceText.setText("Tiền: " + balance_a + "$, " + balance_b + "G");
		if (!isOwnProfile) {
			// Continuing the example above, rate lands at 130, balance at 155 and yOfs becomes
			// 155.
			rateText.setPosition(8, yOfs + 25);
			balanceText.setPosition(8, yOfs + 50);
			yOfs += 50;
		}
		// The icon and bonus label follow rateText on the same row, so they must be placed after
		// rateText's final position and text are set.
		rateIcon.setPosition(rateText.getX() + rateText.getWidth(), rateText.getY());
		bonusLabel.setPosition(rateText.getX() + rateText.getWidth() + rateIcon.getWidth(), rateText.getY());

		if (isOwnProfile) {
			nameField.setName(name);
		} else {
			if (name.length() > 0) {
				nameLabel.setEnabled(true);
				nameLabel.setPosition(8, yOfs + 25);
				nameValueLabel.setText(name);
				nameValueLabel.setEnabled(true);
				nameValueLabel.setPosition(11, yOfs + 45);
				nameValueLabel.fitToContent();
				yOfs += 45;
			}
		}

		if (isOwnProfile) {
			String dayOfBirthday = "";
			// -1 leaves the field empty; any other value is shown as its decimal text, for example
			// 7 as "7".
			if (birthdayDay != -1) {
				dayOfBirthday = birthdayDay + "";
			}
			dayField.setName(dayOfBirthday);

			dayOfBirthday = "";
			if (birthdayMonth != -1) {
				dayOfBirthday = birthdayMonth + "";
			}
			monthField.setName(dayOfBirthday);

			dayOfBirthday = "";
			if (birthdayYear != -1) {
				dayOfBirthday = birthdayYear + "";
			}
			yearField.setName(dayOfBirthday);
		} else {
			// The date is shown only when day, month and year are all known; the two-digit year
			// gets a "19" prefix, so 5, 7 and 92 show as "5-7-1992".
			if (birthdayDay != -1 && birthdayMonth != -1 && birthdayYear != -1) {
				birthLabel.setText("Ngày sinh: " + birthdayDay + "-" + birthdayMonth + "-19" + birthdayYear);
				birthLabel.setEnabled(true);
				birthLabel.setPosition(8, yOfs + 25);
				birthLabel.fitToContent();
				yOfs += 25;
			}
		}

		if (isOwnProfile) {
			emailField.setName(email);
		} else {
			if (email.length() > 0) {
				emailLabel.setEnabled(true);
				emailLabel.setPosition(8, yOfs + 25);
				emailValueLabel.setText(email);
				emailValueLabel.setEnabled(true);
				emailValueLabel.setPosition(11, yOfs + 45);
				emailValueLabel.fitToContent();
				yOfs += 45;
			}
		}

		if (isOwnProfile) {
			addressField.setName(address);
		} else {
			if (address.length() > 0) {
				addressLabel.setEnabled(true);
				addressLabel.setPosition(8, yOfs + 25);
				addressArea.setText(address);
				addressArea.setEnabled(true);
				addressArea.setPosition(8, yOfs + 42);
				// Wrapped text advances by its own content height, so a longer address pushes the
				// intro further down.
				yOfs += 42 + addressArea.getContentHeight();
			}
		}

		if (isOwnProfile) {
			introField.setName(intro);
		} else {
			if (intro.length() > 0) {
				introLabel.setEnabled(true);
				introLabel.setPosition(8, yOfs + 12);
				introArea.setText(intro);
				introArea.setEnabled(true);
				introArea.setPosition(8, yOfs + 29);
				yOfs += 29 + introArea.getContentHeight();
			}
		}

		// Only the stacked layout needs its height from the running offset; the own layout set a
		// fixed height earlier.
		if (!isOwnProfile) {
			accountForm.setContentHeight(yOfs);
		}
		// Focus starts on the first item, the avatar frame, in both layouts.
		accountForm.resetFocus();
		accountForm.focusIndex(0);
	}

	/**
	 * Replaces all rows with one BonusRow per record; the list gets the vector and is then
	 * positioned and laid out again.
	 */
	public final void setAchievements(StatRecord[] records) {
		achievements.removeAllElements();
		int i=0;
		for (int l=records.length; i<l; ++i) {
			achievements.addElement(new BonusRow(this, records[i].kind, records[i].slot, records[i].value, records[i].quality));
		}
		achievementList.setItems(achievements);
		achievementList.setPosition(0, 22);
		achievementList.updateLayout();
	}

	/**
	 * Replaces all gift rows, then lays out the list and selects the first row.
	 */
	public final void setGifts(int giftCount, ItemData[] items) {
		this.giftCount = giftCount;
		gifts.removeAllElements();
		for (int i = 0, l = items.length; i < l; ++i) {
			gifts.addElement(new GameListItem(this, items[i].number, items[i].label, items[i].description, items[i].kind, items[i].hint));
		}
		giftList.setItems(gifts);
		giftList.setPosition(0, 22);
		giftList.updateLayout();
		giftList.setSelectedIndex(0);
	}

	/**
	 * Replaces all avatar rows with one ListItem2 per option code and label, then lays out the
	 * list and selects the first row.
	 */
	public final void setAvatars(int avatarCount, MenuOption[] items) {
		this.avatarCount = avatarCount;
		avatars.removeAllElements();
		for (int i = 0, l = items.length; i < l; ++i) {
			avatars.addElement(new ListItem2(this, items[i].code, items[i].label));
		}
		avatarList.setItems(avatars);
		avatarList.setPosition(0, 22);
		avatarList.updateLayout();
		avatarList.setSelectedIndex(0);
	}

	/**
	 * Selects the first tab, the account form.
	 */
	public final void resetTab(int tabIndex) {
		tabMenu.selectIndex(0);
	}

	public final void onMessage(int requestCode, Object data) {
		// Camera result: the captured bytes set the picker's progress total, request 59 is opened
		// with their length, and then the bytes are written raw to the active view before this
		// screen is shown again.
		if (requestCode == 22) {
			enterFullScreen();
			byte[] bits = (byte[]) data;
			// Progress total is the byte count plus a row height plus 5: 10000 bytes with
			// rowHeight 20 gives 10025.
			int progress = bits.length + UiResources.rowHeight + 5;
			FileBrowser.getInstance().setProgress(progress);
			BigOneApp.openDialog(this, 59, false, new Object[]{new Byte((byte) 0), new Integer(bits.length)});
			BigOneApp.activeView.writeRaw(bits);
			BigOneApp.showScreen(this, 2);
		}
		if (requestCode == 32) {
			try {
				// The path comes from the file picker as a file URL. On IOException the stack
				// trace is printed, the wait ends with a message, and the connection and stream
				// are not closed.
				FileConnection connection = (FileConnection) Connector.open((String) data, Connector.READ);
				// The file size is cast to int and used both for the progress total and as the
				// length read by readStream.
				int bitsFileSize = (int) connection.fileSize();
				FileBrowser.getInstance().setProgress(bitsFileSize + UiResources.rowHeight + 5);
				InputStream stream = connection.openInputStream();
				BigOneApp.openDialog(this, 59, false, new Object[]{new Byte((byte) 0), new Integer(bitsFileSize)});
				FileBrowser.readStream(stream, bitsFileSize);
				stream.close();
				connection.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				BigOneApp.dialogOpen = false;
				BigOneApp.createPopup(-1, "Kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c t\u1ec7p.", this);
			}
		}
	}

	/**
	 * Frees the images held by the avatar frame and the gift and avatar rows; onPaint reloads the
	 * avatar from ImageCache when the screen is painted again.
	 */
	public final void onHide() {
		avatarImage.setImage((Image) null);
		int l = gifts.size();
		for (int i = 0; i < l; ++i) {
			((GameListItem) gifts.elementAt(i)).releaseIcon();
		}
		l = avatars.size();
		for (int j = 0; j < l; ++j) {
			((ListItem2) avatars.elementAt(j)).clearImage();
		}
		System.gc();
	}

	/**
	 * The saved state holds only the user id; setArgs passes that same array to request 18.
	 */
	public final Object[] getArgs() {
		return new Object[]{new Integer(userId)};
	}

	public final void setArgs(Object[] state) {
		// Reloading opens the profile request again for the saved user id that getArgs returned.
		UiResources.loaded = true;
		ProfileScreen.getInstance().resetTab(0);
		BigOneApp.openDialog(this, 18, true, state);
	}

}
