/*
 * An area effect owned by a Bomber. The first time a Creature from another group is reported to
 * it, the zone adds that creature to the bomber's enemiesInZone and applies a SLOW_5 particle buff
 * with padding -0.6, scaled to 0.65 of the creature's animation height.
 */
package app.entity;

import game.arena.AreaEffect;
import game.arena.PhysicsEntity;
import game.buff.BuffType;
import game.buff.ParticleBuff;

class SlowZone extends AreaEffect {
   final Bomber owner;

   SlowZone(Bomber owner, AreaEffect.AreaType sourceType, AreaEffect.AreaType targetType, float x, float y, float radius) {
      super(sourceType, targetType, x, y, radius);
      this.owner = owner;
   }

   @Override
   public void applyTo(PhysicsEntity entity) {
      if (entity.getGroup() != this.owner.getGroup() && entity instanceof Creature) {
         Creature creature = (Creature) entity;
         // The contains test keeps a creature that stays in the zone from being buffed again.
         if (!this.owner.enemiesInZone.contains(creature)) {
            this.owner.enemiesInZone.add(creature);
            LayoutStyle modifiers = new LayoutStyle();
            modifiers.setPadding(-0.6F);
            ParticleBuff buff = new ParticleBuff(BuffType.SLOW_5, this.owner, "particle/slow.p", modifiers, 1.0F, 0, 0.0F, 0.0F);
            buff.setScale(creature.getAnimHeight() * 0.65F);
            creature.getStats().applyModifier(buff);
         }
      }

   }
}
