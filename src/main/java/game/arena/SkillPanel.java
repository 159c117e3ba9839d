/*
 * Shows a side panel offering three skills for the hero to spend skill points on, with the points
 * total, optional pad or keyboard hints and a guide hand. The rolled skill ids live in the static
 * skillRolls, so they outlive a panel: rebuildSlots rolls only when it is null, and it is cleared
 * when points run out, when a click leaves points, or by resetRolls. Each icon gets a
 * SkillSlotListener that learns the skill and asks the panel to rebuild. The panel slides in from
 * x = -60 and, once no points remain, slides out and removes itself in act.
 */
package game.arena;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.entity.Hero2;
import app.input.Input;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;

public class SkillPanel extends Group {
   /**
    * Rotation of the pad-button hint for slots 0, 1 and 2.
    */
   private static float[] slotRotations = new float[]{180.0F, 270.0F, 0.0F};
   Hero2 hero;
   private ClickListener[] slots;
   private Label pointsLabel;
   private TextureAtlas atlas;
   private Label.LabelStyle font;
   private com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle labelStyle;
   private boolean guided;
   /**
    * Shared by every SkillPanel; null means the next rebuildSlots rolls fresh choices.
    */
   static int[] skillRolls = null;
   /**
    * Description card shown while the pointer is over an icon; set and cleared by
    * SkillSlotListener.
    */
   Group dragCard;

   public SkillPanel(Hero2 hero, boolean guided) {
      this.hero = hero;
      this.guided = guided;
      // Only children take touches, so the panel background ignores input.
      this.setTouchable(Touchable.childrenOnly);
      this.setSize(120.0F, 385.0F);
      this.atlas = GameAssets.getInstance().getAtlas("ui.pack");
      this.font = new Label.LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);
      this.labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
      this.labelStyle.font = GameAssets.getInstance().getFont16();
      this.labelStyle.fontColor = Color.WHITE;
      this.slots = new ClickListener[3];
      this.rebuildSlots();
      if(guided) {
         Label guideLabel = new Label(TextDb.getText("GUIDE4"), this.font);
         guideLabel.setTouchable(Touchable.disabled);
         guideLabel.setColor(Color.CYAN);
         guideLabel.setPosition(150.0F, 60.0F);
         this.addActor(guideLabel);
      }

      this.setPosition(-60.0F, (float)(Config.defaultHeight / 8));
      this.addAction(Actions.sequence(Actions.moveBy(60.0F, 0.0F, 0.3F)));
   }

   // Returns the index of a roll equal to another roll, or -1 when all three differ.
   private int findOddIndex(int[] rolls) {
      // Examples: {5, 7, 5} gives 0, {5, 7, 7} gives 1, {5, 7, 9} gives -1, and three equal rolls
      // give 0.
      if(rolls[0] != rolls[1] && rolls[0] != rolls[2]) {
         return rolls[1] == rolls[2]?1:-1;
      } else {
         return 0;
      }
   }

   /**
    * Makes the next panel roll new choices.
    */
   public static void resetRolls() {
      skillRolls = null;
   }

   final void rebuildSlots() {
      // Every child is rebuilt, so a rebuild after a click replaces the icons, hints and points
      // label.
      this.clearChildren();
      Image frame = new Image(this.atlas.findRegion("lvupframe"));
      frame.setScale(0.78F, 0.7F);
      this.addActor(frame);
      if(skillRolls == null) {
         skillRolls = new int[3];

         int index;
         int duplicate;
         for(index = 0; index < 3; ++index) {
            skillRolls[index] = this.hero.getHeroData().rollSkill(this.hero.getSkillManager(), this.hero.getSkills(), this.hero.getLevel());
         }

         // a duplicated roll becomes skill 1, remaining duplicates are rerolled a few times
         index = this.findOddIndex(skillRolls);
         if(index >= 0) {
            skillRolls[index] = 1;
         }

         // At most three rerolls; duplicates left after that are shown as they are. Example: {5,
         // 5, 5} becomes {1, 5, 5}, then slot 1 is rerolled.
         for(index = 0; index < 3; ++index) {
            duplicate = this.findOddIndex(skillRolls);
            if(duplicate < 0) {
               break;
            }

            skillRolls[duplicate] = this.hero.getHeroData().rollSkill(this.hero.getSkillManager(), this.hero.getSkills(), this.hero.getLevel());
         }
      }

      Image guideHand = null;

      for(int slot = 0; slot < 3; ++slot) {
         int skillId = skillRolls[slot];
         // Ids of 0 or below leave the slot without an icon.
         if(skillId > 0) {
            SkillDefinition definition = SkillRegistry.getTemplate(skillId);
            Image icon = new Image(this.atlas.findRegion(definition.getIconNameValue()));
            icon.setSize(60.0F, 60.0F);
            // Slots stack upward at y = 95, 219 and 343.
            icon.setPosition(24.0F, (float)(slot * 124) + 95.0F);
            this.addActor(icon);
            // In guided mode the hand goes to the first slot whose definition has parameters.
            if(this.guided && guideHand == null && definition.hasParams()) {
               guideHand = new Image(this.atlas.findRegion("guidehand"));
               guideHand.setPosition(icon.getX() + guideHand.getWidth() / 2.0F, icon.getY() - guideHand.getHeight() / 2.0F);
            }

            this.slots[slot] = new SkillSlotListener(this, skillId);
            icon.addListener(this.slots[slot]);
            Label description = new Label("", this.font);
            if(PlayerData.getInstance().languageId == 0) {
               description.setFontScale(0.9F);
            }

            // wraps the description so that no line is 100 wide or more
            StringBuffer text = new StringBuffer(definition.getDescription());
            int lineStart = 0;

            // Each character extends the measured line; once it reaches 100 wide a break is
            // inserted before that character and measuring restarts there.
            for(int position = 0; position < text.length(); ++position) {
               description.setText(text.substring(lineStart, position));
               if(description.getPrefWidth() >= 100.0F) {
                  text.insert(position, '\n');
                  lineStart = position;
               }
            }

            description.setText(text.toString());
            description.setTouchable(Touchable.disabled);
            description.setPosition(2.0F, icon.getY() - 30.0F);
            this.addActor(description);
            // An active input device gets a pad hint rotated per slot; otherwise, with Analytics
            // enabled, a key numbered 3 - slot is shown, so slot 0 shows 3 and slot 2 shows 1.
            if(Input.isActive()) {
               Image padIcon = new Image(this.atlas.findRegion("padbutton"));
               padIcon.setSize(36.0F, 36.0F);
               padIcon.setOrigin(17.0F, 17.0F);
               padIcon.setRotation(slotRotations[slot]);
               padIcon.setTouchable(Touchable.disabled);
               padIcon.setPosition(icon.getX() + icon.getWidth() - padIcon.getPrefWidth() / 2.0F, icon.getY());
               this.addActor(padIcon);
            } else if(GameApp.Analytics.isEnabled()) {
               Image keyIcon = new Image(this.atlas.findRegion("keyboard"));
               keyIcon.setSize(33.0F, 35.0F);
               keyIcon.setTouchable(Touchable.disabled);
               keyIcon.setPosition(icon.getX() + icon.getWidth() - keyIcon.getPrefWidth() / 2.0F, icon.getY());
               this.addActor(keyIcon);
               Label keyLabel = new Label(String.valueOf(3 - slot), this.font);
               keyLabel.setColor(Color.DARK_GRAY);
               keyLabel.setTouchable(Touchable.disabled);
               keyLabel.setPosition(keyIcon.getX() + (keyIcon.getWidth() - keyLabel.getPrefWidth()) / 2.0F, keyIcon.getY() + 7.0F);
               this.addActor(keyLabel);
            }
         }
      }

      StringBuffer pointsText = (new StringBuffer()).append(TextDb.getText("SKILL_POINT")).append(":").append(this.hero.getSkillPoints());
      this.pointsLabel = new Label(pointsText.toString(), this.font);
      // Language 0 uses a smaller scale and starts further left.
      if(PlayerData.getInstance().languageId == 0) {
         this.pointsLabel.setFontScale(0.8F);
         this.pointsLabel.setPosition(8.0F, 11.0F);
      } else {
         this.pointsLabel.setPosition(23.0F, 11.0F);
      }

      this.pointsLabel.setColor(Color.ORANGE);
      this.addActor(this.pointsLabel);
      if(this.guided) {
         // With no slot having parameters, the hand points below slot 0.
         if(guideHand == null) {
            guideHand = new Image(this.atlas.findRegion("guidehand"));
            guideHand.setPosition(guideHand.getWidth() / 2.0F + 24.0F, 95.0F - guideHand.getHeight());
         }

         guideHand.addAction(Actions.forever(Actions.sequence(new Action[]{Actions.moveBy(-15.0F, -10.0F, 0.5F), Actions.moveBy(15.0F, 10.0F, 0.5F)})));
         this.addActor(guideHand);
      }

   }

   /**
    * Simulates a click with an empty event, so the skill is learned exactly as a tap would; slots
    * never filled are ignored.
    */
   public void triggerSlot(int slot) {
      if(this.slots[slot] != null) {
         this.slots[slot].clicked(new InputEvent(), 0.0F, 0.0F);
      }

   }

   @Override
   public void act(float delta) {
      super.act(delta);
      // Waits for running slides to finish; the slide-out added here keeps hasActions true, so it
      // is queued once. Clearing skillRolls makes the next panel roll again.
      if(!this.hasActions() && this.hero.getSkillPoints() == 0) {
         skillRolls = null;
         this.addAction(Actions.sequence(new Action[]{Actions.moveBy(-60.0F, 0.0F, 0.2F), Actions.removeActor()}));
      }

   }

   public boolean hasSkillPoints() {
      return this.hero.getSkillPoints() > 0;
   }

   /**
    * Only the text changes; use it when points change without a rebuild.
    */
   public void refreshPoints() {
      StringBuffer pointsText = (new StringBuffer()).append(TextDb.getText("SKILL_POINT")).append(":").append(this.hero.getSkillPoints());
      this.pointsLabel.setText(pointsText.toString());
   }

   // Slides the panel out and removes it; unused rolls stay for the next panel.
   public void close() {
      this.addAction(Actions.sequence(Actions.moveBy(-60.0F, 0.0F, 0.2F), Actions.removeActor()));
   }

   /**
    * Aliases of hasSkillPoints and triggerSlot.
    */
   public boolean canSelect() {
      return this.hasSkillPoints();
   }

   public void select(int slot) {
      this.triggerSlot(slot);
   }
}
