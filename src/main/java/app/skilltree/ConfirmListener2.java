/*
 * OK-button handler: after the base handling it removes the owning MessageBox from its parent,
 * then hands the text field's current text to onConfirm.
 */
package app.skilltree;

import app.effect.ActorAction;

class ConfirmListener2 extends ActorAction {
	final MessageBox owner;

	ConfirmListener2(MessageBox owner, com.badlogic.gdx.scenes.scene2d.Actor actor) {
        super(actor);
		this.owner = owner;
	}
	
    @Override
	public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		super.b(event, x, y);

		owner.remove();
		owner.listener.onConfirm(owner.messageLabel.getText());
	}
}
