/*
 * Receives the address dialog's result: confirming saves the text and starts the client session,
 * while cancelling only closes the dialog.
 */
package app.battle.net;

import app.core.PlayerData;
import app.skilltree.MessageBox;

class NameInputCallback implements MessageBox.CommandListener {
	final ClientButtonListener owner;
	NameInputCallback(ClientButtonListener owner) {
		this.owner=owner;
	}
	@Override
	public void onConfirm(String param) {
		// Saved before the session starts, because TcpConnection.createConnection reads and splits
		// this field.
		PlayerData.getInstance().ipPort=param;
		owner.owner.closeDialog();
		owner.owner.startClientSession();
	}
	@Override
	public void cancel() {
		owner.owner.closeDialog();
	}
}
