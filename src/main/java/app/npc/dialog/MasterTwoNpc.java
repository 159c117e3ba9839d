/*
 * Runs a second quest-giver dialog keyed on counts 4, 7 and 12. begin maps them to an opening line
 * and the questsDone flag. onChoice starts a hero selection or a monster battle, grants a skill
 * scroll or advances lines, and onLeave and onResume choose the line shown on return. onLeave uses
 * questsDone from the last begin and, on its granting branches, sets stat 4 or 12 and refreshes
 * the inventory.
 */
package app.npc.dialog;

import app.core.TextDb;
import game.arena.ArenaScene;
import app.entity.Hero;

public class MasterTwoNpc extends NpcBehavior {
  Hero interaction;
  boolean questsDone;

  @Override
  public NpcDialog.Availability getAvailability() {
    // Count 7 at 1 or 2 is in progress; all three counts nonzero means nothing to offer; anything
    // else is acceptable.
    return controller.getItemCount(7) == 1 || controller.getItemCount(7) == 2 ? NpcDialog.Availability.IN_PROGRESS
        : controller.getItemCount(4) != 0 && controller.getItemCount(7) != 0 && controller.getItemCount(12) != 0 ? NpcDialog.Availability.NONE
          : NpcDialog.Availability.ACCEPTABLE;
  }

  @Override
  public void onResume(int returnResult) {
    if (controller.getItemCount(4) == 0) {
      controller.setLine(1);
    } else {
      // Once count 12 is nonzero the dialog is left as is, with no new line and no redisplay.
      if (controller.getItemCount(12) != 0) return;
      controller.setLine(11);
    }
    controller.begin(interaction);
  }

  @Override
  public boolean onChoice(int choice, boolean additionalParam) {
    if ((choice == 0 || choice == 3) && additionalParam) {
      controller.startHeroSelect(4);
      return true;
    } else if ((choice == 4 || choice == 5 || choice == 9 || choice == 12)) {
      controller.setLine(choice + 1);
    } else if (choice == 6 && additionalParam) {
      controller.setStat(7, 1);
      controller.setLine(7);
    } else if (choice == 8 && controller.getItemCount(7) != 3) {
      controller.setStat(7, 3);
      controller.grantSkillScroll(25);
      controller.refreshInventory();
      return true;
    } else {
      // Only a confirmed choice 10 starts the battle; every unmatched choice returns true without
      // redisplay.
      if (choice == 10 && additionalParam) controller.startBattle(ArenaScene.ArenaMode.MONSTER, 1);
      return true;
    }

    controller.begin(interaction);
    return true;
  }

  @Override
  public boolean begin(Hero hero) {
    if (controller.getItemCount(4) == 0) {
      controller.setLine(0);
      questsDone = false;
    } else if (controller.getItemCount(7) == 1) controller.setLine(7);
    else if (controller.getItemCount(7) == 2) controller.setLine(8);
    else if (controller.getItemCount(7) == 0) controller.setLine(4);
    else if (controller.getItemCount(12) == 0) controller.setLine(9);
    else {
      controller.setLine(3);
      questsDone = true;
    }

    controller.begin(hero);
    interaction = hero;
    return true;
  }

  @Override
  public void loadText() {
    controller.setText(TextDb.getText("MASTER2_NAME"));
    controller.addLine(TextDb.getText("MASTER2_TEXT1"));
    controller.addLine(TextDb.getText("MASTER2_TEXT2"));
    controller.addLine(TextDb.getText("MASTER2_TEXT3"));
    controller.addLine(TextDb.getText("MASTER2_TEXT4"));
    controller.addLine(TextDb.getText("MASTER2_TEXT5"));
    controller.addLine(TextDb.getText("MASTER2_TEXT6"));
    controller.addLine(TextDb.getText("MASTER2_TEXT7"));
    controller.addLine(TextDb.getText("MASTER2_TEXT8"));
    controller.addLine(TextDb.getText("MASTER2_TEXT9"));
    controller.addLine(TextDb.getText("MASTER2_TEXT10"));
    controller.addLine(TextDb.getText("MASTER2_TEXT11"));
    controller.addLine(TextDb.getText("MASTER2_TEXT12"));
    controller.addLine(TextDb.getText("MASTER2_TEXT13"));
    controller.addLine(TextDb.getText("MASTER2_TEXT14"));
  }

  @Override
  public void onLeave(int returnResult) {
    if (controller.getItemCount(4) == 0) {
      if (questsDone) {
        controller.setLine(1);
        controller.begin(interaction);
        return;
      }

      // The line is shown before stat 4 is set and the effect plays.
      controller.setLine(2);
      controller.begin(interaction);
      controller.setStat(4, 3);
      controller.showEffect(37, true, 0.75f);
    } else if (controller.getItemCount(12) == 0) {
      controller.setLine(12);
      controller.begin(interaction);
      controller.setStat(12, 1);
      controller.showConstellation(2);
    } else return;

    controller.refreshInventory();
  }
}
