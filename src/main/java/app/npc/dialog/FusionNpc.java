/*
 * Offers a paid fusion whose price is drawn once per instance and written into the fifth text
 * line. begin picks the opening line from item 8's count. onChoice either sets a line and
 * redisplays through controller.begin, or returns early without redisplay.
 */
package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

import com.badlogic.gdx.math.MathUtils;

public class FusionNpc extends NpcBehavior {
  Hero interaction;
  /**
   * Ranges from 20 to 70 inclusive, since MathUtils.random(50) yields 0..50.
   */
  private int fusionCost = MathUtils.random(50) + 20;

  @Override
  public boolean onChoice(int choice, boolean additionalParam) {
    if (choice == 0 && controller.getItemCount(8) == 3) {
      if (additionalParam) {
        if (!controller.tryOpenDialog()) controller.setLine(1);
      }
      return true;
    } else if (choice == 2 || choice == 3) {
      controller.setLine(choice + 1);
    } else if (choice != 4 || !additionalParam) return true;
    else {
      int gold = controller.getGold();
      // With 40 gold and a cost of 35, 5 gold remains and stat 8 becomes 2.
      if (gold >= fusionCost) {
        controller.addGold(-fusionCost);
        controller.setStat(8, 2);
        controller.setLine(5);
      } else {
        controller.setLine(6);
      }
    }

    controller.begin(interaction);
    return true;
  }

  @Override
  public boolean begin(Hero hero) {
    controller.setLine(controller.getItemCount(8) == 3 ? 0 : controller.getItemCount(8) == 1 ? 2 : 7);
    controller.begin(hero);
    interaction = hero;
    return true;
  }

  @Override
  public void loadText() {
    controller.setText(TextDb.getText("FUSION_NAME"));
    controller.addLine(TextDb.getText("FUSION_TEXT1"));
    controller.addLine(TextDb.getText("FUSION_TEXT2"));
    controller.addLine(TextDb.getText("FUSION_TEXT3"));
    controller.addLine(TextDb.getText("FUSION_TEXT4"));
    controller.addLine(TextDb.getText("FUSION_TEXT5") + fusionCost + TextDb.getText("FUSION_TEXT6"));
    controller.addLine(TextDb.getText("FUSION_TEXT7"));
    controller.addLine(TextDb.getText("FUSION_TEXT8"));
    controller.addLine(TextDb.getText("FUSION_TEXT9"));
  }
}
