/*
 * Watches a Rusher's alert range and starts a rush when an enemy creature is inside while the
 * rusher is idle and ready. It starts the rush by writing the rusher's package-level rush fields
 * directly, and the rusher's update then plays out the wind-up, movement and stay.
 */
package app.entity;

import game.arena.AnimatedEntity;
import game.arena.AreaEffect;
import game.arena.AreaEffect.AreaType;
import game.arena.PhysicsEntity;

import com.badlogic.gdx.math.MathUtils;

class RushSensor extends AreaEffect {
    final Rusher owner;
    
    RushSensor(Rusher owner, AreaType mode,
            AreaType targetType, float offsetX, float offsetY, float radiusOrFieldOfViewAngle){
        super(mode, targetType, offsetX, offsetY, radiusOrFieldOfViewAngle);
        this.owner = owner;
    }

    @Override
    public void applyTo(PhysicsEntity target) {
        // Every gate must hold: the rusher is idle and waiting with waitTimer spent, and the
        // target is a Creature of another group that is not already the current target.
        if(owner.isIdle() && owner.state == Rusher.RushState.WAIT 
                && owner.waitTimer <= 0f && target instanceof Creature
                && target.getGroup() != owner.getGroup() && !(target == owner.target)){
            Creature o = (Creature)target;
            float targetX = o.getX(),
                    targetY = o.getY();
            float x = owner.getX(),
                    y = owner.getY();
            float dx = targetX - x,
                    dy = targetY - y;
            // 可以触发冲锋了
            float attackSpeed = owner.getStats().getDamage();
            owner.state = Rusher.RushState.RUSH;
            owner.rushTimer = 0.8f;
            // Speed is rushSpeed scaled by the stats' getDamage value, which update also uses to
            // scale acceleration.
            owner.currentSpeed = owner.rushSpeed * attackSpeed;
            owner.rushProgress = 0f;
            // Distance is the straight-line gap plus 1; for dx = 3, dy = 4 it is 6.
            owner.rushDistance = (float)Math.sqrt(dx * dx + dy * dy) + 1f;
            owner.target = o;
            owner.rushAngle = MathUtils.atan2(dy, dx);
            // Facing follows the larger axis, and ties go to the vertical branch, so dx = 3, dy =
            // 4 turns up.
            if(Math.abs(dx) > Math.abs(dy)){
                if(dx < 0){
                    owner.turnLeft(null);
                }else{
                    owner.turnRight(null);
                }
            }else{
                if(dy > 0){
                    owner.turnUp(null);
                }else{
                    owner.turnDown(null);
                }
            }
            AnimatedEntity effect2 = new AnimatedEntity(owner.getWorld(), owner.getX(), owner.getY(),
                    "particle/speedup.p", true, 0.7f);
            owner.getWorld().addEffect(effect2);
        }
    }
}
