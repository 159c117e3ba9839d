package app.skilltree;

import app.effect.ActorAction;

class CancelListener extends ActorAction {
	final MessageBox owner;

	/**
	 * Cancel-button action for a MessageBox.
	 */
	CancelListener(MessageBox owner, c.a.a.i.a.b_2 actor) {
        super(actor);
		this.owner = owner;
	}
	
    @Override
	public void b(c.a.a.i.a.f event, float x, float y) {
		super.b(event, x, y);

		// The box is removed before the cancel callback runs.
		owner.T();
		owner.listener.cancel();
	}
}
