/*
 * Runs a quest-giver dialog keyed on item counts 6 and 9. getAvailability and begin map those
 * counts to a status and an opening line. onChoice charges gold, starts a hero selection, grants
 * rewards or restarts a mission, while onLeave and onResume pick the line shown when control comes
 * back. The questsDone flag set in begin decides what onLeave does. Choices 7 and 9 end by calling
 * this class's begin, so the line is recomputed from the counts.
 */
package app.npc.dialog;

import app.core.PlayerData;
import app.core.TextDb;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.entity.Hero;
import app.skill.SkillRegistry;

import com.badlogic.gdx.math.MathUtils;

public class MasterOneNpc extends NpcBehavior {
  Hero interaction;
  /**
   * Only begin's last two branches write it; when count 9 is 1 or 2, or count 6 is 3 with count 9
   * at 0, the previous value stays.
   */
  boolean questsDone;

  @Override
  public NpcDialog.Availability getAvailability() {
    // Count 9 at 1 or 2 means in progress; otherwise both counts nonzero means nothing to offer,
    // and anything else is acceptable.
    return controller.getItemCount(9) == 1 || controller.getItemCount(9) == 2 ? NpcDialog.Availability.IN_PROGRESS
        : controller.getItemCount(6) != 0 && controller.getItemCount(9) != 0 ? NpcDialog.Availability.NONE
          : NpcDialog.Availability.ACCEPTABLE;
  }

  @Override
  public void onResume(int returnResult) {
    controller.setLine(5);
    controller.begin(interaction);
  }

  @Override
  public boolean onChoice(int choice, boolean additionalParam) {
    if (choice == 0 && additionalParam) {
      if (controller.getGold() < 15) {
        controller.setLine(1);
        controller.begin(interaction);
        return true;
      } else {
        controller.addGold(-15);
        controller.startHeroSelect(3);
        return true;
      }
    } else if (choice == 3 && additionalParam) {
      controller.startHeroSelect(3);
      return true;
    } else if (choice == 6) {
      controller.setLine(7);
      return true;
    } else if (choice == 8) {
      controller.setLine(3);
      return true;
    } else if (choice == 7 && additionalParam) {
      int equipId = EquipmentRegistry.findIdByType(EquipmentType.PROP);
      // random(8) gives 0..8, so 4 to 12 stones.
      int stoneCount = MathUtils.random(8) + 4;
      controller.applyReward(equipId, stoneCount);
    } else if (choice == 9) {
      PlayerData data = PlayerData.getInstance();
      int skipTour = 1;
      data.restartRandMission();
      controller.saveProgress();
      controller.closeAfter(MathUtils.random(1.0f, 1.8f));
      // There is a 40% chance. skipTour acts as a found flag, so the loop stops at the first
      // scroll not yet owned or after ten draws, and may grant nothing.
      if (MathUtils.random(1f) < 0.4f) {
        // up to 10 tries to find a skill scroll the player does not own yet
        for (int tourCount = 0; skipTour != 0 && tourCount < 10; tourCount++) {
          int candidate = SkillRegistry.randomSkillId();
          if (!data.hasSkillScroll(candidate)) {
            controller.grantSkillScroll(candidate);
            skipTour = 0;
          }
        }
      }

      controller.refreshInventory();
    } else return true;

    begin(interaction);
    return true;
  }

  @Override
  public boolean begin(Hero hero) {
    if (controller.getItemCount(9) == 1) controller.setLine(8);
    else if (controller.getItemCount(9) == 2) controller.setLine(9);
    else if (controller.getItemCount(6) == 3) {
      if (controller.getItemCount(9) == 0) controller.setLine(6);
      else {
        questsDone = true;
        controller.setLine(3);
      }
    } else {
      questsDone = false;
      controller.setLine(0);
    }

    controller.begin(hero);
    interaction = hero;
    return true;
  }

  @Override
  public void loadText() {
    controller.setText(TextDb.getText("MASTER1_NAME"));
    controller.addLine(TextDb.getText("MASTER1_TEXT1"));
    controller.addLine(TextDb.getText("MASTER1_TEXT2"));
    controller.addLine(TextDb.getText("MASTER1_TEXT3"));
    controller.addLine(TextDb.getText("MASTER1_TEXT4"));
    controller.addLine(TextDb.getText("MASTER1_TEXT5"));
    controller.addLine(TextDb.getText("MASTER1_TEXT6"));
    controller.addLine(TextDb.getText("MASTER1_TEXT7"));
    controller.addLine(TextDb.getText("MASTER1_TEXT8"));
    controller.addLine(TextDb.getText("MASTER1_TEXT9"));
    controller.addLine(TextDb.getText("MASTER1_TEXT10"));
  }

  @Override
  public void onLeave(int returnResult) {
    if (!questsDone) {
      controller.showConstellation(5);
      controller.setStat(6, 3);
      controller.setLine(2);
    } else {
      controller.setLine(4);
    }
    controller.begin(interaction);
  }
}
