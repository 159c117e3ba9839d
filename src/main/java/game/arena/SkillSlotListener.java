/*
 * Handles one skill icon of a SkillPanel: hovering shows a DescriptionPanel card for the skill,
 * leaving removes it, and a click spends a point on the skill.
 */
package game.arena;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.skilltree.DescriptionPanel;

class SkillSlotListener extends ClickListener {
   final SkillPanel panel;
   final int skillId;

   SkillSlotListener(SkillPanel panel, int skillId) {
      this.panel = panel;
      this.skillId = skillId;
   }

   @Override
   public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
      super.enter(event, x, y, pointer, fromActor);
      this.panel.dragCard = new DescriptionPanel(this.skillId, 0.8F);
      this.panel.dragCard.setPosition(120.0F, this.panel.getY());
      this.panel.addActor(this.panel.dragCard);
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      // If points remain afterwards, the rolls are cleared and the panel rebuilt with new choices;
      // at zero the panel's act slides it away.
      if(this.panel.hero.getSkillPoints() > 0) {
         this.panel.hero.learnSkill(this.skillId, true);
      }

      if(this.panel.hero.getSkillPoints() != 0) {
         SkillPanel.skillRolls = null;
         this.panel.rebuildSlots();
      }

      super.clicked(event, x, y);
   }

   @Override
   public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
      super.exit(event, x, y, pointer, toActor);
      // Null when no card is showing.
      if(this.panel.dragCard != null) {
         this.panel.dragCard.remove();
         this.panel.dragCard = null;
      }

   }
}
