package vn.com.garvador.bigone;

import javax.microedition.lcdui.Image;

/**
 * The logged-in player: what the login form writes, what the "BIGONE" record keeps, and what the
 * server's login reply fills in.
 */
public final class UserAccount {
    // Saved in the "BIGONE" record; userName and password only while remember is set.
    public int uin;
    /**
     * Strings start empty, never null, so they can be sent or saved before login fills them.
     */
    public String userName = "";
    public String password = "";
    public boolean remember;
    /** What a login on a new connection sends: the typed password, then the server's ticket from its login reply. */
    public String token = "";
    public boolean detail;
    public int chatLobbyPrefix;

    /** First byte of the login request. */
    public int sessionState;

    // Filled from the login reply.
    public int userId;
    public int flags;
    public byte accountType;
    public boolean activated;
    public int balance;
    public int rank;
    public int points;
    public int coins;
    public int bonus;
    public int mode;
    public int zoneId;
    public int turnFlag;
    public byte gender;
    public int avatarId;
    public boolean nickEditable;
    public String phone = "";
    public String currencyName = "";
    public int defaultType;
    public Image placeholderImage;

    // The room chosen in the room list.
    public int selectedRoomId;
    public int selectedRoomType;
    public int roomNumber;
    public int viewMode;
}
