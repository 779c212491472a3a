// Stand-in for what a handset has built in, set up at the start of a run ("--impl phone.Phone"): MicroEmulator's own
// JSR-75 file system (microemu-jsr-75's FileSystem) rooted at the folder named by the system property phone.root
// (default target/phone), whose sub-folders are the phone's roots: here c/, the phone memory. A run puts two photos it
// draws in c/Images/ when they are missing. It also sets the device properties the app reads: fileconn.dir.photos
// (where a viewed photo is saved; the phone has no memory card, so fileconn.dir.memorycard stays unset) and
// supports.video.capture for the stand-in camera (phone.Camera).
package phone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.file.FileSystem;

public final class Phone extends FileSystem {
    public void registerImplementation(Map parameters) {
        File root = new File(System.getProperty("phone.root", "target/phone")).getAbsoluteFile();
        File photos = new File(root, "c/Images");
        if (!photos.isDirectory() && !photos.mkdirs()) {
            throw new IllegalStateException("can't make the phone's folders in " + root);
        }
        writeIfMissing(new File(photos, "photo1.png"), Pictures.png(Pictures.scene(160, 120, 0.2f, 0.55f, "photo 1")));
        writeIfMissing(new File(photos, "photo2.png"), Pictures.png(Pictures.scene(120, 160, 0.8f, 0.05f, "photo 2")));
        Map withRoot = new HashMap();
        if (parameters != null) {
            withRoot.putAll(parameters);
        }
        // A root passed in the parameters is replaced by phone.root, where microemu's FileSystem
        // would use the passed root.
        withRoot.put(fsRootConfigProperty, root.getPath());
        super.registerImplementation(withRoot);
        MIDletSystemProperties.setProperty("fileconn.dir.photos", "file:///c/Images/");
        MIDletSystemProperties.setProperty("supports.video.capture", "true");
        System.out.println("[phone] files in " + root + " (file:///c/); camera on; SMS recorded, not sent");
    }

    private static void writeIfMissing(File file, byte[] data) {
        if (file.exists()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + file, e);
        }
    }
}
