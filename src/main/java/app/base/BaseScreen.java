package app.base;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

/**
 * Base of the game's screens. The screens override the short (obfuscated) names of the Screen
 * methods: a(float) render, a(int,int) resize, c() dispose, e() hide, f() pause, g() resume,
 * h() show, d() getInputProcessor; the Screen methods delegate to them, so either name works.
 * BaseGame installs getInputProcessor() when the screen is shown.
 */
public abstract class BaseScreen implements Screen {
  private final BaseGame game;

  public BaseScreen(BaseGame game) {
    this.game = game;
  }

  /** The processor BaseGame installs when this screen is shown; by default d(). */
  public InputProcessor getInputProcessor() {
    return d();
  }

  public InputProcessor d() {
    // BaseGame installs this null, so a screen gets no input until it overrides d() or
    // getInputProcessor().
    return null;
  }

  public void a(float delta) {
  }

  public void a(int width, int height) {
  }

  public void c() {
  }

  public void e() {
  }

  public void f() {
  }

  public void g() {
  }

  public void h() {
  }

  @Override
  public void render(float delta) {
    // A subclass that overrides render itself, rather than a(float), skips this hand-off.
    a(delta);
  }

  @Override
  public void resize(int width, int height) {
    a(width, height);
  }

  @Override
  public void dispose() {
    c();
  }

  @Override
  public void hide() {
    e();
  }

  @Override
  public void pause() {
    f();
  }

  @Override
  public void resume() {
    g();
  }

  @Override
  public void show() {
    h();
  }
}
