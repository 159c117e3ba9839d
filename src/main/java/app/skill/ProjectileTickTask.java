package app.skill;

/**
 * Deferred call to applyEffects, the same as ProjectileUpdateTask.
 */
class ProjectileTickTask implements Runnable {
    final Projectile projectile;

    ProjectileTickTask(Projectile projectile) {
        this.projectile = projectile;
    }

    @Override
    public void run() {
        projectile.applyEffects();
    }
}
