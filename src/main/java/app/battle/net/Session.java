package app.battle.net;

/**
 * A network session.
 */
public interface Session extends Runnable {

	/**
	 * Runs as a thread that moves framed packets to and from the peer.
	 */
	void handlePacket(PacketWriter packet);

	void shutdown();

	c.a.a.e.m getInputStream();

	c.a.a.e.m getOutputStream();

	void flush();

	String getAddress();

	void reset();

	boolean isConnected();

	String getId();

}
