/*
 * Builds a cached help screen made of four tabs in a tab strip. The first tab is a feedback form
 * with an intro text, an input field and a send button; the other three are read-only scrolling
 * text pages. The tab strip reports tab changes through onSelect, and the soft keys are rebuilt
 * from whichever widget has focus on the current page. The menu key runs submitComment, which on
 * the first tab either opens a text input box for the focused field or, on the send button, checks
 * the entered text and opens a dialog with it.
 */
package vn.com.garvador.bigone;

import javax.microedition.lcdui.Graphics;

import unnamed.AlbumInfo;
import unnamed.LabelItem;
import unnamed.MultiTapField;
import unnamed.ScrollContainer;
import unnamed.ScrollableList;
import unnamed.SelectionListener;
import unnamed.TabStrip;
import unnamed.WrappedText;
import unnamed.WrappedTextView;
import unnamed.Widget;

public final class HelpScreen extends GameScreen implements SelectionListener {
	private static HelpScreen instance;
	private ScrollableList contentPanel;
	private WrappedText inputBox;
	private WrappedTextView commentField;
	private TabStrip tabs;
	public HelpScreen() {
		this.screenId = 12;
		final int screenWidth = this.getScreenWidth();
		final int screenHeight = this.getScreenHeight();
		// Screens narrower than 140 px get an 80 px button; wider ones get a 90 px button.
		final int buttonWidth = screenWidth < 140 ? 80 : 90;
		// The screen width less 20, capped at 200: a 176 px screen gives 156, and a 240 px screen
		// gives 200.
		final int inputWidth = (screenWidth-20 > 200) ? 200 : screenWidth-20;
		// Tao tabs
		this.tabs = new TabStrip(screenWidth, screenHeight-20, BigOneApp.canvas);
		// Registering this screen as listener makes each tab switch call onSelect, which refreshes
		// the soft keys for the new page.
		this.tabs.setListener(this);
		
		// Tab gop y
		this.contentPanel = new ScrollableList(screenWidth, screenHeight-42, BigOneApp.canvas);
		this.contentPanel.setPosition(0, 22);
		
		// The field and button below are positioned from inputBox.getHeight() read after setText,
		// so setText must stay ahead of those calls.
		inputBox = new WrappedText(screenWidth, 0, 20,BigOneApp.softKeyLeft);
		inputBox.setText("Vui lòng viết góp ý. Chúng tôi sẽ đọc và nâng cấp chương trình tốt hơn. Cảm ơn!");
		inputBox.setPadding(2, 2);
		this.contentPanel.addItem(inputBox);
		
		commentField = new WrappedTextView(inputWidth, 40, BigOneApp.softKeyRight);
		commentField.setAlpha(255);
		// The field starts 4 px below the intro text and is 40 px tall, so it ends at text height
		// + 44.
		commentField.setPosition(4, inputBox.getHeight()+4);
		this.contentPanel.addItem(commentField);
		
		final LabelItem buttonComment = new LabelItem(buttonWidth, 22);
		// submitComment matches the string "bt_comment" to recognise this item as the send button.
		buttonComment.setLabel("bt_comment");
		buttonComment.setLabel2("Gửi");
		// The button sits at text height + 45 and is 22 px tall, so the content ends at text
		// height + 67, which is the value passed to setContentHeight.
		buttonComment.setPosition(4, inputBox.getHeight()+45);
		this.contentPanel.addItem(buttonComment);
		
		this.contentPanel.setContentHeight(inputBox.getHeight()+67);
		this.contentPanel.resetFocus();
		this.tabs.addItem("Góp ý", this.contentPanel);
		
		// Tab FAQ
		final ScrollableList faqTab = new ScrollableList(screenWidth, screenHeight-42, BigOneApp.canvas);
		faqTab.setPosition(0, 22);
		WrappedText faqText = new WrappedText(screenWidth, 0, 20,BigOneApp.softKeyLeft);
		faqText.setText("Câu hỏi thường gặp:\n"+
				"1. Làm thế nào để nạp tiền?\n"+
				"Trong mục Tài khoản nhấn nút Nạp tiền. Hoặc bạn có thể vào mục Cửa hàng từ màn hình chính. "+
				"Có thể nạp tiền bằng tin nhắn hoặc qua các loại thẻ mà hệ thống hỗ trợ.\n"+
				"2. Giới thiệu cho bạn bè tham gia chơi cùng BigOne như thế nào?\n"+
				"Trong mục Tài khoản, phần Mời chơi, nhập số điện thoại người muốn mời và nhấn Gửi."+
				"Bạn sẽ nhận được phần thưởng tùy theo chế độ khuyến mãi hiện tại của BigOne.\n"+
				"3. Làm thế nào để đổi Avatar?\n"+
				"Trong mục Tài khoản nhấn nút Chọn Ảnh.\n"+
				"4. Có những cách kiếm tiền gì khi chơi BigOne?\n"+
				"- Đặt cược tiền khi chơi và giành chiến thắng.\n"+
				"- Giới thiệu cho bạn bè tham gia vào trò chơi.\n"+
				"5. Làm thế nào để thay đổi mật khẩu?\n"+
				"Vào mục thông tin cá nhân, nhập mật khẩu mới. Bạn nên đặt mật khẩu khó để bảo vệ tài khoản của mình.");
		faqText.setPadding(2, 2);
		faqTab.addItem(faqText);
		// This page holds only the one text item, so its scroll height is just that text's height.
		faqTab.setContentHeight(faqText.getHeight());
		faqTab.resetFocus();
		this.tabs.addItem("FAQ", faqTab);
		
		// Tab Dat cuoc
		final ScrollableList betTab = new ScrollableList(screenWidth, screenHeight-42, BigOneApp.canvas);
		betTab.setPosition(0, 22);
		WrappedText betText = new WrappedText(this.getScreenWidth(), 0, 20,BigOneApp.softKeyLeft);
		betText.setText("Bạn có thể đặt cược cho ván chơi tại màn hình cấu hình bàn chơi khi người chơi tạo bàn chơi mới.\n"+
				"Hệ thống sẽ chỉ thu phí theo ván chơi, số tiền bạn thắng do đối phương cháy 2, tứ quý, đôi thông sẽ không bị tính phí.");
		betText.setPadding(2, 2);
		betTab.addItem(betText);
		betTab.setContentHeight(betText.getHeight());
		betTab.resetFocus();
		this.tabs.addItem("Đặt cược", betTab);
		
		// Tab thanh tich
		final ScrollableList stateTab = new ScrollableList(screenWidth, screenHeight-42, BigOneApp.canvas);
		stateTab.setPosition(0, 22);
		WrappedText stateText = new WrappedText(screenWidth, 0, 20,BigOneApp.softKeyLeft);
		stateText.setText("Chơi với máy không tính điểm.\n"+
				"Khi chơi với đối thủ bạn sẽ được cộng điểm sau mỗi ván chơi theo nguyên tắc sau:\n"+
				"- Caro: Thắng 3, Hòa 1, Thua 0.\n"+
				"- Cờ Tướng: Thắng 10, Hòa 4, Thua 0.\n"+
				"- Cờ Vua: Thắng 10, Hòa 4, Thua 0.\n"+
				"- TLMB: Thắng 5, Thua 0.\n"+
				"- TLMN: Thắng 5, Thua 0.\n"+
				"- Phỏm: Thắng 5, Thua 0.\n"+
				"- 3 Cây: Thắng 1, Thua 0.\n"+
				"- Xì dách: Thắng 1, Thua 0.\n"+
				"- Liêng: Thắng 1, Thua 0.\n"+
				"- Xì tố: Thắng 2, Thua 0.\n"+
				"- Binh: Thắng 2, Hòa 1, Thua 0.\n"+
				"- Chắn: Thắng 5, Hòa 2, Thua 0.\n"+
				"- Tấn: Thắng 5, Hòa 2, Thua 0");
		stateText.setPadding(2, 2);
		stateTab.addItem(stateText);
		stateTab.setContentHeight(stateText.getHeight());
		stateTab.resetFocus();
		this.tabs.addItem("Thành tích", stateTab);
		
		this.setChildPanel(this.tabs);
	}
	/**
	 * Builds the screen on the first call and returns the same object after that; once
	 * clearInstance has run, the next call rebuilds every tab.
	 */
	public static HelpScreen getInstance() {
		if (instance == null) {
			instance = new HelpScreen();
		}
		return instance;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * Menu and popup are painted last, so they are drawn over the title, the tab pages and the
	 * soft keys.
	 */
	public void onPaint(Graphics g) {
		this.paintSplash(g);
		this.paintTitle(g);
		this.tabs.paint(g);
		this.paintSoftKeys(g);
		this.paintMenu(g);
		this.paintPopup(g);
	}
	
	/**
	 * Acts only when tab 0, the feedback tab, is selected. A focused text widget opens a
	 * TextInputBox that edits it. A focused item labelled "bt_comment" takes the trimmed text from
	 * commentField.getId(); if that text is empty or only whitespace, a popup is shown and the
	 * method returns before any dialog. Otherwise dialog 25 opens with the text as its only
	 * argument.
	 */
	public void submitComment() {
		int id = this.tabs.getSelectedIndex();
		if(id == 0) {
			Widget selectedItem = contentPanel.getFocused();
			if(selectedItem instanceof MultiTapField || selectedItem instanceof WrappedTextView) {
				AlbumInfo textBox = (AlbumInfo)contentPanel.getFocused();
				BigOneApp.showDisplayable(new TextInputBox(this, textBox, -1));
			}
			if (selectedItem.getLabel().equals("bt_comment")) {
				String comment = commentField.getId().trim();
				if(comment.length() == 0) { 
					BigOneApp.createPopup(-1, "Vui lòng nhập nội dung góp ý", this);
					return;
				}
				BigOneApp.openDialog(this, 25, true, new Object[]{comment});
			}
		} 
	}
	
	public void onMenuKey() {
		this.submitComment();
	}

	public void goBack() {
		BigOneApp.showScreen(MainMenuScreen2.getInstance(), 2);
	}
	
	/**
	 * The base class handles the key first, and nothing more happens while busy. Events 0 and 1
	 * refresh the soft keys and restart the repaint timer; other ids pass through the switch
	 * unhandled.
	 */
	public void handleSoftKeyAction(int eventId) {
		super.handleSoftKeyAction(eventId);
		if(this.isBusy()) return;
		switch(eventId) {
		case 0:
		case 1:
			this.refreshSoftKeys();
			BigOneApp.resetRepaintTimer();
		}
	}
	
	/**
	 * While busy, the base class's soft keys are kept. Otherwise the left key follows the focus on
	 * the current page: "Sửa" for text widgets, "Chọn" for label items, and id -1 with an empty
	 * label for anything else or for a page that is not a ScrollableList. The right key is "Trở
	 * về" in every non-busy case.
	 */
	public void refreshSoftKeys() {
		if(this.isBusy()) {
			super.refreshSoftKeys();
			return;
		}
		ScrollContainer tab = this.tabs.getCurrentContent();
		if(!(tab instanceof ScrollableList)) {
			this.setSoftKeys(-1, 1, "", "Trở về");
			return;
		}
		
		Widget desc = ((ScrollableList)this.tabs.getCurrentContent()).getFocused();
		if(desc instanceof MultiTapField || desc instanceof WrappedTextView) {
			this.setSoftKeys(1, 1, "Sửa", "Trở về");
		} else if(desc instanceof LabelItem) {
			this.setSoftKeys(1, 1, "Chọn", "Trở về");
		} else {
			this.setSoftKeys(-1, 1, "", "Trở về");
		}
	}
	
	public void clearComment() {
		this.commentField.setName("");
	}

	/**
	 * The tab index is ignored; the soft keys are rebuilt from whatever page the strip now shows.
	 */
	public void onSelect(int id) {
		this.refreshSoftKeys();
		BigOneApp.resetRepaintTimer();
	}
}
