/*
 * Shows a centered shop panel offering nine randomly rolled skills in a three-by-three grid, with
 * a detail area and buttons to buy a skill scroll or learn the skill for gold. The offered ids,
 * the roll time and the learn counter are static, so later shops reuse the same offers and learn
 * counter until more than 180 units of PlayerData.volume pass since the last roll. The constructor
 * rolls or reuses the ids, rebuildGrid builds one cell per slot through createSlot, and selectSlot
 * marks a cell and calls updateDetails to show prices and buttons. buySkill and learnSkill charge
 * gold, save the profile and rebuild the grid, while act polls gamepad and keyboard on a short
 * cooldown to trigger them and move the selection.
 */
package app.skilltree;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import game.arena.MapScreen;
import app.input.GamepadButton;
import app.input.Input;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class SkillShop extends com.badlogic.gdx.scenes.scene2d.Group {
   /**
    * Offered skill id per slot, shared by all shop instances; an id of 0 marks an empty slot,
    * which gets no icon or click listener and is skipped by selectSlot.
    */
   private static int[] skillIds;
   /**
    * PlayerData.volume at the last roll; a value of 0 forces a new roll on the next open.
    */
   private static float lastRefreshTime;
   /**
    * Skills learned since the last roll; each one adds another base cost to the learn price.
    */
   private static int learnCount;
   private com.badlogic.gdx.scenes.scene2d.Group skillGrid;
   /**
    * Highlight frame for each slot, indexed like skillIds; replaced by a fresh array on every
    * rebuildGrid.
    */
   private com.badlogic.gdx.scenes.scene2d.ui.Image[] slotFrames;
   /**
    * Can point to an empty or out-of-range slot when selectSlot finds no skill to select.
    */
   private int selectedIndex;
   /**
    * Layout constants below are in unscaled panel units multiplied by this, e.g. 898 * 0.6 =
    * 538.8.
    */
   private float scale = 0.6F;
   /**
    * Seconds until act next reads input; starting at 0.5 keeps input from being read during the
    * first half second after opening.
    */
   private float inputCooldown = 0.5F;
   BattleStage screen;
   private PlayerData profile;
   private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
   /**
    * Bottom-left corner of the frame centered in the default screen size; every widget is placed
    * relative to it.
    */
   private float originX;
   private float originY;
   private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle;
   private com.badlogic.gdx.scenes.scene2d.ui.Label skillNameLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.TextArea skillDescLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Image buyButton;
   private com.badlogic.gdx.scenes.scene2d.ui.Label buyLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Image buyKeyIcon;
   private com.badlogic.gdx.scenes.scene2d.ui.Label buyKeyLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Image learnButton;
   private com.badlogic.gdx.scenes.scene2d.ui.Label learnLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Image learnKeyIcon;
   private com.badlogic.gdx.scenes.scene2d.ui.Label learnKeyLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Label coinsLabel;

   /**
    * Creates all detail widgets hidden, rolls offers when needed, builds the grid and selects slot
    * 0 when it holds a skill.
    */
   public SkillShop(BattleStage screen) {
      this.screen = screen;
      // The screen's own controls stay hidden until act closes the shop on a CampsiteStage.
      screen.setControlsVisible(false);
      this.profile = PlayerData.getInstance();
      this.atlas = GameAssets.getInstance().getAtlas("ui.pack");
      com.badlogic.gdx.scenes.scene2d.ui.Image frame = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("shopframe"));
      // Example: a frame 1000 wide on a default width of 1280 gives originX = 140.
      this.originX = (Config.defaultWidth - frame.getWidth()) / 2.0F;
      this.originY = (Config.defaultHeight - frame.getHeight()) / 2.0F;
      frame.setPosition(this.originX, this.originY);
      this.addActor(frame);
      this.labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
      this.skillNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", this.labelStyle);
      this.skillNameLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      this.addActor(this.skillNameLabel);
      com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle descStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
      descStyle.font = GameAssets.getInstance().getFont16();
      descStyle.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
      this.skillDescLabel = new com.badlogic.gdx.scenes.scene2d.ui.TextArea("", descStyle);
      this.addActor(this.skillDescLabel);
      this.skillDescLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      this.buyButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("button"));
      com.badlogic.gdx.scenes.scene2d.ui.Image button = this.buyButton;
      // Centered horizontally on originX + 538.8 and placed at originY + 45.6.
      button.setPosition(this.originX + 898.0F * this.scale - button.getWidth() / 2.0F, this.originY + 76.0F * this.scale);
      this.buyButton.setVisible(false);
      this.addActor(this.buyButton);
      this.buyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", this.labelStyle);
      this.buyLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      this.buyLabel.setVisible(false);
      this.addActor(this.buyLabel);
      // With a keyboard reported and no active gamepad, the 32x32 keyboard image is used;
      // otherwise the pada image.
      if (GameApp.Analytics.hasKeyboard() && !Input.isActive()) {
         this.buyKeyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("keyboard"));
         this.buyKeyIcon.setSize(32.0F, 32.0F);
      } else {
         this.buyKeyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("pada"));
      }

      // Placed so its right edge meets the button's left edge, vertically centered on the button.
      this.buyKeyIcon.setPosition(this.buyButton.getX() - this.buyKeyIcon.getWidth(), this.buyButton.getY() + (this.buyButton.getHeight() - this.buyKeyIcon.getHeight()) / 2.0F);
      this.buyKeyIcon.setVisible(false);
      this.addActor(this.buyKeyIcon);
      // Letter drawn on the keyboard image; act polls key code 38 for the buy action.
      this.buyKeyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("J", this.labelStyle);
      this.buyKeyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
      this.buyKeyLabel.setPosition(this.buyKeyIcon.getX() + (this.buyKeyIcon.getWidth() - this.buyKeyLabel.getPrefWidth()) / 2.0F, this.buyKeyIcon.getY() + 7.0F);
      this.buyKeyLabel.setVisible(false);
      this.addActor(this.buyKeyLabel);
      this.learnButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("button"));
      // Same x as the buy button, reusing its width since both use the same region, and 49.2 units
      // higher at originY + 94.8.
      this.learnButton.setPosition(this.originX + 898.0F * this.scale - this.buyButton.getWidth() / 2.0F, this.originY + 158.0F * this.scale);
      this.learnButton.setVisible(false);
      this.addActor(this.learnButton);
      this.learnLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", this.labelStyle);
      this.learnLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      this.learnLabel.setVisible(false);
      this.addActor(this.learnLabel);
      if (GameApp.Analytics.hasKeyboard() && !Input.isActive()) {
         this.learnKeyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("keyboard"));
         this.learnKeyIcon.setSize(32.0F, 32.0F);
      } else {
         this.learnKeyIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("padb"));
      }

      this.learnKeyIcon.setPosition(this.learnButton.getX() - this.learnKeyIcon.getWidth(), this.learnButton.getY() + (this.learnButton.getHeight() - this.learnKeyIcon.getHeight()) / 2.0F);
      this.learnKeyIcon.setVisible(false);
      this.addActor(this.learnKeyIcon);
      // Letter drawn on the keyboard image; act polls key code 39 for the learn action.
      this.learnKeyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("K", this.labelStyle);
      this.learnKeyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
      this.learnKeyLabel.setPosition(this.learnKeyIcon.getX() + (this.learnKeyIcon.getWidth() - this.learnKeyLabel.getPrefWidth()) / 2.0F, this.learnKeyIcon.getY() + 7.0F);
      this.learnKeyLabel.setVisible(false);
      this.addActor(this.learnKeyLabel);
      // Rewritten from the profile's gold by refreshCoins after each purchase.
      this.coinsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(TextDb.getText("HOLD_COINS") + ":" + this.profile.getGold(), this.labelStyle);
      this.coinsLabel.setColor(com.badlogic.gdx.graphics.Color.GOLDENROD);
      this.coinsLabel.setPosition(this.originX + 710.0F * this.scale, this.originY + 646.0F * this.scale);
      this.addActor(this.coinsLabel);
      // Roll new offers on first open or once more than 180 has passed since the last roll
      if (skillIds == null || lastRefreshTime == 0.0F || PlayerData.volume - lastRefreshTime > 180.0F) {
         // A new roll also resets the learn cost back to its base.
         learnCount = 0;
         lastRefreshTime = PlayerData.volume;
         skillIds = new int[9];

         for(int slot = 0; slot < skillIds.length; ++slot) {
            boolean found = false;

            // up to three draws per slot to get a usable skill
            for(int attempt = 0; found == false && attempt < 3; ++attempt) {
               int skillId = SkillRegistry.randomSkillId();
               skillIds[slot] = skillId;
               // If all three draws are unusable, the slot keeps the third id anyway.
               if (SkillRegistry.getTemplate(skillId).isUsable()) {
                  found = true;
               }
            }
         }
      }

      this.rebuildGrid();
      com.badlogic.gdx.scenes.scene2d.ui.Image closeButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("closebutton"));
      closeButton.setScale(this.scale);
      closeButton.setPosition(this.originX + 1089.0F * this.scale, this.originY + 687.0F * this.scale);
      closeButton.addListener(new OpenDialogListener(this, closeButton));
      this.addActor(closeButton);
      com.badlogic.gdx.scenes.scene2d.ui.Image menuIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("padmenu"));
      menuIcon.setPosition(closeButton.getX() - menuIcon.getWidth(), closeButton.getY());
      // Shown only while gamepad input is active.
      menuIcon.setVisible(Input.isActive());
      this.addActor(menuIcon);
      // Called after rebuildGrid so slotFrames exists; with selectedIndex already 0, this call
      // selects slot 0 again (or the nearest skill before it).
      this.selectSlot(0);
   }

   /**
    * Price is level * 10, doubled for rare skills, plus 10; a rare level 3 skill costs 3 * 10 * 2
    * + 10 = 70, or 119 when the boost applies.
    */
   private int priceOf(SkillDefinition skill) {
      int multiplier = skill.isRare() ? 2 : 1;
      int price = skill.getLevel() * 10 * multiplier + 10;
      if (GameApp.Analytics.isPriceBoosted()) {
         // The cast truncates; a level 1 common skill at 20 becomes 34.
         price = (int)((float)price * 1.7F);
      }

      return price;
   }

   /**
    * Builds one 72x72 cell (120 * 0.6), stores its hidden highlight in slotFrames, and for a
    * non-zero id adds a centered icon and a click listener. When select is true it selects the
    * slot mid-build, so highlights of later slots are still null.
    */
   private com.badlogic.gdx.scenes.scene2d.Group createSlot(int slot, boolean select) {
      int skillId = skillIds[slot];
      SkillDefinition skill = SkillRegistry.getTemplate(skillId);
      com.badlogic.gdx.scenes.scene2d.Group cell = new com.badlogic.gdx.scenes.scene2d.Group();
      cell.setSize(120.0F * this.scale, 120.0F * this.scale);
      com.badlogic.gdx.scenes.scene2d.ui.Image highlight = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("eframe2"));
      highlight.setSize(130.0F * this.scale, 130.0F * this.scale);
      // The 78x78 highlight is shifted by -3 so it reaches 3 units past the border on every side.
      highlight.setPosition(-5.0F * this.scale, -5.0F * this.scale);
      highlight.setVisible(false);
      cell.addActor(highlight);
      this.slotFrames[slot] = highlight;
      com.badlogic.gdx.scenes.scene2d.ui.Image border = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion("frame"));
      border.setSize(120.0F * this.scale, 120.0F * this.scale);
      cell.addActor(border);
      if (skillId > 0) {
         com.badlogic.gdx.scenes.scene2d.ui.Image icon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.atlas.findRegion(skill.getIconName()));
         icon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         icon.setSize(92.0F * this.scale, 92.0F * this.scale);
         icon.setPosition(border.getX() + (border.getWidth() - icon.getWidth()) / 2.0F, border.getY() + (border.getHeight() - icon.getHeight()) / 2.0F);
         cell.addActor(icon);
         cell.addListener(new SlotClickListener(slot));
         // A slot with id 0 never selects itself here, even when selectedIndex points at it.
         if (select) {
            this.selectSlot(slot);
         }
      }

      return cell;
   }

   /**
    * Moves the highlight to the first non-empty slot from the requested one, searching forward
    * when the request lies after the current selection and backward otherwise. With selectedIndex
    * 4, slot 7 empty and slot 8 filled, selectSlot(7) picks 8; with slot 2 empty and slot 1
    * filled, selectSlot(2) picks 1.
    */
   private void selectSlot(int slot) {
      com.badlogic.gdx.scenes.scene2d.ui.Image[] frames = this.slotFrames;
      int current = this.selectedIndex;
      boolean found = false;
      // Null while rebuildGrid has not yet created that slot's cell.
      if (frames[current] != null) {
         this.slotFrames[this.selectedIndex].setVisible(false);
      }

      int count = this.skillIds.length;
      int index;
      // Equal to the current index searches back from it; out of range falls to not-found.
      if (slot > this.selectedIndex && slot < count) {
         for(index = slot; index < count; ++index) {
            if (this.skillIds[index] != 0) {
               this.selectedIndex = index;
               this.slotFrames[this.selectedIndex].setVisible(true);
               found = true;
               // updateDetails runs only once selectedIndex holds a non-zero id, which it relies
               // on.
               this.updateDetails();
               break;
            }
         }
      } else if (slot <= this.selectedIndex && slot >= 0) {
         for(index = slot; index >= 0; --index) {
            if (this.skillIds[index] != 0) {
               this.selectedIndex = index;
               this.slotFrames[this.selectedIndex].setVisible(true);
               found = true;
               this.updateDetails();
               break;
            }
         }
      }

      if (!found) {
         // Keeps the requested index with no highlight and no detail update; buySkill and
         // learnSkill compare it with the array length before use.
         this.selectedIndex = slot;
      }

   }

   final void buySkill() {
      int[] ids = this.skillIds;
      if (ids != null) {
         int index = this.selectedIndex;
         if (index < ids.length) {
            int skillId = this.skillIds[index];
            SkillDefinition skill = SkillRegistry.getTemplate(skillId);
            int gold = this.profile.getGold();
            int price = this.priceOf(skill);
            if (gold >= price) {
               // The scroll is added before rebuildGrid so the rebuilt details see it and hide the
               // buy button.
               this.profile.addSkillScroll(this.skillIds[this.selectedIndex]);
               this.rebuildGrid();
               this.profile.setGold(gold - price);
               // Saved once, after both the scroll and the new gold total are set.
               this.profile.save();
               this.refreshCoins();
               SoundPlayer.playButton();
               Map<String, Object> event = new HashMap<>();
               event.put("skill_id", skillId);
               event.put("skill_name", skill.getName());
               event.put("price", price);
               // Records the skill id, name and price under analytics event code 2.
               GameApp.Analytics.logEvent(2, event);
            } else {
               // Not enough gold: the button flashes red three times, 0.12 s per flash, about 0.36
               // s in all.
               com.badlogic.gdx.scenes.scene2d.actions.RepeatAction blink = com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(3, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.RED), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.06F), com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.06F)));
               this.buyButton.addAction(blink);
               SoundPlayer.playLocked();
            }
         }
      }
   }

   /**
    * Learns the selected skill into the player's skill book for a cost that grows with each skill
    * learned since the last roll.
    */
   final void learnSkill() {
      int[] ids = this.skillIds;
      if (ids != null) {
         int index = this.selectedIndex;
         if (index < ids.length) {
            int skillId = this.skillIds[index];
            SkillDefinition skill = SkillRegistry.getTemplate(skillId);
            int gold = this.profile.getGold();
            int price = this.priceOf(skill);
            // learning costs a quarter of the price, rising with each skill learned since the last roll
            int baseCost = price / 4;
            // Base cost times (1 + learnCount); price 70 gives base 17 by integer division, and
            // with two skills already learned the cost is 17 + 2 * 17 = 51.
            int cost = baseCost + learnCount * baseCost;
            // On any screen other than a MapScreen learning fails and the button flashes, even
            // with enough gold.
            if (gold >= cost && this.screen instanceof MapScreen) {
               this.screen.getPlayer().getSkillBook().learn(skillId, false);
               // Rebuilt after learning so updateDetails sees the learned level and hides the
               // learn button.
               this.rebuildGrid();
               this.profile.setGold(gold - cost);
               this.profile.save();
               this.refreshCoins();
               // Raised after the rebuild, so the higher cost shows the next time a slot is
               // selected.
               ++learnCount;
               SoundPlayer.playButton();
               return;
            }

            com.badlogic.gdx.scenes.scene2d.actions.RepeatAction blink = com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(3, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.RED), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.06F), com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.06F)));
            this.learnButton.addAction(blink);
            SoundPlayer.playLocked();
         }
      }

   }

   /**
    * Discards the old grid and hides the detail widgets; the selected cell selects itself again.
    */
   private void rebuildGrid() {
      if (this.skillGrid != null) {
         // Removes the old cells; the widgets below stay hidden until updateDetails shows the
         // right ones for the selection.
         this.skillGrid.clear();
         this.skillNameLabel.setText("");
         this.skillDescLabel.setText("");
         this.buyButton.setVisible(false);
         this.buyLabel.setVisible(false);
         this.buyKeyIcon.setVisible(false);
         this.buyKeyLabel.setVisible(false);
         this.learnButton.setVisible(false);
         this.learnLabel.setVisible(false);
         this.learnKeyIcon.setVisible(false);
         this.learnKeyLabel.setVisible(false);
      }

      // Fresh all-null array, so selectSlot calls made during the loop skip highlights of cells
      // not built yet.
      this.slotFrames = new com.badlogic.gdx.scenes.scene2d.ui.Image[skillIds.length];
      this.skillGrid = new com.badlogic.gdx.scenes.scene2d.Group();
      this.skillGrid.setPosition(this.originX + 108.0F * this.scale, this.originY + 102.0F * this.scale);
      int position = 0;

      for(int slot = 0; slot < skillIds.length; ++slot) {
         com.badlogic.gdx.scenes.scene2d.Actor cell = this.createSlot(slot, slot == this.selectedIndex);
         // Three columns 109.8 apart and rows 130.2 apart growing upward; slot 0 sits at the grid
         // origin and slot 4 at column 1, row 1, i.e. (109.8, 130.2).
         cell.setPosition(183.0F * this.scale * (float)(position % 3), (float)(position / 3) * 217.0F * this.scale);
         this.skillGrid.addActor(cell);
         ++position;
      }

      this.addActor(this.skillGrid);
   }

   private void updateDetails() {
      // Everything is hidden first so only the buttons that apply to this skill end up visible.
      this.buyButton.setVisible(false);
      this.buyLabel.setVisible(false);
      this.buyKeyIcon.setVisible(false);
      this.buyKeyLabel.setVisible(false);
      this.learnButton.setVisible(false);
      this.learnLabel.setVisible(false);
      this.learnKeyIcon.setVisible(false);
      this.learnKeyLabel.setVisible(false);
      int skillId = skillIds[this.selectedIndex];
      SkillDefinition skill = SkillRegistry.getTemplate(skillId);
      this.skillNameLabel.setText(skill.getName());
      com.badlogic.gdx.scenes.scene2d.ui.Label nameLabel = this.skillNameLabel;
      // Name centered on originX + 540.
      nameLabel.setPosition(this.originX + 900.0F * this.scale - nameLabel.getPrefWidth() / 2.0F, this.originY + 528.0F * this.scale);
      this.skillNameLabel.setColor(com.badlogic.gdx.graphics.Color.BROWN);
      this.skillDescLabel.setText(SkillRegistry.describe(skillId));
      com.badlogic.gdx.scenes.scene2d.Actor descActor = this.skillDescLabel;
      descActor.setSize(310.0F * this.scale, 210.0F * this.scale);
      descActor = this.skillDescLabel;
      descActor.setPosition(this.originX + 745.0F * this.scale, this.originY + 260.0F * this.scale);
      int price = this.priceOf(skill);
      // Buy is offered only while the profile lacks this skill's scroll.
      if (!this.profile.hasSkillScroll(skillId)) {
         this.buyButton.setVisible(true);
         StringBuffer text = (new StringBuffer()).append(TextDb.getText("BUY")).append("(").append(price).append(")");
         this.buyLabel.setText(text.toString());
         this.buyLabel.setPosition(this.buyButton.getX() + (this.buyButton.getWidth() - this.buyLabel.getPrefWidth()) / 2.0F, this.buyButton.getY() + 21.0F);
         this.buyLabel.setVisible(true);
         // A gamepad shows only the button image; a keyboard also shows the key letter.
         if (Input.isActive()) {
            this.buyKeyIcon.setVisible(true);
         } else if (GameApp.Analytics.hasKeyboard()) {
            this.buyKeyIcon.setVisible(true);
            this.buyKeyLabel.setVisible(true);
         }

         // Clearing first keeps repeated selections from stacking listeners on the same button.
         this.buyButton.clearListeners();
         this.buyButton.addListener(new RefreshListener(this, this.buyButton));
      }

      // Learn is offered only on a MapScreen, for a skill whose learned level is 0 or less.
      if (this.screen instanceof MapScreen && this.screen.getPlayer().getSkillBook().getLearned().getLevel(skillId) <= 0) {
         int baseCost = price / 4;
         // Same formula as learnSkill, so the label matches the amount charged.
         int cost = baseCost + learnCount * baseCost;
         this.learnButton.setVisible(true);
         StringBuffer text = (new StringBuffer()).append(TextDb.getText("LEARN")).append("(").append(cost).append(")");
         this.learnLabel.setText(text.toString());
         this.learnLabel.setPosition(this.learnButton.getX() + (this.learnButton.getWidth() - this.learnLabel.getPrefWidth()) / 2.0F, this.learnButton.getY() + 21.0F);
         this.learnLabel.setVisible(true);
         if (Input.isActive()) {
            this.learnKeyIcon.setVisible(true);
         } else if (GameApp.Analytics.hasKeyboard()) {
            this.learnKeyIcon.setVisible(true);
            this.learnKeyLabel.setVisible(true);
         }

         this.learnButton.clearListeners();
         this.learnButton.addListener(new BuyListener(this, this.learnButton));
      }

   }

   private void refreshCoins() {
      if (this.coinsLabel != null) {
         this.coinsLabel.setText(TextDb.getText("HOLD_COINS") + ":" + this.profile.getGold());
      }

   }

   /**
    * Counts the cooldown down to zero, then handles at most one input and waits 0.12 s, so held
    * keys repeat about eight times a second. Buy and learn are checked before closing, and closing
    * before movement.
    */
   @Override
   public void act(float delta) {
      super.act(delta);
      this.inputCooldown -= delta;
      this.inputCooldown = this.inputCooldown < 0.0F ? 0.0F : this.inputCooldown;
      boolean padActive = Input.isActive();
      if (this.inputCooldown == 0.0F) {
         this.inputCooldown = 0.12F;
         boolean pressed = false;
         int index = this.selectedIndex;
         int count = this.skillIds.length;
         if (this.buyButton.isVisible()) {
            // Buy and learn react only while their button is visible; keyboard keys are polled
            // with Gdx.input.isKeyPressed, which is true for as long as the key is held.
            pressed = padActive && Input.isJustPressed(GamepadButton.A) || Gdx.input.isKeyPressed(38);
            if (pressed) {
               this.buySkill();
               return;
            }
         }

         if (this.learnButton.isVisible()) {
            pressed = padActive && Input.isJustPressed(GamepadButton.B) || Gdx.input.isKeyPressed(39);
            if (pressed) {
               this.learnSkill();
               return;
            }
         }

         // Input handling stops here whatever the screen, but only a CampsiteStage closes the menu
         // and shows its controls again.
         if (padActive && Input.isJustPressed(GamepadButton.START) || Gdx.input.isKeyPressed(131)) {
            if (this.screen instanceof CampsiteStage) {
               this.screen.closeTopMenu();
               this.screen.setControlsVisible(true);
            }

            return;
         }

         float axisX = 0.0F;
         float axisY = 0.0F;
         if (padActive) {
            axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
            axisY = Input.getAxis(GamepadButton.DPAD_AXIS_Y);
            // Negated, so the check below reads a positive value as a move three slots forward.
            axisY = -axisY;
         }

         short step;
         // Vertical moves jump a whole row of three and wrap: from 7, +3 gives 10, which wraps to
         // 0; from 1, -3 gives -2, which wraps to 8.
         if (axisY > 0.4F || padActive && Input.isEnabled() || Gdx.input.isKeyPressed(51)) {
            step = 3;
            index += step;
            if (index >= count) {
               index = 0;
            }
         } else if (axisY < -0.4F || padActive && Input.isMouseLocked() || Gdx.input.isKeyPressed(47)) {
            step = 3;
            index -= step;
            if (index < 0) {
               index = count - 1;
            }
         } else if (!(axisX < -0.4F) && (!padActive || !Input.isAnyPressed()) && !Gdx.input.isKeyPressed(29)) {
            // Reached only with no leftward input; rightward input moves one slot forward,
            // wrapping from the last slot to 0.
            if (axisX > 0.4F || padActive && Input.isConnected() || Gdx.input.isKeyPressed(32)) {
               ++index;
               if (index >= count) {
                  index = 0;
               }
            }
         } else {
            // Leftward input moves one slot back, wrapping from 0 to the last slot.
            --index;
            if (index < 0) {
               index = count - 1;
            }
         }

         // selectSlot searches from the new index in a direction set by comparing with the old
         // one, so wrapping from 8 to 0 checks only slot 0, and moving from 5 to 2 checks 2, 1 and
         // 0.
         if (this.selectedIndex != index) {
            this.selectSlot(index);
         }

      }
   }

   /**
    * Selects its slot on touch down, with a button sound, before the standard click tracking runs.
    */
   private class SlotClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
      int slot;

      public SlotClickListener(int slot) {
         this.slot = slot;
      }

      @Override
      public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
         SoundPlayer.playButton();
         SkillShop.this.selectSlot(this.slot);
         return super.touchDown(event, x, y, pointer, button);
      }
   }
}
