package app.skill;

import app.entity.Creature;
import game.arena.BattleEntity;

/**
 * Deferred hit handling; the cast assumes the target is a Creature.
 */
class ProjectileHitTask implements Runnable {
    final Projectile projectile;
    final BattleEntity target;

    ProjectileHitTask(Projectile projectile, BattleEntity target) {
        this.projectile = projectile;
        this.target = target;
    }

    @Override
    public void run() {
        projectile.onHitUnit((Creature) target);
    }
}
