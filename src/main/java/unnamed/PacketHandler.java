package unnamed;

import java.io.IOException;
import vn.com.garvador.bigone.BigOneApp;
import vn.com.garvador.bigone.BoardGameScreen;
import vn.com.garvador.bigone.ChatScreen;
import vn.com.garvador.bigone.DualChoiceScreen;
import vn.com.garvador.bigone.FriendListScreen;
import vn.com.garvador.bigone.GameListItem;
import vn.com.garvador.bigone.GameScreen;
import vn.com.garvador.bigone.GameView;
import vn.com.garvador.bigone.ItemScreen;
import vn.com.garvador.bigone.MainMenuScreen2;
import vn.com.garvador.bigone.MessageDialog;
import vn.com.garvador.bigone.PlayerListScreen;
import vn.com.garvador.bigone.ProfileScreen;
import vn.com.garvador.bigone.RoomDirectory;
import vn.com.garvador.bigone.RoomScreen;
import vn.com.garvador.bigone.ScreenCommand;
import vn.com.garvador.bigone.SearchResultScreen;
import vn.com.garvador.bigone.SeatInfo;
import vn.com.garvador.bigone.ServerConnection;
import vn.com.garvador.bigone.SmsSender;
import vn.com.garvador.bigone.TextInputBox;

/*
 * Server -> client packets, as ServerConnection dispatches them (the former PlayerInfo name in brackets).
 * Frame: int length (15 + body), short opcode, byte flag (0 = last packet for packetId), int packetId (the client
 * sequence answered, -1 = push), int sequence. Body fields in wire order, big-endian:
 * i = int, s = short, b = byte, U = UTF (DataOutputStream.writeUTF), B[s] = short length + bytes,
 * B[b] = (signed) byte length + bytes, {...}*n = repeated n times, st = BigOneApp.touchRegion.kind (request opcode).
 * ServerConnection itself handles 4119, 4123, 4124 (body ignored); 4103, 4115, 4117, 4134, 4140, 4141, 4155, 4167
 * are not dispatched (ack only).
 *
 * 4097 (handleAction) s actionId (also the popup type), b targetScreenId (-1 = any), U message, B[s] payload
 *      (actionId 30: payload = int balance)
 * 4098 (readRoomSettings) login: i userId, i flags, U userName, b accountType, U token (xor with the session code),
 *      i balance, i defaultAvatarId, s n, {s type, i imageId, B[s] data}*n, i rank, i launchCount, i gameMask,
 *      b soundMode, U appKey
 * 4099 (handleStatus) i points (st 94: ItemScreen.refreshDetail)
 * 4100 (readPlayerList) news, ends login (online): s n, {s newsId, U title, U body}*n
 * 4101 (readBoardState) rooms, op 2: s n, {s roomId, s roomNumber, s bet, s maxPlayers, b roomType, b occupancy}*n,
 *      b gameType
 * 4102 (readMoveList) players, ops 3/4/21/22/27/28/45/47/49/51/54/55 (by st): i (unused), i position,
 *      s n, {i userId, U name, b gender, b badge (0x80 = locked), b grade, i money, i avatarId, U statusText,
 *      b statusCode, b tier}*n
 * 4104 (readLobbyData) shop, op 5: s n, {s flags, s kind, i size, U name}*n;
 *      s n, {i id, i x, i y, U label, i iconIndex}*n; s n, {i id, i level, i count, U title, i status}*n;
 *      s n, {i messageId, i unread, i level, U title, U body, b kind}*n;
 *      s n, {s code, U label, U names, U patterns, s mode}*n
 * 4105 (readMapData) s n, {i id, i x, i y, U label, i iconIndex}*n
 * 4106 (readZoneData) s n, {i id, i level, i count, U title, i status}*n
 * 4107 (readGroupList) s n, {i id, U name}*n
 * 4108 (handleInvite) i inviterId, U inviterName, i bet, b gameType, b (unused)
 * 4109 (readTasks) tables: s n, {i tableId, s tableNumber, i bet, s playerCount, b locked, b capacity, b status}*n
 * 4110 (handleClose) i userId (ready)
 * 4111 (handleNotice) i userId, U text (table chat)
 * 4112 (handleAbort) i bet
 * 4113 (handleData) i userId (left), i value, B[s] data
 * 4114 (handleInit) new table: s roomId, s roomNumber, s tableNumber, i balance, b mode, i zoneId
 * 4116 (handleRegister) profile, op 18 (shown if st 18 or 59): i userId, U nick, b gender, i avatarId, b rate,
 *      i designatedA, b designatedB, i balanceA, i balanceB, U name, b day, b month, b year, U phone, U email,
 *      U address, U intro, b nickEditable, U status
 * 4118 (readContacts) s n, {b kind, b slot, i value, b quality}*n
 * 4120 (readFriendList) gifts: s count, s n, {i giftId, U label, b kind, U description, U hint}*n
 * 4121 (readMailList) avatars: s count, s n, {i avatarId, U label, U hint}*n
 * 4122 (readTimers) bet table: s n, {i bet, b level}*n
 * 4125 (handleTimeUpdate) private chat: i senderId, U senderName, b kind, U text, b hour, b minute
 * 4126 (handleBoardMove) seat joined: i userId, U name, b gender, b level, i money, i avatarId, b side, b status,
 *      b mark, B[s] seatData
 * 4127 (handleRoundStart) table snapshot: b gameType, s roomId, s roomNumber, i ownerId, s tableNumber, i bet, b locked,
 *      b (unused), i turnUserId, b gameState, B[s] boardData, s n, {i userId, U name, b gender, b level, i money,
 *      i avatarId, b side, b status, b mark, B[s] seatData}*n, b turnFlag
 * 4128 (handleChatLine) room chat: i senderId, U senderName, b kind, U text, b hour, b minute
 * 4129 (handleBoardUpdate) results: b resultType, B[s] boardData, s n, {i userId, i money, i change, b mark,
 *      B[s] seatData}*n
 * 4130 (handleMachineMove) move: i userId, b flags, B[b] data, i token
 * 4131 (handleAiStart) b firstMove (0 = you), B[b] data
 * 4132 (handleDrawOffer) i userId, b kind
 * 4133 (handleUpdateRequired) U version, U url, b mandatory
 * 4135 (handleMessage) i userId, U text
 * 4136 (handleInviteSent) U link, U phone
 * 4137 (handleHelp) U rules, U howToPlay
 * 4138 (handleActivation) U smsNumber, U smsText
 * 4139 (handleRegisterPrompt) U phone, U smsText
 * 4142 (handleSeatList) chat history: s (unused), U (unused), s n, {i senderId, U senderName, b kind, U text,
 *      b hour, b minute}*n, i highlightIndex
 * 4143 (handleImageData) i imageId, b kind, s x, s y, i (unused), then the image bytes to the end (from offset 13;
 *      the whole body is stored)
 * 4144 (handleRankList) chat rooms: s n, {s roomId, U name, s userCount}*n
 * 4145 (flushQueue) empty; the client answers op 66
 * 4146 (handleTableJoin) room entered: s roomNumber, s roomId, b turnFlag, s n, {i senderId, U senderName, b kind, U text,
 *      b hour, b minute}*n
 * 4147 (handleStatusLine) chat room message: i senderId, U senderName, b kind, U text, b hour, b minute
 * 4148 (handleBoardSync) deal: i turnUserId, s n, {i userId, b side, B[s] seatData}*n, s boardLength,
 *      boardLength bytes (none if 0)
 * 4149 (handleRematchOffer) i userId
 * 4150 (handleRematchReply) i userId, b accepted
 * 4151 (handlePlayerRecords) wall: i ownerId, U ownerName, i pageCount, i page, s n, {i id1, i id2, i id3, U name,
 *      i value1, b kind1, i value2, U text1, s width, s height, U text2, i value3, b kind2}*n, b viewPermission,
 *      b postPermission, b selection
 * 4152 (handleGameStart) comments: i threadId, i pageCount, i page, s n, {i entryId, i ownerId, U ownerName, i time,
 *      U text, s kind, b flag}*n
 * 4153 (handleAccount) i userId, U name, i friendStatus, U text, b hasExtra, U extra (only if hasExtra == 1)
 * 4154 (handleServerState) greeting: s sessionCode
 * 4156 (handleConnectionState) reconnect: i lastClientSequence, b state (0 resend, 2 log in again)
 * 4157 (handleScore) i (unused), s newMessages, s friendRequests, s notices
 * 4158 (handleTableUpdate) friend requests: i pageCount, i page, s n, {i first, i second, U name, i value}*n
 * 4159 (handleLobbyChat) album: i ownerId, i albumId, U title, s n, {i photoId}*n
 * 4160 (handleRoomUpdate) albums: i ownerId, i pageCount, i page, s n, {i albumId, U name, s size, i value}*n,
 *      {b status}*n
 * 4161 (handleClanUpdate) inbox: s unread, i pageCount, i page, s n, {i noteId, i senderId, U senderName, i time,
 *      U title, U text, b status}*n, b scope
 * 4162 (handleClanInfo) i noteId, i senderId, U senderName, i time, U title, U text, U body, b status
 * 4163 (handleProfile) friends: i ownerId, U ownerName, i pageCount, i page, s n, {i friendId, U name, i value, b, b,
 *      b}*n
 * 4164 (handleDownloadProgress) i bytesReceived
 * 4165 (handleRankingUpdate) notices: s total, i pageCount, i page, s n, {U name, i value, b, b, i time, b, U text}*n
 * 4166 (handleNotification) guild form: i guildId, U name, U description, i, i, i, i, b kind, U, U, i fee
 * 4168 (handleTournament) guilds: b sortOrder, b sortDirection, b type, i pageCount, i page, s n, {i id, U name,
 *      U title, i level, i score, i rank, i gold, b status, U clanName, U signature, b flags}*n,
 *      {i wins, i losses, i draws, s seatIndex, s tableIndex}*n
 * 4169 (handleRoomEnter) guild wall: i accountId, U name, i status, i itemCount, i selectedIndex, b cursor, s n,
 *      {i buddyId, i ownerId, U name, i time, U text, s width, s height, U extra}*n
 * 4170 (handleMiniGame) members: i guildId, i ownerId, U guildName, b role, b rank, b mode, i pageCount, i page, s n,
 *      {i userId, U name, i value, b kind}*n, {i stock}*n
 */
public class PacketHandler {
   /**
    * actionId picks both the popup type and the side effect below. The side effect runs whether or
    * not a popup is shown.
    */
   public static void handle4097(DataReader reader) throws IOException {
      short actionId = reader.readShort();
      byte targetScreenId = reader.readByte();
      String message = reader.readString();
      // The payload is always read, even for actions that do not use it.
      byte[] payload = reader.readBytes(reader.readShort());
      // An empty message never opens a popup. A target of -1 means whichever screen is current.
      if (message.length() > 0 && (targetScreenId == -1 || BigOneApp.currentScreen.screenId == targetScreenId)) {
         BigOneApp.createPopup(actionId, message, BigOneApp.currentScreen);
      }

      ItemSlot item = null;
      // Action ids not listed here only get the popup.
      switch(actionId) {
      case 19:
         if (BigOneApp.currentScreen instanceof GameView) {
            BigOneApp.currentScreen.openInput(0, "Mật khẩu bàn chơi:", TextInputBox.STATE_4);
         }
         break;
      case 20:
         AlbumScreen2.getInstance().deletePhoto();
         break;
      case 30:
         // Only action 30 reads the payload, as an int via bytesToInt.
         BigOneApp.settings.balance = BitmapFont2.bytesToInt(payload);
         break;
      case 33:
         item = MainMenuScreen.getInstance().getItem(3);
         // The counters are shorts, so one past 32767 wraps to -32768.
         item.setAmount((short)(item.getAmount() + 1));
         break;
      case 34:
         item = MainMenuScreen.getInstance().getItem(2);
         item.setAmount((short)(item.getAmount() + 1));
         break;
      case 36:
         // Nothing happens when the image viewer holds no info.
         if (ImageViewer.getInstance().info != null) {
            ImageViewer.getInstance().info.x--;
         }
         break;
      case 37:
         if (GameScreen.screenStack != null) {
            int size = GameScreen.screenStack.size();
            if (size > 0) {
               // If the entry being removed is the current one and another lies under it, the
               // current entry moves down first. That way it never refers to a removed entry. With
               // a single entry, the current entry is left as it is.
               if (size > 1 && BigOneApp.currentScreen.currentEntry == (ScreenCommand)GameScreen.screenStack.elementAt(size - 1)) {
                  BigOneApp.currentScreen.currentEntry = (ScreenCommand)GameScreen.screenStack.elementAt(size - 2);
               }

               GameScreen.screenStack.removeElementAt(size - 1);
            }
         }
         break;
      case 38:
         if (BigOneApp.currentScreen != null) {
            BigOneApp.currentScreen.reset();
         }
         break;
      case 40:
         item = MainMenuScreen.getInstance().getItem(1);
         item.setAmount((short)(item.getAmount() + 1));
         break;
      case 42:
         BigOneApp.soundMode = 1;
      }

   }

   public static void handle4098(DataReader reader) throws IOException {
      BigOneApp.settings.userId = reader.readInt();
      BigOneApp.settings.flags = reader.readInt();
      BigOneApp.settings.userName = reader.readString();
      BigOneApp.settings.accountType = reader.readByte();
      // The token arrives xor-ed with the session code kept in touchState. handle4154 or
      // handle4156 set that code before this answer.
      String encodedToken = reader.readString();
      BigOneApp.settings.token = BitmapFont2.xorWithKey(BigOneApp.touchState, encodedToken);
      BigOneApp.settings.balance = reader.readInt();
      // Bit 2 of flags marks an activated account.
      BigOneApp.settings.activated = (BigOneApp.settings.flags & 2) == 2;
      BigOneApp.defaultAvatarId = reader.readInt();
      short itemCount = reader.readShort();
      // A count of 0 gives an empty list.
      BigOneApp.itemList = new PacketData[itemCount];

      for(int i = 0; i < itemCount; ++i) {
         BigOneApp.itemList[i] = new PacketData();
         BigOneApp.itemList[i].type = reader.readShort();
         // The int length is kept as given. Only the short that follows says how many bytes to
         // read.
         BigOneApp.itemList[i].length = reader.readInt();
         short length = reader.readShort();
         BigOneApp.itemList[i].data = reader.readBytes(length);
      }

      // Bits 512, 1024 and 2048 clear stored records, the news record and the cache before the
      // remaining fields are read.
      if ((BigOneApp.settings.flags & 512) == 512) {
         BigOneApp.clearOneOneRecords();
      }

      if ((BigOneApp.settings.flags & 1024) == 1024) {
         BigOneApp.clearNewsRecord();
      }

      if ((BigOneApp.settings.flags & 2048) == 2048) {
         BigOneApp.clearCache();
      }

      BigOneApp.settings.rank = reader.readInt();
      BigOneApp.launchCount = reader.readInt();
      BigOneApp.gameMask = reader.readInt();
      BigOneApp.soundMode = reader.readByte();
      BigOneApp.appKey = reader.readString();
      // savePlayState runs before the mask below, so it sees gameMask as received.
      BigOneApp.savePlayState();
      // 6136 keeps bits 3 to 10 and bit 12 and clears all others.
      BigOneApp.gameMask &= 6136;
   }

   public static void handle4099(DataReader reader) {
      BigOneApp.settings.points = reader.readInt();
      // Points are always stored. The item detail is refreshed only when the pending request was
      // kind 94.
      if (BigOneApp.touchRegion.kind == 94) {
         ItemScreen.getInstance().refreshDetail();
      }

   }

   public static void handle4100(DataReader reader) {
      short count = reader.readShort();
      ListEntry[] entries = new ListEntry[count];

      for(int i = 0; i < count; ++i) {
         entries[i] = new ListEntry();
         entries[i].rank = reader.readShort();
         entries[i].name = reader.readString();
         entries[i].title = reader.readString();
      }

      // News is saved before online is set and the menu is shown; this packet closes the login.
      BigOneApp.saveNews(entries);
      MainMenuScreen2 menu = MainMenuScreen2.getInstance();
      BigOneApp.online = true;
      // The unread count is simply the number of items received.
      BigOneApp.newsUnread = entries.length;
      BigOneApp.showScreen(menu, 1);
   }

   public static void handle4101(DataReader reader) {
      short count = reader.readShort();
      Slot[] slots = new Slot[count];

      for(int i = 0; i < count; ++i) {
         slots[i] = new Slot();
         slots[i].left = reader.readShort();
         slots[i].top = reader.readShort();
         slots[i].right = reader.readShort();
         slots[i].bottom = reader.readShort();
         slots[i].kindCode = reader.readByte();
         slots[i].flags = reader.readByte();
      }

      RoomDirectory directory = RoomDirectory.getInstance();
      // The trailing byte becomes selectedIndex, which playerCount and usesRanks read later. The
      // previous room choice is cleared.
      BigOneApp.selectedIndex = reader.readByte();
      BigOneApp.settings.selectedRoomId = 0;
      BigOneApp.settings.roomNumber = 0;
      BigOneApp.settings.turnFlag = 0;
      directory.setRooms(slots);
      // Screen 2 is refreshed in place. Screen 7 is left with mode 1 and any other screen with
      // mode 2.
      if (BigOneApp.currentScreen.screenId == 2) {
         directory.reset();
      } else if (BigOneApp.currentScreen.screenId == 7) {
         BigOneApp.showScreen(directory, 1);
      } else {
         BigOneApp.showScreen(directory, 2);
      }

   }

   public static void handle4102(DataReader reader) {
      // The first int is skipped.
      reader.readInt();
      int position = reader.readInt();
      short count = reader.readShort();
      InviteEntry[] users = new InviteEntry[count];

      for(int i = 0; i < count; ++i) {
         users[i] = new InviteEntry();
         users[i].id = reader.readInt();
         users[i].name = reader.readString();
         users[i].level = reader.readByte();
         users[i].kind = reader.readByte();
         users[i].status = reader.readByte();
         users[i].amount = reader.readInt();
         users[i].role = reader.readInt();
         users[i].extra = reader.readString();
         users[i].count = reader.readByte();
         users[i].flag = reader.readByte();
      }

      // The list goes to whichever screen asked, chosen by the kind of the pending request. For
      // any other kind it is read and dropped.
      switch(BigOneApp.touchRegion.kind) {
      case 3:
      case 4: {
         RoomScreen roomScreen = RoomScreen.getInstance();
         roomScreen.setTab(1);
         GameListItem.refreshList(roomScreen, users);
         roomScreen.setPage(position);
         return;
      }
      case 21:
      case 22: {
         FriendListScreen friendList = FriendListScreen.getInstance();
         GameListItem.refreshList(friendList, users);
         friendList.setSelectedIndex(position);
         return;
      }
      case 27:
         break;
      case 28: {
         SearchResultScreen searchResults = SearchResultScreen.getInstance();
         GameListItem.refreshList(searchResults, users);
         BigOneApp.showScreen(searchResults, 1);
         return;
      }
      case 45: {
         PlayerListScreen playerList = PlayerListScreen.getInstance();
         GameListItem.refreshList(playerList, users);
         playerList.offset = position;
         BigOneApp.showScreen(playerList, 1);
         return;
      }
      case 47: {
         ChatScreen chat = ChatScreen.getInstance();
         GameListItem.refreshList(chat, users);
         // A chat open on tab 2 moves to tab 4 when this list arrives.
         if (chat.getTabIndex() == 2) {
            chat.setTabIndex(4);
         }
         return;
      }
      case 49: {
         GameListItem.refreshList(ChatScreen.getInstance(), users);
         ChatScreen chat = ChatScreen.getInstance();
         chat.pageNumber = position;
         break;
      }
      case 51:
         RoomScreen.getInstance().setInviteList(users);
         return;
      case 54: {
         FriendListScreen friendList = FriendListScreen.getInstance();
         GameListItem.refreshList(friendList, users);
         // From tab 0 the screen only switches to tab 1. Otherwise both filters are cleared and
         // the screen is shown on tab 0.
         if (friendList.getActiveTab() == 0) {
            friendList.setTab(1);
            return;
         }
         friendList.setTab(0);
         friendList.onlineOnly = false;
         friendList.highOnlineOnly = false;
         BigOneApp.showScreen(friendList, 1);
         return;
      }
      case 55:
         GameListItem.showSelectionMenu(BigOneApp.currentScreen, users);
         return;
      default:
         return;
      }

      // Cases 27 and 49 continue here
      GameListItem.refreshList(ChatScreen.getInstance(), users);
      ChatScreen chat = ChatScreen.getInstance();
      chat.pageIndex = position;
   }

   public static void handle4104(DataReader reader) {
      // The five lists come in this fixed order, each after its own short count. All of them must
      // be read before setData.
      short fileCount = reader.readShort();
      FileEntry[] files = new FileEntry[fileCount];

      for(int i = 0; i < fileCount; ++i) {
         files[i] = new FileEntry();
         files[i].attributes = reader.readShort();
         files[i].kind = reader.readShort();
         files[i].size = reader.readInt();
         files[i].name = reader.readString();
      }

      short cellCount = reader.readShort();
      CellInfo[] cells = new CellInfo[cellCount];

      for(int i = 0; i < cellCount; ++i) {
         cells[i] = new CellInfo();
         cells[i].level = reader.readInt();
         cells[i].x = reader.readInt();
         cells[i].y = reader.readInt();
         cells[i].label = reader.readString();
         cells[i].iconIndex = reader.readInt();
      }

      short recordCount = reader.readShort();
      ItemRecord[] records = new ItemRecord[recordCount];

      for(int i = 0; i < recordCount; ++i) {
         records[i] = new ItemRecord();
         records[i].id = reader.readInt();
         records[i].level = reader.readInt();
         records[i].count = reader.readInt();
         records[i].title = reader.readString();
         records[i].status = reader.readInt();
      }

      short noticeCount = reader.readShort();
      NoticeData[] notices = new NoticeData[noticeCount];

      for(int i = 0; i < noticeCount; ++i) {
         notices[i] = new NoticeData();
         notices[i].messageId = reader.readInt();
         notices[i].unread = reader.readInt();
         notices[i].level = reader.readInt();
         notices[i].title = reader.readString();
         notices[i].body = reader.readString();
         notices[i].kind = reader.readByte();
      }

      short nodeCount = reader.readShort();
      RecipeInfo[] nodes = new RecipeInfo[nodeCount];

      for(int i = 0; i < nodeCount; ++i) {
         nodes[i] = new RecipeInfo();
         nodes[i].code = reader.readShort();
         nodes[i].label = reader.readString();
         nodes[i].names = reader.readString();
         nodes[i].patterns = reader.readString();
         nodes[i].mode = reader.readShort();
      }

      ItemScreen itemScreen = ItemScreen.getInstance();
      itemScreen.setData(files, cells, records, notices, nodes);
      BigOneApp.showScreen(itemScreen, 1);
   }

   public static void handle4105(DataReader reader) {
      short count = reader.readShort();
      CellInfo[] cells = new CellInfo[count];

      for(int i = 0; i < count; ++i) {
         cells[i] = new CellInfo();
         cells[i].level = reader.readInt();
         cells[i].x = reader.readInt();
         cells[i].y = reader.readInt();
         cells[i].label = reader.readString();
         cells[i].iconIndex = reader.readInt();
      }

      ItemScreen itemScreen = ItemScreen.getInstance();
      itemScreen.setEquipment(cells);
      // Updates in place and repaints without changing screens.
      BigOneApp.resetRepaintTimer();
   }

   public static void handle4106(DataReader reader) {
      short count = reader.readShort();
      ItemRecord[] records = new ItemRecord[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new ItemRecord();
         records[i].id = reader.readInt();
         records[i].level = reader.readInt();
         records[i].count = reader.readInt();
         records[i].title = reader.readString();
         records[i].status = reader.readInt();
      }

      ItemScreen itemScreen = ItemScreen.getInstance();
      itemScreen.setSkills(records);
      // Updates in place and repaints without changing screens, as in handle4105.
      BigOneApp.resetRepaintTimer();
   }

   public static void handle4107(DataReader reader) {
      short count = reader.readShort();
      KeyValue[] groups = new KeyValue[count];

      for(int i = 0; i < count; ++i) {
         groups[i] = new KeyValue();
         groups[i].value = reader.readInt();
         groups[i].key = reader.readString();
      }

      ItemScreen.getInstance().setTrades(groups);
   }

   public static void handle4108(DataReader reader) {
      int inviterId = reader.readInt();
      String inviterName = reader.readString();
      int bet = reader.readInt();
      byte variant = reader.readByte();
      // The last byte is skipped.
      reader.readByte();
      GameScreen screen = BigOneApp.currentScreen;
      // The sound restarts before the question appears.
      BigOneApp.restartSound(1);
      String variantName = BoardGameScreen.getVariantName(variant);
      // The bet uses '.' as the thousands separator: 1500000 shows as "1.500.000".
      MessageDialog dialog = BigOneApp.createPopup(4, "Bạn có đồng ý chơi với " + inviterName + ". " + variantName + ". " + "Cược" + " " + BitmapFont2.formatThousands(bet, '.') + "$ ?", screen);
      // The popup's answer needs the inviter and the variant, both boxed as Integer.
      dialog.setArgs(new Object[]{new Integer(inviterId), new Integer(variant)});
   }

   public static void handle4109(DataReader reader) {
      short count = reader.readShort();
      StatusRecord[] records = new StatusRecord[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new StatusRecord();
         records[i].mapId = reader.readInt();
         records[i].hp = reader.readShort();
         records[i].mp = reader.readInt();
         records[i].exp = reader.readShort();
         records[i].state = reader.readByte();
         records[i].flags = reader.readByte();
         records[i].slot = reader.readByte();
      }

      RoomScreen roomScreen = RoomScreen.getInstance();
      // Tab 0 is selected before the tables are set.
      roomScreen.setTab(0);
      roomScreen.setTables(records);
   }

   public static void handle4110(DataReader reader) {
      int seatId = reader.readInt();
      // Packets 4110 to 4113 act only while screen 19 is showing, but their fields are read first
      // either way.
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = BoardGameScreen.createCurrent();
         board.markSeatReady(seatId);
      }

   }

   public static void handle4111(DataReader reader) {
      int seatId = reader.readInt();
      String message = reader.readString();
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = (BoardGameScreen)BigOneApp.currentScreen;
         board.setSeatMessage(seatId, message);
      }

   }

   public static void handle4112(DataReader reader) {
      int amount = reader.readInt();
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = (BoardGameScreen)BigOneApp.currentScreen;
         board.setBetAmount(amount);
      }

   }

   public static void handle4113(DataReader reader) throws IOException {
      int seatId = reader.readInt();
      int value = reader.readInt();
      byte[] data = reader.readBytes(reader.readShort());
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = (BoardGameScreen)BigOneApp.currentScreen;
         board.onPlayerLeft(seatId, value, data);
      }

   }

   public static void handle4114(DataReader reader) {
      // The board is made current before the fields are read, so tableNumber can be stored on it.
      BoardGameScreen board = BoardGameScreen.createCurrent();
      BigOneApp.settings.selectedRoomId = reader.readShort();
      BigOneApp.settings.roomNumber = reader.readShort();
      board.tableNumber = reader.readShort();
      BigOneApp.settings.balance = reader.readInt();
      BigOneApp.settings.mode = reader.readByte();
      BigOneApp.settings.zoneId = reader.readInt();
      // mySeat and the machine flag are reset before addSelfSeat adds our own seat.
      BoardGameScreen.mySeat = -1;
      BoardGameScreen.vsComputer = false;
      board.setVsComputer(false);
      board.addSelfSeat();
      BigOneApp.showScreen(board, 1);
   }

   public static void handle4116(DataReader reader) {
      int userId = reader.readInt();
      String userName = reader.readString();
      byte level = reader.readByte();
      int experience = reader.readInt();
      byte rank = reader.readByte();
      int rankPoints = reader.readInt();
      byte vipLevel = reader.readByte();
      int vipPoints = reader.readInt();
      int money = reader.readInt();
      String title = reader.readString();
      byte gender = reader.readByte();
      byte age = reader.readByte();
      byte region = reader.readByte();
      String fullName = reader.readString();
      String birthday = reader.readString();
      String address = reader.readString();
      String statusText = reader.readString();
      byte onlineState = reader.readByte();
      String nickname = reader.readString();
      // nickname is read last but passed third.
      ProfileScreen.getInstance().setProfileData(userId, userName, nickname, level, experience, rank, rankPoints, vipLevel, vipPoints, money, title, gender, age, region, fullName, birthday, address, statusText, onlineState);
      // The data is always stored. The profile screen is shown only for request kinds 18 and 59.
      if (BigOneApp.touchRegion.kind == 59 || BigOneApp.touchRegion.kind == 18) {
         BigOneApp.showScreen(ProfileScreen.getInstance(), 1);
      }

   }

   public static void handle4118(DataReader reader) {
      short count = reader.readShort();
      StatRecord[] records = new StatRecord[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new StatRecord();
         records[i].kind = reader.readByte();
         records[i].slot = reader.readByte();
         records[i].value = reader.readInt();
         records[i].quality = reader.readByte();
      }

      ProfileScreen profile = ProfileScreen.getInstance();
      profile.setAchievements(records);
   }

   public static void handle4120(DataReader reader) {
      short category = reader.readShort();
      short count = reader.readShort();
      ItemData[] items = new ItemData[count];

      for(int i = 0; i < count; ++i) {
         items[i] = new ItemData();
         items[i].number = reader.readInt();
         items[i].label = reader.readString();
         items[i].kind = reader.readByte();
         items[i].description = reader.readString();
         items[i].hint = reader.readString();
      }

      ProfileScreen profile = ProfileScreen.getInstance();
      profile.setGifts(category, items);
   }

   public static void handle4121(DataReader reader) {
      short category = reader.readShort();
      short count = reader.readShort();
      MenuOption[] options = new MenuOption[count];

      for(int i = 0; i < count; ++i) {
         options[i] = new MenuOption();
         options[i].code = reader.readInt();
         options[i].label = reader.readString();
         options[i].hint = reader.readString();
      }

      ProfileScreen profile = ProfileScreen.getInstance();
      profile.setAvatars(category, options);
   }

   public static void handle4122(DataReader reader) {
      short count = reader.readShort();
      // Replaces the whole list, and a count of 0 leaves it empty.
      BigOneApp.opcodeListeners = new vn.com.garvador.bigone.Slot[count];

      for(int i = 0; i < count; ++i) {
         BigOneApp.opcodeListeners[i] = new vn.com.garvador.bigone.Slot(reader.readInt(), reader.readByte());
      }

   }

   public static void handle4125(DataReader reader) {
      int senderId = reader.readInt();
      String senderName = reader.readString();
      byte senderKind = reader.readByte();
      String text = reader.readString();
      byte hour = reader.readByte();
      byte minute = reader.readByte();
      String hourText;
      // Single digits get a leading zero: hour 7 and minute 5 give "07:05".
      if (hour < 10) {
         hourText = "0" + hour;
      } else {
         hourText = "" + hour;
      }

      String minuteText;
      if (minute < 10) {
         minuteText = "0" + minute;
      } else {
         minuteText = "" + minute;
      }

      String time = hourText + ":" + minuteText;
      boolean showPopup = true;
      ChatScreen chat = ChatScreen.getInstance();
      // No popup appears while the private chat with this same sender is on screen 15. The line is
      // added to the chat in every case.
      if (BigOneApp.currentScreen.screenId == 15 && chat.getSelectedKind() == 3 && chat.getSelectedId() == senderId) {
         showPopup = false;
      }

      chat.addChatRoom(text, senderId, senderName, senderKind, time, false);
      if (showPopup) {
         // This is the room left for the name: canvas width less 16 px and the time. On a 240 px
         // canvas with a 30 px time, the name is cut to 194 px.
         int maxWidth = BigOneApp.canvas.getWidth() - 16 - BigOneApp.softKeyLeft.stringWidth(time);
         String shortName = BigOneApp.softKeyLeft.truncateToWidth(senderName, maxWidth);
         String header = shortName + " " + time + "\n";
         MessageDialog dialog = BigOneApp.createPopup(7, header + text, BigOneApp.currentScreen);
         dialog.setArgs(new Object[]{senderName});
         if (dialog != null) {
            dialog.setArgs(new Object[]{new Integer(senderId), senderName});
         }
      }

   }

   public static void handle4126(DataReader reader) throws IOException {
      BoardGameScreen board = BoardGameScreen.createCurrent();
      int seatId = reader.readInt();
      String name = reader.readString();
      byte level = reader.readByte();
      byte frame = reader.readByte();
      int avatarId = reader.readInt();
      int timer = reader.readInt();
      byte rawSide = reader.readByte();
      byte status = reader.readByte();
      byte pendingMark = reader.readByte();
      // The last argument is false, so a seat joining this way is never our own.
      SeatInfo seat = new SeatInfo(seatId, name, level, frame, avatarId, timer, rawSide, false);
      // playerCount reads the variant stored by handle4101 or handle4127. With 4 players, raw side
      // 1 and reference side 3, the result is 1 + (4 + 1 - 3) % 4 = 3.
      int players = BoardGameScreen.playerCount(BigOneApp.selectedIndex);
      // Side relative to the reference side; with two players the opponent takes side 3
      byte side = (byte)(1 + (players + rawSide - board.defaultMenuIndex) % players);
      if (players == 2 && side == 2) {
         side = 3;
      }

      seat.side = side;
      seat.status = status;
      seat.pendingMark = pendingMark;
      byte[] data = reader.readBytes(reader.readShort());
      board.addSeatWithData(seat, data);
   }

   public static void handle4127(DataReader reader) throws IOException {
      // Stays 1 when no seat matches, which leaves every side as received.
      byte referenceSide = 1;
      byte variant = reader.readByte();
      short mapX = reader.readShort();
      short mapY = reader.readShort();
      int selfId = reader.readInt();
      short tableNumber = reader.readShort();
      int betAmount = reader.readInt();
      byte locked = reader.readByte();
      reader.readByte();
      int selectedSeatId = reader.readInt();
      byte stateType = reader.readByte();
      byte[] stateData = reader.readBytes(reader.readShort());
      short seatCount = reader.readShort();
      // selectedIndex takes the variant before anything below reads playerCount.
      BigOneApp.selectedIndex = variant;
      BoardGameScreen board = BoardGameScreen.createCurrent();
      board.onRoundStart();
      BigOneApp.settings.selectedRoomId = mapX;
      BigOneApp.settings.roomNumber = mapY;
      board.tableNumber = tableNumber;
      BoardGameScreen.betAmount = betAmount;
      BoardGameScreen.tableLocked = locked == 1;
      BoardGameScreen.vsComputer = false;
      board.setVsComputer(false);
      board.setState(stateType, stateData);
      // Seats are read in full before any side is remapped, because the reference side may come
      // from any of them.
      SeatInfo[] seats = new SeatInfo[seatCount];

      for(int i = 0; i < seatCount; ++i) {
         int seatId = reader.readInt();
         String name = reader.readString();
         byte level = reader.readByte();
         byte frame = reader.readByte();
         int avatarId = reader.readInt();
         int timer = reader.readInt();
         byte side = reader.readByte();
         byte status = reader.readByte();
         byte pendingMark = reader.readByte();
         seats[i] = new SeatInfo(seatId, name, level, frame, avatarId, timer, side, seatId == selfId);
         seats[i].status = status;
         seats[i].pendingMark = pendingMark;
         short dataLength = reader.readShort();
         seats[i].data = reader.readBytes(dataLength);
         // For request kind 41 the seat held in mySeat sets the reference. Otherwise mySeat is
         // reset and our own user id decides.
         if (BigOneApp.touchRegion.kind == 41) {
            if (seats[i].index == BoardGameScreen.mySeat) {
               referenceSide = seats[i].side;
            }
         } else {
            BoardGameScreen.mySeat = -1;
            if (seats[i].index == BigOneApp.settings.userId) {
               referenceSide = seats[i].side;
            }
         }
      }

      // turnFlag follows the seat list.
      BigOneApp.settings.turnFlag = reader.readByte();
      board.defaultMenuIndex = referenceSide;
      int players = BoardGameScreen.playerCount(BigOneApp.selectedIndex);
      // Old seats are removed before the remapped ones are added. All seats are then ordered by
      // side.
      board.clearSeats();

      for(int i = 0; i < seatCount; ++i) {
         // Side relative to the reference side; with two players the opponent takes side 3
         seats[i].side = (byte)(1 + (players + seats[i].side - referenceSide) % players);
         if (players == 2 && seats[i].side == 2) {
            seats[i].side = 3;
         }

         board.addSeat(seats[i]);
      }

      board.orderSeatsBySide();
      board.selectSeat(selectedSeatId);
      board.onRoundEnd();
      BigOneApp.showScreen(board, 1);
   }

   public static void handle4128(DataReader reader) {
      int senderId = reader.readInt();
      String senderName = reader.readString();
      byte senderKind = reader.readByte();
      String text = reader.readString();
      byte hour = reader.readByte();
      byte minute = reader.readByte();
      String hourText;
      if (hour < 10) {
         hourText = "0" + hour;
      } else {
         hourText = "" + hour;
      }

      String minuteText;
      if (minute < 10) {
         minuteText = "0" + minute;
      } else {
         minuteText = "" + minute;
      }

      String time = hourText + ":" + minuteText;
      RoomScreen roomScreen = RoomScreen.getInstance();
      roomScreen.showMessage(text, senderId, senderName, senderKind, time);
   }

   public static void handle4129(DataReader reader) throws IOException {
      BoardGameScreen board = BoardGameScreen.createCurrent();
      byte dataType = reader.readByte();
      byte[] boardData = reader.readBytes(reader.readShort());
      board.setDataType(dataType, boardData);
      short count = reader.readShort();
      boolean usesRanks = BoardGameScreen.usesRanks(BigOneApp.selectedIndex);

      for(int i = 0; i < count; ++i) {
         int seatId = reader.readInt();
         int money = reader.readInt();
         int change = reader.readInt();
         // A seat not on the board still has all its fields read, so the next seat starts at the
         // right place.
         SeatInfo seat = board.findSeatById(seatId);
         byte mark = reader.readByte();
         byte[] seatData = reader.readBytes(reader.readShort());
         if (seat != null) {
            // money shows as "1200$". The change gets a sign: 50 gives "+50$", -30 gives "-30$"
            // and 0 gives "+0$".
            seat.levelText = money + "$";
            seat.data = seatData;
            seat.pendingMark = mark;
            seat.timer = change;
            // Results are described only for games that use ranks. The amount is announced only
            // when not playing against the machine.
            if (usesRanks) {
               board.describeResult(seat);
               if (!BoardGameScreen.vsComputer) {
                  BoardGameScreen.showSeatMessage(seat, change >= 0 ? "+" + change + "$" : change + "$");
               }
            }
         }
      }

      // endGame runs once, after every seat is updated.
      board.endGame();
   }

   public static void handle4130(DataReader reader) throws IOException {
      int seatId = reader.readInt();
      byte kind = reader.readByte();
      // The data length here is a single byte, unlike the short lengths elsewhere.
      byte[] data = reader.readBytes(reader.readByte());
      int value = reader.readInt();
      BoardGameScreen board = BoardGameScreen.createCurrent();
      board.onNetworkMessage(seatId, kind, data, value);
   }

   public static void handle4131(DataReader reader) throws IOException {
      byte firstMove = reader.readByte();
      // As in handle4130, the length is a single byte.
      byte length = reader.readByte();
      byte[] data = reader.readBytes(length);
      BoardGameScreen board = BoardGameScreen.createCurrent();
      BoardGameScreen.tableLocked = false;
      BoardGameScreen.mySeat = -1;
      BoardGameScreen.vsComputer = true;
      board.setVsComputer(true);
      // The machine seat has id -1, so selecting -1 gives it the first move; firstMove 0 selects
      // us instead.
      board.selectSeat(firstMove == 0 ? BigOneApp.settings.userId : -1);
      SeatInfo machine = board.findSeatById(-1);
      machine.dirty = true;
      machine.avatar = BigOneApp.machineAvatar;
      machine.name = "Máy";
      machine.data = data;
      board.onRoundEnd();
      board.onShow();
      BigOneApp.showScreen(board, 1);
   }

   public static void handle4132(DataReader reader) {
      MessageDialog dialog = null;
      int seatId = reader.readInt();
      byte kind = reader.readByte();
      if (BigOneApp.currentScreen.screenId == 19) {
         // The question pops up only when mySeat is -1 and kind is 2. The seat message is added
         // for any kind.
         if (BoardGameScreen.mySeat == -1 && kind == 2) {
            dialog = BigOneApp.createPopup(13, "Đối thủ cầu hòa. Bạn có đồng ý?", BigOneApp.currentScreen);
            dialog.setArgs(new Object[]{new Integer(kind)});
         }

         BoardGameScreen board = BoardGameScreen.createCurrent();
         board.appendSeatMessage(seatId, "Cầu hòa");
      }

   }

   public static void handle4133(DataReader reader) {
      String version = reader.readString();
      String downloadUrl = reader.readString();
      byte mandatory = reader.readByte();
      String message;
      // mandatory 0 offers the update; any other value presents it as required to go on.
      if (mandatory == 0) {
         message = "Đã có phiên bản mới " + version + ". " + "Bạn có muốn tải về?";
      } else {
         message = "Để tiếp tục sử dụng chương trình bạn phải tải phiên bản mới " + version + ". " + "Bạn có muốn tải về?";
      }

      MessageDialog dialog = BigOneApp.createPopup(14, message, BigOneApp.currentScreen);
      // The popup's answer gets the URL and the mandatory flag.
      dialog.setArgs(new Object[]{downloadUrl, new Integer(mandatory)});
   }

   public static void handle4135(DataReader reader) {
      int seatId = reader.readInt();
      String message = reader.readString();
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = (BoardGameScreen)BigOneApp.currentScreen;
         board.appendSeatMessage(seatId, message);
      }

   }

   public static void handle4136(DataReader reader) {
      String link = reader.readString();
      String phoneNumber = reader.readString();
      String invitation = "BigOne-Su ket hop Hoan Hao MXH va GAME ONLINE tren DTDD: chia se anh, blog, choi co tuong, caro, co vua, tien len, phom, chan,.. DK MIEN PHI: ";
      // The link goes at the end of a fixed invitation text. SmsSender also gets the texts to show
      // on success and on failure.
      SmsSender sender = new SmsSender(phoneNumber, invitation + link, BigOneApp.currentScreen, "Bạn đã gửi lời mời đến số điện thoại " + phoneNumber + " " + "thành công", "Gửi lời mời đến số điện thoại " + phoneNumber + " " + "thất bại");
      sender.start4();
   }

   public static void handle4137(DataReader reader) {
      String rules = reader.readString();
      String howToPlay = reader.readString();
      DualChoiceScreen helpScreen = DualChoiceScreen.getInstance();
      helpScreen.setupPanels(2, new String[]{"Luật chơi", "Cách chơi"}, new String[]{rules, howToPlay});
      BigOneApp.showScreen(helpScreen, 1);
   }

   public static void handle4138(DataReader reader) {
      String number = reader.readString();
      String text = reader.readString();
      MessageDialog dialog;
      // When online, the user is asked first, and the popup keeps number and text for the send.
      // When offline, the SMS goes at once.
      if (BigOneApp.online) {
         dialog = BigOneApp.createPopup(35, "Tài khoản của bạn chưa được kích hoạt. Hãy kích hoạt nó. Đồng ý?", BigOneApp.currentScreen);
         dialog.setArgs(new Object[]{number, text});
      } else {
         SmsSender sender = new SmsSender(number, text, BigOneApp.currentScreen, "Bạn đã gửi yêu cầu kích hoạt thành công. Vui lòng đợi trong giây lát", "Gửi yêu cầu kích hoạt thất bại");
         sender.start4();
      }

   }

   public static void handle4139(DataReader reader) {
      String first = reader.readString();
      String second = reader.readString();
      MessageDialog dialog = BigOneApp.createPopup(47, "Có phải số điện thoại này bạn dùng để đăng ký không?", BigOneApp.currentScreen);
      // The popup keeps both strings for its answer.
      dialog.setArgs(new Object[]{first, second});
   }

   public static void handle4142(DataReader reader) {
      // The first short and string are skipped.
      reader.readShort();
      reader.readString();
      short count = reader.readShort();
      RecordInfo[] records = new RecordInfo[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new RecordInfo();
         records[i].code = reader.readInt();
         records[i].label = reader.readString();
         records[i].kind = reader.readByte();
         records[i].text = reader.readString();
         records[i].flags = reader.readByte();
         records[i].mode = reader.readByte();
      }

      // highlightIndex follows the list, and handle4144 reads it later to pick the tab.
      int highlight = reader.readInt();
      ChatScreen chat = ChatScreen.getInstance();
      chat.setScheduleEntries(records);
      chat.highlightIndex = highlight;
      chat.setTabIndex(2);
   }

   public static void handle4144(DataReader reader) {
      short count = reader.readShort();
      RankInfo[] ranks = new RankInfo[count];

      for(int i = 0; i < count; ++i) {
         ranks[i] = new RankInfo();
         ranks[i].id = reader.readShort();
         ranks[i].label = reader.readString();
         ranks[i].count = reader.readShort();
      }

      ChatScreen chat = ChatScreen.getInstance();
      chat.setRooms(ranks);
      // Only request kind 47 opens the chat. With no highlight it starts on tab 1 with sound on;
      // otherwise it scrolls to the highlighted entry.
      if (BigOneApp.touchRegion.kind == 47) {
         if (chat.highlightIndex == -1) {
            chat.soundOn = true;
            chat.setTabIndex(1);
         } else {
            chat.soundOn = false;
            chat.setScrollOffset(chat.highlightIndex);
         }

         BigOneApp.showScreen(chat, 1);
      }

   }

   public static void handle4146(DataReader reader) {
      // Room number comes before room id here, the reverse of handle4114 and handle4127.
      BigOneApp.settings.roomNumber = reader.readShort();
      BigOneApp.settings.selectedRoomId = reader.readShort();
      BigOneApp.settings.turnFlag = reader.readByte();
      short count = reader.readShort();
      RecordInfo[] records = new RecordInfo[count];

      for(int i = 0; i < count; ++i) {
         records[i] = new RecordInfo();
         records[i].code = reader.readInt();
         records[i].label = reader.readString();
         records[i].kind = reader.readByte();
         records[i].text = reader.readString();
         records[i].flags = reader.readByte();
         records[i].mode = reader.readByte();
      }

      RoomScreen roomScreen = RoomScreen.getInstance();
      roomScreen.setChatHistory(records);
      roomScreen.setTab(0);
      if (BigOneApp.currentScreen instanceof BoardGameScreen) {
         // The table left is no longer a screen to go back to (BoardGameScreen.reset made it one).
         GameScreen.screenStack.removeAllElements();
         BoardGameScreen.preload();
         BigOneApp.showScreen(roomScreen, 2);
      } else {
         BigOneApp.showScreen(roomScreen, 1);
      }

   }

   public static void handle4147(DataReader reader) {
      int senderId = reader.readInt();
      String senderName = reader.readString();
      byte senderKind = reader.readByte();
      String text = reader.readString();
      byte hour = reader.readByte();
      byte minute = reader.readByte();
      String hourText;
      if (hour < 10) {
         hourText = "0" + hour;
      } else {
         hourText = "" + hour;
      }

      String minuteText;
      if (minute < 10) {
         minuteText = "0" + minute;
      } else {
         minuteText = "" + minute;
      }

      String time = hourText + ":" + minuteText;
      ChatScreen chat = ChatScreen.getInstance();
      chat.addMessage(text, senderId, senderName, senderKind, time);
   }

   public static void handle4148(DataReader reader) throws IOException {
      BoardGameScreen board = BoardGameScreen.createCurrent();
      int selectedSeatId = reader.readInt();
      short count = reader.readShort();

      for(int i = 0; i < count; ++i) {
         int seatId = reader.readInt();
         SeatInfo seat = board.findSeatById(seatId);
         byte rawSide = reader.readByte();
         int players = BoardGameScreen.playerCount(BigOneApp.selectedIndex);
         // Side relative to the reference side; with two players the opponent takes side 3
         byte side = (byte)(1 + (players + rawSide - board.defaultMenuIndex) % players);
         if (players == 2 && side == 2) {
            side = 3;
         }

         // Seat data is read even for an unknown seat, so the next seat starts in step.
         byte[] seatData = reader.readBytes(reader.readShort());
         if (seat != null) {
            seat.side = side;
            seat.data = seatData;
         }
      }

      short boardLength = reader.readShort();
      // A length of 0 or less reads nothing and keeps the current board data.
      if (boardLength > 0) {
         board.setData(reader.readBytes(boardLength));
      }

      board.orderSeatsBySide();
      board.selectSeat(selectedSeatId);
      board.onRoundEnd();
      board.onShow();
   }

   public static void handle4149(DataReader reader) {
      MessageDialog dialog = null;
      int seatId = reader.readInt();
      if (BigOneApp.currentScreen.screenId == 19) {
         if (BoardGameScreen.mySeat == -1) {
            dialog = BigOneApp.createPopup(18, "Đối thủ xin đi lại. Bạn có đồng ý?", BigOneApp.currentScreen);
            dialog.setArgs(new Object[]{new Integer(seatId)});
         }

         BoardGameScreen board = BoardGameScreen.createCurrent();
         board.appendSeatMessage(seatId, "Xin đi lại");
      }

   }

   public static void handle4150(DataReader reader) {
      int seatId = reader.readInt();
      byte accepted = reader.readByte();
      if (BigOneApp.currentScreen.screenId == 19) {
         BoardGameScreen board = BoardGameScreen.createCurrent();
         board.onRequestReply(seatId, accepted);
         // 0 is a refusal; any other value agrees.
         if (accepted == 0) {
            board.appendSeatMessage(seatId, "Từ chối đi lại");
         } else {
            board.appendSeatMessage(seatId, "Đồng ý đi lại");
         }
      }

   }

   public static void handle4145() {
      ServerConnection connection = BigOneApp.activeView;
      // Sent under BigOneApp.lock, like every other write in this class.
      synchronized(BigOneApp.lock) {
         connection.sendPacket(PacketBuilder.buildPacketOp66());
      }
   }

   public static void handle4156(ServerConnection connection, DataReader reader) {
      int lastSequence = reader.readInt();
      byte state = reader.readByte();
      synchronized(BigOneApp.lock) {
         // Everything after the server's last sequence is resent in queue order, then flushed
         // once. If the server saw 41, packets 42 and up go again.
         if (state == 0) {
            int size = BigOneApp.listeners.size();

            // Resend queued packets newer than the server's sequence
            for(int i = 0; i < size; ++i) {
               TimedPacket packet = (TimedPacket)BigOneApp.listeners.elementAt(i);
               if (packet.index > lastSequence) {
                  BigOneApp.activeView.writeRaw(packet.getData());
               }
            }

            BigOneApp.activeView.flushOutput();
         } else if (state == 2) {
            // This starts a new login. Queue, sequence counters and timers start over, and the
            // connection's session code becomes the token key.
            BigOneApp.settings.sessionState = 0;
            BigOneApp.listeners.removeAllElements();
            BigOneApp.lastSequence = 0;
            PacketWriter.sequence = 0;
            BigOneApp.touchId = -1;
            BigOneApp.retryDelay = 20000;
            BigOneApp.idleTimer = 10000;
            BigOneApp.waitLimit = 200000;
            BigOneApp.online = false;
            BigOneApp.touchState = connection.sessionCode;
            ServerConnection.clearPending();
            connection.sendLogin();
         }

         // For every state, including ones not handled above, busy is cleared and the retry delay
         // is reset.
         BigOneApp.busy = false;
         BigOneApp.retryDelay = 20000;
      }

   }

   public static void handle4143(DataReader reader, byte[] imageData) {
      // imageData is the whole body, and the trailing int here is skipped.
      int imageId = reader.readInt();
      byte kind = reader.readByte();
      short width = reader.readShort();
      short height = reader.readShort();
      reader.readInt();
      ImageCache cache = ImageCache.getInstance();
      cache.storeEntry(imageId, kind, width, height, imageData);
      BigOneApp.resetRepaintTimer();
   }

   public static void handle4154(ServerConnection connection, DataReader reader) {
      short sessionCode = reader.readShort();
      // The code is always kept on the connection but becomes touchState only while offline, so a
      // live session keeps its key.
      connection.sessionCode = sessionCode;
      if (!BigOneApp.online) {
         BigOneApp.touchState = sessionCode;
      }

      synchronized(BigOneApp.lock) {
         // The pending request is sent again only on a link that is connected but not yet online.
         // The sequence restarts from 0 first.
         if (BigOneApp.activeView.connected && !BigOneApp.online) {
            PacketWriter.sequence = 0;
            BigOneApp.touchId = -1;
            // Kind 1 sends the login, and kinds 124 and 125 send their own requests. Any other
            // kind sends nothing but still re-arms touchRegion.
            switch(BigOneApp.touchRegion.kind) {
            case 1:
               BigOneApp.activeView.writeRaw(PacketBuilder.buildPacketOp1((byte)BigOneApp.settings.sessionState, (byte)24, (short)BigOneApp.latestNewsId, BigOneApp.clientVersion, BigOneApp.settings.userName, BigOneApp.settings.token, "vi", (short)BigOneApp.canvas.getWidth(), (short)BigOneApp.canvas.getHeight(), BigOneApp.getPlatform(), BigOneApp.getDeviceInfo(), BigOneApp.launchCount));
               BigOneApp.activeView.flushOutput();
               break;
            case 124:
               BigOneApp.activeView.writeRaw(PacketBuilder.buildPacketOp124());
               BigOneApp.activeView.flushOutput();
               break;
            case 125:
               BigOneApp.activeView.writeRaw(PacketBuilder.buildPacketOp125(BigOneApp.settings.userName));
               BigOneApp.activeView.flushOutput();
            }

            // lastSequence records the sequence after the send, and touchRegion is re-armed with
            // it.
            BigOneApp.lastSequence = PacketWriter.sequence;
            BigOneApp.touchRegion.reset(BigOneApp.touchRegion.kind, BigOneApp.lastSequence, BigOneApp.touchId, 0);
         }
      }
   }

   public static void handle4151(DataReader reader) {
      int ownerId = reader.readInt();
      String ownerName = reader.readString();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      PlayerRecord[] records = new PlayerRecord[count];

      for(int i = 0; i < count; ++i) {
         int id1 = reader.readInt();
         int id2 = reader.readInt();
         int id3 = reader.readInt();
         String name = reader.readString();
         int value1 = reader.readInt();
         byte kind1 = reader.readByte();
         int value2 = reader.readInt();
         String text1 = reader.readString();
         short width = reader.readShort();
         short height = reader.readShort();
         String text2 = reader.readString();
         int value3 = reader.readInt();
         byte kind2 = reader.readByte();
         records[i] = new PlayerRecord(id1, id2, id3, name, value1, kind1, value2, text1, width, height, text2, value3, kind2);
      }

      byte firstFlag = reader.readByte();
      byte secondFlag = reader.readByte();
      // The three trailing bytes are passed in the order third, first, second.
      byte thirdFlag = reader.readByte();
      ProfileMenuScreen menu = ProfileMenuScreen.getInstance();
      menu.setProfile(ownerId, ownerName, page, total, records, thirdFlag, firstFlag, secondFlag);
      // UiResources.loaded selects mode 2 once and is then cleared, so the next screen uses mode
      // 1. The handlers below do the same.
      BigOneApp.showScreen(menu, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4152(DataReader reader) {
      int first = reader.readInt();
      int second = reader.readInt();
      int third = reader.readInt();
      short count = reader.readShort();
      MenuItemSpec[] specs = new MenuItemSpec[count];

      for(int i = 0; i < count; ++i) {
         int entryId = reader.readInt();
         int ownerId = reader.readInt();
         String ownerName = reader.readString();
         int time = reader.readInt();
         String text = reader.readString();
         short kind = reader.readShort();
         byte flag = reader.readByte();
         // Order matches MenuItemSpec's constructor: entry id goes into typeCode, owner id into
         // count, name into label and time into total.
         specs[i] = new MenuItemSpec(entryId, ownerId, ownerName, time, text, kind, flag);
      }

      CommentScreen comments = CommentScreen.getInstance();
      comments.load(first, second, third, specs);
      BigOneApp.showScreen(comments, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4153(DataReader reader) {
      int userId = reader.readInt();
      String userName = reader.readString();
      int value = reader.readInt();
      String text = reader.readString();
      byte hasExtra = reader.readByte();
      String extra = "";
      // extra is read only when hasExtra is 1; otherwise it stays "".
      if (hasExtra == 1) {
         extra = reader.readString();
      }

      unnamed.ProfileScreen profile = unnamed.ProfileScreen.getInstance();
      profile.setProfile(userId, userName, value, text, hasExtra, extra);
      BigOneApp.showScreen(profile, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4157(DataReader reader) {
      // The first int is skipped.
      reader.readInt();
      short first = reader.readShort();
      short second = reader.readShort();
      short third = reader.readShort();
      MainMenuScreen menu = MainMenuScreen.getInstance();
      menu.setStatusValues(first, second, third);
      BigOneApp.resetRepaintTimer();
   }

   public static void handle4158(DataReader reader) {
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      IndexedEntry[] entries = new IndexedEntry[count];

      for(int i = 0; i < count; ++i) {
         int first = reader.readInt();
         int second = reader.readInt();
         String name = reader.readString();
         int value = reader.readInt();
         entries[i] = new IndexedEntry(first, second, name, value);
      }

      FriendRequestScreen requests = FriendRequestScreen.getInstance();
      requests.setRequests(count, entries, page, total);
      BigOneApp.showScreen(requests, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4159(DataReader reader) {
      int mode = reader.readInt();
      int albumId = reader.readInt();
      String title = reader.readString();
      short count = reader.readShort();
      int[] ids = new int[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = reader.readInt();
      }

      AlbumScreen2 album = AlbumScreen2.getInstance();
      album.setMode(mode, albumId, title, ids);
      BigOneApp.showScreen(album, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4160(DataReader reader) {
      int ownerId = reader.readInt();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      PacketBuilder[] albums = new PacketBuilder[count];

      for(int i = 0; i < count; ++i) {
         int albumId = reader.readInt();
         String name = reader.readString();
         short size = reader.readShort();
         int value = reader.readInt();
         albums[i] = new PacketBuilder(albumId, name, size, value, (byte)-1);
      }

      // Statuses follow as a second list, one per album in the same order. Until then each status
      // is -1.
      for(int i = 0; i < count; ++i) {
         byte status = reader.readByte();
         albums[i].status = status;
      }

      AlbumScreen albumScreen = AlbumScreen.getInstance();
      albumScreen.setAlbums(ownerId, albums, page, total);
      BigOneApp.showScreen(albumScreen, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4161(DataReader reader) {
      short kind = reader.readShort();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      NoteRecord[] notes = new NoteRecord[count];

      for(int i = 0; i < count; ++i) {
         int noteId = reader.readInt();
         int senderId = reader.readInt();
         String senderName = reader.readString();
         int time = reader.readInt();
         String title = reader.readString();
         String text = reader.readString();
         byte status = reader.readByte();
         // List entries carry an empty body; handle4162 brings a single note together with its
         // body.
         notes[i] = new NoteRecord(noteId, senderId, senderName, time, title, text, "", status);
      }

      byte flag = reader.readByte();
      MessageScreen messages = MessageScreen.getInstance();
      messages.setMessages(notes, kind, page, total, flag);
      BigOneApp.showScreen(messages, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4162(DataReader reader) {
      int noteId = reader.readInt();
      int senderId = reader.readInt();
      String senderName = reader.readString();
      int time = reader.readInt();
      String title = reader.readString();
      String text = reader.readString();
      String body = reader.readString();
      byte status = reader.readByte();
      NoteRecord note = new NoteRecord(noteId, senderId, senderName, time, title, text, body, status);
      ReplyScreen reply = ReplyScreen.getInstance();
      reply.setData(note);
      BigOneApp.showScreen(reply, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4163(DataReader reader) {
      int ownerId = reader.readInt();
      String ownerName = reader.readString();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      GuildEntry[] entries = new GuildEntry[count];

      for(int i = 0; i < count; ++i) {
         int entryId = reader.readInt();
         String name = reader.readString();
         int value = reader.readInt();
         byte first = reader.readByte();
         byte second = reader.readByte();
         byte third = reader.readByte();
         entries[i] = new GuildEntry(entryId, name, value, first, second, third);
      }

      unnamed.FriendListScreen entryScreen = unnamed.FriendListScreen.getInstance();
      entryScreen.setFriendData(ownerId, ownerName, entries, page, total);
      BigOneApp.showScreen(entryScreen, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4164(DataReader reader) {
      int received = reader.readInt();
      FileBrowser browser = FileBrowser.getInstance();
      // FileBrowser.setProgress must have stored a non-zero total before this arrives.
      int total = browser.getProgress();
      // For example, 51200 of 204800 bytes shows "25%(50kb/200kb)".
      byte percent = (byte)(received * 100 / total);
      int receivedKb = received / 1024;
      int totalKb = total / 1024;
      // Less than 1 KB received still shows as 1kb.
      if (receivedKb == 0) {
         receivedKb = 1;
      }

      BigOneApp.dialog.setText("Đang tải:" + String.valueOf(percent) + "%" + "(" + receivedKb + "kb" + "/" + totalKb + "kb)");
      BigOneApp.resetRepaintTimer();
   }

   public static void handle4165(DataReader reader) {
      short kind = reader.readShort();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      Descriptor[] descriptors = new Descriptor[count];

      for(int i = 0; i < count; ++i) {
         String name = reader.readString();
         int value = reader.readInt();
         byte first = reader.readByte();
         byte second = reader.readByte();
         int time = reader.readInt();
         byte third = reader.readByte();
         String text = reader.readString();
         descriptors[i] = new Descriptor(name, value, first, second, time, third, text);
      }

      NotificationScreen notifications = NotificationScreen.getInstance();
      notifications.setNotices(descriptors, kind, page, total);
      BigOneApp.showScreen(notifications, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4166(DataReader reader) {
      int guildId = reader.readInt();
      String name = reader.readString();
      String description = reader.readString();
      // Four ints are skipped here, and two strings after kind.
      reader.readInt();
      reader.readInt();
      reader.readInt();
      reader.readInt();
      byte kind = reader.readByte();
      reader.readString();
      reader.readString();
      int value = reader.readInt();
      GuildFormScreen form = GuildFormScreen.getInstance();
      form.setGuildInfo(guildId, name, description, value, kind);
      BigOneApp.showScreen(form, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4168(DataReader reader) {
      byte first = reader.readByte();
      byte second = reader.readByte();
      byte third = reader.readByte();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      PlayerInfo[] players = new PlayerInfo[count];

      for(int i = 0; i < count; ++i) {
         int playerId = reader.readInt();
         String playerName = reader.readString();
         String title = reader.readString();
         int level = reader.readInt();
         int score = reader.readInt();
         int rank = reader.readInt();
         int gold = reader.readInt();
         byte status = reader.readByte();
         // Java evaluates arguments left to right, so the two strings and the byte here are read
         // in wire order after status.
         players[i] = new PlayerInfo(playerId, playerName, title, level, score, rank, gold, status, reader.readString(), reader.readString(), reader.readByte(), 0, 0, (short)0, (short)0);
      }

      // Wins, losses, draws, seat and table come as a second list in the same player order.
      for(int i = 0; i < count; ++i) {
         players[i].wins = reader.readInt();
         players[i].losses = reader.readInt();
         players[i].draws = reader.readInt();
         players[i].seatIndex = reader.readShort();
         players[i].tableIndex = reader.readShort();
      }

      GuildScreen guild = GuildScreen.getInstance();
      guild.setData(first, second, third, page, total, players);
      BigOneApp.showScreen(guild, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4169(DataReader reader) {
      int accountId = reader.readInt();
      String accountName = reader.readString();
      int first = reader.readInt();
      int second = reader.readInt();
      int third = reader.readInt();
      byte flag = reader.readByte();
      short count = reader.readShort();
      PlayerEntry[] buddies = new PlayerEntry[count];

      for(int i = 0; i < count; ++i) {
         int buddyId = reader.readInt();
         int ownerId = reader.readInt();
         String name = reader.readString();
         int time = reader.readInt();
         String text = reader.readString();
         short width = reader.readShort();
         short height = reader.readShort();
         String extra = reader.readString();
         buddies[i] = new PlayerEntry(buddyId, ownerId, name, time, text, width, height, extra);
      }

      AccountMenuScreen accountMenu = AccountMenuScreen.getInstance();
      accountMenu.setAccount(accountId, accountName, first, second, third, buddies, flag);
      BigOneApp.showScreen(accountMenu, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }

   public static void handle4170(DataReader reader) {
      int clanId = reader.readInt();
      int ownerId = reader.readInt();
      String clanName = reader.readString();
      byte first = reader.readByte();
      byte second = reader.readByte();
      byte third = reader.readByte();
      int page = reader.readInt();
      int total = reader.readInt();
      short count = reader.readShort();
      ItemInfo2[] items = new ItemInfo2[count];

      for(int i = 0; i < count; ++i) {
         int itemId = reader.readInt();
         String name = reader.readString();
         int value = reader.readInt();
         byte kind = reader.readByte();
         items[i] = new ItemInfo2(itemId, name, value, kind, 0);
      }

      // Stock values follow as a second list in the same order.
      for(int i = 0; i < count; ++i) {
         int stock = reader.readInt();
         items[i].stock = stock;
      }

      MemberListScreen members = MemberListScreen.getInstance();
      members.setClan(clanId, ownerId, clanName, first, second, items, third, page, total);
      BigOneApp.showScreen(members, UiResources.loaded ? 2 : 1);
      UiResources.loaded = false;
   }
}
