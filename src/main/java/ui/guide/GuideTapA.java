/*
 * Attached to the countdown label; touches before the countdown ends close nothing. The super call
 * keeps ClickListener's press tracking in both cases.
 */
package ui.guide;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Closes the guide once its countdown has run out.
class GuideTapA extends ClickListener {
  final GuideScreen guide;

  GuideTapA(GuideScreen guide) {
    this.guide = guide;
  }

  @Override
  public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
    if (this.guide.countdown == 0.0F)
      this.guide.owner.closePopup();
    return super.touchDown(event, x, y, pointer, button);
  }
}
