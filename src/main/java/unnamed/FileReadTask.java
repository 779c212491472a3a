/*
 * Sends a local file picked for a GuildFormScreen out through the active view on a background
 * thread. run opens the file named by the owner's stored image name and gives FileBrowser a
 * progress total. It then opens dialog 113 carrying the owner's id, file name, path, type and
 * size, streams the bytes, and writes requestId as four big-endian bytes before flushing. On
 * IOException it clears BigOneApp.dialogOpen and shows an error popup on the guild screen.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import vn.com.garvador.bigone.BigOneApp;

final class FileReadTask implements Runnable {

        private final GuildFormScreen owner;
        private final String fileName;
        private final String path;
        private final byte fileType;
        private final int requestId;

        FileReadTask(GuildFormScreen owner, String fileName, String path, byte fileType, int requestId) {
            this.owner = owner;
            this.fileName = fileName;
            this.path = path;
            this.fileType = fileType;
            this.requestId = requestId;
        }

        public final void run() {
            try {
                FileConnection fileconn = (FileConnection)Connector.open(GuildFormScreen.getImageName(this.owner), Connector.READ);
                int fileSize = (int)fileconn.fileSize();
                FileBrowser.getInstance().setProgress(fileSize + UiResources.rowHeight + this.fileName.length() + this.path.length() + 9 + 4);
                InputStream inputStream = fileconn.openInputStream();
                BigOneApp.openDialog(GuildFormScreen.getInstance(), 113, false, new Object[]{new Integer(this.owner.id), this.fileName, this.path, new Byte(this.fileType), new Integer(fileSize)});
                FileBrowser.readStream(inputStream, fileSize);
                BigOneApp.activeView.writeRaw(BitmapFont2.intToBytes(this.requestId));
                BigOneApp.activeView.flushOutput();
                inputStream.close();
                fileconn.close();
                // The stored image name is cleared only after a complete send; on failure it stays
                // set.
                GuildFormScreen.clearImageName(this.owner, null);
            }
            catch (IOException e) {
                e.printStackTrace();
                BigOneApp.dialogOpen = false;
                BigOneApp.createPopup(-1, "Kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c t\u1ec7p.", GuildFormScreen.getInstance());
            }
        }
    }
