/*
 * Base for a socket session. run opens the socket through createConnection, notifies the listener,
 * and then starts write and read loop threads that keep going while running is true. Outgoing
 * packets wait in a queue that handlePacket fills and nextPacket drains under this object's lock.
 * disconnect clears the flag, disposes the socket and reports onDisconnected; shutdown only clears
 * the flag and disposes the socket.
 */
package app.battle.net;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.LinkedList;

public abstract class NetworkConnection implements Session {
	com.badlogic.gdx.net.Socket socket;
	ConnectionListener listener;
	boolean running;
	/**
	 * A plain LinkedList shared by the sender and the writer thread, used under this object's lock.
	 */
	private LinkedList<PacketWriter> outgoing;
	public NetworkConnection(ConnectionListener listener) {
		this.listener=listener;
		outgoing=new LinkedList<PacketWriter>();
	}
	public abstract com.badlogic.gdx.net.Socket createConnection();
	@Override
	public synchronized void handlePacket(PacketWriter packet) {
		// Null packets are ignored, so nextPacket's null result always means the queue is empty.
		if(packet!=null)
			outgoing.offer(packet);
	}
	public void disconnect() {
		running=false;
		if(socket!=null){
			socket.dispose();
			socket=null;
		}
		listener.onDisconnected();
	}
	public synchronized PacketWriter nextPacket() {
		if(outgoing.size()>0)
			return outgoing.poll();
		else return null;
	}
	@Override
	public void shutdown() {
		running=false;
		if(socket!=null)
			socket.dispose();
	}
	@Override
	public Pixmap getInputStream() {
		return null;
	}
	@Override
	public Pixmap getOutputStream() {
		return null;
	}
	@Override
	public void flush() {
		
	}
	@Override
	public String getAddress() {
		return null;
	}
	@Override
	public void reset() {
		
	}
	@Override
	public boolean isConnected() {
		return false;
	}
	@Override
	public String getId() {
		return null;
	}
	@Override
	public void run() {
		socket=this.createConnection();
		// A failed connect ends through disconnect, so the listener gets onDisconnected without
		// ever getting onConnected.
		if(socket==null) {
			running=false;
			disconnect();
			return;
		}
		// The flag is set before the loop threads start; otherwise their while conditions would
		// fail at once and they would exit.
		running=true;
		listener.onConnected();
		new Thread(new PacketWriteLoop(this)).start();
		new Thread(new PacketReadLoop(this)).start();
	}
}
