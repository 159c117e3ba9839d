/*
 * Client connection that opens a TCP socket to the saved host:port with a 2 s connect timeout.
 */
package app.battle.net;

import app.core.PlayerData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.net.SocketHints;
import com.badlogic.gdx.Net.Protocol;

public class TcpConnection extends NetworkConnection
{
	public TcpConnection(ConnectionListener listener) {
		super(listener);
	}
	@Override
	public com.badlogic.gdx.net.Socket createConnection() {
		// Expects host:port; "myhost:7000" gives host myhost and port 7000. Text without a colon
		// or with a non-numeric port throws here, outside the try, so the error reaches the
		// caller.
		String[] split=PlayerData.getInstance().ipPort.split(":");
		String addr=split[0];
		int port=Integer.parseInt(split[1]);
		SocketHints config = new SocketHints();
		config.connectTimeout=2000;
		try {
			return Gdx.net.newClientSocket(Protocol.TCP, addr, port, config);
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
	}
}
