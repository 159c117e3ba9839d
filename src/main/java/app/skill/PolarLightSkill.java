/*
 * A two-press charge skill. The first activate starts a charge with a DamageCallback and records
 * the time; a press while charging releases the charge. When the hero reports the charge,
 * DamageCallback calls fireLaser. fireLaser places a muzzle and an end point laserLength units
 * ahead, starts a thread running a LaserRaycast, and passes that raycast and both points to the
 * world's applyExplosion. The thread waits 100 ms, then posts a LaserSpawnTask to the app thread;
 * the task builds a LaserBeam as long as the nearest static-box distance recorded so far.
 */
package app.skill;

import app.entity.Creature;
import app.entity.Hero;
import com.badlogic.gdx.Gdx;
import game.arena.BattleStage;
import game.arena.StaticBox;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

public class PolarLightSkill
        extends Skill {
    Hero owner;

    /**
     * Set when a charge starts; getCharge reports 0 for 300 ms afterwards.
     */
    private long lastCastTime;

    private Hero.ChargeCallback damageCallback;

    public PolarLightSkill(Hero owner) {
        super(66,
                Skill.TriggerType.NO_START_SKILL, owner, "polarlight");
        this.owner = owner;
        damageCallback = new DamageCallback(this);
    }

    final void fireLaser(int maxDamage, float power) {
        BattleStage w = owner.getWorld();
        Creature.Facing dir = owner.getFacing();
        float x = owner.getX(),
                y = owner.getY();

        float f = 0.38f;	//0 = muzzle is in center of hero, higher = is raised above center
        if(dir == Creature.Facing.LEFT || dir == Creature.Facing.RIGHT) {
            y += owner.getAnimHeight()*f; //raise the muzzle
            x -= dir.dx*f; //move backwards depending on which way its facing
        }


        float xx = x + (dir.dx*LaserBeam.laserLength),
                yy = y + (dir.dy*LaserBeam.laserLength);
        // maxDamage fills LaserRaycast's skillLevel and power fills its damage, which LaserBeam
        // then receives as skill level and power.
        LaserRaycast laserTemp = new LaserRaycast(owner, maxDamage, power, w, x, y, xx, yy);

        // The thread sleeps before reading any results, so applyExplosion below can report walls
        // to reportRayFixture first.
        new Thread(laserTemp).start();
        w.applyExplosion(laserTemp, x, y, xx, yy);
    }

    @Override
    public float getCharge() {
        // Within 300 ms of starting a charge this returns 0; while charging it returns the
        // maximum; otherwise it returns the superclass value.
        return System.currentTimeMillis() - lastCastTime < 300 ? 0 : owner.isCharging() ? getChargeMax() : super.getCharge();
    }

    @Override
    public int getLevelValue()
    {
        return owner.isCharging() ? 0 : super.getLevelValue();
    }

    @Override
    public boolean activate() {
        // Not charging and not releasable starts a charge; not charging but releasable returns
        // false; charging releases the charge.
        if(!owner.isCharging()) {
            if(!owner.isChargeReleasable()) {
                lastCastTime = System.currentTimeMillis();
                return owner.chargeAttack(1.0f, 0.9f, damageCallback);
            }
            return false;
        }
        owner.releaseCharge();
        return true;
    }

    class LaserRaycast
            implements Runnable, RayCastCallback {
        Hero caster;
        BattleStage world;
        int skillLevel;
        float damage, startX, startY, endX, endY, hitFraction;

        public LaserRaycast(Hero wielder, int skillLevel, float damage, BattleStage world, float startX, float startY, float endX, float endY) {
            this.caster = wielder;
            this.skillLevel = skillLevel;
            this.damage = damage;
            this.world = world;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            // Despite its name, hitFraction holds a distance in world units, not a 0 to 1
            // fraction.
            hitFraction = LaserBeam.laserLength; //full length when nothing is hit
        }


        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // Only static-box bodies shorten the beam; creatures and other bodies are ignored.
            if((fixture.getBody().getUserData()instanceof StaticBox)) {
                float x = point.x, y = point.y;
                // Distance from the muzzle plus 1, capped at laserLength, keeping the minimum. A
                // wall 3 across and 4 up gives 5 + 1 = 6.
                float adjHitFrac = (float) Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY)) + 1;
                if(adjHitFrac > LaserBeam.laserLength) adjHitFrac = LaserBeam.laserLength;
                if(adjHitFrac < hitFraction) hitFraction = adjHitFrac;
            }
            return 1;	//keep the ray going to find the nearest wall
        }

        @Override
        public void run() {
            try {
                // If interrupted, the trace is printed and the spawn task is still posted.
                Thread.sleep(100L);
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
            Gdx.app.postRunnable(new LaserSpawnTask(this));
        }
    }
}
