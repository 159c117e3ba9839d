/*
 * Buffers a payload written through openOutput and sends it in the framing PacketReader reads: the
 * type byte, four length bytes from Geometry.intToBytes, then the payload.
 */
package app.battle.net;

import app.effect.Geometry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketWriter {

	private ByteArrayOutputStream data;

	private int type;

	public PacketWriter(int type) {
		this.type = type;
		this.data = new ByteArrayOutputStream();
	}

	public DataOutputStream openOutput() {
		return new DataOutputStream(data);
	}

	public void writeTo(OutputStream out) throws IOException {
		// The buffer is never cleared, so a second writeTo resends the same payload.
		byte[] bytes = data.toByteArray();
		// write(int) sends only the low eight bits of type.
		out.write(type);
		out.write(Geometry.intToBytes(bytes.length));
		out.write(bytes);
		out.flush();
	}


}
