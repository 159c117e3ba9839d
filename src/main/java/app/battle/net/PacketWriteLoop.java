/*
 * While the connection runs, drains the outgoing queue onto the socket's output stream, then
 * sleeps 3 ms.
 */
package app.battle.net;

import java.io.IOException;

class PacketWriteLoop implements Runnable {
	final NetworkConnection connection;
	PacketWriteLoop(NetworkConnection connection) {
		this.connection=connection;
	}
	@Override
	public void run() {
		while(connection.running) {
			PacketWriter pkt = null;
			while((pkt=connection.nextPacket())!=null) {
				try {
					pkt.writeTo(connection.socket.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
					// A failed write disconnects, which clears running so the outer loop stops.
					connection.disconnect();
				}
			}
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
