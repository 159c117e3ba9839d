/*
 * Reads one framed packet from a stream: a single type byte, four length bytes decoded by
 * Geometry.bytesToInt, then that many payload bytes. openInput exposes the payload as a fresh
 * DataInputStream on each call.
 */
package app.battle.net;

import app.effect.Geometry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader {

	private byte[] data;
	private int type;

	public DataInputStream openInput() {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public void read(InputStream input) throws IOException {
		// A stream already at its end makes type -1.
		type = input.read();
		byte[] temp = new byte[4];
		new DataInputStream(input).readFully(temp);// Get packet length
		int len = Geometry.bytesToInt(temp);
		if (len < 0) {
			throw new IOException("Invalid packet length: " + len);
		}
		// the buffer grows with the bytes that actually arrive
		byte[] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
			// If the stream ends early the loop stops, so data can hold fewer than len bytes. A
			// len of 0 skips the loop and leaves data empty.
			if (n < 0) {
				break;
			}
			received.write(chunk, 0, n);
			remaining -= n;
		}
		data = received.toByteArray();
	}

	public int getType() {
		return type;
	}

}
