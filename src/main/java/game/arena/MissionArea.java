/*
 * A fixed circular sensor region that runs a callback on every update while a player-faction
 * creature is inside it, optionally drawing a particle aura scaled to the radius. beginContact and
 * endContact set and clear a playerInside flag. update calls the Runnable, and when the repeat
 * flag is set it queues the area's removal after that first call.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * 固定位置的圆形触发区域，玩家处于区域内时每帧执行回调。
 */
public class MissionArea extends PhysicsEntity implements ContactCallback, Effect {

    /** 触发一次后是否移除自身 */
    private boolean repeat;
    /**
     * One flag serves all player-faction creatures, so any of them leaving clears it even if
     * another is still inside.
     */
    private boolean playerInside;
    /** 是否显示视觉效果 */
    private boolean hasAura;
    private com.badlogic.gdx.graphics.g2d.ParticleEffect aura;
    private Runnable onEnter;

    public MissionArea(BattleStage game, float x, float y, float radius, Runnable enter, boolean b, boolean hasAura) {
        super(game);
        onEnter = enter;
        repeat = b;
        this.hasAura = hasAura;

        if (hasAura) {
            aura = GameAssets.getInstance().createParticle("particle/missionarea.p");
            // Aura scale is radius / 2.5, e.g. a radius of 5 gives scale 2.
            aura.scaleEffect(radius / 2.5f);
            aura.start();
        }

        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        fixtureDef.shape = circleShape;
        fixtureDef.density = 1f;
        fixtureDef.friction = 2;
        fixtureDef.restitution = 0.1f;
        fixtureDef.filter.categoryBits = 1;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;

        createBody(def, fixtureDef);
    }

    @Override
    public void endContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Creature) {
            Creature player = (Creature) bodyB;
            if (player.side == Creature.Faction.PLAYER) {
                playerInside = false;
            }
        }
    }

    @Override
    public void render(Batch batch) {
        if (hasAura) {
            BattleStage stage = getWorld();
            // World coordinates become screen pixels at 30 per unit, with the stage's view point
            // mapped to the centre of the default screen.
            float x = Config.defaultWidth / 2 - (stage.getViewWidth() - getX()) * 30.0f;
            float y = Config.defaultHeight / 2 - (stage.getViewHeight() - getY()) * 30.0f;
            aura.setPosition(x, y);
            aura.draw(batch, Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void beginContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Creature) {
            Creature player = (Creature) bodyB;
            if (player.side == Creature.Faction.PLAYER) {
                playerInside = true;
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (playerInside) {
            // The callback runs again every frame while the flag stays true, unless the area
            // removes itself.
            onEnter.run();
            if (repeat) {
                getWorld().queueRemoval(this);
            }
        }
    }

}
