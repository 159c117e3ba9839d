package app.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A particle effect shown as a scene2d actor at the actor's position. It starts active; while
 * inactive its emitters stop and the particles already out finish.
 */
public class ParticleActor extends Actor {
  private final ParticleEffect effect;
  private boolean active = true;
  /** Whether the emitters loop, once setEmitting has said so; null keeps the file's setting. */
  private Boolean continuous;

  public ParticleActor(String path, AssetManager assets) {
    effect = assets.createParticle(path);
    // Started at once, to match active starting as true.
    effect.start();
  }

  public void setParticleScale(float scale) {
    effect.scaleEffect(scale);
  }

  /** Starts or stops emitting; continuous makes the emitters loop. */
  public void setEmitting(boolean active, boolean continuous) {
    this.continuous = continuous;
    // The flag is inverted first, so the no-change check in setActive never skips and the loop
    // setting is always applied.
    this.active = !active;
    setActive(active);
  }

  public void setActive(boolean active) {
    if (active == this.active) return;
    this.active = active;
    if (active) {
      // allowCompletion clears the emitters' loop flag, so it is set again before a restart.
      if (continuous != null) {
        for (ParticleEmitter emitter : effect.getEmitters()) emitter.setContinuous(continuous);
      }
      effect.start();
    } else {
      effect.allowCompletion();
    }
  }

  public void d(boolean active) {
    setActive(active);
  }

  /** setPosition under the short name its callers use (d(boolean) above hides Actor's). */
  public void d(float x, float y) {
    setPosition(x, y);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // The emitters follow the actor before update, so new particles appear at the current
    // position.
    effect.setPosition(getX(), getY());
    effect.update(delta);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // parentAlpha and the actor's colour are not used; the effect draws with its own tints.
    effect.draw(batch);
  }
}
