/*
 * Builds the LaserBeam for a finished LaserRaycast and adds it to the raycast's world on the
 * thread that runs it. LaserRaycast posts this task to the app thread. The beam lives for 0.8
 * seconds and joins the caster's group.
 */
package app.skill;

import game.arena.PhysicsEntity;

class LaserSpawnTask implements Runnable {
    final PolarLightSkill.LaserRaycast data;

    LaserSpawnTask(PolarLightSkill.LaserRaycast data) {
        this.data = data;
    }

    @Override
    public void run() {
        float hitFraction = data.hitFraction;
        // Distances below 1 are raised to 1, so the beam is never shorter than one world unit.
        PhysicsEntity laser = new LaserBeam(data.caster, 0.8f, data.skillLevel, data.damage, hitFraction < 1.0f ? 1.0f : hitFraction);
        laser.onResume(data.caster.getGroup());
        data.world.addEntity(laser);
    }
}
