package app.effect;

import app.core.SoundPlayer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click listener of a button actor: darkens the actor while pressed and plays the button sound on a
 * click. Subclasses override the click under several names; a click runs clicked, then b, then
 * onClicked, then onDrawn, whose default plays the sound, so an override that calls super gets it.
 * A release also calls drag.
 */
public class ActorAction extends ClickListener {
  private final Actor target;
  /** The colour restored on release; null restores the colour the actor had when pressed. */
  private final Color releaseColor;
  private final Color pressedFrom = new Color();
  private boolean tinted;

  public ActorAction(Actor target) {
    this(target, null);
  }

  public ActorAction(Actor target, Color releaseColor) {
    this.target = target;
    // Copied, so later changes to the caller's Color do not change the colour restored on release.
    this.releaseColor = releaseColor == null ? null : new Color(releaseColor);
  }

  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    // When the base listener turns the press down, for example for another pointer or button, no
    // tint is applied.
    if (!super.touchDown(event, x, y, pointer, button)) return false;
    // tinted stops a second press from darkening twice, which would overwrite the colour saved in
    // pressedFrom.
    if (target != null && !tinted) {
      pressedFrom.set(target.getColor());
      // Each channel is scaled by 0.7 and alpha is kept, so white becomes (0.7, 0.7, 0.7, 1).
      target.setColor(pressedFrom.r * 0.7f, pressedFrom.g * 0.7f, pressedFrom.b * 0.7f, pressedFrom.a);
      tinted = true;
    }
    return true;
  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    // The colour comes back before the click runs, so a click that recolours the actor keeps its colour.
    if (tinted && pointer == getPressedPointer()) {
      // target is non-null here, because tinted is set only when target is non-null.
      target.setColor(releaseColor != null ? releaseColor : pressedFrom);
      tinted = false;
    }
    super.touchUp(event, x, y, pointer, button);
    // drag runs after super.touchUp, so after any click that the release produced.
    drag(event, x, y, pointer, button);
  }

  @Override
  public void clicked(InputEvent event, float x, float y) {
    b(event, x, y);
  }

  public void b(InputEvent event, float x, float y) {
    onClicked(event, x, y);
  }

  public void onClicked(InputEvent event, float x, float y) {
    onDrawn(event, x, y);
  }

  public void onDrawn(InputEvent event, float x, float y) {
    SoundPlayer.playButton();
  }

  /** Called on every release over or off the actor (the "--" touch-pad buttons step on it). */
  public void drag(InputEvent event, float x, float y, int pointer, int button) {
  }
}
