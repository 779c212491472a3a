/*
 * Shows one page of comments for a target. The item at index 0 is a header for that target,
 * comment rows follow, and the last row is a CommentComposer for writing a new comment. Actions
 * send requests through openDialog with numeric codes, such as 64 with target and page or 65 with
 * new text, and load rebuilds the list from the results it is given. Before each request,
 * setPending stores the current header so load can put it back at the top. The screen is a lazily
 * built singleton whose state getArgs and setArgs save and restore.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CommentScreen extends vn.com.garvador.bigone.GameScreen {

   /**
    * Backing vector for list: header, comment rows, then the composer row.
    */
   private Vector items;
   private ItemList list;
   /**
    * Header to reinsert at index 0 on the next load.
    */
   private ItemSource pendingItem;
   private MenuList menu;
   private int pageIndex;
   private int pageCount;
   private boolean editable;
   // post, photo or album the comments belong to
   private int targetId;
   private static CommentScreen instance;

   public CommentScreen() {
      super();
      this.pendingItem = null;
      super.screenId = 24;
      // The list starts 20 pixels down, below the title strip with its page arrows, and is 41
      // pixels shorter than the screen.
      this.list = new ItemList(this.getScreenWidth(), this.getScreenHeight() - 41, vn.com.garvador.bigone.BigOneApp.canvas);
      this.list.setPosition(0, 20);
      this.items = new Vector();
      this.menu = new MenuList("L\u1ef1a ch\u1ecdn", vn.com.garvador.bigone.BigOneApp.softKeyLeft, 131, 5, vn.com.garvador.bigone.BigOneApp.canvas);
      UiResources.buildAccountMenu(this.menu);
      // Mode 1 is what onOptionItem checks before acting on a choice.
      this.menu.setMode(1);
      this.targetId = 0;
      this.editable = true;
      super.setChildPanel(this.list);
      super.menu = new SelectionList(vn.com.garvador.bigone.BigOneApp.softKeyLeft, 5, vn.com.garvador.bigone.BigOneApp.canvas);
      super.menu.addItem(0, "M\u00e0n h\u00ecnh ch\u00ednh", false);
      super.menu.rebuildImage();
   }

   public static CommentScreen getInstance() {
      if(instance == null) {
         instance = new CommentScreen();
      }

      return instance;
   }

   public static void clearInstance() {
      instance = null;
   }

   public final void onPaint(Graphics graphics) {
      int width = this.getScreenWidth();
      this.paintSplash(graphics);
      this.list.paint(graphics);
      this.paintTitle(graphics);
      // The left arrow shows when an earlier page exists, the right one when a later page exists
      // and the count is nonzero. Anchor 6 is VCENTER | LEFT and 10 is VCENTER | RIGHT.
      if(this.pageIndex > 0) {
         graphics.drawImage(vn.com.garvador.bigone.BigOneApp.arrowLeft, 5, 9, 6);
      }

      if(this.pageIndex != this.pageCount - 1 && this.pageCount != 0) {
         graphics.drawImage(vn.com.garvador.bigone.BigOneApp.arrowRight, width - 5, 9, 10);
      }

      // Overlays are drawn last so soft keys, menus, popups and the emoticon picker cover the
      // list.
      this.paintSoftKeys(graphics);
      this.paintMenu(graphics);
      this.paintOptions(graphics);
      this.paintPopup(graphics);
      this.paintEmoticonPicker(graphics);
   }

   /**
    * With pageIndex 0 and pageCount 3, the title becomes the base text followed by 1/3. A single
    * page shows the base text alone, and zero pages its zero-count form.
    */
   private void updatePageLabel() {
      if(this.pageCount > 0) {
         if(this.pageCount == 1) {
            this.setTitle("B\u00ecnh lu\u1eadn");
         } else {
            this.setTitle(new StringBuffer().append("B\u00ecnh lu\u1eadn ").append(this.pageIndex + 1).append("/").append(this.pageCount).toString());
         }
      } else {
         this.setTitle("B\u00ecnh lu\u1eadn (0)");
      }

   }

   /**
    * Index 0 is the header and does nothing. Rows before the last are comments and open the
    * options menu. Item 2 is checked when the screen is editable or the comment's author
    * (yPosition) is the user; item 3 is checked when the comment's kind is not 1 and the author is
    * someone else. At the last row, a composer reporting index 0 opens a text box, and one
    * reporting 1 posts the typed text.
    */
   protected final void onActivate() {
      int selected = this.list.getSelectedIndex();
      int last = this.items.size() - 1;
      if(selected != 0) {
         if(selected < last) {
            ListItem3 comment = (ListItem3)this.list.getItem(selected);
            this.menu.setChecked(2, this.editable | comment.yPosition == vn.com.garvador.bigone.BigOneApp.settings.userId);
            this.menu.setChecked(3, comment.getKind() != 1 & comment.yPosition != vn.com.garvador.bigone.BigOneApp.settings.userId);
            this.optionsView = this.menu;
            this.optionsOpen = true;
            this.optionsView.layout();
            this.refreshSoftKeys();
            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
            return;
         }

         ItemSource source;
         int type;
         if((type = (source = (ItemSource)this.list.getSelectedItem()).getIndex()) == 0) {
            vn.com.garvador.bigone.TextInputBox inputBox;
            vn.com.garvador.bigone.BigOneApp.showDisplayable(inputBox = new vn.com.garvador.bigone.TextInputBox(this, (AlbumInfo)source.getSelected(), vn.com.garvador.bigone.TextInputBox.COMMENT_MODE));
            return;
         }

         if(type == 1) {
            CommentComposer row;
            String text = (row = (CommentComposer)this.list.getSelectedItem()).getTextArea().getId().trim();
            // Text that is blank after trimming shows a popup instead of being sent.
            if(text.length() == 0) {
               vn.com.garvador.bigone.BigOneApp.createPopup(-1, "Y\u00eau c\u1ea7u nh\u1eadp text", this);
               return;
            }

            // The header is kept so load can put it back, and the counter is raised right after
            // the post request is issued.
            this.setPending((ItemSource)this.list.getItem(0), this.editable);
            int userId = vn.com.garvador.bigone.BigOneApp.settings.userId;
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 65, true, new Object[]{new Integer(this.targetId), new Integer(userId), text});
            this.adjustCount((short)1);
         }
      }

   }

   public final void refreshSoftKeys() {
      if(!isBusy()) {
         setSoftKeysWithCenter(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
      } else {
         super.refreshSoftKeys();
      }
   }

   public final void handleKey(int key) {
      if(!isBusy() && (key == 223 || key == 224)) {
         // Keys 223 and 224 are directions 2 and 3. The input row takes them first, so the page
         // only changes when its focus cannot move that way.
         int dir = key + 2 - 223;
         if(!this.list.handleAction(dir)) {
            this.navigate(dir);
         }
      }
      super.handleKey(key);
   }

   /**
    * Direction 2 goes back a page and 3 goes forward; at the first or last page nothing happens.
    * pageIndex and the title change before the page request is sent, and load later sets pageIndex
    * from the page it receives.
    */
   private void navigate(int key) {
      switch(key) {
      case 2:
         if(this.pageIndex > 0) {
            --this.pageIndex;
            this.updatePageLabel();
            this.setPending((ItemSource)this.list.getItem(0), this.editable);
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 64, true, new Object[]{new Integer(this.targetId), new Integer(this.pageIndex)});
            return;
         }
         break;
      case 3:
         if(this.pageIndex < this.pageCount - 1) {
            ++this.pageIndex;
            this.updatePageLabel();
            this.setPending((ItemSource)this.list.getItem(0), this.editable);
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 64, true, new Object[]{new Integer(this.targetId), new Integer(this.pageIndex)});
            return;
         }
      }

   }

   /**
    * Rebuilds the list from a page of results. The vector is cleared and the pending header put
    * first only when one is set. A ListItem3 is then appended for each result, followed by a fresh
    * composer row. Selection moves to index 1, which is the first comment, or the composer when
    * the page is empty.
    */
   public final void load(int threadId, int totalCount, int requestedPage, MenuItemSpec[] results) {
      this.targetId = threadId;
      this.pageCount = totalCount;
      this.pageIndex = requestedPage;
      this.updatePageLabel();
      int i;
      if(this.pendingItem != null) {
         this.items.removeAllElements();
         this.items.addElement(this.pendingItem);
      }

      for(i = 0; i < results.length; ++i) {
         MenuItemSpec spec = results[i];
         this.items.addElement(new ListItem3(spec.typeCode, spec.count, spec.label, spec.hint, spec.flags, spec.total, spec.priority));
      }

      this.items.addElement(new CommentComposer(0, vn.com.garvador.bigone.BigOneApp.settings.avatarId));
      this.list.setItems(this.items);
      this.list.updateLayout();
      this.list.setSelectedIndex(1);
   }

   /**
    * Acts only when the open options view is the comment menu (mode 1), and works on the selected
    * comment. Choice 0 opens the author's profile. Choice 1 sends request 67 with the comment,
    * user, target, a byte 1 and the page. Choice 2 asks for delete confirmation with popup code
    * 23. Choice 3 sends request 72 with the user and the author. The options view is closed in
    * every case.
    */
   public final void onOptionItem(int action) {
      if(this.optionsView.getMode() == 1) {
         ListItem3 comment = (ListItem3)this.list.getSelectedItem();
         if(action == 0) {
            ProfileScreen profile;
            (profile = ProfileScreen.getInstance()).pushScreen(this);
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 69, true, new Object[]{new Integer(comment.yPosition)});
         } else if(action == 1) {
            int commentId = comment.itemKey;
            int userId = vn.com.garvador.bigone.BigOneApp.settings.userId;
            Object[] args = new Object[5];
            int target = this.targetId;
            args[0] = new Integer(commentId);
            args[1] = new Integer(userId);
            args[2] = new Integer(target);
            args[3] = new Byte((byte)1);
            args[4] = new Integer(this.pageIndex);
            this.setPending((ItemSource)this.list.getItem(0), this.editable);
            vn.com.garvador.bigone.BigOneApp.openDialog(this, 67, true, args);
         } else if(action == 2) {
            vn.com.garvador.bigone.BigOneApp.createPopup(23, "B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a comment?", this);
         } else if(action == 3) {
            vn.com.garvador.bigone.BigOneApp.openDialog(instance, 72, true, new Object[]{new Integer(vn.com.garvador.bigone.BigOneApp.settings.userId), new Integer(comment.yPosition)});
         }
      }

      this.optionsOpen = false;
      this.refreshSoftKeys();
      vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
   }

   public final void setPending(ItemSource src, boolean keepExisting) {
      this.pendingItem = src;
      this.editable = keepExisting;
   }

   public final void onHide() {
      // Indexes 1 to size-2 must be ListItem3 objects and the last must be a CommentComposer. The
      // last row is only cleared when at least one comment exists.
      this.items.elementAt(0);
      int size = this.items.size();

      int i;
      // Drops the icon held by each comment row.
      for(i = 1; i < size - 1; ++i) {
         ListItem3 comment;
         (comment = (ListItem3)this.items.elementAt(i)).setIcon(null);
      }

      if(size > 2) {
         CommentComposer row;
         (row = (CommentComposer)this.items.elementAt(size - 1)).setImage(null);
      }

   }

   /**
    * Sends delete request 68 for the selected comment and removes the row locally, so the list and
    * counter change at once. Selection moves up one row, for example from 3 to 2, and stays at 0
    * if already there.
    */
   public final void deleteCurrent() {
      ListItem3 comment;
      int commentId = (comment = (ListItem3)this.list.getSelectedItem()).itemKey;
      int target = this.targetId;
      vn.com.garvador.bigone.BigOneApp.openDialog(this, 68, true, new Object[]{new Integer(commentId), new Integer(target)});
      int selected = this.list.getSelectedIndex();
      this.items.removeElementAt(selected);
      this.list.setItems(this.items);
      this.list.updateLayout();
      this.list.setSelectedIndex(selected > 0?selected - 1:0);
      this.adjustCount((short)-1);
   }

   // Updates the comment counter shown by the item at the top of the list.
   private void adjustCount(short change) {
      ItemSource header;
      // Each header class keeps the count in a different field. An IconRowItem also shifts the
      // open ImageViewer's info.y by the same amount.
      if((header = (ItemSource)this.items.elementAt(0)) instanceof MessageLog) {
         MessageLog log;
         (log = (MessageLog)this.items.elementAt(0)).setCount((short)(log.getCount() + change));
      } else if(header instanceof IconRowItem) {
         IconRowItem iconRow;
         (iconRow = (IconRowItem)this.items.elementAt(0)).setFlags((short)(iconRow.getFlags() + change));
         ImageViewer viewer = ImageViewer.getInstance();
         if(viewer.info != null) {
            viewer.info.y += change;
         }
      } else if(header instanceof ImageStripRowItem) {
         ImageStripRowItem stripRow;
         (stripRow = (ImageStripRowItem)this.items.elementAt(0)).setFlags((short)(stripRow.getFlags() + change));
      } else if(header instanceof ProductItem) {
         ProductItem product;
         (product = (ProductItem)this.items.elementAt(0)).setPrice((short)(product.getPrice() + change));
      }

   }

   protected final void onMenuItem(int action) {
      switch(action) {
      // Only action 0 is handled; it opens entry 2 of the main menu screen.
      case 0:
         MainMenuScreen.getInstance().openItem(2);
      default:
      }
   }

   /**
    * Saves the header, editable flag, target and page so setArgs can rebuild the screen by
    * requesting that page again.
    */
   public final Object[] getArgs() {
      Object[] state = new Object[4];
      int target = this.targetId;
      state[0] = (ItemSource)this.list.getItem(0);
      // Editable is saved as byte 1 or 0, and setArgs reads 1 as true.
      state[1] = new Byte((byte)(this.editable?1:0));
      state[2] = new Integer(target);
      state[3] = new Integer(this.pageIndex);
      return state;
   }

   public final void setArgs(Object[] state) {
      UiResources.loaded = true;
      this.setPending((ItemSource)state[0], ((Byte)state[1]).byteValue() == 1);
      // Restores the header before the request so load reinserts it, then asks for the saved
      // target and page with code 64.
      vn.com.garvador.bigone.BigOneApp.openDialog(this, 64, true, new Object[]{state[2], state[3]});
   }

   public final void onPointerPressed(int x, int y) {
      super.onPointerPressed(x, y);
      // Taps in the top 20-pixel strip within 15 pixels of the right or left edge page forward or
      // back. On a 240-pixel screen the right zone starts after x = 225.
      if(x > this.getScreenWidth() - 15 && y < 20) {
         this.navigate(3);
      } else if(x < 15 && y < 20) {
         this.navigate(2);
      }

   }
}
