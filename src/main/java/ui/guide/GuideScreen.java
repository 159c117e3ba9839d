package ui.guide;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.BattleStage;

import c.a.a.e.p;
import c.a.a.f_2;
import c.a.a.i.a.e_2;
import c.a.a.i.a.j;

public class GuideScreen extends e_2 {
  /**
   * Seconds before the guide may be closed; clamped at zero in b.
   */
  float countdown = 3.0F;
  private boolean touchGuide;
  BattleStage owner;
  private int index;
  private c.a.a.i.a.b.c_2 skipLabel;

  private p guideImage;
  /**
   * Per-guide x offsets indexed by the guide index, so index must be 0 to 9.
   */
  private static final int[] IMAGE_OFFSET_X = { 0, 0, 0, -180, 0, -80, -50, -260, -130, 0 };
  private static final int[] TEXT_OFFSET_X = { 0, 330, 330, 280, 330, 300, 300, 350, 340, 340 };

  public GuideScreen(BattleStage owner, int index) {
    this.owner = owner;
    this.index = index;

    float dw = Config.defaultWidth;
    float dh = Config.defaultHeight;

    com.badlogic.gdx.graphics.g2d.p atlas = GameAssets.getInstance().getAtlas("ui.pack");

    f(dw, dh);

    c.a.a.i.a.b_2 bg = new c.a.a.i.a.b.b_2(atlas.b("white"));
    bg.f(dw, dh);
    bg.a(0.32F, 0.55F, 0.75F, 0.3F);
    b(bg);

    // Touch images are used only when there is neither a keyboard nor an active gamepad.
    this.touchGuide = !(GameApp.host.hasKeyboard() || Input.isGamepadActive());

    if (this.touchGuide) {
      this.guideImage = new p(f_2.e.a("guide/touch/guideui" + index + ".png"));
    } else {
      this.guideImage = new p(f_2.e.a("guide/guideui" + index + ".png"));
    }

    c.a.a.i.a.b_2 guideImg = new c.a.a.i.a.b.b_2(this.guideImage);
    guideImg.d((dw - guideImg.M()) / 2.0F + IMAGE_OFFSET_X[index], (dh - guideImg.D()) / 2.0F);
    b(guideImg);

    c.a.a.i.a.b_2 overlay = new c.a.a.i.a.b.b_2(atlas.b("black"));
    overlay.a(1.0F, 1.0F, 1.0F, 0.4F);
    b(overlay);

    c.a.a.i.a.b.c_2.a_2 textStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.d);
    float guideTextX = guideImg.N() + TEXT_OFFSET_X[index];
    float guideTextY = guideImg.O() + 40.0F;
    String guideText = TextDb.getText("GUIDE" + index);
    // Four offset copies form an outline behind the main text.
    c.a.a.i.a.b_2 dimR = new c.a.a.i.a.b.c_2(guideText, textStyle);
    dimR.a(j.disabled);
    dimR.a(c.a.a.e.b_2.b);
    dimR.d(guideTextX + 1.0F, guideTextY);
    b(dimR);

    c.a.a.i.a.b_2 dimL = new c.a.a.i.a.b.c_2(guideText, textStyle);
    dimL.a(j.disabled);
    dimL.a(c.a.a.e.b_2.b);
    dimL.d(guideTextX - 1.0F, guideTextY);
    b(dimL);

    c.a.a.i.a.b_2 dimD = new c.a.a.i.a.b.c_2(guideText, textStyle);
    dimD.a(j.disabled);
    dimD.a(c.a.a.e.b_2.b);
    dimD.d(guideTextX, guideTextY - 1.0F);
    b(dimD);

    c.a.a.i.a.b_2 dimU = new c.a.a.i.a.b.c_2(guideText, textStyle);
    dimU.a(j.disabled);
    dimU.a(c.a.a.e.b_2.b);
    dimU.d(guideTextX, guideTextY + 1.0F);
    b(dimU);

    c.a.a.i.a.b.c_2 mainGuideText = new c.a.a.i.a.b.c_2(guideText, textStyle);
    mainGuideText.a(j.disabled);
    mainGuideText.a(new c.a.a.e.b_2(519053055));
    mainGuideText.d(guideTextX, guideTextY);
    b(mainGuideText);

    // The overlay is sized after the main text exists, padding it by 15 on each side.
    overlay.f(mainGuideText.t() + 30.0F, mainGuideText.r() + 30.0F);
    overlay.d(mainGuideText.N() - 15.0F, mainGuideText.O() - 15.0F);

    c.a.a.i.a.b_2 skipBtn = new c.a.a.i.a.b.b_2(atlas.b("button3"));
    skipBtn.f(1.25F);
    skipBtn.d(dw * 0.8F, dh * 0.1F);
    skipBtn.c(false);
    b(skipBtn);

    String skipIconName = Input.isGamepadActive() ? "padas" : "keyj";
    c.a.a.i.a.b_2 skipIcon = new c.a.a.i.a.b.b_2(atlas.b(skipIconName));
    b(skipIcon);
    if (this.touchGuide) {
      skipIcon.c(false);
    }

    this.skipLabel = new c.a.a.i.a.b.c_2("3sec", textStyle);
    this.skipLabel.b(new GuideTapA(this));
    b(this.skipLabel);

    // Centres the icon plus label plus 15-unit gap horizontally inside the scaled button.
    skipIcon.d(skipBtn.N() + (skipBtn.M() * skipBtn.I() - skipIcon.M() - this.skipLabel.t() - 15.0F) / 2.0F,
        skipBtn.O() + (skipBtn.D() * skipBtn.J() - skipIcon.D()) / 2.0F);
    this.skipLabel.d(skipIcon.N() + skipIcon.M() + 15.0F, skipIcon.O());

    b(new GuideTapB(this));
  }

  @Override
  public boolean T() {
    // Releases the guide image texture, which this screen loaded itself.
    this.guideImage.i();
    return super.T();
  }

  @Override
  public void b(float delta) {
    super.b(delta);

    this.countdown -= delta;
    // Clamped to exactly zero so the equality checks in the tap handlers become true.
    this.countdown = (this.countdown < 0.0F ? 0.0F : this.countdown);

    if (this.countdown == 0.0F) {
      this.skipLabel.a("Skip");
      if (Input.isGamepadActive() && Input.isButtonPressed(GamepadButton.A)) {
        this.owner.closePopup();
      }
      // Keys 38, 66 and 131, or a pending action, close the guide once the countdown ends.
      if (f_2.d.d(38) || f_2.d.d(66) || f_2.d.d(131)
          || this.owner.isActionPending()) {
        this.owner.closePopup();
      }
    } else {
      // Rounds up, so 2.3 seconds left shows "3sec".
      this.skipLabel.a((int)this.countdown + 1 + "sec");
    }
  }
}
