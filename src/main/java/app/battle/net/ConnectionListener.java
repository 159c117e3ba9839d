/*
 * Callbacks a connection invokes on connect, on each received packet and on disconnect.
 */
package app.battle.net;

public interface ConnectionListener
{
	public void onConnected();
	public void onPacket(PacketReader packet);
	public void onDisconnected();
}
