package ui.guide;

import c.a.a.i.a.c.f;

// Closes the guide once its countdown has run out.
class GuideTapB extends f {
  final GuideScreen guide;

  GuideTapB(GuideScreen guide) {
    this.guide = guide;
  }

  @Override
  public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
    // Attached to the whole screen, so a tap anywhere closes it after the countdown.
    if (this.guide.countdown == 0.0F)
      this.guide.owner.closePopup();
    return super.a(event, x, y, pointer, button);
  }
}
