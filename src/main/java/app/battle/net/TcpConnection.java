package app.battle.net;

import app.core.PlayerData;
import c.a.a.f_2;
import c.a.a.h.g;
import c.a.a.m.a_2;

public class TcpConnection extends NetworkConnection
{
	public TcpConnection(ConnectionListener listener) {
		super(listener);
	}
	@Override
	public c.a.a.h.f createConnection() {
		// Expects "host:port"; with no colon split[1] throws and the connect fails.
		String[] split=PlayerData.getInstance().ipPort.split(":");
		String addr=split[0];
		int port=Integer.parseInt(split[1]);
		g config = new g();
		// Passed to the socket factory as config field a.
		config.a=2000;
		try {
			return f_2.f.a(a_2.TCP, addr, port, config);
		} catch (Exception e) {
			
			e.printStackTrace();
			// Null makes run report a disconnect.
			return null;
		}
	}
}
