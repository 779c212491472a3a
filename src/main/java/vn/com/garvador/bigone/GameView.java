/*
 * Contract for a screen that offers a list panel, its item vector and a way to open the selected
 * entry.
 */
package vn.com.garvador.bigone;

import java.util.Vector;

import unnamed.ScrollableList2;

public interface GameView {

    void openSelected();

    ScrollableList2 getPanel();

    Vector getItems();
}
