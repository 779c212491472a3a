package unnamed;

import javax.microedition.lcdui.Canvas;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Maps device key codes to the actions the screens read: -201 left soft key, -202 right soft
 * key, -203 fire, -204 clear, 221-224 up, down, left and right. Every other key is passed on
 * unchanged.
 */
public final class KeyMapper {
    private static KeyMapper instance;

    public static KeyMapper getInstance() {
        if (instance == null) {
            instance = new KeyMapper();
        }
        return instance;
    }

    public int toAction(int keyCode) {
        switch (keyCode) {
            // These four codes are matched before anything else, so they never go through
            // getGameAction.
            case -6:
                return -201;
            case -7:
                return -202;
            case -5:
                return -203;
            case -8:
                return -204;
        }
        // Digits, '*' and '#' stay keys of their own; only the other keys may be arrows or fire.
        if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#') {
            return keyCode;
        }
        int gameAction;
        // getGameAction throws IllegalArgumentException for a code that is not a valid key code;
        // such a key is passed on unchanged.
        try {
            gameAction = BigOneApp.canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return keyCode;
        }
        // A key with no game action falls through unchanged as well.
        switch (gameAction) {
            case Canvas.UP:
                return 221;
            case Canvas.DOWN:
                return 222;
            case Canvas.LEFT:
                return 223;
            case Canvas.RIGHT:
                return 224;
            case Canvas.FIRE:
                return -203;
        }
        return keyCode;
    }
}
