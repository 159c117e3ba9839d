/*
 * Confirm/cancel box built from the ui.pack atlas. The constructor lays out a background, a
 * message label, one or two buttons, and a yellow selector drawn behind the chosen button; act
 * then moves the selector and makes choices from keyboard and gamepad input. Mouse clicks reach
 * the same DialogCallback through ConfirmListener3 and CancelListener2. On no path does the dialog
 * remove itself, so it stays until hide or removal. The current choice is read by comparing the
 * selector's x with yesX, which makes yesX and noX the state shared by layout and input.
 */
package app.skilltree;

import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Dialog with confirm/cancel options.
 */
public class ConfirmDialog extends com.badlogic.gdx.scenes.scene2d.Group {
  /**
   * Package-visible so the two button listeners can call the callback.
   */
  DialogCallback listener;
  private com.badlogic.gdx.scenes.scene2d.ui.Image selector;
  /**
   * These are the selector's two x stops. act tells the current choice by exact float equality
   * against yesX, so the selector must only ever be set to one of these two values.
   */
  private float noX;
  private float yesX;
  /**
   * Counts down to the next gamepad poll and is reset to 0.16 s each time it runs out.
   */
  private float blinkTimer;
  /**
   * Seconds since the dialog started acting; it stops growing once it passes 0.5.
   */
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
    this.listener = listener;

    final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");
    final com.badlogic.gdx.scenes.scene2d.Actor background = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("msgbox"));
    background.setScale(0.85f);
    background.setColor(new com.badlogic.gdx.graphics.Color(1, 1, 1, 0.85f));
    addActor(background);

    // Image reports its unscaled size, so width and height are multiplied by 0.85 to match what is
    // drawn.
    final float width = background.getWidth() * 0.85f;
    final float height = background.getHeight() * 0.85f;
    setSize(width, height);

    // A plain white region tinted yellow. It is added before the buttons, so it is drawn under
    // them and shows only as a border.
    selector = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
    selector.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
    addActor(selector);

    final com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
    final com.badlogic.gdx.scenes.scene2d.ui.Image yesButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button"));
    addActor(yesButton);
    yesButton.addListener(new ConfirmListener3(this, yesButton));

    final com.badlogic.gdx.scenes.scene2d.ui.Label yesLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(disableCancel ? "O K" : TextDb.getText("YES"), labelStyle);
    // The labels sit over the buttons; turning off their touch lets a click on the text reach the
    // button below.
    yesLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    addActor(yesLabel);

    final com.badlogic.gdx.scenes.scene2d.Actor noButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button"));
    addActor(noButton);
    noButton.addListener(new CancelListener2(this, noButton));

    final com.badlogic.gdx.scenes.scene2d.ui.Label noLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(TextDb.getText("NO"), labelStyle);
    noLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    addActor(noLabel);

    final com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle titleStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
    final com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(text, titleStyle);
    titleLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    addActor(titleLabel);
    titleLabel.setColor(com.badlogic.gdx.graphics.Color.WHITE);

    // With a 400-wide box and 100-wide buttons, singlePos is 150, leftPos is (400 - 200 - 70) / 2
    // = 65, and rightPos is 65 + 100 + 70 = 235, giving a 70 gap with the pair centred. Both
    // buttons use the same region, so their widths match.
    final float singlePos = (width - yesButton.getWidth()) / 2.0f;
    final float leftPos = (width - yesButton.getWidth() - noButton.getWidth() - 70) / 2.0f;
    final float rightPos = noButton.getWidth() + leftPos + 70;
    noButton.setPosition(rightPos, 15);
    yesButton.setPosition(leftPos, 15);
    if (disableCancel) {
      yesButton.setPosition(singlePos, 15);
      noButton.setVisible(false);
      noLabel.setVisible(false);
      // The selector is 6 taller than the button and starts at y 12, 3 below the button's y of 15,
      // so 3 of it shows above and below the button.
      selector.setSize(yesButton.getPrefWidth(), yesButton.getPrefHeight() + 6.0f);
      selector.setY(12.0f);
      yesX = yesButton.getX();
      // noX equals yesX here, so toggling leaves the selector in place and any choose key
      // confirms.
      noX = yesX;
      selector.setX(yesButton.getX());
    } else {
      noButton.setPosition(rightPos, 15);
      yesButton.setPosition(leftPos, 15);
      selector.setSize(yesButton.getPrefWidth(), yesButton.getPrefHeight() + 6.0f);
      selector.setY(12.0f);
      yesX = yesButton.getX();
      noX = noButton.getX();
      // Two-button dialogs start with cancel selected.
      selector.setX(noX);
    }

    yesLabel.setPosition(yesButton.getX() + (yesButton.getWidth() - yesLabel.getPrefWidth()) / 2.0f, yesButton.getY() + (yesButton.getHeight() - yesLabel.getPrefHeight()) / 2.0f);
    noLabel.setPosition(noButton.getX() + (noButton.getWidth() - noLabel.getPrefWidth()) / 2.0f, noButton.getY() + (noButton.getHeight() - noLabel.getPrefHeight()) / 2.0f);
    titleLabel.setPosition(width / 2.0f - titleLabel.getPrefWidth() / 2.0f, height / 2.0f - titleLabel.getPrefHeight() / 2.0f + 15.0f);
  }

  @Override
  public void act(final float delta) {
    super.act(delta);

    // ignore input during the first half second
    if (holdTime < .5f) {
      // super.act has already run, so actions keep playing while input waits.
      holdTime += delta;
      return;
    }

    // key codes: A, D, LEFT, RIGHT switch; J, ENTER, SPACE choose; ESCAPE cancels
    if (Gdx.input.isKeyJustPressed(29) || Gdx.input.isKeyJustPressed(32) || Gdx.input.isKeyJustPressed(21) || Gdx.input.isKeyJustPressed(22)) {
      // Switching reads Gdx.input directly, while choosing and cancelling go through KeyState.
      selector.setX((selector.getX() == yesX) ? noX : yesX);
    } else if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(66) || KeyState.isKeyJustPressed(62)) {
      if (selector.getX() == yesX) {
        listener.onConfirm();
      } else {
        listener.onCancel();
      }
    } else if (KeyState.isKeyJustPressed(131)) {
      listener.onCancel();
    }

    // Gamepad navigation is limited by blinkTimer: it is polled once per 0.16 s instead of every
    // frame, so a held direction steps the selector about six times a second.
    blinkTimer -= delta;
    if (blinkTimer < 0) {
      blinkTimer = 0.16f;
      if (blinkTimer < 0) {
        blinkTimer = 0;
      }
      // The axis is negated before the ±0.4 dead-zone check; since both signs toggle, the sign
      // does not change the outcome.
      final float axis = -Input.getAxis(GamepadButton.DPAD_AXIS_X);
      if (axis > 0.4f || Input.isConnected() || axis < -0.4f || Input.isAnyPressed()) {
        selector.setX((selector.getX() == yesX) ? noX : yesX);
      }
    }

    // START, X and A act like the choose keys and use the same yesX test.
    if (Input.isJustPressed(GamepadButton.START) || Input.isJustPressed(GamepadButton.X) || Input.isJustPressed(GamepadButton.A)) {
      if (selector.getX() == yesX) {
        listener.onConfirm();
      } else {
        listener.onCancel();
      }
    }
  }

  /**
   * Only has effect after the two-button layout has set yesX and noX; with a single button both
   * hold the lone button's x.
   */
  public void setSelection(final boolean yes) {
    selector.setX(yes ? yesX : noX);
  }

  /**
   * Closes the dialog by taking it off its parent.
   */
  public void hide() {
    remove();
  }

  /**
   * confirmed is a default that forwards to onConfirm, so an implementer needs only the two
   * abstract methods.
   */
  public interface DialogCallback {
    void onConfirm();

    void onCancel();

    default void confirmed() {
      onConfirm();
    }
  }
}
