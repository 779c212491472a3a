/*
 * Shows the news stored in the BIGONE_NEWS record store one entry at a time, kept as a single
 * instance. The constructor counts the records and loads the first one. currentIndex is zero-based
 * and is -1 when there is no news. Soft keys 2 and 3, or taps on the arrows in the top corners,
 * step between entries and reload the body and the title.
 */
package vn.com.garvador.bigone;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.ScrollableList;
import unnamed.WrappedText;

public final class NewsScreen extends GameScreen {

    private int currentIndex = -1;

    private ScrollableList form;

    private WrappedText newsBody;

    private int newsCount;

    private static NewsScreen instance;

    public NewsScreen() {
        super();
        screenId = 8;

        currentIndex = -1;
        final int displayWidth = getScreenWidth();

        // The form sits below the 21-pixel title bar and leaves room for the soft keys.
        form = new ScrollableList(displayWidth, getScreenHeight() - 40 - 1, BigOneApp.canvas);
        form.setPosition(0, 21);
        // newsBody wraps its text to the screen width; the form's content height follows it after
        // each load.
        newsBody = new WrappedText(getScreenWidth(), 0, 20, BigOneApp.softKeyLeft);
        newsCount = countNewsRecords();
        if (newsCount > 0) {
            currentIndex = 0;
        }

        newsBody.setPosition(2, 2);
        form.addItem(newsBody);
        loadCurrentNews();
        setChildPanel(form);

    }

    public static NewsScreen getInstance() {
        if (instance == null) {
            instance = new NewsScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void reset() {
        // Besides the parent reset, clears the unread news count.
        super.reset();
        BigOneApp.newsUnread = 0;
    }

    public void onPaint(Graphics g) {
        final int width = getScreenWidth();
        paintSplash(g);
        paintTitle(g);
        // Arrows show only where a step is possible. With no news, currentIndex and newsCount - 1
        // are both -1, so neither arrow appears.
        if (currentIndex > 0) {
            g.drawImage(BigOneApp.arrowLeft, 5, 9, Graphics.LEFT | Graphics.VCENTER);
        }
        if (currentIndex != newsCount - 1) {
            g.drawImage(BigOneApp.arrowRight, width - 5, 9, Graphics.VCENTER | Graphics.RIGHT);
        }
        if (form != null) {
            form.paint(g);
        }
        paintSoftKeys(g);
        paintMenu(g);
        paintPopup(g);
    }

    public void goBack() {
        BigOneApp.showScreen(MainMenuScreen2.getInstance(), 2);
    }

    public void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);

        // Tap targets are 15-pixel strips at the left and right of the top 20 rows, matching the
        // arrows; the return keeps one tap from moving twice.
        if (currentIndex < newsCount - 1) {
            if (x > getScreenWidth() - 15 && y < 20) {
                currentIndex++;
                loadCurrentNews();
                BigOneApp.resetRepaintTimer();
                return;
            }
        }
        if (currentIndex > 0) {
            if (x < 15 && y < 20) {
                currentIndex--;
                loadCurrentNews();
                BigOneApp.resetRepaintTimer();
            }
        }
    }

    public void handleSoftKeyAction(int commandId) {
        super.handleSoftKeyAction(commandId);
        if (!isBusy()) {
            // Ids 2 and 3 step back and forward, bounded by 0 and newsCount - 1.
            switch (commandId) {
                case 2:
                    if (currentIndex > 0) {
                        currentIndex--;
                        loadCurrentNews();
                        BigOneApp.resetRepaintTimer();
                    }
                    return;
                case 3:
                    if (currentIndex < newsCount - 1) {
                        currentIndex++;
                        loadCurrentNews();
                        BigOneApp.resetRepaintTimer();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private static int countNewsRecords() {
        RecordStore store = null;
        int numNews = 0;

        try {
            // Opening with create set makes an empty store if none exists. Any error gives 0, and
            // the store is closed in every case.
            store = RecordStore.openRecordStore("BIGONE_NEWS", true);
            numNews = store.getNumRecords();
        } catch (Exception exception) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception exception1) {
            }
        }
        return numNews;
    }

    private void loadCurrentNews() {
        // Loads the news record for the current index into the body text.
        // The record index is currentIndex + 1.
        RecordStore store = null;
        // Any failure, such as asking for record id 0 when there is no news, is ignored and leaves
        // the previous title and body on screen.
        try {
            String newsTitle;
            String newsText;

            store = RecordStore.openRecordStore("BIGONE_NEWS", true);
            byte[] recordData = store.getRecord(currentIndex + 1);
            ByteArrayInputStream bis = new ByteArrayInputStream(recordData);
            DataInputStream dis = new DataInputStream(bis);

            // Skip the leading int field
            dis.readInt();
            // Each record holds an int, then the title and the body as UTF strings; the title
            // becomes part of the screen title.
            newsTitle = dis.readUTF();
            title = "Tin tức - " + newsTitle;
            newsText = dis.readUTF();

            newsBody.setText(newsText);
            form.setContentHeight(newsBody.getHeight());
            form.resetFocus();
            System.gc();
        } catch (Exception ex) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex2) {
            }
        }
    }

    public void refreshSoftKeys() {
        // When idle, only the right key, command 1, is shown; when busy, the parent's keys are
        // used.
        if (!isBusy()) {
            setSoftKeys(-1, 1, "", "Tr\u1edf v\u1ec1");
        } else {
            super.refreshSoftKeys();
        }
    }
}
