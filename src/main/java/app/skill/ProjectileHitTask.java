/*
 * A Runnable that, when run, calls onHitUnit on the projectile with the target cast to Creature. A
 * target that is not a Creature throws ClassCastException at that cast.
 */
package app.skill;

import app.entity.Creature;
import game.arena.PhysicsEntity;

class ProjectileHitTask implements Runnable {
    final ProjectileBody projectile;
    final PhysicsEntity target;

    ProjectileHitTask(ProjectileBody projectile, PhysicsEntity target) {
        this.projectile = projectile;
        this.target = target;
    }

    @Override
    public void run() {
        projectile.onHitUnit((Creature) target);
    }
}
