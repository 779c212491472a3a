/*
 * Draws one row of a scrollable list: a lazily loaded thumbnail, a title, and either a "Từ: "
 * sender line or a right-aligned amount. It also holds static helpers that drive a player options
 * menu. buildMainMenu fills a MenuList with actions 1 to 10, updateMenuState checks, unchecks or
 * relabels them for the selected Menu entry, and handleMenuAction carries out the chosen action by
 * opening dialogs, input prompts or other screens. refreshList turns InviteEntry records into Menu
 * entries inside a GameView. The submit methods finish the prompts that handleMenuAction opened
 * once the screen passes back the typed text, so the action ids must agree across these methods
 * and their callers.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont2;
import unnamed.ImageCache;
import unnamed.InviteEntry;
import unnamed.ListRow2;
import unnamed.MenuList;
import unnamed.MultiTapField;
import unnamed.ProfileMenuScreen;
import unnamed.ScrollableList2;
import unnamed.UiResources;

/**
 * Row state is fixed at construction except icon, which is cached after the first successful load
 * and dropped by releaseIcon.
 */
public class GameListItem implements ListRow2 {
  private int itemId;
  private String title;
  private String subtitle;
  private String amountText;
  private String extraInfo;
  private boolean hasSubtitle;
  private Image icon;

  /**
   * desc must not be null because its length is read; an empty desc means no subtitle, so paint
   * shows the amount instead. The screen argument is not stored.
   */
  public GameListItem(ProfileScreen screen, int id, String title, String desc, int amount, String extra) {
    this.itemId = id;
    this.title = title;

    if (desc.length() > 0) {
      this.subtitle = new StringBuffer().append("Từ: ").append(desc).toString();
      this.hasSubtitle = true;
    } else
      this.hasSubtitle = false;

    this.amountText = String.valueOf(amount);
    this.extraInfo = extra;
  }

  public final void paint(Graphics g, int x, int y, int width, int height, boolean isSelected) {
    // The current clip is saved here and restored at the end, so clipping to this row's rectangle
    // does not limit later drawing by the list.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    g.clipRect(0, y, width, height);

    if (isSelected) {
      g.setColor(10243584);
      g.fillRect(0, y, width, height);
    }

    if (this.itemId != -1) {
      // The icon is fetched by itemId only when not yet cached; a null result is not remembered,
      // so the lookup repeats on each paint until an image comes back. An id of -1 skips the icon
      // entirely.
      if (this.icon == null)
        this.icon = ImageCache.getInstance().getImageById(this.itemId, (byte) 7);

      if (this.icon != null)
        g.drawImage(this.icon, 1 + (UiResources.thumbSize >> 1), y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
    }

    // Anchor 20 is LEFT | TOP and 24 is RIGHT | TOP in MIDP Graphics, so the title starts just
    // right of the thumbnail while the amount ends 2 pixels from the right edge.
    BigOneApp.softKeyExtra.drawText(g, this.title, UiResources.thumbSize + 3, y + 1, 20);
    // The amount and the subtitle are exclusive: with a subtitle, the second line at y + 18 shows
    // it and the amount is not drawn.
    if (!this.hasSubtitle)
      BigOneApp.softKeyLeft.drawText(g, this.amountText, width - 2, y + 1, 24);
    else
      BigOneApp.softKeyLeft.drawText(g, this.subtitle, UiResources.thumbSize + 3, y + 18, 20);

    g.setClip(clipX, clipY, clipW, clipH);
  }

  public final boolean isFocusable() {
    return true;
  }

  public final int getId() {
    return this.itemId;
  }

  public final void update(long time) {}

  public final void onFocus() {}

  /**
   * Dropping the image lets it be reclaimed; the next paint fetches it from ImageCache again.
   */
  public final void releaseIcon() {
    this.icon = null;
  }

  static String getExtraInfo(GameListItem item) {
    return item.extraInfo;
  }

  public GameListItem() {}

  /**
   * The ids given here are the action codes that handleMenuAction switches on and updateMenuState
   * toggles. Item 1 starts unchecked until updateMenuState checks it for an entry with a nonzero
   * badge.
   */
  public static void buildMainMenu(MenuList menu) {
    menu.clear();
    menu.addItemWithLayout(1, "Mời chơi", BigOneApp.iconSheet, 0, 8, false);
    menu.addItemWithLayout(2, "Chat", BigOneApp.iconSheet, 1, 8, false);
    menu.addItemWithLayout(3, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
    // Only item 4 takes its image and layout arguments from UiResources instead of
    // BigOneApp.iconSheet with 8.
    menu.addItemWithLayout(4, "Mời tham gia BH", UiResources.groupIcon16, UiResources.modeThree, UiResources.groupSize, false);
    menu.addItemWithLayout(5, "Xem tường", BigOneApp.iconSheet, 2, 8, false);
    menu.addItemWithLayout(6, "Thêm liên hệ", BigOneApp.iconSheet, 4, 8, false);
    menu.addItemWithLayout(7, "Kết bạn", BigOneApp.iconSheet, 5, 8, false);
    menu.addItemWithLayout(8, "Tặng quà", BigOneApp.iconSheet, 6, 8, false);
    menu.addItemWithLayout(9, "Chuyển tiền", BigOneApp.iconSheet, 7, 8, false);
    // Item 10 is added without the layout arguments and uses the single optionIcon.
    menu.addItem(10, "Báo xấu", BigOneApp.optionIcon, false);
    menu.setChecked(1, false);
    menu.layout();
  }

  public static void setupList(GameScreen screen) {
    screen.inputField = new MultiTapField(GameScreen.getScreenWidth() - 6, 17, BigOneApp.softKeyRight);
    screen.inputField.setCanvas(BigOneApp.canvas);
    screen.inputField.addInputMode(2);
  }

  /**
   * menu is the Menu entry for the selected player, and its seatId is passed to the dialogs.
   * Action numbers match the ids set by buildMainMenu.
   */
  public static void handleMenuAction(GameScreen g, int action, Menu menu) {
    switch (action) {
      case 1:
        // Types 1 and 4 invite to play, type 2 joins a table, which may need a password, and type
        // 3 watches the seat given by menu.seatId.
        if (menu.badge == 1 || menu.badge == 4) {
          if (BigOneApp.selectedIndex == -1) {
            // With BigOneApp.selectedIndex at -1, the CaroMenu screen is pushed over g and shown;
            // otherwise the table setup page for the entry's seatId is opened.
            CaroMenu c = CaroMenu.getInstance();
            c.pushScreen(g);
            BigOneApp.showScreen(c, 1);
          } else {
            final Menu selected = menu;
            openPage(selected.seatId);
          }
        } else if (menu.badge == 2) {
          if (!menu.locked) {
            // The seat is reset to -1 before a join request, while a watch request records menu.seatId
            // as the seat.
            BoardGameScreen.mySeat = -1;
            // Dialog 12 receives the seat, an empty password and the status code; for a locked
            // table the prompt is shown instead, and onTextInput later sends the same dialog with
            // the typed password.
            BigOneApp.openDialog(g, 12, false, new Object[]{new Integer(menu.seatId), "", new Byte(menu.statusCode)});
          } else
            g.openInput(0, "Mật khẩu bàn chơi:", TextInputBox.TABLE_PASSWORD);
        } else if (menu.badge == 3) {
          BoardGameScreen.mySeat = menu.seatId;
          BigOneApp.openDialog(g, 41, false, new Object[]{new Integer(menu.seatId), new Byte(menu.statusCode)});
        }
        break;

      case 2:
        ChatInputBox chatBox = new ChatInputBox(g, menu.seatId, menu.nick);
        g.pendingInput = chatBox;
        BigOneApp.showDisplayable(chatBox);
        break;

      case 3:
        unnamed.ProfileScreen account = unnamed.ProfileScreen.getInstance();
        // The profile screen is pushed over g before dialog 69 is opened for the seat; actions 5
        // and 8 follow the same push-then-request order.
        account.pushScreen(g);
        BigOneApp.openDialog(g, 69, true, new Object[]{new Integer(menu.seatId)});
        break;

      case 4:
        BigOneApp.openDialog(g, 117, true, new Object[]{new Integer(menu.seatId), new Integer(-1), new Byte((byte) 6)});
        break;

      case 5:
        ProfileMenuScreen pm = ProfileMenuScreen.getInstance();
        pm.pushScreen(g);
        // profileMode is set after the push, on the same singleton instance that getInstance
        // returns.
        ProfileMenuScreen.getInstance().profileMode = 1;
        BigOneApp.openDialog(g, 61, true, new Object[]{new Integer(menu.seatId), new Integer(0), new Byte((byte) 1), new Integer(-1)});
        break;

      case 6:
        BigOneApp.openDialog(g, 30, true, new Object[]{new Integer(menu.seatId)});
        break;

      case 7:
        // Dialog 72 gets the local user id followed by the selected seatId twice.
        BigOneApp.openDialog(g, 72, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(menu.seatId), new Integer(menu.seatId)});
        break;

      case 8:
        ItemScreen i = ItemScreen.getInstance();
        // The selection is set from seatId, the screen is pushed over g and tab 1 is chosen before
        // dialog 5 is opened with no arguments.
        i.setSelectedIndex(menu.seatId);
        i.pushScreen(g);
        i.setTab(1);
        BigOneApp.openDialog(g, 5, true, null);
        break;

      case 9:
        // Actions 9 and 10 only open prompts; the typed text comes back through the screen's
        // onTextInput, which checks the input mode constant to call submitTransferAmount or
        // submitReport.
        g.openInput(2, "Số tiền chuyển:", TextInputBox.TRANSFER_AMOUNT);
        break;

      case 10:
        g.openInput(0, "Lý do tố cáo:", TextInputBox.REPORT_REASON);
    }
  }

  /**
   * The selection is reset first, then items are checked according to whose entry this is: the
   * local user's own, one with badge 0, or one whose badge relabels item 1. Focus moves with
   * selectById after the changes, and layout runs last so the new states are drawn.
   */
  public static void updateMenuState(MenuList ml, Menu m) {
    ml.selectedIndex = 0;
    ml.selectFirstChecked();

    // For the user's own entry, every social action is unchecked and focus goes to item 3.
    if (BigOneApp.settings.userId == m.seatId) {
      ml.setChecked(1, false);
      ml.setChecked(2, false);
      ml.setChecked(6, false);
      ml.setChecked(7, false);
      ml.setChecked(8, false);
      ml.setChecked(9, false);
      ml.selectById(3);
    } else {
      // With badge 0, items 1 and 2 are unchecked; handleMenuAction has no branch for badge 0 in
      // action 1.
      if (m.badge == 0) {
        ml.setChecked(1, false);
        ml.setChecked(2, false);
        ml.selectById(3);
      } else {
        ml.setChecked(1, true);
        ml.setChecked(2, true);
        ml.selectById(1);

        // The label follows the branches of handleMenuAction action 1: badges 1 and 4 share the
        // invite label, 2 gets the join label, and any other badge, such as 3, gets the watch
        // label.
        if (m.badge == 1 || m.badge == 4) {
          ml.setItemText(1, "Mời chơi");
        } else if (m.badge == 2)
          ml.setItemText(1, "Tham gia");
        else
          ml.setItemText(1, "Xem chơi");
      }

      // Each tier bit unchecks one item: tier 3 unchecks both 6 and 7, tier 2 unchecks only 6, and
      // tier 0 leaves both checked.
      ml.setChecked(6, (m.tier & 2) == 0);
      ml.setChecked(7, (m.tier & 1) == 0);
      ml.setChecked(8, true);
      ml.setChecked(9, true);
    }

    // Item 4 is checked only when soundMode is 1 or 2 and the entry is not the user's own; the
    // non-short-circuit operators evaluate every part, which has no side effect here.
    ml.setChecked(4, (BigOneApp.soundMode == 1 | BigOneApp.soundMode == 2) & (BigOneApp.settings.userId != m.seatId));
    ml.layout();
  }

  /**
   * pageIndex becomes the form's table index and its fields are refreshed before the form is
   * pushed over the current screen and shown.
   */
  public static void openPage(int pageIndex) {
    TableSetupForm t = TableSetupForm.getInstance();
    t.setTableIndex(pageIndex);
    t.updateFields();
    t.pushScreen(BigOneApp.currentScreen);
    BigOneApp.showScreen(t, 1);
  }

  /**
   * gv must also be a GameScreen, because it is cast to one for the menu and the soft keys.
   */
  public static void refreshList(GameView gv, InviteEntry[] entries) {
    ScrollableList2 listComp = gv.getPanel();
    Vector menus = gv.getItems();
    // The shared vector is emptied first so old entries never mix with new ones; when entries is
    // empty, the list is neither given the items again nor re-laid out.
    menus.removeAllElements();

    if (entries.length != 0) {
      for (int i = 0; i < entries.length; i++) {
        // Each InviteEntry field is copied into a new Menu, the type the option handlers read back
        // by list index.
        Menu item = new Menu(entries[i].id, entries[i].name, entries[i].level, entries[i].kind, entries[i].status, entries[i].amount, entries[i].role, entries[i].extra, entries[i].count, entries[i].flag);
        menus.addElement(item);
      }

      listComp.setItems(menus);
      listComp.updateLayout();
    }

    // The screen's menu, when present, goes back to its first checked item.
    if (((GameScreen) gv).menu != null) {
      ((GameScreen) gv).menu.selectedIndex = 0;
      ((GameScreen) gv).menu.selectFirstChecked();
    }

    ((GameScreen) gv).refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  public static void submitTransferAmount(GameScreen g, Menu menu, String input) {
    // Bit 2 of the settings flags must be set; otherwise popup 28 asks whether to turn the feature
    // on.
    if ((BigOneApp.settings.flags & 2) > 0) {
      int amount = 0;

      try {
        // A parse failure leaves amount at 0, so "12a" or an empty string falls through to the
        // invalid-amount popup, as does "-5"; "500" opens dialog 58 with the seat id and 500.
        amount = Integer.parseInt(input);
      } catch (Exception ignored) {}

      if (amount > 0)
        BigOneApp.openDialog(g, 58, true, new Object[]{new Integer(menu.seatId), new Integer(amount)});
      else
        BigOneApp.createPopup(-1, "Số tiền chuyển không hợp lệ", g);
    } else
      BigOneApp.createPopup(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", g);
  }

  public static void submitReport(GameScreen g, Menu menu, String reason) {
    BigOneApp.openDialog(g, 100, true, new Object[]{new Integer(menu.seatId), reason});
  }

  public static void showSelectionMenu(GameScreen g, InviteEntry[] entries) {
    // Each call builds a new options list, replacing any earlier one on g.
    g.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, GameScreen.getScreenWidth() - 20, 5, BigOneApp.canvas);

    for (int i = 0; i < entries.length; i++) {
      // The gender icon frame is level + 1, and for example amount 1500 shows as "1.500$".
      g.optionsView.addItemWithLayout(entries[i].id, new StringBuffer().append(entries[i].name).append(" (").append(BitmapFont2.formatThousands(entries[i].amount, '.')).append("$)").toString(), BigOneApp.menuIcon, entries[i].level + 1, 3, false);
    }

    g.optionsView.layout();
    // Mode 100 is set and optionsOpen is raised before refreshSoftKeys, so the soft keys match the
    // open list.
    g.optionsView.setMode(100);
    g.optionsOpen = true;
    g.refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }
}
