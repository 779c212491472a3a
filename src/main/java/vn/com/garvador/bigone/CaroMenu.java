package vn.com.garvador.bigone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.FriendListScreen;
import unnamed.GridView;
import unnamed.Selectable;

public final class CaroMenu extends GameScreen implements Selectable {
    private static CaroMenu instance;
    private Vector items;
    private GridView menuList;

    public CaroMenu() {
        this.menuList = new GridView(this.getLeft(), this.getBottom() - 44, 50, 50, BigOneApp.canvas);
        this.items = new Vector();

        for (int i = 0; i < 13; i++) {
            if ((BigOneApp.gameMask & 1 << i) > 0) {
                this.items.addElement(new IconCell(BoardGameScreen.getVariantName(i + 1), i + 1));
            }
        }

        this.menuList.setItems(this.items);
        this.menuList.setPosition(0, 21);

        this.menuList.setListener(this);
        this.menuList.refresh();

        this.menuType = 1;
        this.setTitle("Caro");

        this.addWidget(this.menuList);
    }

    public static CaroMenu getInstance() {
        if (instance == null) {
            instance = new CaroMenu();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public final void onEnter() {
        BigOneApp.selectedIndex = -1;

        super.onEnter();
    }

    public final void paint(Graphics g) {
    }

    public final void paintScreen(Graphics g) {
        this.paintBackground(g);
        this.paintHeader(g);

        this.menuList.paint(g);

        this.paintFooter(g);
        this.paintOverlay(g);
        this.paintStatus(g);
    }

    public final void launchSelected() {
        IconCell selectedItem = ((IconCell) this.items.elementAt(this.menuList.getSelectedIndex()));

        BigOneApp.selectedIndex = selectedItem.getFrame();

        GameScreen nextScreen;
        if ((nextScreen = GameScreen.getActiveScreen()) != null && !(nextScreen instanceof MainMenuScreen2)) {
            if (nextScreen instanceof FriendListScreen) {
                ((FriendListScreen) nextScreen).viewFriend();
            } else {
                ((GameView) nextScreen).close();
            }
        } else {
            BigOneApp.showScreen(MainMenuScreen.getInstance(), 1);
        }
    }

    public final void onFire() {
        this.launchSelected();
    }

    public final void updateSoftKeys() {
        if (!this.hasCustomKeys()) {
            this.setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
        } else {
            super.updateSoftKeys();
        }
    }

    public final void setIndex(int index)
    {

        IconCell item = (IconCell) items.elementAt(index);

        setTitle(item.getCaption());
    }
}
