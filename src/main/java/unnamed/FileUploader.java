/*
 * Reads a local file on a background thread and streams it out. run opens the file, sets the
 * progress total, and opens dialog request 62 with the user id, partner id, kind, name and size.
 * It then copies the file bytes, writes one profile-mode byte and flushes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileUploader implements Runnable {
	private final String url;
	private final String fileName;
	private final int partnerId;
	private final byte kind;
	private final ProfileMenuScreen owner;

	FileUploader(ProfileMenuScreen owner, String url, String fileName, int partnerId, byte kind) {
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
		this.partnerId = partnerId;
		this.kind = kind;
	}

	public final void run() {
		try {
			// Mode 1 is Connector.READ.
			FileConnection fc = (FileConnection) Connector.open(this.url, 1);
			int fileSize = (int) fc.fileSize();
			// The progress total is the file size plus the header length, 13 fixed bytes and the
			// name length plus one.
			FileBrowser.getInstance().setProgress(fileSize + UiResources.headerLength + 13 + this.fileName.length() + 1);
			InputStream is = fc.openInputStream();
			vn.com.garvador.bigone.BigOneApp.openDialog(ProfileMenuScreen.getInstance(), (byte) 62, false,
				new Object[]{new Integer(this.owner.userId),
						new Integer(this.partnerId), new Byte(this.kind),
						this.fileName, new Integer(fileSize)});
			FileBrowser.readStream(is, fileSize);
			vn.com.garvador.bigone.BigOneApp.activeView.writeRaw(new byte[]{this.owner.profileMode});
			vn.com.garvador.bigone.BigOneApp.activeView.flushOutput();
			is.close();
			fc.close();
		} catch (IOException e) {
			// on I/O failure the wait ends and the user is told
			vn.com.garvador.bigone.BigOneApp.dialogOpen = false;
			vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c t\u1ec7p.", ProfileMenuScreen.getInstance());
		}
	}
}
