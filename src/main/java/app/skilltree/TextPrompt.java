package app.skilltree;

import app.core.GameApp;
import app.core.GameAssets;
import app.input.Input;
import com.badlogic.gdx.graphics.g2d.p;

/**
 * Prompt frame with centred text and, depending on input mode, a gamepad or keyboard key hint at
 * the frame's left edge.
 */
public class TextPrompt extends c.a.a.i.a.e_2 {
  private c.a.a.i.a.b.c_2 textLabel;
  private c.a.a.i.a.b.b_2 frame;
  private c.a.a.i.a.b.c_2 keyLabel;
  private c.a.a.i.a.b.b_2 keyIcon;

  public TextPrompt(final String region, final String gamepad, final String keyText) {
    final p atlas = GameAssets.getInstance().loadAtlas("ui.pack");
    final c.a.a.i.a.b.c_2.a_2 labelStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
    frame = new c.a.a.i.a.b.b_2(atlas.b(region));
    b(frame);
    textLabel = new c.a.a.i.a.b.c_2("", labelStyle);
    textLabel.a(c.a.a.i.a.j.disabled);
    b(textLabel);
    c.a.a.i.a.b.E e = null;
    // With neither gamepad nor host input the constructor returns early, so keyIcon and keyLabel
    // stay null.
    if (Input.isActive()) {
      keyIcon = new c.a.a.i.a.b.b_2(atlas.b(gamepad));
      keyIcon.d(frame.N() - keyIcon.M(), frame.O() + (frame.D() - keyIcon.D()) / 2);
      e = keyIcon;
    } else if (GameApp.host.isEnabled()) {
      keyIcon = new c.a.a.i.a.b.b_2(atlas.b("keyboard"));
      keyIcon.f(32, 32);
      keyIcon.d(frame.N() - keyIcon.M(), frame.O() + (frame.D() - keyIcon.D()) / 2);
      // The keyboard icon is added here directly, and its label is added after the branches.
      b(keyIcon);
      keyLabel = new c.a.a.i.a.b.c_2(keyText, labelStyle);
      keyLabel.a(c.a.a.e.b_2.b);
      final float offset = keyIcon.M() * 0.7f;
      // Key text wider than 70% of the icon is scaled down to fit; e.g. 32 wide icon allows 22.4.
      if (keyLabel.t() > offset) {
        keyLabel.l(offset / keyLabel.t());
      }
      keyLabel.d(keyIcon.N() + (keyIcon.M() - keyLabel.t()) / 2, keyIcon.O() + 7);
      e = keyLabel;
    } else {
      return;
    }
    b(e);
  }

  @Override
  public void a(final c.a.a.e.b_2 c) {
    super.a(c);
    textLabel.a(c);
    frame.a(c);
  }

  public void setText(final String text) {
    textLabel.a(text);
    // Scale is reset to 1 before measuring so an earlier shrink does not carry over.
    textLabel.k(1.0f);
    final float size = frame.M() * 0.7f;
    if (textLabel.t() > size) {
      textLabel.k(size / textLabel.t());
    }
    textLabel.d(frame.N() + (frame.M() - textLabel.t()) / 2, frame.O() + frame.D() / 2);
  }

  /**
   * Null checks cover the layouts where no key hint was made.
   */
  public void setKeyVisible(final boolean b) {
    if (keyLabel != null) {
      keyLabel.c(b);
    }
    if (keyIcon != null) {
      keyIcon.c(b);
    }
  }
}
