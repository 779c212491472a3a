/*
 * Writes a byte array, from the given offset to its end, into a file through a JSR-75
 * FileConnection opened read-write (mode 3). It is meant to run on its own thread. Any existing
 * file at the path is deleted and recreated first. A popup on the current screen then reports
 * success with the path, or failure on an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import vn.com.garvador.bigone.BigOneApp;

final class ImageSaver implements Runnable {
    private final String path;
    private final byte[] data;
    private final int offset;

    ImageSaver(String path, byte[] data, int offset) {
        this.path = path;
        this.data = data;
        this.offset = offset;
    }

    public final void run() {
        try {
            FileConnection connection;
            if ((connection = (FileConnection) Connector.open(this.path, 3)).exists()) {
                connection.delete();
            }
            connection.create();
            OutputStream stream;
            (stream = connection.openOutputStream()).write(this.data, this.offset, this.data.length - this.offset);
            stream.close();
            connection.close();
            BigOneApp.createPopup(-1, new StringBuffer().append("Lưu ảnh thành công: ").append(this.path).toString(), BigOneApp.currentScreen);
        } catch (IOException ex) {
            BigOneApp.createPopup(-1, "Lưu ảnh không thành công", BigOneApp.currentScreen);
        }

    }
}
