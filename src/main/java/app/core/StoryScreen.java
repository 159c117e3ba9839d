package app.core;

import c.e.a.a.BaseScreen;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.CampsiteStage;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

/**
 * Intro story screen. Assets load on the first frame where GameAssets reports loaded, and holding
 * a skip input for more than 1.2s moves on to the campsite stage.
 */
public class StoryScreen extends BaseScreen {

	private c.c.a.e_2 animationState;
	private boolean started;
	private c.c.a.v skeletonRenderer;
	private TextureAtlas story1Atlas;
	private TextureAtlas story2Atlas;
	private c.c.a.s story1Data;
	private c.c.a.s story2Data;
	private c.c.a.r story1Skeleton;
	private c.a.a.e.p background;
	private float scale;
	private SpriteBatch batch = new SpriteBatch();
	private ParticleEffect particles;
	private float elapsed; // time elapsed since the story started
	private c.a.a.i.a.i stage;
	private float holdTime; // time the skip input has been held for
	private BitmapFont bitmapFont;
	private c.a.a.e.p fontTexture;
	private c.a.a.i.a.b.c_2[] labels;
	private c.a.a.i.a.b.b_2 button;
	private c.a.a.i.a.b.b_2 progressBar;
	private c.a.a.i.a.b.c_2 skipLabel;
	private ArrayList<Dialogue> list;

	private class Dialogue {
		String text;
		float startTime, total, remaining;
		int labelIndex; // the label to assign the text to

		Dialogue(String text, float startTime, int labelIndex, float duration) {
			this.text = text;
			this.startTime = startTime;
			this.labelIndex = labelIndex;
			this.remaining = duration;
			this.total = duration;
		}

		/**
		 * Fades in over the first quarter of the duration, then holds full opacity. With duration
		 * 6, alpha at 1s elapsed is 1/1.5, about 0.67, and reaches 1 at 1.5s. A zero duration
		 * divides 0 by 0.
		 */
		float getAlpha() {
			if (remaining > total * .75f) {
				return (total - remaining) / (total - total * .75f);
			}
			return 1f;
		}

		void advance(float delta) {
			remaining -= delta;
			// Clamped to exactly 0 so that isFinished() can use an equality test.
			if (remaining < 0) remaining = 0;
		}

		boolean isFinished() {
			return remaining == 0;
		}
	}

	public StoryScreen() {
		super(GameApp.instance);

		c.a.a.f_2.d.a(true);
		stage = new c.a.a.i.a.i(new com.badlogic.gdx.utils.c.b_2(Config.defaultWidth, Config.defaultHeight),
			batch);
		// Scale is relative to a 1280-wide layout, and every size below is multiplied by it.
		scale = Config.defaultWidth / 1280f;
		c.a.a.f_2.d.a(stage);

		// Dialogue lines in three groups of three. Each group staggers by 2s across labels 0, 1
		// and 2, and every line in a group ends at the same time (0+6, 2+4, 4+2 all end at 6).
		list = new ArrayList<Dialogue>();
		list.add(new Dialogue(TextDb.getText("PRELUDE1"), 0, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE2"), 2, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE3"), 4, 2, 2));
		list.add(new Dialogue(TextDb.getText("PRELUDE4"), 11, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE5"), 13, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE6"), 15, 2, 2));
		list.add(new Dialogue(TextDb.getText("PRELUDE7"), 25, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE8"), 27, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE9"), 29, 2, 2));

		fontTexture = new c.a.a.e.p(c.a.a.f_2.e.a("font/fontprelude.png"));
		bitmapFont =
			new BitmapFont(c.a.a.f_2.e.a("font/fontprelude.fnt"),
				new TextureRegion(fontTexture));
		c.a.a.i.a.b.c_2.a_2 ls = new c.a.a.i.a.b.c_2.a_2(bitmapFont, c.a.a.e.b_2.e);

		labels = new c.a.a.i.a.b.c_2[3];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new c.a.a.i.a.b.c_2("", ls);
			// Labels are stacked 60 px apart, starting 90 px above the vertical centre.
			labels[i].j(Config.defaultHeight / 2 + 90 - i * 60);
			stage.a(labels[i]);
		}

		// hold to skip
		TextureAtlas aimAtlas =
			GameAssets.getInstance().getAtlas("ui.pack");

		button = new c.a.a.i.a.b.b_2(aimAtlas.b("button3"));
		button.d(30, 20);
		button.a(c.a.a.i.a.j.disabled);
		stage.a(button);

		progressBar = new c.a.a.i.a.b.b_2(aimAtlas.b("white"));
		progressBar.a(c.a.a.e.b_2.s);
		progressBar.f(1, 24);
		// Centres the bar's full 103 px width inside the button. That is the width it reaches when
		// holdTime hits 1.2s.
		progressBar.d(button.N() + (button.M() -
			103f) / 2, button.O() + (button.D() -
			progressBar.D()) / 2);

		progressBar.a(c.a.a.i.a.j.disabled);
		stage.a(progressBar);

		ls = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont(), c.a.a.e.b_2.c);
		skipLabel = new c.a.a.i.a.b.c_2(TextDb.getText("SKIP"), ls);
		skipLabel.d(button.N() + (button.M() -
			skipLabel.t()) / 2, button.O() + 5);
		skipLabel.a(c.a.a.i.a.j.disabled);
		stage.a(skipLabel);

	}

	/**
	 * Only 1 and 2 are handled. Any other number leaves the previous skeleton and animation state
	 * in place, and both are null before the first call. Either story plays its first animation
	 * once, without looping, on track 0.
	 */
	final void startStory(int no) {
		switch (no) {
		case 1:
			// Both stories reuse the story1Skeleton field, so rendering always draws whichever
			// story was started last.
			story1Skeleton = new c.c.a.r(story1Data);
			story1Skeleton.a(Config.defaultWidth / 2, Config.defaultHeight / 2);

			c.c.a.f animStateData = new c.c.a.f(story1Data);
			animationState = new c.c.a.e_2(animStateData);

			c.c.a.b_2 firstOne =
				animStateData.a().a().get(0);
			String name = firstOne.b();

			animationState.a(0, name, false);
			animationState.a(new PropListener(this));
			break;
		case 2:
			story1Skeleton = new c.c.a.r(story2Data);
			story1Skeleton.a(Config.defaultWidth / 2, Config.defaultHeight / 2);

			animStateData = new c.c.a.f(story2Data);
			animationState = new c.c.a.e_2(animStateData);

			firstOne = animStateData.a().a().get(0);
			name = firstOne.b();

			animationState.a(0, name, false);
			animationState.a(new PropListenerB(this));
			break;
		}
	}

	private void loadAssets() {
		particles =
			GameAssets.getInstance()
				.getParticleEffect("particle/story1bg.p");
		particles.a(Config.defaultWidth / 2, Config.defaultHeight / 2);
		particles.b(scale);
		particles.s();

		background = new c.a.a.e.p(c.a.a.f_2.e.a("spine/C2BG.jpg"));
		loadSpine();
		SoundPlayer.stopTitleMusic();
		SoundPlayer.playTitleMusic();
	}

	/**
	 * Both atlases and skeleton data sets are loaded up front, so startStory(2) can switch without
	 * loading anything.
	 */
	private void loadSpine() {
		skeletonRenderer = new c.c.a.v();
		skeletonRenderer.a(true);

		story1Atlas = new TextureAtlas(c.a.a.f_2.e.a("spine/story1.atlas"));
		story2Atlas = new TextureAtlas(c.a.a.f_2.e.a("spine/story2.atlas"));

		c.c.a.u json = new c.c.a.u(story1Atlas);
		json.a(scale);

		story1Data = json.a(c.a.a.f_2.e.a("spine/story1.json"));

		json = new c.c.a.u(story2Atlas);
		json.a(scale);

		story2Data = json.a(c.a.a.f_2.e.a("spine/story2.json"));

		startStory(1);
	}

	@Override
	public void a(float delta) {

		c.a.a.f_2.g.glClearColor(0, 0, 0, 1);
		c.a.a.f_2.g.glClear(16384);

		// The started flag makes loadAssets run only once. Frames drawn before that point only
		// clear the screen.
		if (GameAssets.getInstance().isLoaded() && !started) {
			started = true;
			loadAssets();
		}
		if (!started) {
			return;
		}

		// Every time-based update in this frame uses the same delta, so the animation, particles,
		// dialogue and skip timer stay in step.
		float d = c.a.a.f_2.b.d();

		elapsed += d;

		animationState.a(d);
		animationState.a(story1Skeleton);
		story1Skeleton.c();

		batch.k();

		// The background keeps its 1280x800 proportions at the current scale and is centred
		// vertically.
		float h = 800 * scale;
		batch.a(background, 0, (Config.defaultHeight - h) / 2, 1280 *
			scale, h);
		skeletonRenderer.a(batch, story1Skeleton);
		particles.a(batch, d);

		for (Dialogue d1 : list) {
			// Lines that have not started yet, or have already finished, leave their label
			// untouched. A later line can then take over the same label.
			if (elapsed < d1.startTime || d1.isFinished()) {
				continue;
			}
			c.a.a.i.a.b.c_2 label = labels[d1.labelIndex];
			d1.advance(d);
			label.a(d1.text);
			label.i((Config.defaultWidth - label.t()) / 2);
			label.a(1, 1, 1, d1.getAlpha());
			// The label is cleared on the frame the line finishes, so the text does not stay on
			// screen until the next line that uses this label.
			if (d1.isFinished()) {
				label.a("");
			}
		}

		batch.end();

		stage.p();
		stage.s();

		// This is checked before holdTime is updated, so the switch happens one frame after the
		// threshold is crossed.
		if (holdTime > 1.2f) {
			GameApp.instance.a(CampsiteStage.createWideHero());
		}

		// touch, gamepad buttons or keys held to skip
		if (c.a.a.f_2.d.c() ||
			Input.isPressed(GamepadButton.START) ||
			Input.isPressed(GamepadButton.A) ||
			Input.isPressed(GamepadButton.X) ||
			c.a.a.f_2.d.b(131) || c.a.a.f_2.d.b(66)
			|| c.a.a.f_2.d.b(62) || c.a.a.f_2.d.b(38)) {

			holdTime += d;
			skipLabel.c(true);
			button.c(true);
			progressBar.c(true);
			// The bar width grows linearly from 0 to 103 px over 1.2s of holding.
			progressBar.h(holdTime * 103 / 1.2f);
		} else {
			// Releasing the input resets the hold progress to zero. Skipping needs one continuous
			// hold.
			holdTime = 0;
			skipLabel.c(false);
			button.c(false);
			progressBar.c(false);
		}

	}

	@Override
	public void a(int width, int height) {
	}

	@Override
	public void c() {
		super.c();
		// Assets from GameAssets, apart from the particle effect, are not disposed here.
		background.i();
		story1Atlas.i();
		story2Atlas.i();
		particles.i();
		fontTexture.i();
		bitmapFont.i();
	}

	@Override
	public void h() {
	}

	@Override
	public void f() {
	}

	@Override
	public void e() {
	}

	@Override
	public c.a.a.k getInputProcessor() {
		return stage;
	}

}
