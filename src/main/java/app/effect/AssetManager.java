package app.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The game's asset loader: libGDX's AssetManager plus the short and long names its users call.
 */
public class AssetManager extends com.badlogic.gdx.assets.AssetManager {

  /** Advances the queue by one step; true once everything queued has loaded (polled each frame). */
  public boolean isLoaded() {
    return update();
  }

  public <T> void a(String fileName, Class<T> type) {
    load(fileName, type);
  }

  public boolean c() {
    // Same as isLoaded: each call also moves the loading queue forward.
    return update();
  }

  public TextureAtlas e(String fileName) {
    // libGDX's get throws when the file has not finished loading, so a() and update() must run
    // first.
    return get(fileName, TextureAtlas.class);
  }

  public TextureAtlas getAtlas(String fileName) {
    return e(fileName);
  }

  public TextureAtlas loadAtlas(String fileName) {
    return e(fileName);
  }

  public TextureAtlas loadPack(String fileName) {
    return e(fileName);
  }

  public Sound getSound(String fileName) {
    return get(fileName, Sound.class);
  }

  public Music getMusic(String fileName) {
    return get(fileName, Music.class);
  }

  /** A new effect read from the file, with its images from the file's folder. */
  public ParticleEffect createParticle(String path) {
    FileHandle file = Gdx.files.internal(path);
    // Not held by the manager: each call reads the file again and returns a new effect, which the
    // caller must dispose.
    ParticleEffect effect = new ParticleEffect();
    effect.load(file, file.parent());
    return effect;
  }

  public ParticleEffect getParticleEffect(String path) {
    return createParticle(path);
  }
}
