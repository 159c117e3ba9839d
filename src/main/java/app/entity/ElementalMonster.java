/*
 * A ranged monster whose element picks both a particle effect shown on it and the kind of
 * projectile it fires. accept records where the accepted target stood when the attack began.
 * burst, which Monster.update calls once per attack, fires an ArrowProjectile toward that spot
 * from a point in front of the monster and above it.
 */
package app.entity;

import app.skill.ArrowProjectile;
import com.badlogic.gdx.math.MathUtils;
import game.arena.BattleStage;
import game.arena.PhysicsEntity;

public class ElementalMonster extends Monster {
   /**
    * The aim point is captured at accept, so the shot flies toward where the target was then, not
    * where it is at burst time.
    */
   private float targetX2;
   private float targetY2;
   private ElementalMonster.Element element;

   public ElementalMonster(ElementalMonster.Element element, Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y) {
      super(attributes, stage, spriteFile, imageFile, x, y);
      this.element = element;
      this.applyElementEffect();
   }

   private void applyElementEffect() {
      ElementalMonster.Element current = this.element;
      String particleFile;
      if (current == ElementalMonster.Element.ICE) {
         particleFile = "particle/icefog.p";
      } else {
         if (current != ElementalMonster.Element.FIRE) {
            // NORMAL gets no effect.
            return;
         }

         particleFile = "particle/firewall.p";
      }

      // Monster.setEffect disposes of any earlier effect first.
      this.setEffect(particleFile, 0.4F);
   }

   @Override
   public boolean accept(Creature other) {
      boolean accepted = super.accept(other);
      if (accepted) {
         this.targetX2 = other.getX();
         this.targetY2 = other.getY();
      }

      return accepted;
   }

   @Override
   public void burst() {
      float facingAngle = this.getFacing().angle;
      float offsetX = MathUtils.cos(facingAngle) * 0.8F;
      float offsetY = MathUtils.sin(facingAngle) * 0.8F;
      float startX = this.getX() + offsetX;
      // The start point is 0.8 ahead along the facing angle and raised by the radius.
      float startY = this.getY() + offsetY + this.getRadius();
      float deltaX = this.targetX2 - startX;
      float angle = MathUtils.atan2(this.targetY2 - startY, deltaX);
      float size;
      if (this.element == ElementalMonster.Element.NORMAL) {
         // NORMAL shots are 0.4 in size, and ICE and FIRE shots are 0.6.
         size = 0.4F;
      } else {
         size = 0.6F;
      }

      PhysicsEntity projectile = new ArrowProjectile(this, startX, startY, this.getStats().rollAttackRange(false), angle, size, this.element);
      projectile.onResume(this.getGroup());
      // A vector of length 280 along the firing angle.
      projectile.setPosition(MathUtils.cos(angle) * 280.0F, MathUtils.sin(angle) * 280.0F);
      this.getWorld().addEntity(projectile);
   }

   public static enum Element {
      NORMAL,
      ICE,
      FIRE;
   }
}
