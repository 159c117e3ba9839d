/*
 * Cancel-button handler: after the base handling it removes the owning MessageBox from its parent,
 * then calls its listener's cancel.
 */
package app.skilltree;

import app.effect.ActorAction;

class CancelListener extends ActorAction {
	final MessageBox owner;

	CancelListener(MessageBox owner, com.badlogic.gdx.scenes.scene2d.Actor actor) {
        super(actor);
		this.owner = owner;
	}
	
    @Override
	public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		super.b(event, x, y);

		owner.remove();
		owner.listener.cancel();
	}
}
