/*
 * Starts hosting from the role-select screen. It hides both buttons and zeroes stats2, assigns a
 * TcpConnector as the connection with the server role and runs it on a new thread. It then marks
 * the hero local and attaches a PacketActionSender.
 */
package app.battle.net;

import app.entity.Creature.NetRole;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class ServerButtonListener extends ActorAction {
	final RoleSelectScreen server;
	ServerButtonListener(RoleSelectScreen server, Actor actor) {
		super(actor);
		this.server=server;
	}
	@Override
	public void b(InputEvent event,
			float x, float y) {
		super.b(event, x, y);
		server.serverButton.setVisible(false);
		server.clientButton.setVisible(false);
		server.ownUnit.getStats2().setValue(0);
		
		server.connection=new TcpConnector(server);
		server.role=ArenaMatch.Role.Server;
		new Thread(server.connection).start();
		
		server.ownUnit.setNetRole(NetRole.LOCAL);
		new PacketActionSender(server.ownUnit, server);
	}
}
