/*
 * A single shared inbox screen that shows a set of messages in an ItemList, under a title with the
 * unread count and the position currentIndex+1 out of totalMessages. setMessages rebuilds the list
 * from NoteRecord results and stores the counters. Left and right keys, or taps on the title
 * arrows, change currentIndex and request dialog 82 with the user id and new index; getArgs and
 * setArgs use the same argument shape to restore the view. The options menu views, replies to,
 * deletes or opens the sender profile of the selected item, and the menu leads to the
 * message-permission setting kept in scope. Reading or deleting an unread item lowers unreadCount
 * locally and rewrites the title.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.GameScreen;

public final class MessageScreen extends GameScreen {
   /**
    * Cleared by resetInstance so that the next getInstance builds a fresh screen.
    */
   private static MessageScreen instance;
   private ItemList messageList;
   private Vector messages;
   private short unreadCount;
   /**
    * Number of items held in the list; every option command and the centre soft key depend on it
    * being above zero.
    */
   private short messageCount;
   private int currentIndex;
   private int totalMessages;
   private byte scope;

   public MessageScreen() {
      super.screenId = 32;
      // The list starts below the 20-pixel title band; taps with y under 20 are treated as arrow
      // presses in onPointerPressed.
      this.messageList = new ItemList(super.getScreenWidth(), super.getScreenHeight() - 41, BigOneApp.canvas);
      this.messageList.setPosition(0, 20);
      this.messages = new Vector();
      super.optionsView = new MenuList("Lựa chọn", BigOneApp.softKeyLeft, 131, 5, BigOneApp.canvas);
      super.optionsView.clear();
      // The ids 0 to 3 given here are the command values handled in onOptionItem.
      super.optionsView.addItemWithLayout(0, "Xem", UiResources.blogIcon24, UiResources.stateTwo, UiResources.blogSize, false);
      super.optionsView.addItemWithLayout(1, "Trả lời", UiResources.blogIcon24, 0, UiResources.blogSize, false);
      super.optionsView.addItemWithLayout(2, "Xóa tin nhắn", UiResources.blogIcon24, UiResources.stateOne, UiResources.blogSize, false);
      super.optionsView.addItemWithLayout(3, "Tài khoản", BigOneApp.iconSheet, 3, 8, false);
      super.optionsView.layout();
      super.menu = new SelectionList(BigOneApp.softKeyLeft, 5, BigOneApp.canvas);
      super.menu.addItem(0, "Quyền gửi tin", false);
      super.menu.rebuildImage();
      this.setChildPanel(this.messageList);
   }

   public static MessageScreen getInstance() {
      if(instance == null) {
         instance = new MessageScreen();
      }

      return instance;
   }

   public static void resetInstance() {
      instance = null;
   }

   public final void onPaint(Graphics g) {
      int width = super.getScreenWidth();
      super.paintSplash(g);
      super.paintTitle(g);
      if(this.currentIndex > 0) {
         g.drawImage(BigOneApp.arrowLeft, 5, 9, 6);
      }

      // With totalMessages 3 and currentIndex 2, the right arrow is hidden; with totalMessages 0,
      // neither arrow shows.
      if(this.currentIndex != this.totalMessages - 1 && this.totalMessages != 0) {
         g.drawImage(BigOneApp.arrowRight, width - 5, 9, 10);
      }

      this.messageList.paint(g);
      super.paintSoftKeys(g);
      super.paintOptions(g);
      super.paintMenu(g);
      super.paintEmoticonPicker(g);
      super.paintPopup(g);
   }

   private void updateTitle() {
      // Example: unreadCount 2, currentIndex 1 and totalMessages 5 give "Tin nhắn (2) 2/5"; with a
      // single message the position part is left out.
      if(this.totalMessages > 0) {
         if(this.totalMessages == 1) {
            this.setTitle("Tin nhắn (" + this.unreadCount + ")");
         } else {
            this.setTitle("Tin nhắn (" + this.unreadCount + ")" + " " + (this.currentIndex + 1) + "/" + this.totalMessages);
         }
      } else {
         this.setTitle("Tin nhắn (0)");
      }

   }

   protected final void handleSoftKeyAction(int key) {
      super.handleSoftKeyAction(key);
      // Paging is ignored while a request is in progress.
      if(!super.isBusy()) {
         this.navigate(key);
      }

   }

   private void navigate(int key) {
      switch(key) {
      case 2:
         // The index and title change before the request is made, so the title already shows the
         // target position; the arguments have the same shape getArgs returns.
         if(this.currentIndex > 0) {
            --this.currentIndex;
            this.updateTitle();
            BigOneApp.openDialog(this, 82, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(this.currentIndex)});
         }
         break;
      case 3:
         if(this.currentIndex < this.totalMessages - 1) {
            ++this.currentIndex;
            this.updateTitle();
            BigOneApp.openDialog(this, 82, true, new Object[]{new Integer(BigOneApp.settings.userId), new Integer(this.currentIndex)});
         }
      }

   }

   protected final void onActivate() {
      // When there are items, the options list opens straight away on activation; otherwise it is
      // kept closed.
      if(this.messageCount > 0) {
         super.optionsOpen = true;
         this.refreshSoftKeys();
         BigOneApp.resetRepaintTimer();
      } else {
         super.optionsOpen = false;
      }

   }

   public final void refreshSoftKeys() {
      if(!super.isBusy()) {
         // The centre "Chọn" key is offered only when there is something to select; while busy,
         // the superclass decides the keys.
         if(this.messageCount > 0) {
            super.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
         } else {
            super.setSoftKeys(1, 1, "Menu", "Trở về");
         }

      } else {
         super.refreshSoftKeys();
      }
   }

   public final void setMessages(NoteRecord[] records, short unread, int total, int index, byte scope) {
      // The counters have changed, so the main menu is flagged to refresh.
      MainMenuScreen.getInstance().needsRefresh = true;
      this.unreadCount = unread;
      this.messageCount = (short)records.length;
      this.totalMessages = total;
      this.currentIndex = index;
      this.scope = scope;
      this.updateTitle();
      // Old items are dropped and the selection returns to the first new item.
      this.messages.removeAllElements();

      for(int i = 0; i < records.length; ++i) {
         this.messages.addElement(new MessageItem(records[i].code, records[i].flags, records[i].name, records[i].title, records[i].count, records[i].subtitle, records[i].kind));
      }

      this.messageList.setItems(this.messages);
      this.messageList.updateLayout();
      this.messageList.setSelectedIndex(0);
   }

   public final void onOptionItem(int command) {
      // Every command needs a selected item, so nothing happens on an empty list and the options
      // stay as they are.
      if(this.messageCount > 0) {
         MessageItem selected = (MessageItem)this.messageList.getSelectedItem();
         if(command == 0) {
            ReplyScreen.getInstance().pushScreen(this);
            BigOneApp.openDialog(this, 83, true, new Object[]{new Integer(selected.getId()), new Byte(selected.type)});
            // Type 0 marks an unread item. It is flipped to 1 here, so opening it again does not
            // lower unreadCount twice.
            if(selected.type == 0) {
               selected.type = (byte)1;
               --this.unreadCount;
               this.updateTitle();
            }
         } else if(command == 1) {
            MessageComposeScreen composeScreen = MessageComposeScreen.getInstance();
            composeScreen.setComposeData(selected.getOrder(), selected.getSender(), selected.getSubject(), (byte)0);
            composeScreen.pushScreen(this);
            BigOneApp.showScreen(composeScreen, 1);
         } else if(command == 2) {
            // Only a confirmation popup with id 26 is raised here; the list itself is changed in
            // deleteMessage.
            BigOneApp.createPopup(26, "Bạn có đồng ý xóa tin nhắn?", this);
         } else if(command == 3) {
            ProfileScreen profileScreen = ProfileScreen.getInstance();
            profileScreen.pushScreen(this);
            BigOneApp.openDialog(this, 69, true, new Object[]{new Integer(selected.getOrder())});
         }

         // After any command, the options list closes and the soft keys are redrawn.
         super.optionsOpen = false;
         this.refreshSoftKeys();
         BigOneApp.resetRepaintTimer();
      }

   }

   /**
    * Each item's icon is released when the screen is hidden, while the items themselves stay in
    * the Vector.
    */
   public final void onHide() {
      int count = this.messages.size();

      for(int i = 0; i < count; ++i) {
         ((MessageItem)this.messages.elementAt(i)).setIcon(null);
      }

   }

   protected final void onMenuItem(int action) {
      switch(action) {
      case 0:
         super.menuOpen = false;
         PrivacyScreen.getInstance().pushScreen(this);
         // The current scope is passed as the preset value for the permission screen, together
         // with type 4.
         PrivacyScreen.getInstance().setup(-1, this.scope, "Quyền gửi tin nhắn", "Những ai có quyền gửi tin nhắn cho bạn:", (byte)4);
         BigOneApp.showScreen(PrivacyScreen.getInstance(), 1);
         BigOneApp.resetRepaintTimer();
         break;
      default:
      }
   }

   /**
    * Local counters and the list are updated before request 68 is sent, and a selected item is
    * required. Deleting index 3 selects index 2, while deleting index 0 keeps index 0.
    */
   public final void deleteMessage() {
      MessageItem selected = (MessageItem)this.messageList.getSelectedItem();
      --this.messageCount;
      if(selected.type == 0) {
         --this.unreadCount;
         this.updateTitle();
      }

      int index = this.messageList.getSelectedIndex();
      this.messages.removeElementAt(index);
      this.messageList.setItems(this.messages);
      this.messageList.updateLayout();
      this.messageList.setSelectedIndex(index > 0?index - 1:0);
      BigOneApp.openDialog(this, 68, true, new Object[]{new Integer(selected.getId()), new Integer(BigOneApp.settings.userId)});
   }

   public final Object[] getArgs() {
      return new Object[]{new Integer(BigOneApp.settings.userId), new Integer(this.currentIndex)};
   }

   /**
    * Marks resources as loaded, then reopens the page described by a state from getArgs.
    */
   public final void setArgs(Object[] state) {
      UiResources.loaded = true;
      BigOneApp.openDialog(this, 82, true, state);
   }

   public final void setScope(byte scope) {
      this.scope = scope;
   }

   public final void onPointerPressed(int x, int y) {
      super.onPointerPressed(x, y);
      // taps on the title arrows page through the messages
      if(x > super.getScreenWidth() - 15 && y < 20) {
         this.navigate(3);
      } else if(x < 15 && y < 20) {
         this.navigate(2);
      }

   }
}
