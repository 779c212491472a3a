/*
 * A single shared screen for writing a message to one recipient: a scrolling form with a heading,
 * the recipient name, a subject field, a wrapped body field and a send button, plus a one-entry
 * menu. setComposeData, also reached through setArgs, fills in the recipient and subject and
 * empties the body. onActivate opens a text input box for the focused field or, on the send
 * button, checks the body and opens a send dialog with the id, subject and body. getArgs and
 * setArgs save and restore the recipient, name, raw subject and reply mode in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.TextInputBox;

public final class MessageComposeScreen extends GameScreen {

	private static MessageComposeScreen instance;

	//form items
	private TextLabel headingLabel;
	private TextLabel recipientLabel;
	private TextLabel subjectLabel;
	private TextLabel bodyLabel;
	private MultiTapField subjectInput;
	private WrappedTextView bodyInput;
	private LabelItem sendButton;

	//stored data
	private int recipientId;
	private String recipientName;
	private String subject;
	private byte replyMode = 0;
	private ScrollableList form;

	public MessageComposeScreen() {
		screenId = 22;

		int width = getScreenWidth();
		// The form starts 21 pixels from the top and is 41 pixels shorter than the screen, leaving
		// 20 pixels below it.
		form = new ScrollableList(width, getScreenHeight() - 41, BigOneApp.canvas);
		form.setPosition(0, 21);

		int startX = UiResources.spacing;
		int startY = 10;

		//nút tab
		headingLabel = new TextLabel("Gửi", BigOneApp.softKeyExtra, true);
		headingLabel.setPosition(startX, startY);

		//tên người nhận
		recipientLabel =
			new TextLabel("", BigOneApp.softKeyLeft, true);
		recipientLabel.setPosition(startX + 55, startY);

		//tiêu đề
		startY += UiResources.labelHeight + 10;
		subjectLabel = new TextLabel("Tiêu đề", BigOneApp.softKeyExtra, true);
		subjectLabel.setPosition(startX, startY);
		// Subject width is the canvas width minus the 55-pixel label column minus 12, so the field
		// ends spacing + 55 pixels short of the canvas edge... it ends at spacing plus the canvas
		// width minus 12.
		int wd = BigOneApp.canvas.getWidth() - 55 - 12;
		subjectInput =
			new MultiTapField(wd, 18, BigOneApp.softKeyRight);
		subjectInput.setMaxLength(255);
		subjectInput.setPosition(startX + 55, startY);

		//nội dung
		startY += UiResources.labelHeight + 10;
		bodyLabel = new TextLabel("Nội dung", BigOneApp.softKeyExtra, true);
		bodyLabel.setPosition(startX, startY);
		startY += UiResources.labelHeight + 10;
		bodyInput = new WrappedTextView(BigOneApp.canvas.getWidth() - 12, 32, BigOneApp.softKeyRight);
		bodyInput.setPosition(startX, startY);

		//nút gửi
		startY += bodyInput.getHeight() + UiResources.gap;
		// The button is placed below the body field plus the gap and right-aligned 12 pixels from
		// the canvas edge.
		sendButton = new LabelItem(50, 22);
		sendButton.setLabel2("Gửi");
		sendButton.setPosition(BigOneApp.canvas.getWidth() - 12 - sendButton.getWidth(), startY);
		// The button is identified by this label string, which onActivate and refreshSoftKeys compare
		// against.
		sendButton.setLabel("btSend");

		//add to form
		form.addItem(headingLabel);
		form.addItem(recipientLabel);
		form.addItem(subjectLabel);
		form.addItem(bodyLabel);
		form.addItem(subjectInput);
		form.addItem(bodyInput);
		form.addItem(sendButton);
		// The content height reaches 10 pixels below the button, so scrolling can bring the button
		// fully into view.
		startY += sendButton.getHeight() + 10;
		form.setContentHeight(startY);

		setChildPanel(form);

		menu =
			new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
		menu.addItem(0, "Màn hình chính", false);
		menu.rebuildImage();

		setTitle("Gửi tin nhắn");
	}

	public static MessageComposeScreen getInstance() {
		if (instance == null) {
			// The screen is built on the first call only; after resetInstance the next call builds
			// a fresh one with an empty form.
			instance = new MessageComposeScreen();
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public final void onPaint(final Graphics g) {
		paintSplash(g);
		form.paint(g);
		paintTitle(g);
		paintSoftKeys(g);
		paintOptions(g);
		paintEmoticonPicker(g);
		paintMenu(g);
		paintPopup(g);
	}

	public final void onHide() {
	}

	public final void onActivate() {
		Widget current = form.getFocused();
		//subject input allows typing
		if (current instanceof MultiTapField) {
			AlbumInfo info = (AlbumInfo) form.getFocused();
			TextInputBox inputbox = new TextInputBox(this, info, TextInputBox.STATE_11);
			BigOneApp.showDisplayable(inputbox);
		}

		//body input allows typing
		if (current instanceof WrappedTextView) {
			AlbumInfo info = (AlbumInfo) form.getFocused();
			TextInputBox inputbox = new TextInputBox(this, info, TextInputBox.STATE_10);
			BigOneApp.showDisplayable(inputbox);
		}

		//send button
		if (current.getLabel().equals("btSend")) {
			String subjectText = subjectInput.getId().trim();
			String bodyText = bodyInput.getId().trim();
			// A body that is empty or only whitespace shows a popup and sends nothing; an empty
			// subject is allowed.
			if (bodyText.equals("")) {
				BigOneApp.createPopup(-1, "Nhập nội dung tin nhắn trước khi gửi", this);
			} else {
				// The body field is cleared before the dialog opens, while the trimmed text
				// already taken in bodyText still goes into the dialog.
				prepareSend();
				// Reply mode 2 opens dialog 121 and every other mode opens dialog 84; both get the
				// same id, subject and body array.
				if (replyMode == 2) {
					BigOneApp.openDialog(this, 121,
						true, new Object[]{new Integer(recipientId), subjectText, bodyText});
				} else {
					BigOneApp.openDialog(this, 84,
						true, new Object[]{new Integer(recipientId), subjectText, bodyText});
				}
			}
		}
	}

	/** The body typed is on its way: the field is emptied, so a second "Gửi" does not send it again. */
	private void prepareSend() {
		bodyInput.setName("");
	}

	public final void handleSoftKeyAction(final int key) {
		super.handleSoftKeyAction(key);
		// After the base handling, soft keys 0 and 1 relabel the keys and restart the repaint
		// timer, but only while the screen is not busy.
		if (!isBusy()) {
			switch (key) {
				case 0:
				case 1:
					refreshSoftKeys();
					BigOneApp.resetRepaintTimer();
			}
		}
	}

	public final void refreshSoftKeys() {
		if (!isBusy()) {
			Widget current = form.getFocused();
			// The centre key reads "Sửa" on either input field and "Gửi" on the send button; other
			// widgets keep the current labels.
			if (current instanceof MultiTapField | current instanceof WrappedTextView) {
				setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Sửa");
			}
			if (current.getLabel().equals("btSend")) {
				setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Gửi");
			}
		} else {
			super.refreshSoftKeys();
		}
	}

	public final void setComposeData(final int recipient, final String name,
		String uri, final byte replyType) {

		recipientId = recipient;
		recipientName = name;
		recipientLabel.setText(name);
		// The subject is stored before any prefix is added, so getArgs saves the raw text.
		subject = uri;
		replyMode = replyType;
		// Only replyType 0 gets a "Re:" prefix, and only for a non-empty subject that does not
		// already start with it. The unprefixed subject is what is stored for getArgs.
		if (replyType == 0 && !uri.equals("") && !uri.startsWith("Re:")) {
			uri = "Re:" + uri;
		}
		subjectInput.setName(uri);
		bodyInput.setName("");
		// Focus goes back to the start, since the shared instance may still hold focus from an
		// earlier message.
		form.resetFocus();
	}

	protected final void onMenuItem(final int item) {
		switch (item) {
			case 0:
				// The only menu entry hands over to item 2 of the main menu screen.
				MainMenuScreen.getInstance().openItem(2);
				break;
		}
	}

	/**
	 * Order must match setArgs: recipient id, name, raw subject, reply mode.
	 */
	public final Object[] getArgs() {
		return new Object[] {new Integer(recipientId), recipientName, subject, new Byte(replyMode)
		};
	}

	public final void setArgs(final Object[] stored) {
		// Values are applied through getInstance rather than this object, and the casts need
		// exactly the types and order that getArgs writes.
		UiResources.loaded = true;
		MessageComposeScreen instance = MessageComposeScreen.getInstance();
		instance.setComposeData(((Integer) stored[0]).intValue(), (String) stored[1], (String) stored[2], ((Byte) stored[3]).byteValue());
	}
}
