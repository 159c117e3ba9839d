package ui.guide;

import c.a.a.i.a.c.f;

// Closes the guide once its countdown has run out.
class GuideTapA extends f {
  final GuideScreen guide;

  GuideTapA(GuideScreen guide) {
    this.guide = guide;
  }

  @Override
  public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
    // Taps before the countdown reaches zero only pass through to the base handler.
    if (this.guide.countdown == 0.0F)
      this.guide.owner.closePopup();
    return super.a(event, x, y, pointer, button);
  }
}
