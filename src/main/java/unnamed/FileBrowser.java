package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

/**
 * Picker for a file on the phone. It lists the roots, then the folders below them; choosing a file
 * returns to the host screen and hands it the file's "file:///" URL with the request code the
 * picker was opened for. It also keeps the byte total of the running upload for the progress text.
 */
public final class FileBrowser extends GameScreen
{

    /**
     * One shared picker. clearInstance drops it, so the next getInstance builds a new one with an
     * empty list.
     */
    private static FileBrowser instance;
    private ItemList pageList;
    private Vector entries;
    // "/" lists the roots; otherwise a path below "file:///" that ends in "/", e.g. "c/photos/".
    private String currentDir;
    private int requestCode;
    private GameScreen host;
    private int progress;

    public static FileBrowser getInstance()
    {
        if (instance == null)
        {
            instance = new FileBrowser();
        }
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    public FileBrowser()
    {
        // The list starts 20 px down and is 41 px shorter than the screen. That leaves 20 px for
        // the title and 21 px at the bottom for the soft keys.
        pageList = new ItemList(getScreenWidth(), getScreenHeight() - 41, BigOneApp.canvas);
        pageList.setPosition(0, 20);
        entries = new Vector();
        currentDir = "/";
        setChildPanel(pageList);
    }

    public final void onPaint(Graphics g)
    {
        paintSplash(g);
        pageList.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintPopup(g);
    }

    public final void refreshSoftKeys()
    {
        // While busy, the base class keeps its own soft keys.
        if (!isBusy())
        {
            setSoftKeys(1, 1, "Ch\u1ECDn", "Tr\u1EDF v\u1EC1");
        }
        else
        {
            super.refreshSoftKeys();
        }
    }

    /**
     * Remembers the request code and the host, starts from the list of roots and shows the picker.
     * Back returns to the host.
     */
    public final void openPicker(int requestCode, GameScreen host)
    {
        this.requestCode = requestCode;
        this.host = host;
        // The host goes on the screen stack here, so popScreen in chooseFile returns to it.
        pushScreen(host);
        currentDir = "/";
        setTitle("file:///");
        // The roots are listed on a new thread, and the picker is shown without waiting for it.
        new Thread(new DirectoryLoader(this)).start();
        BigOneApp.showScreen(this, 1);
    }

    /**
     * The row is entered or chosen on its own thread, so the file system is never read on the
     * event thread.
     */
    protected final void onActivate()
    {
        ListRow row = (ListRow) pageList.getSelectedItem();
        if (row != null)
        {
            new Thread(new FolderEntryTask(this, row.getLabel())).start();
        }
    }

    protected final void onMenuKey()
    {
        onActivate();
    }

    /**
     * ".." drops the last folder, and from a root goes back to the list of roots; any other name
     * is appended.
     */
    final void changeDirectory(String name)
    {
        if (name.equals(".."))
        {
            // The search starts two characters from the end to skip the trailing '/'. "c/photos/"
            // cuts at index 1 and becomes "c/". "c/" finds no '/' and becomes "/".
            int cut = currentDir.lastIndexOf('/', currentDir.length() - 2);
            currentDir = cut < 0 ? "/" : currentDir.substring(0, cut + 1);
        }
        else if ("/".equals(currentDir))
        {
            // Names are appended as they come, so a folder name has to end in '/' for currentDir
            // to keep its form.
            currentDir = name;
        }
        else
        {
            currentDir = currentDir + name;
        }
        setTitle("/".equals(currentDir) ? "file:///" : "file:///" + currentDir);
        // Runs on the calling thread, which onActivate has already moved off the event thread.
        new DirectoryLoader(this).run();
    }

    /**
     * The host is shown again before it gets the URL, so a request it opens stays on top.
     */
    final void chooseFile(String name)
    {
        String url = "file:///" + currentDir + name;
        popScreen();
        host.onMessage(requestCode, url);
    }

    /**
     * Byte total of the upload in progress, which the progress answer divides by.
     */
    public final void setProgress(int total)
    {
        progress = total;
    }

    public final int getProgress()
    {
        return progress;
    }

    /**
     * Sends size bytes of the stream as the raw tail of the upload request just sent.
     */
    public static void readStream(InputStream in, int size) throws IOException
    {
        // Reads at most 1024 bytes at a time and never more than is left. End of stream stops the
        // loop early, and what was already written is still flushed.
        byte[] buffer = new byte[1024];
        int left = size;
        while (left > 0)
        {
            int n = in.read(buffer, 0, left < buffer.length ? left : buffer.length);
            if (n < 0)
            {
                break;
            }
            // writeRaw takes a whole array, so a short read is copied into an array of exactly n
            // bytes.
            if (n == buffer.length)
            {
                BigOneApp.activeView.writeRaw(buffer);
            }
            else
            {
                byte[] part = new byte[n];
                System.arraycopy(buffer, 0, part, 0, n);
                BigOneApp.activeView.writeRaw(part);
            }
            left -= n;
        }
        // One flush after all chunks.
        BigOneApp.activeView.flushOutput();
    }

    static Vector getEntries(FileBrowser browser)
    {
        return browser.entries;
    }

    static String getCurrentDir(FileBrowser browser)
    {
        return browser.currentDir;
    }

    static ItemList getPageList(FileBrowser browser)
    {
        return browser.pageList;
    }

    /**
     * Frame of UiResources.fileTypeIcons: 2 for a picture, 3 for any other file (0 and 1 are the
     * folder and ".." rows).
     */
    static byte getFileTypeCode(FileBrowser browser, String name)
    {
        // The name is lower-cased first, so "A.JPG" also returns 2. browser is not read.
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp"))
        {
            return 2;
        }
        return 3;
    }
}
