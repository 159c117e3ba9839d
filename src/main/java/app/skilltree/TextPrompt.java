package app.skilltree;

import app.core.GameApp;
import app.core.GameAssets;
import app.input.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Prompt frame with centred text and, depending on input mode, a gamepad or keyboard key hint at
 * the frame's left edge.
 */
public class TextPrompt extends com.badlogic.gdx.scenes.scene2d.Group {
  private com.badlogic.gdx.scenes.scene2d.ui.Label textLabel;
  private com.badlogic.gdx.scenes.scene2d.ui.Image frame;
  private com.badlogic.gdx.scenes.scene2d.ui.Label keyLabel;
  private com.badlogic.gdx.scenes.scene2d.ui.Image keyIcon;
  /** Whether the key hint is meant to show; false marks the prompt as not actionable. */
  private boolean keyShown = true;

  public TextPrompt(final String region, final String gamepad, final String keyText) {
    final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");
    final com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
    frame = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(region));
    addActor(frame);
    textLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", labelStyle);
    textLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    addActor(textLabel);
    com.badlogic.gdx.scenes.scene2d.ui.Widget e = null;
    // With neither gamepad nor host input the constructor returns early, so keyIcon and keyLabel
    // stay null.
    if (Input.isActive()) {
      keyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(gamepad));
      keyIcon.setPosition(frame.getX() - keyIcon.getWidth(), frame.getY() + (frame.getHeight() - keyIcon.getHeight()) / 2);
      e = keyIcon;
    } else if (GameApp.host.isEnabled()) {
      keyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("keyboard"));
      keyIcon.setSize(32, 32);
      keyIcon.setPosition(frame.getX() - keyIcon.getWidth(), frame.getY() + (frame.getHeight() - keyIcon.getHeight()) / 2);
      // The keyboard icon is added here directly, and its label is added after the branches.
      addActor(keyIcon);
      keyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(keyText, labelStyle);
      keyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
      final float offset = keyIcon.getWidth() * 0.7f;
      // Key text wider than 70% of the icon is scaled down to fit; e.g. 32 wide icon allows 22.4.
      if (keyLabel.getPrefWidth() > offset) {
        keyLabel.setFontScaleX(offset / keyLabel.getPrefWidth());
      }
      keyLabel.setPosition(keyIcon.getX() + (keyIcon.getWidth() - keyLabel.getPrefWidth()) / 2, keyIcon.getY() + 7);
      e = keyLabel;
    } else {
      return;
    }
    addActor(e);
  }

  @Override
  public void setColor(final com.badlogic.gdx.graphics.Color c) {
    super.setColor(c);
    textLabel.setColor(c);
    frame.setColor(c);
  }

  public void setText(final String text) {
    textLabel.setText(text);
    // Scale is reset to 1 before measuring so an earlier shrink does not carry over.
    textLabel.setFontScale(1.0f);
    final float size = frame.getWidth() * 0.7f;
    if (textLabel.getPrefWidth() > size) {
      textLabel.setFontScale(size / textLabel.getPrefWidth());
    }
    textLabel.setPosition(frame.getX() + (frame.getWidth() - textLabel.getPrefWidth()) / 2, frame.getY() + frame.getHeight() / 2);
  }

  /**
   * Null checks cover the layouts where no key hint was made.
   */
  public void setKeyVisible(final boolean b) {
    keyShown = b;
    if (keyLabel != null) {
      keyLabel.setVisible(b);
    }
    if (keyIcon != null) {
      keyIcon.setVisible(b);
    }
  }

  /** Short name used by callers: same as setText. */
  public void a(final String text) {
    setText(text);
  }

  /** Short name used by callers: same as setKeyVisible. */
  public void e(final boolean b) {
    setKeyVisible(b);
  }

  /**
   * Readies the prompt for a new target: drops the click listeners added for the earlier one, so
   * they do not pile up when the prompt is reused.
   */
  public void layout() {
    clearListeners();
  }

  /**
   * True while the prompt can be acted on: shown, and with its key hint not switched off (a greyed
   * prompt hides its hint).
   */
  public boolean isTriggered() {
    return isVisible() && keyShown;
  }
}
