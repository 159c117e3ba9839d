/*
 * Hosts a match by listening on the TCP port taken from PlayerData's ipPort and returning the
 * first accepted socket. Shutting down disposes the listening socket before the base shutdown.
 */
package app.battle.net;

import app.core.PlayerData;
import com.badlogic.gdx.Gdx;

public class TcpConnector extends NetworkConnection {

	private com.badlogic.gdx.net.ServerSocket socket2;

	public TcpConnector(ConnectionListener listener2) {
		super(listener2);
	}

	@Override
	public com.badlogic.gdx.net.Socket createConnection() {
		PlayerData userdata = PlayerData.getInstance();
		String[] parts = userdata.ipPort.split(":"); // the port follows the ':'
		// For a value of the form host:7000, parts[1] is "7000", giving port 7000.
		int port = Integer.parseInt(parts[1]);

		com.badlogic.gdx.net.ServerSocketHints hints = new com.badlogic.gdx.net.ServerSocketHints();
		// A timeout of 0 makes accept wait with no limit, so createConnection blocks until a
		// client connects.
		hints.acceptTimeout = 0;
		socket2 = Gdx.net.newServerSocket(com.badlogic.gdx.Net.Protocol.TCP, port, hints);
		com.badlogic.gdx.net.Socket ns2 = socket2.accept(null);
		return ns2;
	}

	/** Leaving also frees the listening port, so the next Server press can host again. */
	@Override
	public void shutdown() {
		// socket2 stays null until createConnection has run.
		if (socket2 != null) {
			socket2.dispose();
		}
		super.shutdown();
	}

	@Override
	public void disconnect() {
		socket2.dispose();
		super.disconnect();
	}

}
