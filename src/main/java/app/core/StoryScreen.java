/*
 * Plays the opening story: a Spine animation over a background image and particles, with timed
 * captions and a hold-to-skip control. The constructor builds a Stage holding three caption labels
 * and the skip button, progress bar and label. The heavy assets wait until the first frame on
 * which GameAssets reports it is loaded. Each frame of a(float) then advances the animation, draws
 * background, skeleton and particles, and updates the Dialogue captions before drawing the stage.
 * Holding touch, gamepad or certain keys adds to holdTime, and once it passes 1.2 seconds the game
 * switches to the campsite stage.
 */
package app.core;

import app.base.BaseScreen;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.CampsiteStage;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class StoryScreen extends BaseScreen {

	private com.esotericsoftware.spine.AnimationState animationState;
	private boolean started;
	private com.esotericsoftware.spine.SkeletonRenderer skeletonRenderer;
	private TextureAtlas story1Atlas;
	private TextureAtlas story2Atlas;
	private com.esotericsoftware.spine.SkeletonData story1Data;
	private com.esotericsoftware.spine.SkeletonData story2Data;
	private com.esotericsoftware.spine.Skeleton story1Skeleton;
	private com.badlogic.gdx.graphics.Texture background;
	private float scale;
	private SpriteBatch batch = new SpriteBatch();
	private ParticleEffect particles;
	private float elapsed; // time elapsed since the story started
	private com.badlogic.gdx.scenes.scene2d.Stage stage;
	private float holdTime; // time the skip input has been held for
	private BitmapFont bitmapFont;
	private com.badlogic.gdx.graphics.Texture fontTexture;
	private com.badlogic.gdx.scenes.scene2d.ui.Label[] labels;
	private com.badlogic.gdx.scenes.scene2d.ui.Image button;
	private com.badlogic.gdx.scenes.scene2d.ui.Image progressBar;
	private com.badlogic.gdx.scenes.scene2d.ui.Label skipLabel;
	private ArrayList<Dialogue> list;

	/**
	 * A caption shown on one of the three labels from startTime seconds after the story begins,
	 * for duration seconds.
	 */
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
		 * Fades in over the first quarter of the duration and then stays opaque: with total 4,
		 * remaining 3.5 gives 0.5 / 1 = 0.5, and remaining 3 or less gives 1.
		 */
		float getAlpha() {
			if (remaining > total * .75f) {
				return (total - remaining) / (total - total * .75f);
			}
			return 1f;
		}

		void advance(float delta) {
			remaining -= delta;
			// Clamping to 0 lets isFinished use an exact comparison.
			if (remaining < 0) remaining = 0;
		}

		boolean isFinished() {
			return remaining == 0;
		}
	}

	public StoryScreen() {
		super(GameApp.instance);

		// Catching the back key keeps it from leaving the app while the story plays.
		com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
		stage = new com.badlogic.gdx.scenes.scene2d.Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(Config.defaultWidth, Config.defaultHeight),
			batch);
		// The background is drawn at 1280 by 800 times this factor, and the Spine data is loaded
		// at the same scale.
		scale = Config.defaultWidth / 1280f;
		com.badlogic.gdx.Gdx.input.setInputProcessor(stage);

		list = new ArrayList<Dialogue>();
		// Captions come in three groups of three, each starting 2 seconds apart on labels 0, 1 and
		// 2 with durations 6, 4 and 2, so each group clears together: 0+6 = 2+4 = 4+2 = 6 seconds,
		// then at 17 and 31.
		list.add(new Dialogue(TextDb.getText("PRELUDE1"), 0, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE2"), 2, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE3"), 4, 2, 2));
		list.add(new Dialogue(TextDb.getText("PRELUDE4"), 11, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE5"), 13, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE6"), 15, 2, 2));
		list.add(new Dialogue(TextDb.getText("PRELUDE7"), 25, 0, 6));
		list.add(new Dialogue(TextDb.getText("PRELUDE8"), 27, 1, 4));
		list.add(new Dialogue(TextDb.getText("PRELUDE9"), 29, 2, 2));

		fontTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("font/fontprelude.png"));
		bitmapFont =
			new BitmapFont(com.badlogic.gdx.Gdx.files.internal("font/fontprelude.fnt"),
				new TextureRegion(fontTexture));
		com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle ls = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(bitmapFont, com.badlogic.gdx.graphics.Color.GRAY);

		labels = new com.badlogic.gdx.scenes.scene2d.ui.Label[3];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new com.badlogic.gdx.scenes.scene2d.ui.Label("", ls);
			// Rows sit 60 units apart at centre +90, +30 and -30.
			labels[i].setY(Config.defaultHeight / 2 + 90 - i * 60);
			stage.addActor(labels[i]);
		}

		// hold to skip
		TextureAtlas aimAtlas =
			GameAssets.getInstance().getAtlas("ui.pack");

		button = new com.badlogic.gdx.scenes.scene2d.ui.Image(aimAtlas.findRegion("button3"));
		button.setPosition(30, 20);
		// The skip widgets only show progress; skipping is detected by polling input in a(float),
		// not through these actors.
		button.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		stage.addActor(button);

		progressBar = new com.badlogic.gdx.scenes.scene2d.ui.Image(aimAtlas.findRegion("white"));
		progressBar.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
		progressBar.setSize(1, 24);
		// The bar starts 1 wide inside a 103-wide track centred on the button, and it grows to 103
		// in a(float).
		progressBar.setPosition(button.getX() + (button.getWidth() -
			103f) / 2, button.getY() + (button.getHeight() -
			progressBar.getHeight()) / 2);

		progressBar.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		stage.addActor(progressBar);

		ls = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont(), com.badlogic.gdx.graphics.Color.WHITE);
		skipLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(TextDb.getText("SKIP"), ls);
		skipLabel.setPosition(button.getX() + (button.getWidth() -
			skipLabel.getPrefWidth()) / 2, button.getY() + 5);
		skipLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		stage.addActor(skipLabel);

	}

	/**
	 * Builds the skeleton from the matching loaded data, plays its first animation once and
	 * attaches that story's listener; any number other than 1 or 2 changes nothing, and both
	 * stories reuse story1Skeleton.
	 */
	final void startStory(int no) {
		switch (no) {
		case 1:
			story1Skeleton = new com.esotericsoftware.spine.Skeleton(story1Data);
			story1Skeleton.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);

			com.esotericsoftware.spine.AnimationStateData animStateData = new com.esotericsoftware.spine.AnimationStateData(story1Data);
			animationState = new com.esotericsoftware.spine.AnimationState(animStateData);

			com.esotericsoftware.spine.Animation firstOne =
				animStateData.getSkeletonData().getAnimations().get(0);
			String name = firstOne.getName();

			animationState.setAnimation(0, name, false);
			animationState.addListener(new PropListener(this));
			break;
		case 2:
			story1Skeleton = new com.esotericsoftware.spine.Skeleton(story2Data);
			story1Skeleton.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);

			animStateData = new com.esotericsoftware.spine.AnimationStateData(story2Data);
			animationState = new com.esotericsoftware.spine.AnimationState(animStateData);

			firstOne = animStateData.getSkeletonData().getAnimations().get(0);
			name = firstOne.getName();

			animationState.setAnimation(0, name, false);
			animationState.addListener(new PropListenerB(this));
			break;
		}
	}

	/**
	 * Runs once, from the first frame after GameAssets is loaded; stopping the title music first
	 * makes playTitleMusic restart it from the beginning, since it would otherwise return early
	 * while the track plays.
	 */
	private void loadAssets() {
		particles =
			GameAssets.getInstance()
				.getParticleEffect("particle/story1bg.p");
		particles.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);
		particles.scaleEffect(scale);
		particles.start();

		background = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("spine/C2BG.jpg"));
		loadSpine();
		SoundPlayer.stopTitleMusic();
		SoundPlayer.playTitleMusic();
	}

	private void loadSpine() {
		skeletonRenderer = new com.esotericsoftware.spine.SkeletonRenderer();
		skeletonRenderer.setPremultipliedAlpha(true);

		story1Atlas = new TextureAtlas(com.badlogic.gdx.Gdx.files.internal("spine/story1.atlas"));
		story2Atlas = new TextureAtlas(com.badlogic.gdx.Gdx.files.internal("spine/story2.atlas"));

		com.esotericsoftware.spine.SkeletonJson json = new com.esotericsoftware.spine.SkeletonJson(story1Atlas);
		// Scale is set before reading, so the skeleton matches the scaled background.
		json.setScale(scale);

		story1Data = json.readSkeletonData(com.badlogic.gdx.Gdx.files.internal("spine/story1.json"));

		json = new com.esotericsoftware.spine.SkeletonJson(story2Atlas);
		json.setScale(scale);

		story2Data = json.readSkeletonData(com.badlogic.gdx.Gdx.files.internal("spine/story2.json"));

		// Always begins with story 1, which needs both skeleton data sets already read above.
		startStory(1);
	}

	@Override
	public void a(float delta) {

		com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 1);
		com.badlogic.gdx.Gdx.gl.glClear(16384);

		// Until assets are loaded, frames only clear the screen.
		if (GameAssets.getInstance().isLoaded() && !started) {
			started = true;
			loadAssets();
		}
		if (!started) {
			return;
		}

		// This frame time drives elapsed, the animation, the particles, the captions and the
		// hold-to-skip timer alike.
		float d = com.badlogic.gdx.Gdx.graphics.getDeltaTime();

		elapsed += d;

		animationState.update(d);
		animationState.apply(story1Skeleton);
		story1Skeleton.updateWorldTransform();

		batch.begin();

		float h = 800 * scale;
		// Drawn centred vertically; for example, with scale 1 and a height of 720, y is -40, so 40
		// units are cut at the top and bottom.
		batch.draw(background, 0, (Config.defaultHeight - h) / 2, 1280 *
			scale, h);
		skeletonRenderer.draw(batch, story1Skeleton);
		particles.draw(batch, d);

		// Captions not yet due or already finished are skipped; advancing before reading alpha
		// makes a caption slightly visible on its first frame, and clearing the text on finish
		// frees the label for the next caption using it.
		for (Dialogue d1 : list) {
			if (elapsed < d1.startTime || d1.isFinished()) {
				continue;
			}
			com.badlogic.gdx.scenes.scene2d.ui.Label label = labels[d1.labelIndex];
			d1.advance(d);
			label.setText(d1.text);
			label.setX((Config.defaultWidth - label.getPrefWidth()) / 2);
			label.setColor(1, 1, 1, d1.getAlpha());
			if (d1.isFinished()) {
				label.setText("");
			}
		}

		batch.end();

		stage.act();
		stage.draw();

		// This checks the hold time from earlier frames, so the switch happens on the frame after
		// it passes 1.2 seconds.
		if (holdTime > 1.2f) {
			GameApp.instance.a(CampsiteStage.createWideHero());
		}

		// touch, gamepad buttons or keys held to skip
		if (com.badlogic.gdx.Gdx.input.isTouched() ||
			Input.isPressed(GamepadButton.START) ||
			Input.isPressed(GamepadButton.A) ||
			Input.isPressed(GamepadButton.X) ||
			com.badlogic.gdx.Gdx.input.isKeyPressed(131) || com.badlogic.gdx.Gdx.input.isKeyPressed(66)
			|| com.badlogic.gdx.Gdx.input.isKeyPressed(62) || com.badlogic.gdx.Gdx.input.isKeyPressed(38)) {

			holdTime += d;
			skipLabel.setVisible(true);
			button.setVisible(true);
			progressBar.setVisible(true);
			// Width grows with hold time: 0.6 seconds gives 51.5, and 1.2 seconds fills the
			// 103-wide track.
			progressBar.setWidth(holdTime * 103 / 1.2f);
		} else {
			// Releasing resets progress, so the hold must be continuous.
			holdTime = 0;
			skipLabel.setVisible(false);
			button.setVisible(false);
			progressBar.setVisible(false);
		}

	}

	@Override
	public void a(int width, int height) {
	}

	@Override
	public void c() {
		// background, the atlases and particles are set only in loadAssets, so this expects the
		// first frame's loading to have run.
		super.c();
		background.dispose();
		story1Atlas.dispose();
		story2Atlas.dispose();
		particles.dispose();
		fontTexture.dispose();
		bitmapFont.dispose();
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
	public com.badlogic.gdx.InputProcessor getInputProcessor() {
		// The same stage that the constructor set as the input processor.
		return stage;
	}

}
