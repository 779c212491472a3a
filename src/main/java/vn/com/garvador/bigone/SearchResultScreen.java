/*
 * Shows search results as a singleton screen whose scrollable list and item vector are filled by
 * GameListItem.refreshList through getPanel and getItems. Activating a row configures the shared
 * options menu for that row's Menu entry. Option choices and typed replies are then handed to
 * GameListItem helpers along with the same entry. The list's selected index is used directly as an
 * index into items, so the two must stay in step.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuList;
import unnamed.ScrollableList2;
import unnamed.SelectionList;
import unnamed.UiResources;

public final class SearchResultScreen extends GameScreen implements GameView {
  private static SearchResultScreen instance;
  private Vector items;
  private ScrollableList2 list;
  private int rowHeight;

  public SearchResultScreen() {
    this.items = new Vector();
    this.rowHeight = 16;
    // The list sits at y 21, below the title, and is 41 pixels shorter than the screen.
    this.list = new ScrollableList2(getScreenWidth(), getScreenHeight() - 41, 20, BigOneApp.canvas);
    // The selected row is at least 50 high: a cellWidth of 40 gives 42, which is raised to 50,
    // while 60 gives 62.
    this.list.setSelectedItemHeight(UiResources.cellWidth + 2 < 50 ? 50 : UiResources.cellWidth + 2);
    this.list.setPosition(0, 21);
    // The screen menu holds a single item, id 1, which onMenuItem handles by returning to Painter.
    this.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
    this.menu.addItem(1, "Tìm kiếm", false);
    this.menu.rebuildImage();
    this.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
    GameListItem.buildMainMenu(this.optionsView);
    GameListItem.setupList(this);
    setTitle("Kết quả tìm kiếm");
    setChildPanel(this.list);
  }

  public static SearchResultScreen getInstance() {
    if (instance == null)
      instance = new SearchResultScreen();

    return instance;
  }

  /**
   * After this, getInstance builds a fresh screen with empty items.
   */
  public static void resetInstance() {
    instance = null;
  }

  public final void reset() {
    this.list.activateSelected();
    super.reset();
  }

  /**
   * Drawing runs back to front, so the popups and the menu drawn last cover the list.
   */
  public final void onPaint(Graphics g) {
    paintSplash(g);
    paintTitle(g);
    this.list.paint(g);
    paintSoftKeys(g);
    paintInputBar(g);
    paintOptions(g);
    paintEmoticonPicker(g);
    paintPopup(g);
    paintMenu(g);
  }

  public final void openSelected() {
    // This expects a selected row; only onActivate returns early when the index is -1.
    Menu m = (Menu) this.items.elementAt(this.list.getSelectedIndex());
    GameListItem.openPage(m.seatId);
  }

  public final ScrollableList2 getPanel() {
    return list;
  }

  public final Vector getItems() {
    return items;
  }

  public final void onActivate() {
    // With nothing selected there is no entry to configure, so the options menu stays closed.
    if (this.list.getSelectedIndex() == -1) {
      return;
    }
    Menu m = (Menu) this.items.elementAt(this.list.getSelectedIndex());
    GameListItem.updateMenuState(this.optionsView, m);
    optionsOpen = true;
    refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  protected final void goBack() {
    BigOneApp.showScreen(Painter.getInstance(), 2);
  }

  public final void onMenuItem(int action) {
    switch (action) {
      case 1:
        menuOpen = false;
        BigOneApp.showScreen(Painter.getInstance(), 1);
    }
  }

  public final void onOptionItem(int action) {
    GameListItem.handleMenuAction(this, action, (Menu) items.elementAt(list.getSelectedIndex()));
    // optionsOpen is cleared after an option action so refreshSoftKeys goes back to the normal soft
    // keys unless the action opened a menu.
    optionsOpen = false;
    refreshSoftKeys();
    BigOneApp.resetRepaintTimer();
  }

  public final void onTextInput(String input) {
    Menu m = (Menu) items.elementAt(list.getSelectedIndex());

    // inputMode records which prompt is being answered, so the same text can mean an amount, a
    // password or a report reason.
    if (inputMode == TextInputBox.TRANSFER_AMOUNT) {
      GameListItem.submitTransferAmount(this, m, input);
    } else if (inputMode == TextInputBox.TABLE_PASSWORD) {
      // This is the same join request as handleMenuAction's badge 2 branch, but it carries the
      // typed password instead of an empty one.
      BoardGameScreen.mySeat = -1;
      BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(m.seatId), input, new Byte(m.statusCode)});
    } else if (inputMode == TextInputBox.REPORT_REASON)
      GameListItem.submitReport(this, m, input);
  }

  public final void refreshSoftKeys() {
    // While the screen is busy, the base class chooses the soft keys; otherwise Menu, Back and
    // Select labels are shown.
    if (!isBusy())
      setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
    else
      super.refreshSoftKeys();
  }

  /**
   * Every entry's avatar is dropped when the screen is hidden so the images can be reclaimed,
   * while the entries themselves are kept.
   */
  public final void onHide() {
    int size = items.size();

    for (int i = 0; i < size; i++) {
      Menu item = (Menu) items.elementAt(i);
      item.avatar = null;
    }
  }
}
