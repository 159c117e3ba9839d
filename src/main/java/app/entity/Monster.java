/*
 * Adds attack and death handling for monsters to Creature. As a TargetFilter, accept starts an
 * attack only when the monster is idle or walking: it enters a facing-based attack state and arms
 * attackTimer. update then fires burst once at the animation's middle frame. On the last frame it
 * counts the timer down and keeps the monster stunned until the timer reaches zero. die only marks
 * the monster dying. The next update scatters its sprite as blood pieces, queues its removal and,
 * when the player made the kill, reports it to the missions and triggers queued effects.
 */
package app.entity;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.mission.MissionList;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import game.arena.BattleStage;
import game.arena.BloodSplatter;
import game.arena.GoldCoinPickup;
import game.arena.PhysicsEntity;
import com.badlogic.gdx.Gdx;

public class Monster extends Creature implements TargetFilter {
   /**
    * Seconds left to hold the last attack frame; counted down only while on that frame.
    */
   private float attackTimer;
   /**
    * True once burst has fired in the current attack; accept clears it.
    */
   private boolean attackPending;
   /**
    * Length, angle and time in milliseconds of the last setPosition arguments; spawnSparks follows
    * them for half a second.
    */
   private float knockbackSpeed;
   private float knockbackAngle;
   private long knockbackTime;
   /**
    * Set by die and returned by isDead.
    */
   private boolean dying;
   /**
    * Makes the death handling in update run once.
    */
   private boolean spawned;
   private boolean aggro2;
   private boolean elite2;
   /**
    * Created only by setElite2(true).
    */
   private ParticleEffect eliteAura;
   private ParticleEffect effectSprite;
   private float attackDelay = 0.3F;
   /**
    * RED by default; NONE switches the death sound to the bone sound.
    */
   private BloodSplatter.BloodColor particleColor;

   public Monster(Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y) {
      super(attributes, stage, spriteFile, imageFile, x, y);
      this.particleColor = BloodSplatter.BloodColor.RED;
      this.initMonster();
   }

   public Monster(Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y, float size) {
      super(attributes, stage, spriteFile, imageFile, x, y, size);
      this.particleColor = BloodSplatter.BloodColor.RED;
      this.initMonster();
   }

   public Monster(Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y, float size, boolean collidable) {
      super(attributes, stage, spriteFile, imageFile, x, y, size, collidable);
      this.particleColor = BloodSplatter.BloodColor.RED;
      this.initMonster();
   }

   public Monster(Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y, float size, boolean collidable, boolean animated) {
      super(attributes, stage, spriteFile, imageFile, x, y, size, collidable, animated);
      this.particleColor = BloodSplatter.BloodColor.RED;
      this.initMonster();
   }

   private void initMonster() {
      this.side = Faction.MONSTER;
   }

   @Override
   public boolean isDead() {
      return this.dying;
   }

   @Override
   public void setPosition(float x, float y) {
      super.setPosition(x, y);
      // Arguments (30, 40) give a speed of 50 and an angle of atan2(40, 30), about 0.93 rad.
      this.knockbackSpeed = (float) Math.sqrt(x * x + y * y);
      this.knockbackAngle = MathUtils.atan2(y, x);
      this.knockbackTime = System.currentTimeMillis();
   }

   public void setParticleColor(BloodSplatter.BloodColor particleColor) {
      this.particleColor = particleColor;
   }

   @Override
   public void drawExtra(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y) {
      super.drawExtra(batch, x, y);
      if (this.elite2) {
         ParticleEffect aura = this.eliteAura;
         if (aura != null) {
            // Raised 2 * radius * 30 above the draw point, so a radius of 0.5 lifts it by 30.
            aura.setPosition(x, this.getRadius() * 2.0F * 30.0F + y);
            this.eliteAura.draw(batch, Gdx.graphics.getDeltaTime());
         }
      }

      if (this.effectSprite != null) {
         this.effectSprite.setPosition(x, y + this.getRadius() * 2.0F * 30.0F);
         this.effectSprite.draw(batch, Gdx.graphics.getDeltaTime());
      }

   }

   /**
    * Disposes of the previous effect before replacing it, so only one is held.
    */
   public void setEffect(String particleFile, float scale) {
      ParticleEffect previous = this.effectSprite;
      if (previous != null) {
         previous.dispose();
      }

      this.effectSprite = GameAssets.getInstance().createParticle(particleFile);
      this.effectSprite.scaleEffect(scale);
   }

   @Override
   public boolean accept(Creature other) {
      // Refuses in any state other than idle or walking, such as an attack already under way.
      if (!this.isIdle() && !this.isWalking()) {
         return false;
      } else {
         // The facing index plus 12 gives one of the states 12 to 15 that inRange tests.
         this.setState(this.getFacing().index + 12);
         this.attackTimer = this.attackDelay;
         this.attackPending = false;
         return true;
      }
   }

   @Override
   public void die() {
      this.getStats().queueAllRemoval();
      this.dying = true;
   }

   @Override
   public void loadText() {
      // Both effects are disposed of, but the fields keep their references.
      super.loadText();
      ParticleEffect effect = this.effectSprite;
      if (effect != null) {
         effect.dispose();
      }

      effect = this.eliteAura;
      if (effect != null) {
         effect.dispose();
      }

   }

   public void spawnSparks() {
      // Makes one BloodSplatter per idle frame.
      com.badlogic.gdx.graphics.g2d.TextureRegion[] frames = this.getAnimator().getIdleFrames();

      for (int index = 0; index < frames.length; ++index) {
         float speed;
         float angle;
         // shortly after a hit the pieces fly along the knockback direction
         if (System.currentTimeMillis() - this.knockbackTime < 500L) {
            // A knockback speed of 60 gives 20 plus 0 to 5, and the speed is capped at 40. The
            // angle falls within a quarter turn centred on the knockback angle.
            speed = this.knockbackSpeed / 3.0F + MathUtils.random(5);
            if (speed > 40.0F) {
               speed = 40.0F;
            }

            angle = this.knockbackAngle - 0.7853982F + MathUtils.random(1.5707964F);
         } else {
            // Otherwise the speed is 10 to 20, in any direction.
            speed = MathUtils.random(10) + 10;
            angle = MathUtils.random(6.2831855F);
         }

         // Pieces start within one radius to either side of the position and up to two radii above
         // it.
         float offsetX = -this.getRadius() + MathUtils.random(this.getRadius() * 2.0F);
         float offsetY = MathUtils.random(this.getRadius() * 2.0F);
         BloodSplatter splatter = new BloodSplatter(this.getWorld(), this.getX() + offsetX, this.getY() + offsetY, frames[index], this.getAnimHeight(), this.getColorValue(), this.particleColor);
         splatter.setMotion(MathUtils.cos(angle) * speed, MathUtils.sin(angle) * speed, MathUtils.random(frames[index].getRegionWidth()), MathUtils.random(frames[index].getRegionHeight()));
         splatter.startWobble(speed);
         this.getWorld().addEntity(splatter);
      }

      if (this.particleColor == BloodSplatter.BloodColor.NONE) {
         SoundPlayer.playBonePierce();
      } else {
         SoundPlayer.playBodyPierce();
      }

   }

   /**
    * The sound plays only if the monster is in view.
    */
   public void burst() {
      if (this.getWorld().isEnemyInRange(this)) {
         SoundPlayer.playHurt4();
      }

      // The force is (spell power + 1) * 0.42, so a spell power of 0 gives 0.42.
      this.getWorld().applyHitInArea(this, this.getStats().rollAttackRange(false), DamageType.GENERAL, (this.getStats().getSpellPower() + 1.0F) * 0.42F, false);
   }

   public boolean inRange() {
      return this.getState() >= 12 && this.getState() <= 15;
   }

   public boolean isAggro() {
      return this.aggro2;
   }

   @Override
   public void update() {
      super.update();
      // attackPending keeps burst to one call per attack until accept resets it.
      if (this.inRange() && !this.attackPending && this.getAnimator().isMidFrame()) {
         this.attackPending = true;
         this.burst();
      }

      if (this.getAnimator().isLastFrame()) {
         if (this.attackTimer > 0.0F) {
            this.attackTimer -= Gdx.graphics.getDeltaTime();
            // Clamped to exactly 0 so the equality test below can end the attack.
            if (this.attackTimer < 0.0F) {
               this.attackTimer = 0.0F;
            }
         }

         if (this.inRange()) {
            // With the 0.3 s delay at a steady 60 fps, the last frame is held for about 18
            // updates.
            if (this.attackTimer == 0.0F) {
               this.recoverFromHit(this.getFacing());
               this.setStunned(false);
            } else {
               this.setStunned(true);
            }
         }
      }

      // isDead is true from die onward, and spawned stops this from repeating.
      if (this.isDead() && !this.spawned) {
         this.spawned = true;
         this.spawnSparks();
         this.getWorld().queueRemoval((PhysicsEntity) this);
         Creature attacker = this.getLastAttacker();
         if (attacker != null) {
            // A kill counts when the attacker is a player-side Hero or has a player-side summoner.
            boolean killedByPlayer = attacker instanceof Hero && attacker.side == Faction.PLAYER;
            boolean killedBySummon = attacker.getSummoner() != null && attacker.getSummoner().side == Faction.PLAYER;

            if (killedByPlayer || killedBySummon) {
               MissionList missions = this.getWorld().getLevelInfo();
               if (missions != null) {
                  missions.onMonsterKilled(this.getName());
               }

               this.triggerQueuedEffects();
            }
         }
      }

   }

   public void setAggro(boolean aggro) {
      this.aggro2 = aggro;
   }

   public void setElite2(boolean elite) {
      this.elite2 = elite;
      if (elite) {
         this.eliteAura = GameAssets.getInstance().createParticle("particle/elite.p");
      }

   }

   @Override
   public boolean triggerQueuedEffects() {
      boolean handled = super.triggerQueuedEffects();
      if (!handled && this.elite2) {
         // elite monsters drop a random number of coins
         for (int index = 0; index < MathUtils.random(4, 8); ++index) {
            GoldCoinPickup coin = new GoldCoinPickup(this.getWorld(), this.getX(), this.getY());
            this.getWorld().addEntity(coin);
         }

         handled = true;
      }

      return handled;
   }

   @Override
   protected float getFrameDuration() {
      // An attack speed of 2 gives 0.05 s per attack frame.
      return this.inRange() ? 0.1F / this.getStats().getAttackSpeed() : super.getFrameDuration();
   }

   // The names other callers use for the members above.
   public void setBloodColor(BloodSplatter.BloodColor particleColor) {
      this.setParticleColor(particleColor);
   }

   /** The sprite's draw scale. */
   public void setScale(float scale) {
      this.advanceAnim(scale);
   }
}
