/*
 * Runs the title menu: a world stage draws the stretched cover background, then each frame the
 * same PolygonSpriteBatch draws two looping Spine skeletons, two particle effects and the logo on
 * top, and a separate UI stage holds four menu buttons. Nothing but the clear colour is drawn
 * until GameAssets reports loaded; the first frame after that calls buildUi once. The current
 * button is tracked in selectedIndex and is moved by keyboard, gamepad polling or touch listeners,
 * while handleAction dispatches on it. The busy flag is raised when a confirm dialog or the
 * settings panel opens, and it blocks both selection and actions.
 */
package app.core;

import app.base.BaseScreen;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import app.skilltree.ConfirmDialog;
import app.skilltree.SettingsPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.arena.CampsiteStage;

public class MainMenuScreen extends BaseScreen {
    Image backButton;
    ConfirmDialog newGameDialog;
    ConfirmDialog gamepadDialog;
    Label backLabel;
    SettingsPanel continueList;
    /**
     * Set true by startNewGame (when a save exists) and by showContinueMenu; selectItem and
     * handleAction return at once while it is true.
     */
    boolean busy;
    /**
     * -1 means no button is highlighted: the UI stage is neither acted nor drawn, confirm keys do
     * nothing, and a gamepad confirm selects the default item instead of acting.
     */
    int selectedIndex = -1;

    private String[] menuLabels;
    private TextureAtlas enemyAtlas;

    private TextureAtlas uiAtlas;

    /**
     * Shared by the world stage (passed in the constructor) and the direct drawing in render, so
     * the batch begin/end in render must not overlap stage.draw().
     */
    private com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch = new com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch();

    private TextureAtlas coverAtlas;
    private Stage stage;
    private Stage uiStage;

    private Bone swordBone;

    /**
     * Ratio of the virtual width to the background texture width, computed in buildUi; it also
     * scales both skeletons, both particle effects and the logo placement.
     */
    private float scaleX;
    private float scaleY;
    private boolean loaded;
    private Skeleton coverSkeleton;
    private Texture coverBackground;
    private SkeletonRenderer skeletonBatch;
    private Skeleton enemySkeleton;
    private AnimationState enemyState;
    private Texture libgdxLogo;
    private AnimationState coverState;

    private ParticleEffect bgEffect;
    private ParticleEffect swordEffect;
    private TextureRegion logoRegion;
    private TextureRegion subtitleRegion;
    private Group[] menuButtons;
    /**
     * Counts down by frame time in render; gamepad input is read only when it drops below zero.
     */
    private float inputCooldown;

    private InputMultiplexer inputMultiplexer;

    public MainMenuScreen() {
        super(GameApp.instance);
        // Catches the platform back key so the app does not close when it is pressed on the menu.
        Gdx.input.setCatchBackKey(true);
        // StretchViewport maps the fixed Config virtual size onto any window, so all positions in
        // this class use virtual coordinates.
        this.stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(Config.defaultWidth, Config.defaultHeight), this.batch);
        this.stage.addListener(new DefaultSelectListener(this));
        this.uiStage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(Config.defaultWidth, Config.defaultHeight));
        this.inputMultiplexer = new InputMultiplexer();
        // The world stage is added first, so it sees each event before the UI stage; the
        // multiplexer only passes an event on if the earlier processor does not handle it.
        this.inputMultiplexer.addProcessor(this.stage);
        this.inputMultiplexer.addProcessor(this.uiStage);
        Gdx.input.setInputProcessor(this.inputMultiplexer);
    }

    /**
     * Animates the highlight: the old button goes back to scale 1.15 and the new one grows to 1.35
     * over 0.3 s. Because a Group scales from its bottom-left origin, each scale change is paired
     * with a horizontal move of half the width change, so the button grows evenly left and right.
     */
    private void selectItem(int index, boolean userTriggered) {
        if (this.busy) {
            return;
        }
        // Input before buildUi (the first frame after loading) has no buttons to select.
        if (this.menuButtons == null) {
            return;
        }
        // shrink the previously selected button back to its normal scale
        if (userTriggered && this.selectedIndex != -1) {
            // getWidth is the unscaled size set in buildUi (186), so the shrink move is -(1.15*186
            // - 1.35*186)/2 = +18.6 px, which undoes the -18.6 px applied when the button was
            // enlarged.
            float grownWidth = this.menuButtons[this.selectedIndex].getWidth() * 1.35f;
            float shrunkWidth = 1.15f * this.menuButtons[this.selectedIndex].getWidth();
            menuButtons[this.selectedIndex].addAction(Actions.parallel(Actions.scaleTo(1.15f, 1.15f, 0.3f), Actions.moveBy((-(shrunkWidth - grownWidth)) / 2.0f, 0.0f, 0.3f)));
        }
        this.selectedIndex = index;
        float normalWidth = 1.15f * this.menuButtons[this.selectedIndex].getWidth();
        float enlargedWidth = 1.35f * this.menuButtons[this.selectedIndex].getWidth();
        menuButtons[this.selectedIndex].addAction(Actions.parallel(Actions.scaleTo(1.35f, 1.35f, 0.3f), Actions.moveBy((-(enlargedWidth - normalWidth)) / 2.0f, 0.0f, 0.3f)));
        if (userTriggered) {
            SoundPlayer.playButton();
        }
    }

    /**
     * Static wrapper that lets other classes in the package trigger the private selectItem;
     * setSlotPressed routes through it.
     */
    static void selectItemFor(MainMenuScreen screen, int index, boolean userTriggered) {
        screen.selectItem(index, userTriggered);
    }

    /** Highlights a menu item as pressed (SlotTouchListener, on touch down). */
    void setSlotPressed(int index, boolean userTriggered) {
        selectItemFor(this, index, userTriggered);
    }

    /**
     * Dispatch by button position: 0 new game, 1 continue, 2 opens the SettingsPanel, 3 exits. It
     * does nothing unless some button is already selected, even if the index itself is valid.
     */
    final void handleAction(int index) {
        if (this.busy) {
            return;
        }
        if (index == -1 || this.selectedIndex == -1) {
            return;
        }
        if (index == 0) {
            startNewGame();
        } else if (index == 3) {
            GameApp.host.exitGame();
        } else if (index == 2) {
            showContinueMenu();
        } else if (index == 1) {
            // A saveTime of 0 means no save exists; this matches the greyed-out continue button in
            // buildUi, which plays a locked sound instead of opening the campsite.
            if (PlayerData.getInstance().saveTime == 0) {
                SoundPlayer.playLocked();
            } else {
                GameApp.instance.setScreen(CampsiteStage.createWideHero());
            }
        }
    }

    /**
     * Called exactly once, from render, on the first frame after assets finish loading. The order
     * matters: font must be set before any Label is built, and scaleX/scaleY before
     * loadCoverSkeletons, which reads scaleX.
     */
    private void buildUi() {
        this.uiAtlas = GameAssets.getInstance().getAtlas("ui.pack");
        this.font = new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.WHITE);
        this.logoRegion = this.uiAtlas.findRegion("gamelogo");
        this.subtitleRegion = this.uiAtlas.findRegion(GameApp.host.isMobile() ? "subtittle1" : "subtittle2");
        this.coverBackground = new Texture(Gdx.files.internal("spine/coverbg.jpg"));
        Actor backgroundImage = new Image(this.coverBackground);
        // For example, a 1600-pixel-wide background on an 800-wide virtual screen gives scaleX =
        // 0.5, so the image exactly fills the viewport.
        this.scaleX = Config.defaultWidth / backgroundImage.getWidth();
        this.scaleY = Config.defaultHeight / backgroundImage.getHeight();
        backgroundImage.setScale(this.scaleX, this.scaleY);
        this.stage.addActor(backgroundImage);
        this.bgEffect = GameAssets.getInstance().getParticleEffect("particle/bgeffect");
        // Particles are scaled by scaleX only, so on a non-uniform stretch they follow the
        // horizontal factor.
        this.bgEffect.scaleEffect(this.scaleX);
        this.bgEffect.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);
        this.bgEffect.start();
        this.swordEffect = GameAssets.getInstance().getParticleEffect("particle/swordfire");
        this.swordEffect.scaleEffect(this.scaleX);
        this.swordEffect.start();
        loadCoverSkeletons();
        Label.LabelStyle versionStyle = new Label.LabelStyle(GameAssets.getInstance().getSmallFont(), Color.WHITE);
        Label versionLabel = new Label(Config.version, versionStyle);
        // Right-aligns the version text 50 px from the right edge and 20 px above the bottom.
        versionLabel.setPosition((Config.defaultWidth - versionLabel.getPrefWidth()) - 50.0f, 20.0f);
        this.uiStage.addActor(versionLabel);
        this.libgdxLogo = new Texture(Gdx.files.internal("libgdx.png"));
        Actor libgdxImage = new Image(this.libgdxLogo);
        // Places the logo image 30 px to the left of the version label, on the same baseline.
        libgdxImage.setPosition(versionLabel.getX() - libgdxImage.getWidth() - 30.0f, versionLabel.getY());
        this.uiStage.addActor(libgdxImage);
        libgdxImage.addListener(new LongPressListener(this));
        Label siteLabel = new Label("www.gamestudio.example", this.font);
        siteLabel.setPosition(libgdxImage.getX(), libgdxImage.getY() + libgdxImage.getHeight() + 10.0f);
        this.uiStage.addActor(siteLabel);
        TextureRegion buttonRegion = this.uiAtlas.findRegion("buttonbig");
        this.menuLabels = new String[]{TextDb.getText("NEW_GAME"), TextDb.getText("CONTINUE"), TextDb.getText("OPTION"), TextDb.getText("EXIT")};
        this.menuButtons = new Group[4];
        float buttonHeight = 1.0f * buttonRegion.getRegionHeight();
        float buttonWidth = 1.0f * buttonRegion.getRegionWidth();
        // y of the top button, leaving room for four button heights plus a 45 px top margin; later
        // buttons step down by buttonHeight + 15 each.
        float topY = (Config.defaultHeight - (4.0f * buttonHeight)) - 45.0f;
        float leftX = Config.defaultWidth * 0.12f;
        Image listBackground = new Image(this.uiAtlas.findRegion("listback2"));
        listBackground.setColor(1.0f, 1.0f, 1.0f, 0.85f);
        float scaledHeight = 1.15f * buttonHeight;
        // Width adds 30 px padding on each side of a 1.15-scaled button; height covers four scaled
        // buttons plus 105 px of margins.
        listBackground.setSize((60.0f + (1.15f * buttonWidth)) + 0.0f, (45.0f + (4.0f * scaledHeight)) + 60.0f);
        // Solving for the top edge gives topY + scaledHeight + 45, so the panel extends 45 px
        // above the first scaled button.
        listBackground.setPosition((leftX - 30.0f) + 0.0f, ((topY - listBackground.getHeight()) + scaledHeight) + 30.0f + 15.0f);
        this.uiStage.addActor(listBackground);
        int i = 0;
        while (i < 4) {
            this.menuButtons[i] = new Group();
            // The fixed 186x46 size is what selectItem reads for its width maths, whatever the
            // atlas region measures.
            this.menuButtons[i].setSize(186.0f, 46.0f);
            Image buttonImage = new Image(this.uiAtlas.findRegion("buttonbig"));
            this.menuButtons[i].addActor(buttonImage);
            Label buttonLabel = new Label(this.menuLabels[i], this.font);
            buttonLabel.setPosition((buttonImage.getWidth() / 2.0f) - (buttonLabel.getPrefWidth() / 2.0f), (buttonImage.getHeight() / 2.0f) - (buttonLabel.getPrefHeight() / 2.0f));
            this.menuButtons[i].addActor(buttonLabel);
            this.menuButtons[i].setScale(1.15f);
            // y decreases with i, so index 0 is the top button; this is why moving up subtracts
            // one from selectedIndex.
            this.menuButtons[i].setPosition(leftX, topY - ((buttonHeight + 15.0f) * i));
            this.uiStage.addActor(this.menuButtons[i]);
            this.menuButtons[i].addListener(new SlotTouchListener(this, i));
            // grey out "continue" when there is no saved game
            if (i == 1 && PlayerData.getInstance().saveTime == 0) {
                buttonImage.setColor(Color.GRAY);
                buttonLabel.setColor(Color.DARK_GRAY);
            }
            i++;
        }
        // The gamepad prompt is only offered on non-mobile hosts when Input reports a controller
        // as active; ResetCallback receives the answer.
        if (!GameApp.host.isMobile() && Input.isActive()) {
            this.gamepadDialog = new ConfirmDialog(TextDb.getText("ASK_GAMEPAD"), new ResetCallback(this));
            Actor actor = this.gamepadDialog;
            actor.setPosition((Config.defaultWidth / 2) - (actor.getWidth() / 2.0f), (Config.defaultHeight / 2) - (this.gamepadDialog.getHeight() / 2.0f));
            this.uiStage.addActor(this.gamepadDialog);
        }
        SoundPlayer.playTitleMusic();
    }

    /**
     * Assigned at the start of buildUi, before every Label that uses it.
     */
    private Label.LabelStyle font;

    /**
     * Loads the cover and enemy Spine skeletons at scaleX, centres them, and starts each looping
     * its "start" animation on track 0; render updates and draws both.
     */
    private void loadCoverSkeletons() {
        this.skeletonBatch = new SkeletonRenderer();
        // Premultiplied alpha must agree with how the cover and enemy atlas textures were packed,
        // or edges blend wrongly.
        this.skeletonBatch.setPremultipliedAlpha(true);
        this.coverAtlas = new TextureAtlas(Gdx.files.internal("spine/cover.atlas"));
        SkeletonJson coverJson = new SkeletonJson(this.coverAtlas);
        coverJson.setScale(this.scaleX);
        SkeletonData coverData = coverJson.readSkeletonData(Gdx.files.internal("spine/cover.json"));
        this.coverSkeleton = new Skeleton(coverData);
        this.coverSkeleton.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);
        AnimationStateData coverStateData = new AnimationStateData(coverData);
        this.coverState = new AnimationState(coverStateData);
        this.coverState.setAnimation(0, "start", true);
        // The bone is picked by its position in the skeleton's bone list; render moves swordEffect
        // to this bone's world position every frame.
        this.swordBone = (Bone) this.coverSkeleton.getBones().get(42);
        this.enemyAtlas = new TextureAtlas(Gdx.files.internal("spine/enemys.atlas"));
        SkeletonJson enemyJson = new SkeletonJson(this.enemyAtlas);
        enemyJson.setScale(this.scaleX);
        SkeletonData enemyData = enemyJson.readSkeletonData(Gdx.files.internal("spine/enemys.json"));
        this.enemySkeleton = new Skeleton(enemyData);
        this.enemySkeleton.setPosition(Config.defaultWidth / 2, Config.defaultHeight / 2);
        AnimationStateData enemyStateData = new AnimationStateData(enemyData);
        this.enemyState = new AnimationState(enemyStateData);
        this.enemyState.setAnimation(0, "start", true);
    }

    /**
     * Without a save, it goes straight to the story screen. With a save, it asks for confirmation
     * in a centred dialog and sets busy, so the menu ignores input while the dialog is up.
     */
    private void startNewGame() {
        if (PlayerData.getInstance().saveTime == 0) {
            GameApp.instance.setScreen(new StoryScreen());
            return;
        }
        this.busy = true;
        this.newGameDialog = new ConfirmDialog(TextDb.getText("ASK_NEW"), new MenuCallback(this));
        Actor actor = this.newGameDialog;
        actor.setPosition((Config.defaultWidth / 2) - (actor.getWidth() / 2.0f), (Config.defaultHeight / 2) - (this.newGameDialog.getHeight() / 2.0f));
        this.uiStage.addActor(this.newGameDialog);
    }

    /**
     * Highlights continue when a save exists and new game otherwise, with no sound and without
     * shrinking any earlier selection.
     */
    final void selectDefaultItem() {
        if (PlayerData.getInstance().saveTime == 0) {
            selectItem(0, false);
        } else {
            selectItem(1, false);
        }
    }

    /**
     * Centres the SettingsPanel and places a back button 100 px right and 50 px up from its
     * corner. The label is made untouchable so that taps on the text reach the button's
     * DragResetListener.
     */
    private void showContinueMenu() {
        this.busy = true;
        this.continueList = new SettingsPanel(new ResultCallback(this, PlayerData.getInstance().saveTime));
        this.continueList.setPosition((Config.defaultWidth / 2) - (this.continueList.getWidth() / 2.0f), (Config.defaultHeight / 2) - (this.continueList.getHeight() / 2.0f));
        this.uiStage.addActor(this.continueList);
        this.backButton = new Image(this.uiAtlas.findRegion("button"));
        this.backButton.setPosition(this.continueList.getX() + 100.0f, this.continueList.getY() + 50.0f);
        this.uiStage.addActor(this.backButton);
        this.backLabel = new Label(TextDb.getText("BACK"), this.font);
        this.backLabel.setPosition(this.backButton.getX() + ((this.backButton.getPrefWidth() - this.backLabel.getPrefWidth()) / 2.0f), this.backButton.getY() + 10.0f);
        this.backLabel.setTouchable(Touchable.disabled);
        this.uiStage.addActor(this.backLabel);
        this.backButton.addListener(new DragResetListener(this, this.backButton));
    }

    /**
     * Per frame: clear, build the UI once, draw the world stage, advance both skeletons, draw the
     * effects, skeletons and logos over the stage, draw the UI stage, then handle keyboard and
     * gamepad input.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16384 is GL_COLOR_BUFFER_BIT (0x4000), so only the colour buffer is cleared.
        Gdx.gl.glClear(16384);
        // The loaded flag makes this branch run once, even though isLoaded stays true afterwards.
        if (GameAssets.getInstance().isLoaded() && !this.loaded) {
            this.loaded = true;
            buildUi();
        }
        if (!this.loaded) {
            return;
        }
        // The stage draws the background image first, so everything drawn through batch afterwards
        // appears on top of it.
        this.stage.act();
        this.stage.draw();
        float deltaTime = Gdx.graphics.getDeltaTime();
        this.coverState.update(deltaTime);
        this.coverState.apply(this.coverSkeleton);
        this.coverSkeleton.updateWorldTransform();
        this.enemyState.update(deltaTime);
        this.enemyState.apply(this.enemySkeleton);
        this.enemySkeleton.updateWorldTransform();
        this.batch.begin();
        this.bgEffect.draw(this.batch, deltaTime);
        this.skeletonBatch.draw(this.batch, this.coverSkeleton);
        this.skeletonBatch.draw(this.batch, this.enemySkeleton);
        // Must come after updateWorldTransform so the flame follows the sword in the current pose
        // rather than the previous frame's.
        this.swordEffect.setPosition(this.swordBone.getWorldX(), this.swordBone.getWorldY());
        this.swordEffect.draw(this.batch, deltaTime);
        com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch = this.batch;
        TextureRegion logo = this.logoRegion;
        // Logo and subtitle sit at fixed virtual offsets scaled to the screen and are drawn at 80%
        // of their region size.
        spriteBatch.draw(logo, this.scaleX * 45.0f, this.scaleY * 45.0f, logo.getRegionWidth() * this.scaleX * 0.8f, this.logoRegion.getRegionHeight() * this.scaleY * 0.8f);
        this.batch.draw(this.subtitleRegion, this.scaleX * 210.0f, this.scaleY * 146.0f, this.subtitleRegion.getRegionWidth() * this.scaleX * 0.8f, this.subtitleRegion.getRegionHeight() * this.scaleY * 0.8f);
        this.batch.end();
        // Until a selection exists the UI stage is skipped entirely, so the buttons stay invisible
        // and their actions do not advance.
        if (this.selectedIndex != -1) {
            this.uiStage.act();
            this.uiStage.draw();
        }
        // Up moves only when selectedIndex > 0. Down accepts -1 < 3, so pressing down with nothing
        // highlighted selects button 0.
        if ((Gdx.input.isKeyJustPressed(51) || Gdx.input.isKeyJustPressed(19)) && this.selectedIndex > 0) {
            selectItem(this.selectedIndex - 1, true);
        } else if ((Gdx.input.isKeyJustPressed(47) || Gdx.input.isKeyJustPressed(20)) && this.selectedIndex < 3) {
            selectItem(this.selectedIndex + 1, true);
        } else if (KeyState.isKeyJustPressed(66) || KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(62)) {
            handleAction(this.selectedIndex);
        }
        // gamepad input is polled at most every 0.15 seconds
        this.inputCooldown -= deltaTime;
        // At 60 fps (delta about 0.0167 s), roughly nine frames pass between gamepad reads.
        if (this.inputCooldown < 0.0f) {
            this.inputCooldown = 0.15f;
            float cooldown = this.inputCooldown;
            this.inputCooldown = cooldown < 0.0f ? 0.0f : cooldown;
            // A confirm press with nothing highlighted selects the default item (see
            // selectDefaultItem) rather than acting on it.
            if (Input.isJustPressed(GamepadButton.START) || Input.isJustPressed(GamepadButton.X) || Input.isJustPressed(GamepadButton.A)) {
                int i2 = this.selectedIndex;
                if (i2 == -1) {
                    selectDefaultItem();
                } else {
                    handleAction(i2);
                }
            } else if (this.selectedIndex != -1) {
                // The axis is negated so that pushing up gives a positive value; a threshold of
                // 0.4 ignores small stick drift. The return after moving up stops one poll from
                // moving both ways.
                float axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
                if ((axisY > 0.4f || Input.isEnabled()) && this.selectedIndex > 0) {
                    selectItem(this.selectedIndex - 1, true);
                    return;
                }
                if ((axisY < -0.4f || Input.isMouseLocked()) && this.selectedIndex < 3) {
                    selectItem(this.selectedIndex + 1, true);
                }
            }
        }
    }

    /**
     * Left empty, so the viewports are never updated when the window is resized.
     */
    @Override
    public void resize(int width, int height) {
    }

    /**
     * Releases the textures, atlases and effects this screen created; it assumes buildUi has run,
     * since these fields are only assigned there. uiAtlas comes from GameAssets and is not
     * released here.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.coverAtlas.dispose();
        this.enemyAtlas.dispose();
        this.bgEffect.dispose();
        this.swordEffect.dispose();
        this.coverBackground.dispose();
        this.libgdxLogo.dispose();
    }

    /**
     * Hands out the multiplexer so events reach the world stage first and then the UI stage.
     */
    @Override
    public InputProcessor getInputProcessor() {
        return this.inputMultiplexer;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }
}
