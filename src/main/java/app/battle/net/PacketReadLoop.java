/*
 * While the connection runs, polls the socket input about every 3 ms. Each time bytes are
 * available, it reads packets and hands each one to the listener on this thread.
 */
package app.battle.net;

import java.io.IOException;
import java.io.InputStream;

class PacketReadLoop implements Runnable {
	final NetworkConnection connection;
	
	PacketReadLoop(NetworkConnection connection) {
		this.connection=connection;
	}
	
	@Override
	public void run() {
		while(connection.running){
			try {
				InputStream is=connection.socket.getInputStream();
				while(is.available()>0) {
					PacketReader packet=new PacketReader();
					packet.read(is);
					connection.listener.onPacket(packet);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An IO error disconnects, which clears running so the outer loop ends after its
				// sleep.
				connection.disconnect();
			}
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
