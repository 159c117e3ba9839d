package app.skilltree;

import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import c.a.a.f_2;
import com.badlogic.gdx.graphics.g2d.p;

/**
 * Dialog with confirm/cancel options.
 */
public class ConfirmDialog extends c.a.a.i.a.e_2 {
  DialogCallback listener;
  private c.a.a.i.a.b.b_2 selector;
  private float noX;
  private float yesX;
  private float blinkTimer;
  private float holdTime;

  /**
   * Display the dialog with simple confirm/cancel options.
   *
   * @param text     message shown in the dialog
   * @param listener callback for the chosen option
   */
  public ConfirmDialog(final String text, final DialogCallback listener) {
    this(text, listener, false);
  }

  /**
   * Display the dialog with selectable operations.
   *
   * @param text          message shown in the dialog
   * @param listener      callback for the chosen option
   * @param disableCancel show only a single "O K" button
   */
  public ConfirmDialog(final String text, final DialogCallback listener, final Boolean disableCancel) {
    // Stored first so the key and click handlers built below always find a callback.
    this.listener = listener;

    final p atlas = GameAssets.getInstance().loadAtlas("ui.pack");
    final c.a.a.i.a.b_2 background = new c.a.a.i.a.b.b_2(atlas.b("msgbox"));
    background.f(0.85f);
    background.a(new c.a.a.e.b_2(1, 1, 1, 0.85f));
    b(background);

    // Dialog size is the background scaled by the same 0.85 factor applied to the background.
    final float width = background.M() * 0.85f;
    final float height = background.D() * 0.85f;
    f(width, height);

    selector = new c.a.a.i.a.b.b_2(atlas.b("white"));
    selector.a(c.a.a.e.b_2.s);
    b(selector);

    final c.a.a.i.a.b.c_2.a_2 labelStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
    final c.a.a.i.a.b.b_2 yesButton = new c.a.a.i.a.b.b_2(atlas.b("button"));
    b(yesButton);
    yesButton.b(new ConfirmListener3(this, yesButton));

    final c.a.a.i.a.b.c_2 yesLabel = new c.a.a.i.a.b.c_2(disableCancel ? "O K" : TextDb.getText("YES"), labelStyle);
    yesLabel.a(c.a.a.i.a.j.disabled);
    b(yesLabel);

    final c.a.a.i.a.b_2 noButton = new c.a.a.i.a.b.b_2(atlas.b("button"));
    b(noButton);
    noButton.b(new CancelListener2(this, noButton));

    final c.a.a.i.a.b.c_2 noLabel = new c.a.a.i.a.b.c_2(TextDb.getText("NO"), labelStyle);
    noLabel.a(c.a.a.i.a.j.disabled);
    b(noLabel);

    final c.a.a.i.a.b.c_2.a_2 titleStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
    final c.a.a.i.a.b.c_2 titleLabel = new c.a.a.i.a.b.c_2(text, titleStyle);
    titleLabel.a(c.a.a.i.a.j.disabled);
    b(titleLabel);
    titleLabel.a(c.a.a.e.b_2.c);

    // Centred x for a lone button; e.g. width 400 and button 100 give 150.
    final float singlePos = (width - yesButton.M()) / 2.0f;
    // Two buttons with a 70 gap centred together; e.g. width 400, buttons 100 each give left 65,
    // right 235.
    final float leftPos = (width - yesButton.M() - noButton.M() - 70) / 2.0f;
    final float rightPos = noButton.M() + leftPos + 70;
    noButton.d(rightPos, 15);
    yesButton.d(leftPos, 15);
    if (disableCancel) {
      yesButton.d(singlePos, 15);
      noButton.c(false);
      noLabel.c(false);
      // The selector is a 12-high bar placed 6 above the button's height, so it sits just over the
      // row of buttons.
      selector.f(yesButton.t(), yesButton.r() + 6.0f);
      selector.j(12.0f);
      selector.i(yesButton.N());
    } else {
      noButton.d(rightPos, 15);
      yesButton.d(leftPos, 15);
      selector.f(yesButton.t(), yesButton.r() + 6.0f);
      selector.j(12.0f);
      // Selection is tracked by comparing the selector's x with these two stored positions, so
      // both must be set before any input is handled.
      yesX = yesButton.N();
      noX = noButton.N();
      // Cancel starts selected, so a stray confirm key does not accept by default.
      selector.i(noX);
    }

    yesLabel.d(yesButton.N() + (yesButton.M() - yesLabel.t()) / 2.0f, yesButton.O() + (yesButton.D() - yesLabel.r()) / 2.0f);
    noLabel.d(noButton.N() + (noButton.M() - noLabel.t()) / 2.0f, noButton.O() + (noButton.D() - noLabel.r()) / 2.0f);
    titleLabel.d(width / 2.0f - titleLabel.t() / 2.0f, height / 2.0f - titleLabel.r() / 2.0f + 15.0f);
  }

  @Override
  public void b(final float delta) {
    super.b(delta);

    // ignore input during the first half second
    if (holdTime < .5f) {
      holdTime += delta;
      return;
    }

    // key codes: A, D, LEFT, RIGHT switch; J, ENTER, SPACE choose; ESCAPE cancels
    if (f_2.d.d(29) || f_2.d.d(32) || f_2.d.d(21) || f_2.d.d(22)) {
      // Any left or right key flips between the two stored x positions.
      selector.i((selector.N() == yesX) ? noX : yesX);
    } else if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(66) || KeyState.isKeyJustPressed(62)) {
      if (selector.N() == yesX) {
        listener.onConfirm();
      } else {
        listener.onCancel();
      }
    } else if (KeyState.isKeyJustPressed(131)) {
      listener.onCancel();
    }

    // Gamepad movement is rate limited to one toggle every 0.16 seconds while held.
    blinkTimer -= delta;
    if (blinkTimer < 0) {
      blinkTimer = 0.16f;
      if (blinkTimer < 0) {
        blinkTimer = 0;
      }
      final float axis = -Input.getAxis(GamepadButton.DPAD_AXIS_X);
      if (axis > 0.4f || Input.isConnected() || axis < -0.4f || Input.isAnyPressed()) {
        selector.i((selector.N() == yesX) ? noX : yesX);
      }
    }

    // Gamepad START, X or A confirm whatever the selector currently points at.
    if (Input.isJustPressed(GamepadButton.START) || Input.isJustPressed(GamepadButton.X) || Input.isJustPressed(GamepadButton.A)) {
      if (selector.N() == yesX) {
        listener.onConfirm();
      } else {
        listener.onCancel();
      }
    }
  }

  /**
   * Only has effect after the two-button layout has set yesX and noX; with a single button both
   * stay 0.
   */
  public void setSelection(final boolean yes) {
    selector.i(yes ? yesX : noX);
  }

  public interface DialogCallback {
    void onConfirm();

    void onCancel();
  }
}
