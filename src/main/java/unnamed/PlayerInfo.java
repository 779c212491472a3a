/*
 * Holds one player's profile, standings and table seat as public mutable fields with no
 * validation, so callers read and write them directly.
 */
package unnamed;

public class PlayerInfo {
   public int playerId;
   public String playerName;
   public String title;
   public int level;
   public int score;
   public int rank;
   public int gold;
   public byte status;
   public String clanName;
   public String signature;
   public byte flags;
   public int wins;
   public int losses;
   public int draws;
   public short seatIndex;
   public short tableIndex;

   /**
    * Copies each argument into the field of the same name with no checks, so null strings and
    * negative numbers are kept as given.
    */
   public PlayerInfo(int playerId, String playerName, String title, int level, int score, int rank, int gold, byte status, String clanName, String signature, byte flags, int wins, int losses, short seatIndex, short tableIndex) {
      this.playerId = playerId;
      this.playerName = playerName;
      this.title = title;
      this.level = level;
      this.score = score;
      this.rank = rank;
      this.gold = gold;
      this.status = status;
      this.clanName = clanName;
      this.signature = signature;
      this.flags = flags;
      this.wins = wins;
      this.losses = losses;
      this.seatIndex = seatIndex;
      this.tableIndex = tableIndex;
   }

   /**
    * Leaves every field at its Java default, zero for numbers and null for strings, for callers
    * that set fields afterward.
    */
   public PlayerInfo() {
   }
}
