package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Click handler on the shop panel that closes the game screen's result view. It first marks the
 * result as shown, then calls closeResult.
 */
class ResultClickListener extends ActorAction
{
	final ShopPanel owner;

	ResultClickListener(ShopPanel o, Actor a)
	{
		super(a);
		owner = o;
	}

	@Override
	public void onClicked(InputEvent e, float x, float y)
	{
		super.onClicked(e, x, y);
		owner.gameScreen.setResultShown(true);
		owner.gameScreen.closeResult();
	}
}
