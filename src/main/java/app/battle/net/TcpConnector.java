package app.battle.net;

import app.core.PlayerData;
import c.a.a.f_2;

public class TcpConnector extends NetworkConnection {

	private c.a.a.h.d_2 socket2;

	public TcpConnector(ConnectionListener listener2) {
		super(listener2);
	}

	@Override
	public c.a.a.h.f createConnection() {
		PlayerData userdata = PlayerData.getInstance();
		// ipPort must hold "host:port"; without a ':' parts[1] throws
		// ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
		String[] parts = userdata.ipPort.split(":"); // the port follows the ':'
		int port = Integer.parseInt(parts[1]);

		c.a.a.h.e_2 hints = new c.a.a.h.e_2();
		hints.f = 0;
		socket2 = f_2.f.a(c.a.a.m.a_2.TCP, port, hints);
		c.a.a.h.f ns2 = socket2.a(null);
		return ns2;
	}

	@Override
	public void disconnect() {
		// Close this connector's own socket before the base class tears down the shared connection
		// state.
		socket2.i();
		super.disconnect();
	}

}
