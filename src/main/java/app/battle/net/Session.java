/*
 * Contract for a runnable network session: packet handling, shutdown, flushing, reset, connection
 * check, and address and id lookup.
 */
package app.battle.net;

/**
 * A network session.
 */
public interface Session extends Runnable {

	void handlePacket(PacketWriter packet);

	void shutdown();

	com.badlogic.gdx.graphics.Pixmap getInputStream();

	com.badlogic.gdx.graphics.Pixmap getOutputStream();

	void flush();

	String getAddress();

	void reset();

	boolean isConnected();

	String getId();

}
