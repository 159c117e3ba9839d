package app.skilltree;

import app.effect.ActorAction;

class ConfirmListener2 extends ActorAction {
	final MessageBox owner;

	/**
	 * OK-button action for a MessageBox.
	 */
	ConfirmListener2(MessageBox owner, c.a.a.i.a.b_2 actor) {
        super(actor);
		this.owner = owner;
	}
	
    @Override
	public void b(c.a.a.i.a.f event, float x, float y) {
		super.b(event, x, y);

		// The box is detached before the callback, which receives the text field's current
		// content.
		owner.T();
		owner.listener.onConfirm(owner.messageLabel.ca());
	}
}
