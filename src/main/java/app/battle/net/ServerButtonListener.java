package app.battle.net;

import app.entity.Creature.NetRole;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Hosts a game: hides both buttons, then starts a TcpConnector on a new thread.
 */
class ServerButtonListener extends ActorAction {
	final RoleSelectScreen server;
	ServerButtonListener(RoleSelectScreen server, b_2 actor) {
		super(actor);
		this.server=server;
	}
	@Override
	public void b(f event,
			float x, float y) {
		super.b(event, x, y);
		server.serverButton.c(false);
		server.clientButton.c(false);
		server.ownUnit.getStats2().setValue(0);
		
		server.connection=new TcpConnector(server);
		server.role=ArenaMatch.Role.Server;
		new Thread(server.connection).start();
		
		server.ownUnit.setNetRole(NetRole.LOCAL);
		// Registers itself as the hero's listener, so outgoing actions go to the new connection.
		new PacketActionSender(server.ownUnit, server);
	}
}
