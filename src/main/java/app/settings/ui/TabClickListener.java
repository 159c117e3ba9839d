/*
 * Listener bound to one tab button; on touch down it selects the tab at its stored index and
 * consumes the event.
 */
package app.settings.ui;

class TabClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final TabbedMenu outer;
	final int index;

	TabClickListener(TabbedMenu menu, int index) {
		outer = menu;
		this.index = index;
	}

	@Override
	public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
		outer.selectTab(TabbedMenu.Tab.values()[index]);
		return true;
	}
}
