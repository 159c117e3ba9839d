/*
 * Sensor hazard whose state update() advances through a cycle. startFadeIn moves it from HIDE to
 * FADE_IN, the spike animation steps to its last frame, SHOW holds it for showDuration seconds,
 * FADE_OUT steps through again, and applyEffects returns it to HIDE. Subclasses override
 * applyEffects to act at the end of each cycle and decide when to call startFadeIn. The base
 * sprite is drawn while visible is set, and the spike only outside HIDE.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.SpriteAnimation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Entity that fades a sprite in, shows it for a while and fades it out again.
 */
public class FadeHazard extends PhysicsEntity implements Effect {
    private FadeState state = FadeState.HIDE;
    private SpriteAnimation spikeSprite;
    private SpriteAnimation baseSprite;
    private float elapsed;
    private float showDuration = 2.0f;
    private float shownTime;
    private boolean visible = true;
    private float yOffset;

    public enum FadeState {
        HIDE,
        FADE_IN,
        SHOW,
        FADE_OUT
    }

    public FadeHazard(BattleStage scene, float x, float y, String spriteName, String textureName, float yOffset) {
        super(scene);
        this.yOffset = yOffset;
        spikeSprite = new SpriteAnimation(spriteName, textureName);
        baseSprite = new SpriteAnimation(spriteName, textureName);
        baseSprite.setSequence(3);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        // The same yOffset serves as the sensor radius and as the downward drawing offset.
        shape.setRadius(yOffset);
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        fixtureDef.friction = 2;
        fixtureDef.restitution = 0.1f;
        // Category 1 with mask 1 reports contacts with category-1 fixtures; the negative group
        // index stops fixtures sharing it from colliding with each other, and as a sensor it
        // reports contacts without pushing anything.
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0001;
        filter.groupIndex = -1;
        filter.maskBits = 1;
        initBody(bodyDef, fixtureDef);
    }

    @Override
    public void render(Batch batch) {
        // Positions are taken relative to the view's width and height at 30 pixels per unit, so x
        // equal to the view width draws at defaultWidth / 2; yOffset lowers the drawing by yOffset
        // * 30 pixels, about 16 for the spikes' 0.533.
        float px = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30;
        float py = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY() + yOffset) * 30;
        if (visible) {
            baseSprite.draw(batch, px, py, 1);
        }
        if (state != FadeState.HIDE) {
            spikeSprite.draw(batch, px, py, 1);
        }
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void update() {
        super.update();
        float delta = Gdx.graphics.getDeltaTime();
        switch (state) {
            case FADE_IN:
                elapsed += delta;
                // elapsed is reset on every step, so at most one frame advances per 0.03 s
                // threshold; at 60 fps (about 0.0167 s per update) that is one frame every second
                // update, while FADE_OUT's 0.01 s threshold advances one per update.
                if (elapsed > 0.03f) {
                    elapsed = 0f;
                    // The last frame stays on screen for one more threshold interval before the
                    // state changes.
                    if (spikeSprite.getFrame() == spikeSprite.getFrameTotal() - 1) {
                        state = FadeState.SHOW;
                        shownTime = 0f;
                        spikeSprite.setSequence(1);
                    } else {
                        spikeSprite.nextFrame();
                    }
                }
                break;
            case SHOW:
                shownTime += delta;
                if (shownTime >= showDuration) {
                    state = FadeState.FADE_OUT;
                    elapsed = 0f;
                    spikeSprite.setSequence(2);
                }
                break;
            case FADE_OUT:
                elapsed += delta;
                if (elapsed > 0.01f) {
                    elapsed = 0f;
                    if (spikeSprite.getFrame() == spikeSprite.getFrameTotal() - 1) {
                        applyEffects();
                    } else {
                        spikeSprite.nextFrame();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the hazard again once the fade-out has finished.
     */
    public void applyEffects() {
        state = FadeState.HIDE;
    }

    public FadeState getState() {
        return state;
    }

    public boolean startFadeIn() {
        if (state == FadeState.HIDE) {
            state = FadeState.FADE_IN;
            elapsed = 0f;
            spikeSprite.setSequence(0);
            return true;
        }
        return false;
    }
}
