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

  public SearchResultScreen() {
    this.items = new Vector();
    this.rowHeight = 16;
    // The list height leaves 41 px for the title and soft-key bars, and the 21 px top margin is
    // set just below.
    this.list = new ScrollableList2(getWidth(), getHeight() - 41, 20, BigOneApp.canvas);
    // The selected row is at least 50 px tall, or cellWidth + 2 if that is larger.
    this.list.setSelectedItemHeight(UiResources.cellWidth + 2 < 50 ? 50 : UiResources.cellWidth + 2);
    this.list.setMargin(0, 21);
    this.selectionMenu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
    this.selectionMenu.addItem(1, "Tìm kiếm", false);
    this.selectionMenu.rebuildImage();
    this.optionMenu = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
    GameListItem.buildMainMenu(this.optionMenu);
    GameListItem.setupList(this);
    setTitle("Kết quả tìm kiếm");
    setContent(this.list);
  }

  /**
   * This is a lazy singleton; resetInstance drops it so the next call builds a new screen.
   */
  public static SearchResultScreen getInstance() {
    if (instance == null)
      instance = new SearchResultScreen();

    return instance;
  }

  public static void resetInstance() {
    instance = null;
  }

  public final void onHide() {
    this.list.activateSelected();
    super.onHide();
  }

  public final void paint(Graphics g) {
    paintBackground(g);
    paintTitle(g);
    this.list.paint(g);
    paintSoftKeys(g);
    paintStatusBar(g);
    paintHints(g);
    paintBorder(g);
    paintOverlay(g);
    paintMenu(g);
  }

  public final void openSelected() {
    // This assumes the list index lines up with items, which refreshList keeps by filling both
    // from the same vector.
    Menu m = (Menu) this.items.elementAt(this.list.getSelectedIndex());
    final SearchResultScreen screen = this;
    GameListItem.openPage(m.id);
  }

  public final ScrollableList2 getList() {
    return list;
  }

  public final Vector getItems() {
    return items;
  }

  public final void useSelected() {
    Menu m = (Menu) this.items.elementAt(this.list.getSelectedIndex());
    GameListItem.updateMenuState(this.optionMenu, m);
    needsRefresh = true;
    refreshMenu();
    BigOneApp.resetRepaintTimer();
  }

  protected final void goBack() {
    Painter.getInstance().reset();
  }

  public final void onMenuChoice(int action) {
    switch (action) {
      case 1:
        keepOpen = false;
        BigOneApp.showScreen(Painter.getInstance(), 1);
    }
  }

  public final void onOption(int action) {
    GameListItem.handleMenuAction(this, action, (Menu) items.elementAt(list.getSelectedIndex()));
    // needsRefresh is cleared after an option action so refreshMenu goes back to the normal soft
    // keys unless the action opened a menu.
    needsRefresh = false;
    refreshMenu();
    BigOneApp.resetRepaintTimer();
  }

  public final void onInputSubmit(String input) {
    Menu m = (Menu) items.elementAt(list.getSelectedIndex());

    // inputState records which prompt is being answered, so the same text can mean an amount, a
    // password or a report reason.
    if (inputState == TextInputBox.TRANSFER_AMOUNT) {
      GameListItem.submitTransferAmount(this, m, input);
    } else if (inputState == TextInputBox.TABLE_PASSWORD) {
      BoardGameScreen.mySeat = -1;
      BigOneApp.openDialog(this, 12, false, new Object[]{new Integer(m.id), input, new Byte(m.code)});
    } else if (inputState == TextInputBox.REPORT_REASON)
      GameListItem.submitReport(this, m, input);
  }

  public final void refreshMenu() {
    // While no menu is open, the soft keys show Menu, Back and Select.
    if (!isMenuActive())
      setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
    else
      super.refreshMenu();
  }

  public final void clearItemIcons() {
    int size = items.size();

    // This drops the cached icons of every row to free memory; each one loads again when painted.
    for (int i = 0; i < size; i++) {
      Menu item = (Menu) items.elementAt(i);
      Menu tmp = item;
      Menu tmp2 = item;
      item.icon = null;
    }
  }
}
