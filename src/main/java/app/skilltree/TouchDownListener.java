/*
 * Input listener that removes the given group from its parent as soon as a touch lands on the
 * listened actor.
 */
package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class TouchDownListener extends InputListener {
	final SkillTreeScreen screen;
	final Group button;

	TouchDownListener(SkillTreeScreen screen, Group actor) {
		super();
		this.screen = screen;
		button = actor;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		this.button.remove();
		// InputListener's default touchDown returns false, so this listener gets no touchUp or
		// drag events for that touch.
		return super.touchDown(event, x, y, pointer, button);
	}
}
