/*
 * Shows one tutorial page over the battle stage and closes it through the owner after a
 * three-second wait. The constructor builds a tinted backdrop, the page image for touch or for
 * keyboard and gamepad, outlined text from TextDb and a skip hint. act counts the wait down and
 * shows the seconds left; after that it accepts a gamepad A press, a key press or a pending action
 * from the owner. GuideTapA and GuideTapB read countdown and accept taps only once it reaches
 * zero. remove disposes the page texture.
 */
package ui.guide;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.BattleStage;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class GuideScreen extends Group {
  /**
   * Seconds left before the guide can be closed; it is package-visible so the tap listeners can
   * read it.
   */
  float countdown = 3.0F;
  private boolean touchGuide;
  BattleStage owner;
  private int index;
  private com.badlogic.gdx.scenes.scene2d.ui.Label skipLabel;

  private Texture guideImage;
  /**
   * Both offset tables have ten entries, so index must lie in 0 to 9.
   */
  private static final int[] IMAGE_OFFSET_X = { 0, 0, 0, -180, 0, -80, -50, -260, -130, 0 };
  private static final int[] TEXT_OFFSET_X = { 0, 330, 330, 280, 330, 300, 300, 350, 340, 340 };

  public GuideScreen(BattleStage owner, int index) {
    this.owner = owner;
    this.index = index;

    float dw = Config.defaultWidth;
    float dh = Config.defaultHeight;

    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");

    setSize(dw, dh);

    com.badlogic.gdx.scenes.scene2d.Actor bg = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
    bg.setSize(dw, dh);
    bg.setColor(0.32F, 0.55F, 0.75F, 0.3F);
    addActor(bg);

    // The touch layout is used only when the host reports no keyboard and no gamepad is active.
    this.touchGuide = !(GameApp.host.hasKeyboard() || Input.isGamepadActive());

    if (this.touchGuide) {
      this.guideImage = new Texture(Gdx.files.internal("guide/touch/guideui" + index + ".png"));
    } else {
      this.guideImage = new Texture(Gdx.files.internal("guide/guideui" + index + ".png"));
    }

    com.badlogic.gdx.scenes.scene2d.Actor guideImg = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.guideImage);
    // Centres the image, then shifts it sideways by the per-page offset.
    guideImg.setPosition((dw - guideImg.getWidth()) / 2.0F + IMAGE_OFFSET_X[index], (dh - guideImg.getHeight()) / 2.0F);
    addActor(guideImg);

    // Added before the text labels so it draws behind them; its size and position are set once the
    // text size is known.
    com.badlogic.gdx.scenes.scene2d.Actor overlay = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("black"));
    overlay.setColor(1.0F, 1.0F, 1.0F, 0.4F);
    addActor(overlay);

    com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle textStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
    // The text sits at a per-page offset from the image's left edge and 40 px above its bottom.
    float guideTextX = guideImg.getX() + TEXT_OFFSET_X[index];
    float guideTextY = guideImg.getY() + 40.0F;
    String guideText = TextDb.getText("GUIDE" + index);
    // Four offset copies form an outline behind the main text.
    com.badlogic.gdx.scenes.scene2d.Actor dimR = new com.badlogic.gdx.scenes.scene2d.ui.Label(guideText, textStyle);
    dimR.setTouchable(Touchable.disabled);
    dimR.setColor(com.badlogic.gdx.graphics.Color.BLACK);
    dimR.setPosition(guideTextX + 1.0F, guideTextY);
    addActor(dimR);

    com.badlogic.gdx.scenes.scene2d.Actor dimL = new com.badlogic.gdx.scenes.scene2d.ui.Label(guideText, textStyle);
    dimL.setTouchable(Touchable.disabled);
    dimL.setColor(com.badlogic.gdx.graphics.Color.BLACK);
    dimL.setPosition(guideTextX - 1.0F, guideTextY);
    addActor(dimL);

    com.badlogic.gdx.scenes.scene2d.Actor dimD = new com.badlogic.gdx.scenes.scene2d.ui.Label(guideText, textStyle);
    dimD.setTouchable(Touchable.disabled);
    dimD.setColor(com.badlogic.gdx.graphics.Color.BLACK);
    dimD.setPosition(guideTextX, guideTextY - 1.0F);
    addActor(dimD);

    com.badlogic.gdx.scenes.scene2d.Actor dimU = new com.badlogic.gdx.scenes.scene2d.ui.Label(guideText, textStyle);
    dimU.setTouchable(Touchable.disabled);
    dimU.setColor(com.badlogic.gdx.graphics.Color.BLACK);
    dimU.setPosition(guideTextX, guideTextY + 1.0F);
    addActor(dimU);

    com.badlogic.gdx.scenes.scene2d.ui.Label mainGuideText = new com.badlogic.gdx.scenes.scene2d.ui.Label(guideText, textStyle);
    mainGuideText.setTouchable(Touchable.disabled);
    mainGuideText.setColor(new com.badlogic.gdx.graphics.Color(519053055));
    mainGuideText.setPosition(guideTextX, guideTextY);
    addActor(mainGuideText);

    // Pads the dark box by 15 px on every side of the text's preferred size.
    overlay.setSize(mainGuideText.getPrefWidth() + 30.0F, mainGuideText.getPrefHeight() + 30.0F);
    overlay.setPosition(mainGuideText.getX() - 15.0F, mainGuideText.getY() - 15.0F);

    com.badlogic.gdx.scenes.scene2d.Actor skipBtn = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button3"));
    skipBtn.setScale(1.25F);
    skipBtn.setPosition(dw * 0.8F, dh * 0.1F);
    // Kept invisible, but still used below as the frame for placing the icon and the label.
    skipBtn.setVisible(false);
    addActor(skipBtn);

    String skipIconName = Input.isGamepadActive() ? "padas" : "keyj";
    com.badlogic.gdx.scenes.scene2d.Actor skipIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(skipIconName));
    addActor(skipIcon);
    // The touch layout hides the key or button icon and leaves only the label.
    if (this.touchGuide) {
      skipIcon.setVisible(false);
    }

    this.skipLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("3sec", textStyle);
    // The countdown label takes taps itself, in addition to the listener on the whole group.
    this.skipLabel.addListener(new GuideTapA(this));
    addActor(this.skipLabel);

    // Centres the icon, a 15 px gap and the label together across the scaled button width, and
    // centres the icon vertically.
    skipIcon.setPosition(skipBtn.getX() + (skipBtn.getWidth() * skipBtn.getScaleX() - skipIcon.getWidth() - this.skipLabel.getPrefWidth() - 15.0F) / 2.0F,
        skipBtn.getY() + (skipBtn.getHeight() * skipBtn.getScaleY() - skipIcon.getHeight()) / 2.0F);
    this.skipLabel.setPosition(skipIcon.getX() + skipIcon.getWidth() + 15.0F, skipIcon.getY());

    // A tap anywhere in the group is also a close request.
    addListener(new GuideTapB(this));
  }

  @Override
  public boolean remove() {
    // Disposes the page image the constructor created for this screen.
    this.guideImage.dispose();
    return super.remove();
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    this.countdown -= delta;
    // Clamping to zero makes the exact equality test below reliable once the time is up.
    this.countdown = (this.countdown < 0.0F ? 0.0F : this.countdown);

    if (this.countdown == 0.0F) {
      this.skipLabel.setText("Skip");
      if (Input.isGamepadActive() && Input.isButtonPressed(GamepadButton.A)) {
        this.owner.closePopup();
      }
      // Key codes follow libGDX Input.Keys: 38 is J, 66 is Enter and 131 is Escape.
      if (Gdx.input.isKeyJustPressed(38) || Gdx.input.isKeyJustPressed(66) || Gdx.input.isKeyJustPressed(131)
          || this.owner.isActionPending()) {
        this.owner.closePopup();
      }
    } else {
      // Rounds up for display: 2.4 s left shows 3sec, and 0.3 s left shows 1sec.
      this.skipLabel.setText((int)this.countdown + 1 + "sec");
    }
  }
}
