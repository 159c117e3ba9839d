package app.base;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * The game's base: create() builds the first screen through r(). A screen switch hides the old
 * screen without disposing it (a battle returns to a kept stage) and installs the new screen's
 * input processor.
 */
public abstract class BaseGame extends Game {

  @Override
  public void create() {
    r();
  }

  /** Builds the first screen (the obfuscated name of create). */
  public abstract void r();

  @Override
  public void setScreen(Screen screen) {
    // super.setScreen hides the old screen and shows the new one first, so the processor is
    // installed after the new screen's show has run.
    super.setScreen(screen);
    // A screen that is not a BaseScreen installs nothing, so the previous screen's processor stays
    // active.
    if (screen instanceof BaseScreen) {
      Gdx.input.setInputProcessor(((BaseScreen) screen).getInputProcessor());
    }
  }

  /** The other names callers use for setScreen. */
  public void a(Screen screen) {
    setScreen(screen);
  }

  public void b(Screen screen) {
    setScreen(screen);
  }

  public void showScene(Screen screen) {
    setScreen(screen);
  }

  public void setStage(Screen screen) {
    setScreen(screen);
  }
}
