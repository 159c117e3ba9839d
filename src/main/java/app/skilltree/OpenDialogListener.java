/*
 * On click, runs the base ActorAction handling, then turns the owner's screen input back on before
 * starting that screen's battle.
 */
package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class OpenDialogListener extends ActorAction  {
	final SkillShop owner;
	OpenDialogListener(SkillShop shop,Actor actor) {
		super(actor);
		owner=shop;
	}

	@Override
	public void onClicked(InputEvent event, float x, float y) {
		super.onClicked(event, x, y);
		owner.screen.setInputEnabled(true);
		owner.screen.startBattle();
	}
	
}
