package vn.com.garvador.bigone;

/**
 * One line of a ChatBox: its text, its type (0 chat, 1 a notice that removeMarked clears early)
 * and the milliseconds it has left before ChatBox.setTime drops it. owner is not stored.
 */
final class OptionList {
    public String text;
    public int type;
    public int timeLeft;

    public OptionList(ChatBox owner, String text, int type) {
        this.text = text;
        this.type = type;
        // Every line starts with 5000 ms, five seconds.
        this.timeLeft = 5000;
    }
}
