/*
 * Makes an elite monster that stays put and charges at enemies instead of walking. A RushSensor
 * starts each charge by filling the package-level fields here, and update then runs three states.
 * In WAIT it counts down the cool-down; in RUSH it winds up for 0.8 s, then accelerates along a
 * fixed angle until the planned distance is covered or the target is struck; in STAY it pauses 1
 * s. resetRush then returns to WAIT with a new cool-down. rushSpeed and acceleration start at 0
 * until setRush gives them values.
 */
package app.entity;

import game.arena.AreaEffect.AreaType;
import game.arena.BattleStage;
import game.arena.ContactCallback;
import game.arena.PhysicsEntity;
import app.entity.Creature.Faction;
import app.input.Input;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Fixture;

public class Rusher extends Monster implements ContactCallback {
    enum RushState {
        WAIT, RUSH, STAY;
    }
    
    private float stayTimer; // 停留时间
    
    /**
     * rushTimer is the wind-up left before moving; currentSpeed is the speed in the current rush,
     * set afresh by RushSensor at each start.
     */
    float rushTimer,
            rushSpeed,
            currentSpeed;
    
    private float acceleration;
    
    Creature target;
    
    /**
     * rushDistance is the planned travel and rushProgress the travel done so far, both in world
     * units.
     */
    float rushDistance,
        rushProgress;
    
    float rushAngle;
    
    RushState state = RushState.WAIT;
    // 距离可以再次冲锋的等待时间
    float waitTimer;
        
    public Rusher(Attributes attr, 
            BattleStage world, String animFile,
            String pngFile,
            float x, float y, float scale){
        super(attr, world, animFile, pngFile, x, y, scale);
        
        setup();
    }
    
    private void setup(){
        addEffect(new RushSensor(this, AreaType.ALERT_RANGE, AreaType.BODY, 0f, 0f, 15f));
        resetRush();
        setRoaming(false);
        setElite(true);
    }
    
    private void resetRush(){
        this.target = null;
        this.state = RushState.WAIT;
        // random(4) + 2 gives a whole-second cool-down from 2 to 6 s before the sensor may fire
        // again.
        this.waitTimer = MathUtils.random(4) + 2;
    }

    @Override
    public void receiveDamage(PhysicsEntity from, int damage, DamageType type, float power){
        super.receiveDamage(from, damage, type, power);
    }
    
    @Override
    public void onContactBegin(PhysicsEntity self, Fixture selfFixture,
            Fixture anotherFixture){
    }
    
    @Override
    public void onContactEnd(PhysicsEntity self, Fixture selfFixture, Fixture another){
        
    }

    public void setRush(float rushSpeed, float acceleration) {
        this.rushSpeed = rushSpeed;
        this.acceleration = acceleration;
    }
    
    @Override
    public void update(){
        super.update();
        float delta = Gdx.graphics.getDeltaTime();
        if(state == RushState.WAIT){
            waitTimer -= delta;
        }else if(state == RushState.RUSH){
            // The animation index is facing index + 8 while rushing and + 12 for the hit stagger
            // below.
            setState(getFacing().index + 8);
            if(rushTimer <= 0f){
                float attackSpeed = getStats().getDamage();
                // Acceleration uses the raw frame delta: with acceleration 100, delta 0.016 and
                // getDamage 1, speed grows by 1.6 per frame.
                currentSpeed += acceleration * delta * attackSpeed;
                // The distance moved per frame adds up in rushProgress; once it reaches
                // rushDistance the rush ends and the rusher stays for 1 second.
                // A frame longer than 1/50 s steps as one of 1/50 s, or a slow frame jumps a wall.
                float range = currentSpeed * Math.min(delta, 0.02f);
                float dx = MathUtils.cos(rushAngle) * range,
                        dy = MathUtils.sin(rushAngle) * range;
                // Example: currentSpeed 200 in a 0.05 s frame moves 200 * 0.02 = 4 units, not 10.
                rushProgress += range;
                moveTo(getX() + dx, getY() + dy);
                if(rushProgress >= rushDistance){
                    state = RushState.STAY;
                    stayTimer = 1f;
                }
                
                // This check runs after the distance check, so a strike in the same frame keeps
                // STAY but switches to the stagger animation.
                if(target != null && !target.isActive() && 
                        target.distanceTo(this) <= getHpRatio()){
                    // 撞到目标了
                    state = RushState.STAY;
                    stayTimer = 1f;
                    setState(getFacing().index + 12); // 正在硬直动画
                    float targetX = target.getX(),
                            targetY = target.getY();
                    float x = getX(),
                            y = getY();
                    float offsetX = targetX - x,
                            offsetY = targetY - y;
                    float angle = MathUtils.atan2(offsetY, offsetX);
                    target.setPosition(MathUtils.cos(angle) * 450f, 
                            MathUtils.sin(angle) * 450f);
                    if(target.side == Faction.PLAYER) {
                        Input.setVibration(30000, 0.5f);
                    }
                    // Damage uses the crit roll of the attack range, with power (spellPower + 1) *
                    // 0.42 as in PoisonFog.burst.
                    target.receiveDamage(this, getStats().rollAttackRange(true), DamageType.PHYSICAL_CRIT, 
                            (getStats().getSpellPower() + 1) * 0.42f + 0f);
                }
            }else{
                // Movement begins only after the 0.8 s wind-up set by RushSensor has counted down.
                rushTimer -= delta;
            }
        }else if(state == RushState.STAY){
            stayTimer -= delta;
            if(stayTimer <= 0){
                // 转换为等待状态
                resetRush();
            }
        }
    }

    // The names other callers use for the members above.
    public void setRushInterval(float rushSpeed, float acceleration) {
        setRush(rushSpeed, acceleration);
    }

    public void setWanderRange(float rushSpeed, float acceleration) {
        setRush(rushSpeed, acceleration);
    }

    /** The sprite's draw scale, as advanceAnim sets it for the other monsters. */
    public void setSpeed(float scale) {
        advanceAnim(scale);
    }

    /** A rusher does not walk around; it only moves by rushing. */
    public void setRoaming(boolean roaming) {
        setObjectActive(roaming);
    }
}
