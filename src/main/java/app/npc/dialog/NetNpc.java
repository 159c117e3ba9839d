/*
 * Runs a dialog whose opening line depends on counts 14 and 15. Its choices either step to the
 * next line, open a minigame, or finish the talk after setting stat 14 to 3.
 */
package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

public class NetNpc extends NpcBehavior {
  Hero interaction;

  @Override
  public boolean onChoice(int choice, boolean additionalParam) {
    if (choice == 1 && controller.getItemCount(14) == 3) controller.setLine(3);
    else if (choice > 2) {
      if (choice == 3 && additionalParam) {
        controller.openMinigame();
        return true;
      } else if (choice == 4 && additionalParam) {
        controller.showConstellation(10);
        controller.setStat(14, 3);
        controller.endTalk(interaction);
      }

      return true;
    } else controller.setLine(choice + 1);
    controller.begin(interaction);
    return true;
  }

  @Override
  public boolean begin(Hero hero) {
    controller.setLine(controller.getItemCount(14) == 0 && controller.getItemCount(15) >= 5 ? 4 : 0);
    controller.begin(hero);
    interaction = hero;
    return true;
  }

  @Override
  public void loadText() {
    controller.setText(TextDb.getText("NET_NPC_NAME"));
    controller.addLine(TextDb.getText("NET_NPC_TEXT1"));
    controller.addLine(TextDb.getText("NET_NPC_TEXT2"));
    controller.addLine(TextDb.getText("NET_NPC_TEXT3"));
    controller.addLine(TextDb.getText("NET_NPC_TEXT4"));
    controller.addLine(TextDb.getText("NET_NPC_TEXT5"));
  }
}
