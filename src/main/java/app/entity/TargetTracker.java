/*
 * Makes a DragonBoss target each Creature in group 1 that this area effect is applied to; every
 * such call replaces the previous target, so the most recent one wins.
 */
package app.entity;

import game.arena.AreaEffect;
import game.arena.PhysicsEntity;

class TargetTracker extends AreaEffect {
   final DragonBoss owner;

   TargetTracker(DragonBoss owner, AreaEffect.AreaType sourceType, AreaEffect.AreaType targetType, float x, float y, float radius) {
      super(sourceType, targetType, x, y, radius);
      this.owner = owner;
   }

   @Override
   public void applyTo(PhysicsEntity entity) {
      if (entity instanceof Creature) {
         if (entity.getGroup() == 1) {
            Creature creature = (Creature) entity;
            if (creature != this.owner.target) {
               this.owner.target = creature;
            }
         }
      }

   }
}
