/*
 * Builds the byte arrays for outgoing messages, with one static method for each message number.
 * Each method fetches the writer from PacketWriter.getInstance(), resets it and starts a message
 * with its number. It then writes its arguments in a fixed order and returns what getPacket or
 * getPacketWithOffset hands back. Every builder is static synchronized, so all of them hold the
 * same class lock and no two run at the same time. Messages 1, 19 and 87 pass one text through
 * BitmapFont2.xorWithKey with BigOneApp.touchState, and 87 also reads BigOneApp.listeners or
 * PacketWriter.sequence. None of the static builders touches the instance fields or the
 * constructors.
 */
package unnamed;

import vn.com.garvador.bigone.BigOneApp;

/**
 * Apart from its five public fields and two constructors, every member here is a static builder,
 * so a caller never needs an instance to produce a packet.
 */
public class PacketBuilder {

    /**
     * The five-argument constructor sets these fields, but no builder below reads or writes any of
     * them, so they travel only with an instance.
     */
    public int playerId;
    public String playerName;
    public short level;
    public int score;
    public byte status;

    /**
     * Copies the first four arguments into the fields of the same name.
     */
    public PacketBuilder(int playerId, String playerName, short level, int score, byte status) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.level = level;
        this.score = score;
        this.status = -1;
    }

    /**
     * Leaves every field at its Java default: 0 for the numeric fields and null for playerName.
     */
    public PacketBuilder() {
    }

    /**
     * Message 1 is the only builder that opens with startMessageWithText, which receives
     * firstText. Its fields on the wire are firstByte, the fixed byte 24, firstShort, firstInt,
     * firstText, the encoded secondText, thirdText, secondShort, thirdShort, fourthText, fifthText
     * and secondInt. A reader takes these fields by position, so swapping any two writes changes
     * what it decodes.
     */
    public static synchronized byte[] buildPacketOp1(byte firstByte, byte secondByte, short firstShort, int firstInt, String firstText, String secondText, String thirdText, short secondShort, short thirdShort, String fourthText, String fifthText, int secondInt) {
        // Every builder gets its writer through this same getInstance call and holds the class
        // lock while it uses it. The steps run in a set order: reset, then start, then the field
        // writes, then getPacket.
        PacketWriter writer = PacketWriter.getInstance();
        writer.reset();
        writer.startMessageWithText((short) 1, firstText);
        writer.writeByte(firstByte);
        // This 24 is written whatever the arguments are. It sits between firstByte and firstShort.
        writer.writeByte((byte) 24);
        writer.writeShort(firstShort);
        writer.writeInt(firstInt);
        // firstText has already been handed to startMessageWithText, and it is written again here
        // as an ordinary field.
        writer.writeUTF(firstText);
        // the second text is encoded with the app key before it is sent
        writer.writeUTF(BitmapFont2.xorWithKey(BigOneApp.touchState, secondText));
        writer.writeUTF(thirdText);
        writer.writeShort(secondShort);
        writer.writeShort(thirdShort);
        writer.writeUTF(fourthText);
        writer.writeUTF(fifthText);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    /**
     * Message 124 carries nothing beyond its number. Messages 5, 11, 13, 54, 56, 127, 57, 50, 43,
     * 55, 66 and 88 have the same bare shape and differ only in the number passed to startMessage.
     */
    public static synchronized byte[] buildPacketOp124() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        // startMessage takes a short, so the int literal is cast. Every message number used in
        // this class lies between 1 and 127 and fits without change.
        writer.startMessage((short) 124);
        return writer.getPacket();
    }

    /**
     * Message 2 carries a single byte. Messages 36, 38, 39, 46, 105, 42, 44 and 53 have the same
     * one-byte shape under their own numbers.
     */
    public static synchronized byte[] buildPacketOp2(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 2);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * Message 3 is the only builder whose one field is a short. Every other short travels with
     * other fields.
     */
    public static synchronized byte[] buildPacketOp3(short shortValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 3);
        writer.writeShort(shortValue);
        return writer.getPacket();
    }

    /**
     * Message 4 writes one int after its number. Messages 91, 8, 89, 90, 18, 20, 94, 27, 30, 31,
     * 49, 51, 86, 97, 98, 69, 70, 93, 114 and 123 share this layout and differ only in the number
     * given to startMessage.
     */
    public static synchronized byte[] buildPacketOp4(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 4);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp5() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 5);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp91(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 91);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * The fields go out in parameter order: two ints, then two bytes.
     */
    public static synchronized byte[] buildPacketOp7(int firstInt, int secondInt, byte firstByte, byte secondByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 7);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp8(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 8);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * An int comes first, then a byte. Messages 41, 21, 22, 37 and 83 use the same int-then-byte
     * order.
     */
    public static synchronized byte[] buildPacketOp9(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 9);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * A byte comes first, then a short. Message 106 writes the same pair in the same order.
     */
    public static synchronized byte[] buildPacketOp10(byte byteValue, short shortValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 10);
        writer.writeByte(byteValue);
        writer.writeShort(shortValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp11() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 11);
        return writer.getPacket();
    }

    /**
     * The fields are an int, a text and a byte, in parameter order. Message 16 has the identical
     * layout.
     */
    public static synchronized byte[] buildPacketOp12(int intValue, String text, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 12);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp41(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 41);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp13() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 13);
        return writer.getPacket();
    }

    /**
     * The byte comes before the int, the reverse of message 9. Messages 47, 92 and 59 also put the
     * byte first.
     */
    public static synchronized byte[] buildPacketOp14(byte byteValue, int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 14);
        writer.writeByte(byteValue);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * The text is the only field and is sent without encoding. Messages 25, 29, 40, 48, 80 and 125
     * also carry a single plain text.
     */
    public static synchronized byte[] buildPacketOp15(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 15);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp89(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 89);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp90(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 90);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * Same int, text, byte layout as message 12, under its own number.
     */
    public static synchronized byte[] buildPacketOp16(int intValue, String text, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 16);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp18(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 18);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * Message 19. The layout is text, encoded text, byte, text, three bytes, then five texts. As
     * in message 1, only the second text goes through BitmapFont2.encode before writeUTF.
     */
    public static synchronized byte[] buildPacketOp19(String firstText, String secondText, byte firstByte, String thirdText, byte secondByte, byte thirdByte, byte fourthByte, String fourthText, String fifthText, String sixthText, String seventhText, String eighthText) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 19);
        writer.writeUTF(firstText);
        // the second text is encoded with the app key before it is sent
        writer.writeUTF(BitmapFont2.xorWithKey(BigOneApp.touchState, secondText));
        // These writes follow the parameter list exactly, so the declared order of the arguments
        // is also their order on the wire.
        writer.writeByte(firstByte);
        writer.writeUTF(thirdText);
        writer.writeByte(secondByte);
        writer.writeByte(thirdByte);
        writer.writeByte(fourthByte);
        writer.writeUTF(fourthText);
        writer.writeUTF(fifthText);
        writer.writeUTF(sixthText);
        writer.writeUTF(seventhText);
        writer.writeUTF(eighthText);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp20(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 20);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp21(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 21);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp22(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 22);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp54() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 54);
        return writer.getPacket();
    }

    /**
     * Two ints are followed by a text. Message 65 has the same shape.
     */
    public static synchronized byte[] buildPacketOp23(int firstInt, int secondInt, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 23);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * Two ints in parameter order. Messages 58, 64, 68, 71 to 77, 79, 82, 99, 103 and 126 share
     * this pair layout. Message 78 writes the same two ints but finishes through
     * getPacketWithOffset instead of getPacket.
     */
    public static synchronized byte[] buildPacketOp24(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 24);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp94(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 94);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp25(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 25);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * An int is followed by a plain text. Messages 100, 81 and 119 use this order too. Message 87
     * starts the same way but encodes its text and adds a second int.
     */
    public static synchronized byte[] buildPacketOp26(int intValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 26);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp27(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 27);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * The fields are a text, three bytes, an int and two more bytes, all in parameter order.
     */
    public static synchronized byte[] buildPacketOp28(String text, byte firstByte, byte secondByte, byte thirdByte, int intValue, byte fourthByte, byte fifthByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 28);
        writer.writeUTF(text);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        writer.writeByte(thirdByte);
        writer.writeInt(intValue);
        writer.writeByte(fourthByte);
        writer.writeByte(fifthByte);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp29(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 29);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp30(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 30);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp31(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 31);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp58(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 58);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp100(int intValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 100);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * A byte, an int and a byte, written in parameter order.
     */
    public static synchronized byte[] buildPacketOp32(byte firstByte, int intValue, byte secondByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 32);
        writer.writeByte(firstByte);
        writer.writeInt(intValue);
        writer.writeByte(secondByte);
        return writer.getPacket();
    }

    /**
     * The array length is written as one byte between byteValue and the array itself, so a reader
     * learns how many bytes follow. For a three-byte data array the fields are byteValue, 3, the
     * three bytes, then intValue. A null data array throws NullPointerException at data.length,
     * after byteValue has already been written.
     */
    public static synchronized byte[] buildPacketOp34(byte byteValue, byte[] data, int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 34);
        writer.writeByte(byteValue);
        writer.writeByte((byte) data.length);
        writer.writeBytes(data);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * Same count-then-bytes pattern as message 34. Here two bytes come first and nothing follows
     * the array. An array of length 2 gives firstByte, secondByte, 2, then the two bytes.
     */
    public static synchronized byte[] buildPacketOp35(byte firstByte, byte secondByte, byte[] data) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 35);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        writer.writeByte((byte) data.length);
        writer.writeBytes(data);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp36(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 36);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp56() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 56);
        return writer.getPacket();
    }

    /**
     * An int is followed by a byte, like message 9.
     */
    public static synchronized byte[] buildPacketOp37(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 37);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp38(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 38);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp39(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 39);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * One plain text, like message 15.
     */
    public static synchronized byte[] buildPacketOp40(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 40);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp52(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 52);
        writer.writeByte((byte) 24);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp127() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 127);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp48(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 48);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp46(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 46);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * The parameters arrive as intValue, firstByte, secondByte, but the wire order is secondByte,
     * intValue, firstByte. A reader or a new caller must follow the write calls below, not the
     * signature.
     */
    public static synchronized byte[] buildPacketOp45(int intValue, byte firstByte, byte secondByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 45);
        writer.writeByte(secondByte);
        writer.writeInt(intValue);
        writer.writeByte(firstByte);
        return writer.getPacket();
    }

    /**
     * A byte is followed by an int, matching messages 14, 92 and 59 up to their ends.
     */
    public static synchronized byte[] buildPacketOp47(byte byteValue, int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 47);
        writer.writeByte(byteValue);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp105(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 105);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp57() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 57);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp49(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 49);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp50() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 50);
        return writer.getPacket();
    }

    /**
     * One int, like message 4.
     */
    public static synchronized byte[] buildPacketOp51(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 51);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp42(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 42);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp43() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 43);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp44(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 44);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp55() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 55);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp53(byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 53);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp66() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 66);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp88() {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 88);
        return writer.getPacket();
    }

    /**
     * Message 87 sends intValue, then text encoded with BigOneApp.touchState through
     * BitmapFont2.xorWithKey, then a second int the method chooses for itself. The intValue
     * parameter is reused as a local after the first write, so the caller's value reaches only the
     * first field.
     */
    public static synchronized byte[] buildPacketOp87(int intValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 87);
        writer.writeInt(intValue);
        writer.writeUTF(BitmapFont2.xorWithKey(BigOneApp.touchState, text));
        // the first queued item's index, or the writer's sequence when nothing is queued
        if (BigOneApp.listeners.size() == 0) {
            // The static PacketWriter.sequence is read at this moment, so its current value is
            // what gets sent. With an empty queue and a sequence of 12, the last field is 12.
            intValue = PacketWriter.sequence;
        } else {
            // Only the front element of listeners is consulted, and it is cast to TimedPacket. An
            // element of any other type would throw ClassCastException here. If the front entry
            // has index 42, the last field is 42.
            intValue = ((TimedPacket) BigOneApp.listeners.elementAt(0)).index;
        }

        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp86(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 86);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * Byte first, then int, the same layout as message 14.
     */
    public static synchronized byte[] buildPacketOp92(byte byteValue, int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 92);
        writer.writeByte(byteValue);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * An int is followed by a short. Message 96 writes the identical pair.
     */
    public static synchronized byte[] buildPacketOp95(int intValue, short shortValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 95);
        writer.writeInt(intValue);
        writer.writeShort(shortValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp96(int intValue, short shortValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 96);
        writer.writeInt(intValue);
        writer.writeShort(shortValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp97(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 97);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp98(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 98);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * A byte and an int are written, then the packet is finished with getPacketWithOffset. That
     * call receives the same intValue just written as the last field, so an intValue of 7 is both
     * the final field and the offset argument.
     */
    public static synchronized byte[] buildPacketOp59(byte byteValue, int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 59);
        writer.writeByte(byteValue);
        writer.writeInt(intValue);
        return writer.getPacketWithOffset(intValue);
    }

    public static synchronized byte[] buildPacketOp61(int firstInt, int secondInt, byte byteValue, int thirdInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 61);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeByte(byteValue);
        writer.writeInt(thirdInt);
        return writer.getPacket();
    }

    /**
     * The fields are two ints, a byte, a plain text and thirdInt. The packet is finished through
     * getPacketWithOffset with thirdInt + 1, so a thirdInt of 5 is sent as 5 while the offset
     * argument is 6. The addition is plain int arithmetic, so a thirdInt of Integer.MAX_VALUE
     * wraps to Integer.MIN_VALUE for the offset.
     */
    public static synchronized byte[] buildPacketOp62(int firstInt, int secondInt, byte byteValue, String text, int thirdInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 62);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeByte(byteValue);
        writer.writeUTF(text);
        writer.writeInt(thirdInt);
        return writer.getPacketWithOffset(thirdInt + 1);
    }

    /**
     * The fields are an int, a byte and two shorts, in parameter order.
     */
    public static synchronized byte[] buildPacketOp63(int intValue, byte byteValue, short firstShort, short secondShort) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 63);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        writer.writeShort(firstShort);
        writer.writeShort(secondShort);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp64(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 64);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp65(int firstInt, int secondInt, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 65);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * Three ints, a byte and a final int, in parameter order.
     */
    public static synchronized byte[] buildPacketOp67(int firstInt, int secondInt, int thirdInt, byte byteValue, int fourthInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 67);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeInt(thirdInt);
        writer.writeByte(byteValue);
        writer.writeInt(fourthInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp68(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 68);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp69(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 69);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp70(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 70);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp71(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 71);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp72(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 72);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp73(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 73);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp74(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 74);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp75(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 75);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp76(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 76);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp77(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 77);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    /**
     * Unlike the other two-int messages, this one ends with getPacketWithOffset, and the offset
     * argument is secondInt itself. For firstInt 10 and secondInt 3 the fields are 10 and 3, and
     * the offset argument is 3.
     */
    public static synchronized byte[] buildPacketOp78(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 78);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacketWithOffset(secondInt);
    }

    public static synchronized byte[] buildPacketOp79(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 79);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp80(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 80);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * An int is followed by a plain text, like messages 26, 100 and 119.
     */
    public static synchronized byte[] buildPacketOp81(int intValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 81);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp82(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 82);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp83(int intValue, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 83);
        writer.writeInt(intValue);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * An int is followed by two plain texts. Message 121 has the same layout.
     */
    public static synchronized byte[] buildPacketOp84(int intValue, String firstText, String secondText) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 84);
        writer.writeInt(intValue);
        writer.writeUTF(firstText);
        writer.writeUTF(secondText);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp93(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 93);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp99(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 99);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    /**
     * An int is followed by two bytes. Message 104 has the same layout.
     */
    public static synchronized byte[] buildPacketOp101(int intValue, byte firstByte, byte secondByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 101);
        writer.writeInt(intValue);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp103(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 103);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp104(int intValue, byte firstByte, byte secondByte) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 104);
        writer.writeInt(intValue);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        return writer.getPacket();
    }

    /**
     * Three texts are written as given. None of them goes through xorWithKey, unlike the second
     * text of messages 1 and 19.
     */
    public static synchronized byte[] buildPacketOp102(String firstText, String secondText, String thirdText) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 102);
        writer.writeUTF(firstText);
        writer.writeUTF(secondText);
        writer.writeUTF(thirdText);
        return writer.getPacket();
    }

    /**
     * shortValue is written first. The parameter is then overwritten with the array length cast to
     * short, written again as a count, and followed by each text in array order. For shortValue 9
     * and texts a, b, c the fields are 9, 3, a, b, c. An empty array sends 9, 0 and no texts.
     */
    public static synchronized byte[] buildPacketOp112(short shortValue, String[] texts) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 112);
        writer.writeShort(shortValue);
        // count and the second short come from the same cast. For arrays of up to 32767 entries,
        // the loop writes exactly as many texts as the count announces.
        int count = shortValue = (short) texts.length;
        writer.writeShort(shortValue);

        for (int index = 0; index < count; ++index) {
            writer.writeUTF(texts[index]);
        }

        return writer.getPacket();
    }

    /**
     * The fields are firstInt, two plain texts, a byte and secondInt, in parameter order.
     */
    public static synchronized byte[] buildPacketOp113(int firstInt, String firstText, String secondText, byte byteValue, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 113);
        writer.writeInt(firstInt);
        writer.writeUTF(firstText);
        writer.writeUTF(secondText);
        writer.writeByte(byteValue);
        writer.writeInt(secondInt);
        // The offset argument is four more than the last field written, so a secondInt of 10 gives
        // 14. As in message 62, the addition wraps near Integer.MAX_VALUE.
        return writer.getPacketWithOffset(secondInt + 4);
    }

    public static synchronized byte[] buildPacketOp114(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 114);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * The fields are an int, three bytes, a plain text and a final int, in parameter order. The
     * text sits between the bytes and the last int.
     */
    public static synchronized byte[] buildPacketOp115(int firstInt, byte firstByte, byte secondByte, byte thirdByte, String text, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 115);
        writer.writeInt(firstInt);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        writer.writeByte(thirdByte);
        writer.writeUTF(text);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    /**
     * Two ints are followed by a byte.
     */
    public static synchronized byte[] buildPacketOp117(int firstInt, int secondInt, byte byteValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 117);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeByte(byteValue);
        return writer.getPacket();
    }

    /**
     * Three ints in parameter order.
     */
    public static synchronized byte[] buildPacketOp118(int firstInt, int secondInt, int thirdInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 118);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeInt(thirdInt);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp119(int intValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 119);
        writer.writeInt(intValue);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    /**
     * The fields are two ints, a byte and a plain text. These match the first four fields of
     * message 62, but this message has no trailing int and finishes with plain getPacket.
     */
    public static synchronized byte[] buildPacketOp120(int firstInt, int secondInt, byte byteValue, String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 120);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        writer.writeByte(byteValue);
        writer.writeUTF(text);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp121(int intValue, String firstText, String secondText) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 121);
        writer.writeInt(intValue);
        writer.writeUTF(firstText);
        writer.writeUTF(secondText);
        return writer.getPacket();
    }

    /**
     * After the short, intValue and data go through the single writeIntAndBytes call rather than
     * separate writeInt and writeBytes calls. Any length marking for the array therefore comes
     * from that method, not from an explicit count byte as in messages 34 and 35.
     */
    public static synchronized byte[] buildPacketOp122(short shortValue, int intValue, byte[] data) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 122);
        writer.writeShort(shortValue);
        writer.writeIntAndBytes(intValue, data);
        return writer.getPacket();
    }

    public static synchronized byte[] buildPacketOp123(int intValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 123);
        writer.writeInt(intValue);
        return writer.getPacket();
    }

    /**
     * Two ints in parameter order, like message 24.
     */
    public static synchronized byte[] buildPacketOp126(int firstInt, int secondInt) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 126);
        writer.writeInt(firstInt);
        writer.writeInt(secondInt);
        return writer.getPacket();
    }

    /**
     * Same byte-then-short layout as message 10.
     */
    public static synchronized byte[] buildPacketOp106(byte byteValue, short shortValue) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 106);
        writer.writeByte(byteValue);
        writer.writeShort(shortValue);
        return writer.getPacket();
    }

    /**
     * One text, sent as given, like message 15.
     */
    public static synchronized byte[] buildPacketOp125(String text) {
        PacketWriter writer;
        (writer = PacketWriter.getInstance()).reset();
        writer.startMessage((short) 125);
        writer.writeUTF(text);
        return writer.getPacket();
    }

}
