/*
 * Passes a click on the given actor straight to the owning shop's buySkill call; the base
 * ActorAction click handling is not invoked.
 */
package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class RefreshListener extends ActorAction {
	final SkillShop owner;
		RefreshListener(SkillShop shop,Actor actor) {
			super(actor);
		owner=shop;
	}

	@Override
	public void onClicked(InputEvent event, float x, float y) {
		owner.buySkill();
	}
}
