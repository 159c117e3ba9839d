/*
 * Offers a choice of server or client. The server button starts a TcpConnector host at once, while
 * the client button asks for an address before startClientSession runs the prepared TcpConnection
 * on a new thread. Both paths hide the buttons, zero stats2, set the role and attach a
 * PacketActionSender. A disconnect shows both buttons again.
 */
package app.battle.net;

import app.skilltree.TextPrompt;
import app.entity.Creature.NetRole;

/**
 * This screen is the full screen multiplayer choice
 */
public class RoleSelectScreen extends ArenaMatch
{
	TextPrompt serverButton, clientButton;
	/**
	 * Needs connection to have been assigned first, as ClientButtonListener does before opening
	 * the dialog.
	 */
	final void startClientSession() {
		serverButton.setVisible(false);
		clientButton.setVisible(false);
		ownUnit.getStats2().setValue(0);
		role=Role.Client;
		
		new Thread(connection).start();
		
		ownUnit.setNetRole(NetRole.LOCAL);
		new PacketActionSender(ownUnit, this);
	}
	@Override
	public void initLevel() {
		super.initLevel();
		serverButton=new TextPrompt("button", "padx", "s");
		serverButton.setText("Server");
		serverButton.setKeyVisible(false);
		serverButton.setPosition(90, 130);
		getStage().addActor(serverButton);
		serverButton.addListener(new ServerButtonListener(this, serverButton));
		
		clientButton=new TextPrompt("button", "pady", "c");
		clientButton.setKeyVisible(false);
		clientButton.setText("Client");
		clientButton.setPosition(90, 80);
		getStage().addActor(clientButton);
		clientButton.addListener(new ClientButtonListener(this, clientButton));
	}
	@Override
	public void initWorld() {
		
	}
	@Override
	public void onDisconnected() {
		super.onDisconnected();
		clientButton.setVisible(true);
		serverButton.setVisible(true);
	}
	
}
