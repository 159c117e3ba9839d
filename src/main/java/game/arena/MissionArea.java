package game.arena;

import c.a.a.f_2;
import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.e_2;

/**
 * 固定位置的圆形触发区域，玩家处于区域内时每帧执行回调。
 */
public class MissionArea extends PhysicsEntity implements ContactCallback, Effect {

    /** 触发一次后是否移除自身 */
    private boolean repeat;
    private boolean playerInside;
    /** 是否显示视觉效果 */
    private boolean hasAura;
    private com.badlogic.gdx.graphics.g2d.f aura;
    private Runnable onEnter;

    /**
     * The flag b controls whether the area removes itself after its first trigger.
     */
    public MissionArea(BattleStage game, float x, float y, float radius, Runnable enter, boolean b, boolean hasAura) {
        super(game);
        onEnter = enter;
        repeat = b;
        this.hasAura = hasAura;

        if (hasAura) {
            aura = GameAssets.getInstance().createParticle("particle/missionarea.p");
            // Aura scale follows the radius, e.g. radius 5 gives scale 2.
            aura.b(radius / 2.5f);
            aura.s();
        }

        com.badlogic.gdx.physics.box2d.a_2 def = new com.badlogic.gdx.physics.box2d.a_2();
        def.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
        def.b.b(x, y);

        CircleShape circleShape = new CircleShape();
        circleShape.a(radius);

        e_2 fixtureDef = new e_2();
        fixtureDef.e = true;
        fixtureDef.a = circleShape;
        fixtureDef.d = 1f;
        fixtureDef.b = 2;
        fixtureDef.c = 0.1f;
        fixtureDef.f.a = 1;
        fixtureDef.f.c = -1;
        fixtureDef.f.b = 1;

        createBody(def, fixtureDef);
    }

    @Override
    public void endContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        // Any creature of the player faction counts, not just heroes.
        if (bodyB instanceof Creature) {
            Creature player = (Creature) bodyB;
            if (player.side == Creature.Faction.PLAYER) {
                // Inside is a single flag, so one player leaving clears it even if another player
                // is still in the area.
                playerInside = false;
            }
        }
    }

    @Override
    public void render(a_2 batch) {
        if (hasAura) {
            BattleStage stage = getWorld();
            float x = Config.defaultWidth / 2 - (stage.getViewWidth() - getX()) * 30.0f;
            float y = Config.defaultHeight / 2 - (stage.getViewHeight() - getY()) * 30.0f;
            aura.a(x, y);
            aura.a(batch, f_2.b.d());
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
            // The callback runs every frame while a player is inside, not just once on entry.
            onEnter.run();
            // Removal is queued, so the callback still ran this frame.
            if (repeat) {
                getWorld().queueRemoval(this);
            }
        }
    }

}
