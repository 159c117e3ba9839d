/*
 * Runs GameApp for tests on the headless backend. Inside create it replaces Gdx.gl, Gdx.graphics
 * and Gdx.input with proxies. The test thread and the game thread share three key sets, all
 * guarded by the keysDown monitor. press fills keysDown and pressedSinceFrame, and each frame
 * moves pressedSinceFrame into justPressed, so isKeyJustPressed holds for exactly one frame.
 * onGame posts work to the game thread and waits for it, and waitFor polls a condition through
 * onGame. An exception thrown in a frame is stored in failure, which stops further frames and is
 * rethrown by the next onGame. start must run before any other call.
 */
package app;

import app.core.GameApp;
import app.desktop.DesktopLauncher;
import app.desktop.NoGamepad;
import app.input.Input;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the desktop start does, on libGDX's headless backend: a GL that accepts every
 * shader and frame buffer, a 1280x800 display, and keys that tests press.
 */
public final class GameHarness {
  /**
   * Also serves as the lock for pressedSinceFrame and justPressed.
   */
  public static final Set<Integer> keysDown = new HashSet<>();
  private static final Set<Integer> pressedSinceFrame = new HashSet<>();
  private static final Set<Integer> justPressed = new HashSet<>();
  private static HeadlessApplication app;
  /**
   * Written on the game thread and read by the test thread, hence volatile.
   */
  private static volatile Throwable failure;

  private GameHarness() {
  }

  /**
   * Synchronized so concurrent callers build only one application; every later call returns at
   * once.
   */
  public static synchronized void start() {
    if (app != null) {
      return;
    }
    // A new game: no saved profile.
    new java.io.File(System.getProperty("user.home"), ".prefs/roguemu.prefs").delete();
    HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
    // Sixty frames a second, so a 0.1 s tap spans about six frames.
    config.renderInterval = 1f / 60;
    app = new HeadlessApplication(new ApplicationAdapter() {
      private GameApp game;

      @Override
      public void create() {
        // The proxies go in inside create, after the backend has set its own Gdx fields and before
        // GameApp is built, so the game only ever sees them.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
            (proxy, method, args) -> acceptingGl(method.getName(), args, method.getReturnType()));
        Graphics graphics = Gdx.graphics;
        // The backend's graphics is kept so calls the proxy does not answer still reach it.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
            (proxy, method, args) -> display(graphics, method, args));
        com.badlogic.gdx.Input input = Gdx.input;
        Gdx.input = (com.badlogic.gdx.Input) Proxy.newProxyInstance(com.badlogic.gdx.Input.class.getClassLoader(),
            new Class<?>[] {com.badlogic.gdx.Input.class}, (proxy, method, args) -> keys(input, method, args));
        Input.setController(new NoGamepad());
        game = new GameApp(new DesktopLauncher());
        game.create();
      }

      @Override
      public void render() {
        // Once a frame has failed, no more frames run, so the broken state stays for the test to
        // inspect.
        if (failure != null) {
          return;
        }
        // A key pressed and released between two frames still counts as just pressed in the next
        // frame.
        synchronized (keysDown) {
          justPressed.clear();
          justPressed.addAll(pressedSinceFrame);
          pressedSinceFrame.clear();
        }
        try {
          game.render();
        } catch (Throwable t) {
          // Catching here keeps the headless loop alive; the error reaches the test through
          // onGame.
          failure = t;
        }
      }
    }, config);
  }

  private static Object acceptingGl(String name, Object[] args, Class<?> type) {
    switch (name) {
      case "glGetShaderiv":
      case "glGetProgramiv":
        ((IntBuffer) args[2]).put(0, ((Integer) args[1]) == GL20.GL_COMPILE_STATUS || ((Integer) args[1]) == GL20.GL_LINK_STATUS ? 1 : 0);
        return null;
      case "glCheckFramebufferStatus":
        return GL20.GL_FRAMEBUFFER_COMPLETE;
      case "glGetString":
        return "";
      case "glGetShaderInfoLog":
      case "glGetProgramInfoLog":
        return "";
      default:
        break;
    }
    if (type == int.class) {
      // Other int results are 1, so generated handles are non-zero, except attribute lookups,
      // which give location 0.
      return name.startsWith("glGetAttribLocation") ? 0 : 1;
    }
    if (type == boolean.class) {
      // Booleans answer false and floats 0; every other result, void included, is null.
      return false;
    }
    if (type == float.class) {
      return 0f;
    }
    return null;
  }

  private static Object display(Graphics graphics, java.lang.reflect.Method method, Object[] args) throws Exception {
    switch (method.getName()) {
      case "getWidth":
      case "getBackBufferWidth":
        return 1280;
      case "getHeight":
      case "getBackBufferHeight":
        return 800;
      case "getDisplayMode":
        // An anonymous subclass, because DisplayMode's constructor is protected.
        return new Graphics.DisplayMode(1280, 800, 60, 24) {
        };
      case "getGL30":
        // Answers null, as a context without GL 3.0 would.
        return (GL30) null;
      default:
        return method.invoke(graphics, args);
    }
  }

  private static Object keys(com.badlogic.gdx.Input input, java.lang.reflect.Method method, Object[] args) throws Exception {
    switch (method.getName()) {
      case "isKeyPressed":
        synchronized (keysDown) {
          // Only these two queries use the harness's sets; every other input call goes to the
          // backend's input.
          return keysDown.contains((Integer) args[0]);
        }
      case "isKeyJustPressed":
        synchronized (keysDown) {
          return justPressed.contains((Integer) args[0]);
        }
      default:
        return method.invoke(input, args);
    }
  }

  /** Runs the call on the game's thread between frames and returns its result. */
  public static <T> T onGame(Callable<T> call) {
    CompletableFuture<T> result = new CompletableFuture<>();
    Gdx.app.postRunnable(() -> {
      try {
        result.complete(call.call());
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    // Up to 200 waits of 100 ms, about 20 seconds. A stored failure is checked before each wait,
    // so a crashed game fails at once instead of timing out.
    for (int i = 0; i < 200; i++) {
      if (failure != null) {
        throw new AssertionError("the game stopped", failure);
      }
      try {
        return result.get(100, TimeUnit.MILLISECONDS);
      } catch (java.util.concurrent.TimeoutException e) {
        continue;
      } catch (Exception e) {
        // An exception thrown by the call arrives here wrapped by the future and becomes an
        // AssertionError.
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("the game did not answer");
  }

  /** Holds the key down for the given frames' worth of time, as a player's press. */
  public static void press(int key, float seconds) {
    synchronized (keysDown) {
      keysDown.add(key);
      // Because the key also goes into pressedSinceFrame, a press shorter than one frame is still
      // seen as just pressed.
      pressedSinceFrame.add(key);
    }
    sleep(seconds);
    synchronized (keysDown) {
      keysDown.remove(key);
    }
  }

  public static void sleep(float seconds) {
    try {
      Thread.sleep((long) (seconds * 1000));
    } catch (InterruptedException e) {
      // Restores the interrupt status; the key is then released early.
      Thread.currentThread().interrupt();
    }
  }

  /** Lets frames run until the condition, checked on the game's thread, holds. */
  public static boolean waitFor(BooleanSupplier condition, float seconds) {
    // Each check is one onGame round trip followed by a 50 ms pause. A timeout returns false,
    // while a crashed game makes onGame throw.
    long end = System.currentTimeMillis() + (long) (seconds * 1000);
    while (System.currentTimeMillis() < end) {
      if (onGame(condition::getAsBoolean)) {
        return true;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return false;
  }
}
