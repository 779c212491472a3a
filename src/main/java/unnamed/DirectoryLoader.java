/*
 * Refills the browser's entry list for its current directory as a Runnable, then hands the list to
 * the page list with the first row selected and asks for a repaint. At "/" it lists the filesystem
 * roots; elsewhere it lists the directory and puts a ".." row first.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import vn.com.garvador.bigone.BigOneApp;

final class DirectoryLoader implements Runnable {
   private final FileBrowser browser;

   DirectoryLoader(FileBrowser browser) {
      this.browser = browser;
   }

   public final void run() {
      Enumeration entries = null;
      FileConnection connection = null;
      FileBrowser.getEntries(this.browser).removeAllElements();
      int index = 0;

      try {
         if("/".equals(FileBrowser.getCurrentDir(this.browser))) {
            entries = FileSystemRegistry.listRoots();
         } else {
            connection = (FileConnection)Connector.open("file:///" + FileBrowser.getCurrentDir(this.browser), 1);
            entries = connection.list();
            FileBrowser.getEntries(this.browser).addElement(new ListRow(0, "..", (byte)1));
            ++index;
         }

         while(entries.hasMoreElements()) {
            String name;
            // Names ending in '/' are folders and get type 0; files get a type from
            // getFileTypeCode. Row ids count up from 0, including "..".
            if((name = (String)entries.nextElement()).charAt(name.length() - 1) == '/') {
               FileBrowser.getEntries(this.browser).addElement(new ListRow(index, name, (byte)0));
               ++index;
            } else {
               FileBrowser.getEntries(this.browser).addElement(new ListRow(index, name, FileBrowser.getFileTypeCode(this.browser, name)));
               ++index;
            }
         }

         if(connection != null) {
            connection.close();
         }
      } catch (IOException e) {
         // After an IOException a popup shows the message, and the rows gathered so far are still
         // shown below.
         BigOneApp.createPopup(-1, e.getMessage(), FileBrowser.getInstance());
      }

      FileBrowser.getPageList(this.browser).setItems(FileBrowser.getEntries(this.browser));
      FileBrowser.getPageList(this.browser).updateLayout();
      FileBrowser.getPageList(this.browser).setSelectedIndex(0);
      BigOneApp.resetRepaintTimer();
   }
}
