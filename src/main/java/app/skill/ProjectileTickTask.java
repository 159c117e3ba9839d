/*
 * A Runnable that calls the projectile's applyEffects when run, so that call can be handed to
 * anything that runs Runnables.
 */
package app.skill;

class ProjectileTickTask implements Runnable {
    final ProjectileBody projectile;

    ProjectileTickTask(ProjectileBody projectile) {
        this.projectile = projectile;
    }

    @Override
    public void run() {
        projectile.applyEffects();
    }
}
