/*
 * Gives a monster a pounce attack. While idle, it checks its ChaseAi target about once a second;
 * if the target is within the stop distance, the dog turns toward it, enters a pounce state and
 * fixes its run angle. During the pounce it runs along that angle from frame 9 on and hits at most
 * once, when the target comes within getHpRatio(). On the last frame it recovers and clears the
 * pounce state.
 */
package app.entity;

import ai.ChaseAi;
import ai.Controller;
import app.core.SoundPlayer;
import com.badlogic.gdx.math.MathUtils;
import game.arena.BattleStage;
import com.badlogic.gdx.Gdx;

public class Dog extends Monster {
   /**
    * Seconds of idling since the last target check; it resets only when it passes one second.
    */
   private float barkTimer;
   private float runAngle;
   private boolean reflexed;
   private int lastPathIndex;
   /**
    * Set when a pounce starts and cleared when it ends; the pounce branch reads it without a null
    * test, so it relies on the pounce having begun here.
    */
   private Creature target;

   public Dog(Attributes attributes, BattleStage stage, float x, float y, float size) {
      super(attributes, stage, "dog.sprite", "dog.png", x, y, size, false, true);
   }

   @Override
   public void update() {
      super.update();
      if (this.isIdle()) {
         if (this.barkTimer > 1.0F) {
            this.barkTimer = 0.0F;
            Controller behavior = this.getBehavior();
            if (behavior != null && behavior instanceof ChaseAi) {
               ChaseAi chase = (ChaseAi) behavior;
               this.target = chase.getTarget();
               float stopDistance = chase.getStopDistance();
               if (this.target != null) {
                  float dx = this.target.getX() - this.getX();
                  float dy = this.target.getY() - this.getY();
                  // Squared distances avoid a square root: dx 3, dy 4 and a stop distance of 5
                  // give 25 <= 25, so the dog pounces.
                  if (dx * dx + dy * dy <= stopDistance * stopDistance) {
                     Facing facing;
                     // The larger axis picks the facing: dx -3 and dy 2 face LEFT, and equal
                     // magnitudes fall through to UP or DOWN.
                     if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx < 0.0F) {
                           facing = Facing.LEFT;
                        } else {
                           facing = Facing.RIGHT;
                        }
                     } else if (dy < 0.0F) {
                        facing = Facing.DOWN;
                     } else {
                        facing = Facing.UP;
                     }

                     this.recoverFromHit(facing);
                     // isPouncing treats states 17 through 20 as pouncing, and the facing index
                     // picks one of them.
                     this.setState(facing.index + 17);
                     // The angle is taken once, so the dog runs in a straight line toward where
                     // the target stood.
                     this.runAngle = MathUtils.atan2(dy, dx);
                     SoundPlayer.playDogAttack();
                  }
               }
            }
         }

         this.barkTimer += Gdx.graphics.getDeltaTime();
      } else if (this.isPouncing()) {
         SpriteAnimation animator = this.getAnimator();
         if (animator.isLastFrame()) {
            this.recoverFromHit(this.getFacing());
            this.target = null;
            // Clearing reflexed lets the next pounce hit again.
            this.reflexed = false;
         } else if (animator.getFrameIndex() > 8) {
            // A frame longer than 1/50 s steps as one of 1/50 s, or a slow frame jumps a wall.
            float step = Math.min(Gdx.graphics.getDeltaTime(), 0.02f) * 10.0F;
            this.moveTo(this.getX() + MathUtils.cos(this.runAngle) * step, this.getY() + step * MathUtils.sin(this.runAngle));
            // hit at most once per pounce, checked once per animation frame
            if (!this.reflexed && animator.getFrameIndex() != this.lastPathIndex && !this.target.isDead()) {
               this.lastPathIndex = animator.getFrameIndex();
               float dx = this.target.getX() - this.getX();
               float dy = this.target.getY() - this.getY();
               float reach = this.getHpRatio();
               if (dx * dx + dy * dy < reach * reach) {
                  this.reflexed = true;
                  // The hit lands on the area around the dog, not only the target; a spell power
                  // of 1 gives a force of (1 + 1) * 0.42 = 0.84.
                  int damage = this.getStats().rollAttackRange(false);
                  float force = (this.getStats().getSpellPower() + 1.0F) * 0.42F;
                  this.getWorld().applyHitInArea(this, damage, DamageType.REFLEX, force, false);
               }
            }
         }
      }

   }

   public boolean isPouncing() {
      return this.getState() >= 17 && this.getState() <= 20;
   }

   @Override
   protected float getFrameDuration() {
      // Pounce frames last 0.05 s each, whatever the base frame time is.
      return this.isPouncing() ? 0.05F : super.getFrameDuration();
   }
}
