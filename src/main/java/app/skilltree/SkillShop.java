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
import c.a.a.f_2;

import java.util.HashMap;
import java.util.Map;

public class SkillShop extends c.a.a.i.a.e_2 {
   /**
    * Offers, their roll time and the learn count are static, so they persist across shop instances
    * until the next roll.
    */
   private static int[] skillIds;
   private static float lastRefreshTime;
   private static int learnCount;
   private c.a.a.i.a.e_2 skillGrid;
   private c.a.a.i.a.b.b_2[] slotFrames;
   private int selectedIndex;
   private float scale = 0.6F;
   private float inputCooldown = 0.5F;
   BattleStage screen;
   private PlayerData profile;
   private com.badlogic.gdx.graphics.g2d.p atlas;
   private float originX;
   private float originY;
   private c.a.a.i.a.b.c_2.a_2 labelStyle;
   private c.a.a.i.a.b.c_2 skillNameLabel;
   private c.a.a.i.a.b.t skillDescLabel;
   private c.a.a.i.a.b.b_2 buyButton;
   private c.a.a.i.a.b.c_2 buyLabel;
   private c.a.a.i.a.b.b_2 buyKeyIcon;
   private c.a.a.i.a.b.c_2 buyKeyLabel;
   private c.a.a.i.a.b.b_2 learnButton;
   private c.a.a.i.a.b.c_2 learnLabel;
   private c.a.a.i.a.b.b_2 learnKeyIcon;
   private c.a.a.i.a.b.c_2 learnKeyLabel;
   private c.a.a.i.a.b.c_2 coinsLabel;

   /**
    * Builds the panel, rolls offers when due, then selects the first non-empty slot.
    */
   public SkillShop(BattleStage screen) {
      this.screen = screen;
      screen.setControlsVisible(false);
      this.profile = PlayerData.getInstance();
      this.atlas = GameAssets.getInstance().getAtlas("ui.pack");
      c.a.a.i.a.b.b_2 frame = new c.a.a.i.a.b.b_2(this.atlas.b("shopframe"));
      // Centres the frame on the default screen size; every later position is an offset from this
      // origin scaled by scale.
      this.originX = (Config.defaultWidth - frame.M()) / 2.0F;
      this.originY = (Config.defaultHeight - frame.D()) / 2.0F;
      frame.d(this.originX, this.originY);
      this.b(frame);
      this.labelStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
      this.skillNameLabel = new c.a.a.i.a.b.c_2("", this.labelStyle);
      this.skillNameLabel.a(c.a.a.i.a.j.disabled);
      this.b(this.skillNameLabel);
      c.a.a.i.a.b.u.g descStyle = new c.a.a.i.a.b.u.g();
      descStyle.a = GameAssets.getInstance().getFont16();
      descStyle.b = c.a.a.e.b_2.c;
      this.skillDescLabel = new c.a.a.i.a.b.t("", descStyle);
      this.b(this.skillDescLabel);
      this.skillDescLabel.a(c.a.a.i.a.j.disabled);
      this.buyButton = new c.a.a.i.a.b.b_2(this.atlas.b("button"));
      c.a.a.i.a.b.b_2 button = this.buyButton;
      button.d(this.originX + 898.0F * this.scale - button.M() / 2.0F, this.originY + 76.0F * this.scale);
      this.buyButton.c(false);
      this.b(this.buyButton);
      this.buyLabel = new c.a.a.i.a.b.c_2("", this.labelStyle);
      this.buyLabel.a(c.a.a.i.a.j.disabled);
      this.buyLabel.c(false);
      this.b(this.buyLabel);
      // The keyboard icon is shown only when a keyboard exists and no gamepad is active; otherwise
      // the pad button art is used.
      if (GameApp.Analytics.hasKeyboard() && !Input.isActive()) {
         this.buyKeyIcon = new c.a.a.i.a.b.b_2(this.atlas.b("keyboard"));
         this.buyKeyIcon.f(32.0F, 32.0F);
      } else {
         this.buyKeyIcon = new c.a.a.i.a.b.b_2(this.atlas.b("pada"));
      }

      // Places the key icon flush with the button's right edge and centred vertically.
      this.buyKeyIcon.d(this.buyButton.N() - this.buyKeyIcon.M(), this.buyButton.O() + (this.buyButton.D() - this.buyKeyIcon.D()) / 2.0F);
      this.buyKeyIcon.c(false);
      this.b(this.buyKeyIcon);
      this.buyKeyLabel = new c.a.a.i.a.b.c_2("J", this.labelStyle);
      this.buyKeyLabel.a(c.a.a.e.b_2.b);
      this.buyKeyLabel.d(this.buyKeyIcon.N() + (this.buyKeyIcon.M() - this.buyKeyLabel.t()) / 2.0F, this.buyKeyIcon.O() + 7.0F);
      this.buyKeyLabel.c(false);
      this.b(this.buyKeyLabel);
      this.learnButton = new c.a.a.i.a.b.b_2(this.atlas.b("button"));
      this.learnButton.d(this.originX + 898.0F * this.scale - this.buyButton.M() / 2.0F, this.originY + 158.0F * this.scale);
      this.learnButton.c(false);
      this.b(this.learnButton);
      this.learnLabel = new c.a.a.i.a.b.c_2("", this.labelStyle);
      this.learnLabel.a(c.a.a.i.a.j.disabled);
      this.learnLabel.c(false);
      this.b(this.learnLabel);
      if (GameApp.Analytics.hasKeyboard() && !Input.isActive()) {
         this.learnKeyIcon = new c.a.a.i.a.b.b_2(this.atlas.b("keyboard"));
         this.learnKeyIcon.f(32.0F, 32.0F);
      } else {
         this.learnKeyIcon = new c.a.a.i.a.b.b_2(this.atlas.b("padb"));
      }

      this.learnKeyIcon.d(this.learnButton.N() - this.learnKeyIcon.M(), this.learnButton.O() + (this.learnButton.D() - this.learnKeyIcon.D()) / 2.0F);
      this.learnKeyIcon.c(false);
      this.b(this.learnKeyIcon);
      this.learnKeyLabel = new c.a.a.i.a.b.c_2("K", this.labelStyle);
      this.learnKeyLabel.a(c.a.a.e.b_2.b);
      this.learnKeyLabel.d(this.learnKeyIcon.N() + (this.learnKeyIcon.M() - this.learnKeyLabel.t()) / 2.0F, this.learnKeyIcon.O() + 7.0F);
      this.learnKeyLabel.c(false);
      this.b(this.learnKeyLabel);
      this.coinsLabel = new c.a.a.i.a.b.c_2(TextDb.getText("HOLD_COINS") + ":" + this.profile.getGold(), this.labelStyle);
      this.coinsLabel.a(c.a.a.e.b_2.u);
      this.coinsLabel.d(this.originX + 710.0F * this.scale, this.originY + 646.0F * this.scale);
      this.b(this.coinsLabel);
      // Roll new offers on first open or once more than 180 has passed since the last roll
      if (skillIds == null || lastRefreshTime == 0.0F || PlayerData.volume - lastRefreshTime > 180.0F) {
         // Resetting learnCount here returns learn costs to their base price for each new set of
         // offers.
         learnCount = 0;
         lastRefreshTime = PlayerData.volume;
         skillIds = new int[9];

         for(int slot = 0; slot < skillIds.length; ++slot) {
            boolean found = false;

            // up to three draws per slot to get a usable skill
            for(int attempt = 0; found == false && attempt < 3; ++attempt) {
               int skillId = SkillRegistry.randomSkillId();
               skillIds[slot] = skillId;
               if (SkillRegistry.getTemplate(skillId).isUsable()) {
                  found = true;
               }
            }
         }
      }

      this.rebuildGrid();
      c.a.a.i.a.b.b_2 closeButton = new c.a.a.i.a.b.b_2(this.atlas.b("closebutton"));
      closeButton.f(this.scale);
      closeButton.d(this.originX + 1089.0F * this.scale, this.originY + 687.0F * this.scale);
      closeButton.b(new OpenDialogListener(this, closeButton));
      this.b(closeButton);
      c.a.a.i.a.b.b_2 menuIcon = new c.a.a.i.a.b.b_2(this.atlas.b("padmenu"));
      menuIcon.d(closeButton.N() - menuIcon.M(), closeButton.O());
      menuIcon.c(Input.isActive());
      this.b(menuIcon);
      // Called after rebuildGrid so slotFrames exists; with selectedIndex already 0, this call
      // only hides frame 0 and selects nothing.
      this.selectSlot(0);
   }

   /**
    * Price is level × 10, doubled for rare skills, plus 10; e.g. a rare level 3 skill costs
    * 3×10×2+10 = 70, or 119 when boosted (70×1.7, truncated).
    */
   private int priceOf(SkillDefinition skill) {
      int multiplier = skill.isRare() ? 2 : 1;
      int price = skill.getLevel() * 10 * multiplier + 10;
      if (GameApp.Analytics.isPriceBoosted()) {
         price = (int)((float)price * 1.7F);
      }

      return price;
   }

   /**
    * Builds one grid cell; only slots with a positive id get an icon and a click listener, so
    * empty slots cannot be selected by click.
    */
   private c.a.a.i.a.e_2 createSlot(int slot, boolean select) {
      int skillId = skillIds[slot];
      SkillDefinition skill = SkillRegistry.getTemplate(skillId);
      c.a.a.i.a.e_2 cell = new c.a.a.i.a.e_2();
      cell.f(120.0F * this.scale, 120.0F * this.scale);
      c.a.a.i.a.b.b_2 highlight = new c.a.a.i.a.b.b_2(this.atlas.b("eframe2"));
      highlight.f(130.0F * this.scale, 130.0F * this.scale);
      highlight.d(-5.0F * this.scale, -5.0F * this.scale);
      highlight.c(false);
      cell.b(highlight);
      // The highlight frame is stored per slot so selectSlot can toggle it without searching the
      // grid.
      this.slotFrames[slot] = highlight;
      c.a.a.i.a.b.b_2 border = new c.a.a.i.a.b.b_2(this.atlas.b("frame"));
      border.f(120.0F * this.scale, 120.0F * this.scale);
      cell.b(border);
      if (skillId > 0) {
         c.a.a.i.a.b.b_2 icon = new c.a.a.i.a.b.b_2(this.atlas.b(skill.getIconName()));
         icon.a(c.a.a.i.a.j.disabled);
         icon.f(92.0F * this.scale, 92.0F * this.scale);
         icon.d(border.N() + (border.M() - icon.M()) / 2.0F, border.O() + (border.D() - icon.D()) / 2.0F);
         cell.b(icon);
         cell.b(new SlotClickListener(slot));
         if (select) {
            this.selectSlot(slot);
         }
      }

      return cell;
   }

   /**
    * Moves the selection toward slot, skipping empty slots in the direction of travel; when moving
    * up, the search runs forward from slot, and when moving down it runs backward.
    */
   private void selectSlot(int slot) {
      c.a.a.i.a.b.b_2[] frames = this.slotFrames;
      int current = this.selectedIndex;
      boolean found = false;
      // Hides the previous highlight first so at most one frame is visible.
      if (frames[current] != null) {
         this.slotFrames[this.selectedIndex].c(false);
      }

      int count = this.skillIds.length;
      int index;
      // Equal to the current index, or out of range, falls through to the not-found branch.
      if (slot > this.selectedIndex && slot < count) {
         for(index = slot; index < count; ++index) {
            if (this.skillIds[index] != 0) {
               this.selectedIndex = index;
               this.slotFrames[this.selectedIndex].c(true);
               found = true;
               this.updateDetails();
               break;
            }
         }
      } else if (slot < this.selectedIndex && slot >= 0) {
         for(index = slot; index >= 0; --index) {
            if (this.skillIds[index] != 0) {
               this.selectedIndex = index;
               this.slotFrames[this.selectedIndex].c(true);
               found = true;
               this.updateDetails();
               break;
            }
         }
      }

      // With no non-empty slot found, the index still moves to slot but no highlight or details
      // are shown.
      if (!found) {
         this.selectedIndex = slot;
      }

   }

   /**
    * Buys a scroll for the selected skill if gold covers the price; otherwise blinks the buy
    * button three times.
    */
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
               // The grid is rebuilt after the scroll is added, so updateDetails hides the buy
               // button for an owned scroll.
               this.profile.addSkillScroll(this.skillIds[this.selectedIndex]);
               this.rebuildGrid();
               this.profile.setGold(gold - price);
               this.profile.save();
               this.refreshCoins();
               SoundPlayer.playButton();
               Map<String, Object> event = new HashMap<>();
               event.put("skill_id", skillId);
               event.put("skill_name", skill.getName());
               event.put("price", price);
               GameApp.Analytics.logEvent(2, event);
            } else {
               c.a.a.i.a.a.j blink = c.a.a.i.a.a.a_2.a(3, c.a.a.i.a.a.a_2.a(c.a.a.i.a.a.a_2.a(c.a.a.e.b_2.z), c.a.a.i.a.a.a_2.b(0.06F), c.a.a.i.a.a.a_2.a(c.a.a.e.b_2.c), c.a.a.i.a.a.a_2.b(0.06F)));
               this.buyButton.a(blink);
               SoundPlayer.playLocked();
            }
         }
      }
   }

   /**
    * Learning works only on a MapScreen; elsewhere, or when gold is short, the learn button blinks
    * instead.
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
            // Cost grows linearly: with price 70, baseCost is 17, so the first learn costs 17, the
            // second 34, the third 51.
            int cost = baseCost + learnCount * baseCost;
            if (gold >= cost && this.screen instanceof MapScreen) {
               this.screen.getPlayer().getSkillBook().learn(skillId, false);
               this.rebuildGrid();
               this.profile.setGold(gold - cost);
               this.profile.save();
               this.refreshCoins();
               // Incremented after the charge, so the cost shown next already includes this learn.
               ++learnCount;
               SoundPlayer.playButton();
               return;
            }

            c.a.a.i.a.a.j blink = c.a.a.i.a.a.a_2.a(3, c.a.a.i.a.a.a_2.a(c.a.a.i.a.a.a_2.a(c.a.a.e.b_2.z), c.a.a.i.a.a.a_2.b(0.06F), c.a.a.i.a.a.a_2.a(c.a.a.e.b_2.c), c.a.a.i.a.a.a_2.b(0.06F)));
            this.learnButton.a(blink);
            SoundPlayer.playLocked();
         }
      }

   }

   /**
    * Discards the old grid and hides the detail widgets, since rebuilt cells start unselected.
    */
   private void rebuildGrid() {
      if (this.skillGrid != null) {
         this.skillGrid.x();
         this.skillNameLabel.a("");
         this.skillDescLabel.a("");
         this.buyButton.c(false);
         this.buyLabel.c(false);
         this.buyKeyIcon.c(false);
         this.buyKeyLabel.c(false);
         this.learnButton.c(false);
         this.learnLabel.c(false);
         this.learnKeyIcon.c(false);
         this.learnKeyLabel.c(false);
      }

      this.slotFrames = new c.a.a.i.a.b.b_2[skillIds.length];
      this.skillGrid = new c.a.a.i.a.e_2();
      this.skillGrid.d(this.originX + 108.0F * this.scale, this.originY + 102.0F * this.scale);
      int position = 0;

      for(int slot = 0; slot < skillIds.length; ++slot) {
         c.a.a.i.a.b_2 cell = this.createSlot(slot, false);
         // Lays cells out three per row: slot 4 lands at column 1, row 1.
         cell.d(183.0F * this.scale * (float)(position % 3), (float)(position / 3) * 217.0F * this.scale);
         this.skillGrid.b(cell);
         ++position;
      }

      this.b(this.skillGrid);
   }

   /**
    * Hides all action widgets first, then shows buy or learn only where it still applies.
    */
   private void updateDetails() {
      this.buyButton.c(false);
      this.buyLabel.c(false);
      this.buyKeyIcon.c(false);
      this.buyKeyLabel.c(false);
      this.learnButton.c(false);
      this.learnLabel.c(false);
      this.learnKeyIcon.c(false);
      this.learnKeyLabel.c(false);
      // Reads the static skillIds directly, so selectedIndex must be within the nine slots.
      int skillId = skillIds[this.selectedIndex];
      SkillDefinition skill = SkillRegistry.getTemplate(skillId);
      this.skillNameLabel.a(skill.getName());
      c.a.a.i.a.b.c_2 nameLabel = this.skillNameLabel;
      nameLabel.d(this.originX + 900.0F * this.scale - nameLabel.t() / 2.0F, this.originY + 528.0F * this.scale);
      this.skillNameLabel.a(c.a.a.e.b_2.w);
      this.skillDescLabel.a(SkillRegistry.describe(skillId));
      c.a.a.i.a.b_2 descActor = this.skillDescLabel;
      descActor.f(310.0F * this.scale, 210.0F * this.scale);
      descActor = this.skillDescLabel;
      descActor.d(this.originX + 745.0F * this.scale, this.originY + 260.0F * this.scale);
      int price = this.priceOf(skill);
      if (!this.profile.hasSkillScroll(skillId)) {
         this.buyButton.c(true);
         StringBuffer text = (new StringBuffer()).append(TextDb.getText("BUY")).append("(").append(price).append(")");
         this.buyLabel.a(text.toString());
         this.buyLabel.d(this.buyButton.N() + (this.buyButton.M() - this.buyLabel.t()) / 2.0F, this.buyButton.O() + 21.0F);
         this.buyLabel.c(true);
         if (Input.isActive()) {
            this.buyKeyIcon.c(true);
         } else if (GameApp.Analytics.hasKeyboard()) {
            this.buyKeyIcon.c(true);
            this.buyKeyLabel.c(true);
         }

         // Clears earlier listeners before adding one, so repeated selections do not stack
         // handlers.
         this.buyButton.z();
         this.buyButton.b(new RefreshListener(this, this.buyButton));
      }

      // Learn is offered only on a MapScreen and only for skills the player has not learned yet.
      if (this.screen instanceof MapScreen && this.screen.getPlayer().getSkillBook().getLearned().getLevel(skillId) <= 0) {
         int baseCost = price / 4;
         int cost = baseCost + learnCount * baseCost;
         this.learnButton.c(true);
         StringBuffer text = (new StringBuffer()).append(TextDb.getText("LEARN")).append("(").append(cost).append(")");
         this.learnLabel.a(text.toString());
         this.learnLabel.d(this.learnButton.N() + (this.learnButton.M() - this.learnLabel.t()) / 2.0F, this.learnButton.O() + 21.0F);
         this.learnLabel.c(true);
         if (Input.isActive()) {
            this.learnKeyIcon.c(true);
         } else if (GameApp.Analytics.hasKeyboard()) {
            this.learnKeyIcon.c(true);
            this.learnKeyLabel.c(true);
         }

         this.learnButton.z();
         this.learnButton.b(new BuyListener(this, this.learnButton));
      }

   }

   private void refreshCoins() {
      if (this.coinsLabel != null) {
         this.coinsLabel.a(TextDb.getText("HOLD_COINS") + ":" + this.profile.getGold());
      }

   }

   /**
    * Per-frame input polling, throttled: after the first 0.5 delay, input is read at most once
    * every 0.12.
    */
   @Override
   public void b(float delta) {
      super.b(delta);
      this.inputCooldown -= delta;
      this.inputCooldown = this.inputCooldown < 0.0F ? 0.0F : this.inputCooldown;
      boolean padActive = Input.isActive();
      if (this.inputCooldown == 0.0F) {
         this.inputCooldown = 0.12F;
         boolean pressed = false;
         int index = this.selectedIndex;
         int count = this.skillIds.length;
         if (this.buyButton.R()) {
            // Buy and learn keys are checked only while their buttons are visible, so hidden
            // actions never fire.
            pressed = padActive && Input.isJustPressed(GamepadButton.A) || f_2.d.b(38);
            if (pressed) {
               this.buySkill();
               return;
            }
         }

         if (this.learnButton.R()) {
            pressed = padActive && Input.isJustPressed(GamepadButton.B) || f_2.d.b(39);
            if (pressed) {
               this.learnSkill();
               return;
            }
         }

         // The close key always ends this frame's input handling, but only a CampsiteStage
         // actually closes the menu.
         if (padActive && Input.isJustPressed(GamepadButton.START) || f_2.d.b(131)) {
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
            // Axis Y is negated so that a positive value moves down the grid by one row.
            axisY = -axisY;
         }

         short step;
         // Vertical moves step by a row of three and wrap to the opposite end rather than to the
         // same column.
         if (axisY > 0.4F || padActive && Input.isEnabled() || f_2.d.b(51)) {
            step = 3;
            index += step;
            if (index >= count) {
               index = 0;
            }
         } else if (axisY < -0.4F || padActive && Input.isMouseLocked() || f_2.d.b(47)) {
            step = 3;
            index -= step;
            if (index < 0) {
               index = count - 1;
            }
         } else if (!(axisX < -0.4F) && (!padActive || !Input.isAnyPressed()) && !f_2.d.b(29)) {
            if (axisX > 0.4F || padActive && Input.isConnected() || f_2.d.b(32)) {
               ++index;
               if (index >= count) {
                  index = 0;
               }
            }
         } else {
            --index;
            if (index < 0) {
               index = count - 1;
            }
         }

         if (this.selectedIndex != index) {
            this.selectSlot(index);
         }

      }
   }

   private class SlotClickListener extends c.a.a.i.a.c.f {
      int slot;

      public SlotClickListener(int slot) {
         this.slot = slot;
      }

      @Override
      public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
         SoundPlayer.playButton();
         SkillShop.this.selectSlot(this.slot);
         return super.a(event, x, y, pointer, button);
      }
   }
}
