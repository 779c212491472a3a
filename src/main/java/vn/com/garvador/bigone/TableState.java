/*
 * A plain mutable record of one table's details, held in public fields. The constructor sets id
 * and state to -1, round and rank to 1, title, status and host to empty strings, and the other set
 * fields to zero or false. level, bet and money keep Java's default of 0.
 */
package vn.com.garvador.bigone;

public final class TableState
{
    public int id;
    public int level;
    public String title;
    public String status;
    public String host;
    public int seats;
    public byte state;
    public int round;
    public int turn;
    public int score;
    public int bet;
    public int money;
    public int rank;
    public boolean ready;
    public boolean active;
    public int wins;
    public int losses;
    
    public TableState() {
        this.id = -1;
        this.title = "";
        this.status = "";
        this.ready = false;
        this.host = "";
        this.state = -1;
        this.seats = 0;
        this.round = 1;
        this.turn = 0;
        this.score = 0;
        this.rank = 1;
        this.active = false;
        this.wins = 0;
        this.losses = 0;
    }
}
