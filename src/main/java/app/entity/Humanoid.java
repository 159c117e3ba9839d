/*
 * Draws a character as a base sprite with up to eleven layered part sprites chosen from equipment.
 * applyEquipment builds per-slot arrays of sprites, tiers, rare-item particles and particle
 * heights from a list of items. drawFrame then walks the current play mode's row of
 * permutationTable and, for each slot, draws the weapon particles, the slot's particle and the
 * part. Parts of tier 3 and up get a pulsing additive glow driven by breathScale, which tick
 * advances along with every particle. applyEquipment has to run before drawFrame or tick, since
 * both read the arrays it creates.
 */
package app.entity;

import app.core.GameAssets;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

public class Humanoid extends SpriteAnimation implements PermutationTable {
   // armor image name -> {has shoulder pieces, has scarf}
   private static final HashMap<String, boolean[]> armorFlags = new HashMap<>();
   /**
    * The batch's blend functions, held only from the start to the end of a glow draw in drawPart.
    */
   private int savedSrcBlend;
   private int savedDstBlend;
   /**
    * Four weapon particles when loaded, otherwise null; drawWeaponEffects places them at the
    * weapon sprite's part points.
    */
   private ParticleEffect[] weaponEffects;
   /**
    * Indexed by part slot; only slots 1 to 4 (armor, helmet, boot, left arm) get an effect, and
    * only for a rating above 2.
    */
   private ParticleEffect[] slotEffects;
   /**
    * Height of each slot's particle above the draw point before scaling: armor 30, helmet 65, boot
    * 10, arms 45.
    */
   private float[] slotOffsets;
   private boolean swordEffectsEnabled;
   private app.core.SpriteAnimation hairSprite;
   private app.core.SpriteAnimation armorSprite;
   private app.core.SpriteAnimation helmetSprite;
   private app.core.SpriteAnimation bootSprite;
   private app.core.SpriteAnimation armLeftSprite;
   private app.core.SpriteAnimation armRightSprite;
   private app.core.SpriteAnimation weaponSprite;
   private app.core.SpriteAnimation shoulderLeftSprite;
   private app.core.SpriteAnimation shoulderRightSprite;
   private app.core.SpriteAnimation scarfSprite;
   private app.core.SpriteAnimation swordLightSprite;
   /**
    * Maps slot index to part: 0 hair, 1 armor, 2 helmet, 3 boot, 4 left arm, 5 right arm, 6
    * weapon, 7 left shoulder, 8 right shoulder, 9 scarf, 10 sword light. Null entries draw
    * nothing.
    */
   private app.core.SpriteAnimation[] partSprites;
   /**
    * The tier for each slot, as passed to drawPart: 3 and up glows, and 4 gets its own tint.
    */
   private int[] partLayers;
   private Hero owner;
   private int armorTier;
   private int helmetTier;
   private int bootTier;
   private int armTier;
   private int weaponTier;
   /**
    * In radians; tick steps it and wraps it to 0 after a full turn.
    */
   private float animPhase;
   /**
    * Stays between 0.2 and 1.0 (see tick).
    */
   private float breathScale;
   /**
    * Used only when no owner is set.
    */
   private String hairStyle = "hair1";

   static {
      armorFlags.put("armor0", new boolean[]{true, false});
      armorFlags.put("armor1", new boolean[]{true, false});
      armorFlags.put("armor2", new boolean[]{true, true});
      armorFlags.put("armor3", new boolean[]{true, true});
      armorFlags.put("armor4", new boolean[]{true, false});
      armorFlags.put("armor5", new boolean[]{true, false});
      armorFlags.put("armor6", new boolean[]{true, false});
      armorFlags.put("armor7", new boolean[]{true, false});
      armorFlags.put("armor8", new boolean[]{false, false});
   }

   public Humanoid(String spriteFile, String imageFile) {
      super(spriteFile, imageFile);
   }

   /**
    * Merges the item's piece with its first gem set bonus, when there is one, and returns the
    * particle for the first entry whose name matches. Entry order decides the result, so an item
    * with both fire and slowdown gets whichever entry comes first. Null means no weapon particles
    * are loaded.
    */
   private String findSwordParticle(EquipmentInstance item) {
      LayoutStyle piece = item.getPiece();
      LayoutStyle gemBonus = item.getGemSetBonus(1);

      for (LayoutStyle.Entry entry : (gemBonus != null ? StatHelper.sum(piece, gemBonus) : piece).getEntries()) {
         if (entry.name.equals("fire")) {
            return "particle/swordlight.p";
         }

         if (entry.name.equals("magentic")) {
            return "particle/swordelc.p";
         }

         if (entry.name.equals("restoremp")) {
            return "particle/swordmgc.p";
         }

         if (entry.name.equals("slowdown")) {
            return "particle/swordslow.p";
         }
      }

      return null;
   }

   private void drawPart(app.core.SpriteAnimation part, com.badlogic.gdx.graphics.g2d.Batch batch, Color tint, float x, float y, int sequence, int frame, int tier) {
      if (part != null) {
         // A copy, so the setColor calls below cannot change the color restored at the end.
         Color previousColor = new Color(batch.getColor());
         batch.setColor(tint);
         boolean glow;
         if (tier >= 3) {
            glow = true;
         } else {
            glow = false;
         }

         // high-tier parts get a pulsing additive glow pass on top of a normal pass
         if (glow) {
            this.savedSrcBlend = batch.getBlendSrcFunc();
            this.savedDstBlend = batch.getBlendDstFunc();
            // Runs opposite in phase to breathScale: 1.0 gives 0.5 and 0.2 gives 0.9. This first,
            // normal-blend white pass carries that share of the tint's alpha.
            float shade = (1.0F - this.breathScale) / 2.0F + 0.5F;
            batch.setColor(new Color(1.0F, 1.0F, 1.0F, shade * tint.a));
            part.setSequence(sequence);
            part.setFrame(frame);
            part.draw(batch, x, y, this.getScale());
            // GL_SRC_ALPHA with GL_ONE, so the next pass adds light on top of the white pass.
            batch.setBlendFunction(770, 1);
            shade = 0.7F;
            // Tier 4 keeps red at 0.7 while green and blue pulse, so its color shifts with the
            // pulse; lower glowing tiers pulse all three channels together.
            if (tier != 4) {
               shade = this.breathScale;
            }

            batch.setColor(new Color(shade, this.breathScale, this.breathScale, tint.a));
         }

         // This is the only pass for tiers below 3 and the additive pass for the rest.
         part.setSequence(sequence);
         part.setFrame(frame);
         part.draw(batch, x, y, this.getScale());
         if (glow) {
            // Restoring the saved functions keeps the additive mode from carrying over to later
            // parts drawn with this batch.
            batch.setBlendFunction(this.savedSrcBlend, this.savedDstBlend);
         }

         batch.setColor(previousColor);
      }
   }

   private void drawWeaponEffects(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y) {
      // A hero with no weapon (a rank entry shown with sword effects on) has no points to follow.
      if (this.weaponSprite == null) return;
      int partCount = this.weaponSprite.getPartCount();
      if (partCount > 0 && this.weaponEffects != null) {
         for (int index = 0; index < partCount; ++index) {
            // Each point is scaled like the character; the part Y is subtracted from the draw y,
            // while the part X is added.
            float partX = this.weaponSprite.getPartX(index) * this.getScale();
            float partY = this.weaponSprite.getPartY(index) * this.getScale();
            this.weaponEffects[index].setPosition(partX + x, y - partY);
            this.weaponEffects[index].draw(batch);
         }
      }

   }

   private void loadWeaponEffects(String particleFile) {
      // Replaces any earlier set; each of the four copies runs at half the character scale and
      // starts at once.
      this.weaponEffects = new ParticleEffect[4];

      for (int index = 0; index < 4; ++index) {
         this.weaponEffects[index] = GameAssets.getInstance().createParticle(particleFile);
         this.weaponEffects[index].scaleEffect(this.getScale() * 0.5F);
         this.weaponEffects[index].start();
      }

   }

   private void loadSlotEffect(int slot) {
      // Needs the slotEffects array, which applyEquipment creates before calling this.
      this.slotEffects[slot] = GameAssets.getInstance().createParticle("particle/rareeqpm.p");
      this.slotEffects[slot].scaleEffect(this.getScale());
      this.slotEffects[slot].start();
   }

   public void setOwner(Hero owner) {
      this.owner = owner;
   }

   @Override
   public void drawFrame(com.badlogic.gdx.graphics.g2d.Batch batch, Color tint, float x, float y, int sequence, int frame) {
      // The base sprite goes first. The slots are then walked from the end of the play mode's row
      // to its start, so the row's first slot is drawn last and sits on top.
      super.drawFrame(batch, tint, x, y, sequence, frame);
      int playMode = this.getPlayMode();

      for (int order = permutationTable[playMode].length - 1; order >= 0; --order) {
         int slot = permutationTable[playMode][order];
         // Weapon particles are drawn just before the weapon sprite, which therefore covers them.
         if (slot == 6 && this.swordEffectsEnabled) {
            this.drawWeaponEffects(batch, x, y);
         }

         // Slot particles are skipped while the character is not visible, but parts are still
         // drawn.
         if (this.isVisible()) {
            ParticleEffect[] effects = this.slotEffects;
            if (effects[slot] != null) {
               effects[slot].setPosition(x, this.slotOffsets[slot] * this.getScale() + y);
               this.slotEffects[slot].draw(batch);
            }
         }

         this.drawPart(this.partSprites[slot], batch, tint, x, y, sequence, frame, this.partLayers[slot]);
      }

   }

   public void setHairStyle(String hairStyle) {
      this.hairStyle = hairStyle;
   }

   public void applyEquipment(ArrayList<EquipmentInstance> items) {
      // Rebuilds every part from the items, and the fresh arrays drop earlier slot particles.
      // Helmet and weapon are handled as they are met, while body, boot and hand are held until
      // after the loop. For each type, a later item overrides an earlier one.
      this.hairSprite = null;
      this.armorSprite = null;
      this.helmetSprite = null;
      this.bootSprite = null;
      this.armLeftSprite = null;
      this.armRightSprite = null;
      this.weaponSprite = null;
      this.shoulderLeftSprite = null;
      this.shoulderRightSprite = null;
      this.scarfSprite = null;
      this.swordLightSprite = null;
      this.partSprites = new app.core.SpriteAnimation[11];
      this.partLayers = new int[11];
      this.slotEffects = new ParticleEffect[11];
      this.slotOffsets = new float[11];
      String hair;
      // When an owner is set, the owner's hair style takes the place of hairStyle.
      if (this.owner == null) {
         hair = this.hairStyle;
      } else {
         hair = this.owner.getHairStyle();
      }

      this.hairSprite = new app.core.SpriteAnimation("hair.sprite", hair + ".png");
      EquipmentInstance body = null;
      EquipmentInstance boot = null;
      EquipmentInstance hand = null;

      for (EquipmentInstance item : items) {
         if (item.getType() == EquipmentType.HEAD) {
            this.helmetSprite = new app.core.SpriteAnimation("helmet.sprite", item.getTemplate().getImageName() + ".png");
            this.helmetTier = item.getRating();
            if (item.getRating() > 2) {
               this.loadSlotEffect(2);
               this.slotOffsets[2] = 65.0F;
            }
            continue;
         }

         if (item.getType() == EquipmentType.BODY) {
            body = item;
            continue;
         }

         if (item.getType() == EquipmentType.BOOT) {
            boot = item;
            continue;
         }

         if (item.getType() == EquipmentType.HAND) {
            hand = item;
            continue;
         }

         if (item.getType() == EquipmentType.WEAPON) {
            String weaponFile;
            if (item.getTemplate().isScepter()) {
               weaponFile = "scepter.sprite";
            } else {
               weaponFile = "weapon.sprite";
            }

            this.weaponSprite = new app.core.SpriteAnimation(weaponFile, item.getTemplate().getImageName() + ".png");
            this.weaponTier = item.getRating();
            // Cleared first, so it stays null when sword effects are off or findSwordParticle
            // finds nothing.
            this.weaponEffects = null;
            if (this.swordEffectsEnabled) {
               String particleFile = this.findSwordParticle(item);
               if (particleFile != null) {
                  this.loadWeaponEffects(particleFile);
               }
            }
         }
      }

      String armorName;
      this.armorTier = 0;
      if (body != null) {
         armorName = body.getTemplate().getImageName();
         this.armorTier = body.getRating();
      } else {
         // A missing body falls back to armor0, just as boot and hand fall back to boot0 and arm0;
         // a missing helmet or weapon leaves its slot empty.
         armorName = "armor0";
      }

      this.armorSprite = new app.core.SpriteAnimation("armor.sprite", armorName + ".png");
      boolean[] flags = armorFlags.get(armorName);
      // flags[0] adds both shoulders and flags[1] adds the scarf.
      if (flags != null && flags[0]) {
         this.shoulderLeftSprite = new app.core.SpriteAnimation("shoulderleft.sprite", armorName + "shoulder.png");
         this.shoulderRightSprite = new app.core.SpriteAnimation("shoulderright.sprite", armorName + "shoulder.png");
      }

      if (flags != null && flags[1]) {
         this.scarfSprite = new app.core.SpriteAnimation("scarf.sprite", armorName + "scarf.png");
      }

      if (this.armorTier > 2) {
         this.loadSlotEffect(1);
         this.slotOffsets[1] = 30.0F;
      }

      if (boot == null) {
         this.bootSprite = new app.core.SpriteAnimation("boot.sprite", "boot0.png");
         this.bootTier = 0;
      } else {
         this.bootSprite = new app.core.SpriteAnimation("boot.sprite", boot.getTemplate().getImageName() + ".png");
         this.bootTier = boot.getRating();
      }

      if (this.bootTier > 2) {
         this.loadSlotEffect(3);
         this.slotOffsets[3] = 10.0F;
      }

      this.armTier = 0;
      String armName;
      if (hand != null) {
         this.armTier = hand.getRating();
         armName = hand.getTemplate().getImageName();
      } else {
         armName = "arm0";
      }

      this.armLeftSprite = new app.core.SpriteAnimation("armleft.sprite", armName + ".png");
      this.armRightSprite = new app.core.SpriteAnimation("armright.sprite", armName + ".png");
      if (this.armTier > 2) {
         this.loadSlotEffect(4);
         this.slotOffsets[4] = 45.0F;
      }

      // The sword light is always present, but its tier is set to 0 below, so it never glows.
      this.swordLightSprite = new app.core.SpriteAnimation("swordlight.sprite", "swordlight.png");
      this.partSprites[2] = this.helmetSprite;
      this.partSprites[1] = this.armorSprite;
      this.partSprites[3] = this.bootSprite;
      this.partSprites[6] = this.weaponSprite;
      this.partSprites[4] = this.armLeftSprite;
      this.partSprites[5] = this.armRightSprite;
      this.partSprites[7] = this.shoulderLeftSprite;
      this.partSprites[8] = this.shoulderRightSprite;
      this.partSprites[9] = this.scarfSprite;
      this.partSprites[10] = this.swordLightSprite;
      this.partSprites[0] = this.hairSprite;
      this.partLayers[2] = this.helmetTier;
      this.partLayers[1] = this.armorTier;
      this.partLayers[3] = this.bootTier;
      this.partLayers[6] = this.weaponTier;
      this.partLayers[4] = this.armTier;
      // Both arms share the hand tier, and the shoulders and scarf share the armor tier, so they
      // glow along with the piece they belong to.
      this.partLayers[5] = this.armTier;
      this.partLayers[7] = this.armorTier;
      this.partLayers[8] = this.armorTier;
      this.partLayers[9] = this.armorTier;
      this.partLayers[10] = 0;
      this.partLayers[0] = 0;
   }

   public void setSwordEffects(boolean enabled) {
      // drawFrame reads the flag at once, but weapon particles load only on the next
      // applyEquipment.
      this.swordEffectsEnabled = enabled;
   }

   @Override
   public void tick() {
      super.tick();
      // At 0.08 per tick the phase wraps after 79 ticks, since 2π / 0.08 ≈ 78.5.
      this.animPhase += 0.08F;
      if (this.animPhase >= 6.2831855F) {
         this.animPhase = 0.0F;
      }

      float wave = MathUtils.sin(this.animPhase);
      // Equals (sin + 1) * 0.4 + 0.2, which maps -1..1 to 0.2..1.0; a sine of 0 gives 0.6.
      this.breathScale = (wave + 1.0F) * 0.8F / 2.0F + 0.2F;
      // Particles are advanced only here, by the frame time; drawFrame draws them without a time
      // step.
      float delta = Gdx.graphics.getDeltaTime();

      int index;
      for (index = 0; index < 11; ++index) {
         ParticleEffect[] effects = this.slotEffects;
         if (effects[index] != null) {
            effects[index].update(delta);
         }
      }

      ParticleEffect[] weaponParticles = this.weaponEffects;
      if (weaponParticles != null) {
         int length = weaponParticles.length;

         for (index = 0; index < length; ++index) {
            weaponParticles[index].update(delta);
         }
      }

   }
}
