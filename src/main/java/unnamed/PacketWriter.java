/*
 * Builds outgoing binary messages in one shared in-memory buffer. A start method writes a header
 * with a zeroed length slot, the write methods append big-endian fields through DataOutputStream,
 * and getPacket copies the bytes and patches the first four with the total length. The header is
 * length(4), id(2), a zero byte, the incremented sequence(4), session id(4) and a 2-byte check
 * value. Call reset between messages, or the buffer keeps the old bytes; reset leaves the sequence
 * counter running.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import vn.com.garvador.bigone.BigOneApp;

public final class PacketWriter {

	private PacketWriter() {
		PacketWriter.sequence = 0;
	}
	
	public static PacketWriter getInstance() {
		if (instance == null)
			instance = new PacketWriter();
		return instance;
	} 
	public final void reset() {
		this.buffer.reset();
	}
	
	public final byte[] getPacket() {
		final byte[] pkt = buffer.toByteArray();
		int len = pkt.length;
		// Big-endian length over the placeholder, so a 300-byte packet starts 00 00 01 2C; without
		// a start method first, these four bytes of real data are overwritten.
		pkt[0] = (byte) (len >>> 24);
		pkt[1] = (byte) (len >> 16);
		pkt[2] = (byte) (len >> 8);
		pkt[3] = (byte) (len >> 0);
		
		return pkt;
	}

	public final byte[] getPacketWithOffset(int off) {
		final byte[] pkt = buffer.toByteArray();
		int len = off + pkt.length;
		
		pkt[0] = (byte) (len >>> 24);
		pkt[1] = (byte) (len >> 16);
		pkt[2] = (byte) (len >> 8);
		pkt[3] = (byte) (len >> 0);
		
		return pkt;
	}
	
	public final synchronized void startMessageWithText(short id, String text) {
		writeInt(0); //holder for the length of packet
		
		writeShort(id);
		writeByte((byte)0);
		
		sequence++;
		writeInt(sequence);
		
		writeInt(BigOneApp.sessionId);
		short s = BigOneApp.touchState;
		
		// % binds tighter than ^, so this is s ^ (hash % 10000) ^ 0xAF, and a negative hashCode
		// gives a negative remainder.
		writeShort((short) (s ^ text.hashCode() % 10000 ^ 0xAF));
	}
	
	public final synchronized void startMessage(short id) {
		writeInt(0); //holder for the length of packet
		
		writeShort(id);
		writeByte((byte)0);
		
		sequence++;
		writeInt(sequence);
		
		writeInt(BigOneApp.sessionId);
		short s = BigOneApp.touchState;
		
		writeShort((short)(s ^ sequence % 10000 ^ 0xCE));
	}
	
	public final void writeByte(byte b) {
		try {
			out.writeByte(b);
		} catch (Exception e) {
		}
	}
	
	public final void writeShort(short s) {
		try {
			out.writeShort(s);
		} catch (Exception e) {
		}
	}
	
	public final void writeInt(int i) {
		try {
			out.writeInt(i);
		} catch (Exception e) {
		}
	}
	
	/**
	 * writeUTF throws on strings over 65535 encoded bytes; the error is swallowed and the string
	 * left out.
	 */
	public final void writeUTF(String s) {
		try {
			out.writeUTF(s);
			
		} catch (Exception e) {
		}
	}
	
	public final void writeBytes(byte[] b) {
		try {
			out.write(b);
		} catch (Exception e) {
		}
	}
	
	public final void writeIntAndBytes(int len, byte[] b) {
		try {
			out.writeInt(len);
			out.write(b);
		} catch (Exception e) {
		}
	}
	
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private DataOutputStream out = new DataOutputStream(buffer);
	public static int sequence = 0;
	private static PacketWriter instance = null;
	
}
