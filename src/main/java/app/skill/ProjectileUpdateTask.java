/*
 * A Runnable that calls applyEffects, the same call ProjectileTickTask makes, not update.
 */
package app.skill;

class ProjectileUpdateTask implements Runnable {
    final ProjectileBody projectile;

    ProjectileUpdateTask(ProjectileBody projectile) {
        this.projectile = projectile;
    }

    @Override
    public void run() {
        projectile.applyEffects();
    }
}
