/*
 * Turns a monster into a one-shot bomb. A SlowZone made at construction slows creatures of other
 * groups that enter it and records them in enemiesInZone. When the attack animation reaches its
 * last frame, update spawns the explosion, plays the bomb sound and kills the bomber. It then
 * deals zoneDamage as magic damage to each recorded creature that is still alive and within
 * getHpRatio() distance.
 */
package app.entity;

import app.core.SoundPlayer;
import com.badlogic.gdx.physics.box2d.Fixture;
import game.arena.AnimatedEntity;
import game.arena.AreaEffect;
import game.arena.BattleStage;
import game.arena.ContactCallback;
import game.arena.PhysicsEntity;

import java.util.ArrayList;

public class Bomber extends Monster implements ContactCallback {
   private boolean exploded;
   /**
    * Only SlowZone adds to this list and nothing here removes entries, so the distance test at the
    * blast skips creatures that have walked away.
    */
   ArrayList<Creature> enemiesInZone = new ArrayList<>();
   private int zoneDamage;

   public Bomber(int zoneDamage, Attributes attributes, BattleStage stage, float x, float y) {
      super(attributes, stage, "zombiebomber.sprite", "zombiebomber.png", x, y);
      this.zoneDamage = zoneDamage;
      this.initZone();
   }

   private void initZone() {
      this.addEffect(new SlowZone(this, AreaEffect.AreaType.ALERT_RANGE, AreaEffect.AreaType.BODY, 0.0F, 0.0F, this.getHpRatio()));
   }

   @Override
   public void onBeginContact(PhysicsEntity other, Fixture fixture, Fixture otherFixture) {
   }

   @Override
   public void onEndContact(PhysicsEntity other, Fixture fixture, Fixture otherFixture) {
   }

   @Override
   public void update() {
      super.update();
      // The exploded flag limits this to one blast even if update runs again before Monster
      // removes the dead bomber.
      if (!this.exploded && this.inRange() && this.getAnimator().isLastFrame()) {
         this.exploded = true;
         AnimatedEntity explosion = new AnimatedEntity(this.getWorld(), this.getX(), this.getY() + 1.5F, "particle/fireballbomb.p", false, 2.0F);
         this.getWorld().addEntity(explosion);
         SoundPlayer.playBomb();
         this.getStats().setHealth(0.0F);
         this.die();

         for (Creature enemy : this.enemiesInZone) {
            if (!enemy.isDead() && enemy.distanceTo(this) <= this.getHpRatio()) {
               enemy.receiveDamage(this, this.zoneDamage, DamageType.MAGIC, 0.0F);
            }
         }
      }

   }
}
