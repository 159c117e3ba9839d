/*
 * Applies a fireball hit as a task passed to Gdx.app.postRunnable, so it runs later on the
 * application thread rather than during the contact handling.
 */
package app.skill;

import app.entity.Creature;
import app.entity.DamageType;
import app.input.Input;

class FireballHit implements Runnable{
    final Creature target;
    final FireballProjectile projectile;
    
    FireballHit(FireballProjectile projectile, Creature target){
        this.projectile = projectile;
        this.target = target;
    }
    
    @Override
    public void run(){
        // Takes the angle from target to projectile; scaling its cosine and sine by -200 gives a
        // vector pointing away from the projectile, which is passed to setPosition.
        float angle = com.badlogic.gdx.math.MathUtils.atan2(projectile.getY() - this.target.getY(), projectile.getX() - this.target.getX());
        this.target.setPosition(com.badlogic.gdx.math.MathUtils.cos(angle) * -200, com.badlogic.gdx.math.MathUtils.sin(angle) * -200);
        // projectile.level carries the damage amount computed by the casting skill.
        this.target.receiveDamage(projectile.caster, projectile.level, DamageType.MAGIC, 0.0f);

        // Only player-side units trigger vibration, at strength 50 * 200 for 0.3 seconds.
        if(this.target.side == Creature.Faction.PLAYER)
            Input.setVibration(50 *200, 0.3f);
    }
}
