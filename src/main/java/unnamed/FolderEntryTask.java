/*
 * Routes a chosen path: one ending in '/' or equal to ".." makes the browser change directory, and
 * anything else goes to chooseFile.
 */
package unnamed;

final class FolderEntryTask implements Runnable {
   private final String path;
   private final FileBrowser browser;

   FolderEntryTask(FileBrowser browser, String path) {
      this.browser = browser;
      this.path = path;
   }

   public final void run() {
      if(this.path.endsWith("/") || this.path.equals("..")) {
         this.browser.changeDirectory(this.path);
      } else {
         this.browser.chooseFile(this.path);
      }

   }
}
