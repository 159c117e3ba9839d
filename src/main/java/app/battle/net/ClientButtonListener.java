/*
 * Handles a click on the client button. It prepares a TCP connection for the role-select screen
 * and marks the screen busy. It then opens a centered dialog prefilled with the stored address;
 * confirming that dialog starts the client session.
 */
package app.battle.net;

import app.core.PlayerData;
import app.skilltree.MessageBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class ClientButtonListener extends ActorAction {
	final RoleSelectScreen owner;
	ClientButtonListener(RoleSelectScreen owner, Actor actor) {
		super(actor);
		this.owner=owner;
	}
	@Override
	public void b(InputEvent event,
			float x, float y) {
		super.b(event, x, y);

		// The connection is only created here, not started; startClientSession later runs it on a
		// thread once the address is confirmed.
		owner.connection=new TcpConnection(owner);
		owner.setBusy(true);
		NameInputCallback inputDialogCallback = new NameInputCallback(this);
		MessageBox messageBox=new MessageBox(PlayerData.getInstance().ipPort, inputDialogCallback);
		messageBox.setPosition((owner.screenWidth-messageBox.getWidth())/2, (owner.screenHeight-messageBox.getHeight())/2);
		owner.getStage().addActor(messageBox);
	}
}
