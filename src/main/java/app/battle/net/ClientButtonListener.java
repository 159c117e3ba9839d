package app.battle.net;

import app.core.PlayerData;
import app.skilltree.MessageBox;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Creates the connection now but starts it only after the address dialog is confirmed.
 */
class ClientButtonListener extends ActorAction {
	final RoleSelectScreen owner;
	ClientButtonListener(RoleSelectScreen owner, b_2 actor) {
		super(actor);
		this.owner=owner;
	}
	@Override
	public void b(f event,
			float x, float y) {
		super.b(event, x, y);

		owner.connection=new TcpConnection(owner);
		owner.setBusy(true);
		NameInputCallback inputDialogCallback = new NameInputCallback(this);
		// The dialog is prefilled with the last address used.
		MessageBox messageBox=new MessageBox(PlayerData.getInstance().ipPort, inputDialogCallback);
		messageBox.d((owner.screenWidth-messageBox.M())/2, (owner.screenHeight-messageBox.D())/2);
		owner.getStage().a(messageBox);
	}
}
