/*
 * Runs an encounter dialog whose behavior is fixed by the constructor's stage. begin chooses the
 * opening line and may lock movement and force hostility, and onChoice handles the player's picks.
 * The shared started flag makes a repeat begin return false, except at stage 0 on level 0.
 * loadText indexes its greeting groups by stage, so stage must be 0, 1 or 2.
 */
package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

import com.badlogic.gdx.math.MathUtils;

public class AdventurerNpc extends NpcBehavior {
  /**
   * Set on the first begin for stages 0 and 1, and by choice 0; stage 2 sets it only once choice 0
   * is confirmed.
   */
  private boolean started;
  private int stage;
  private Hero interaction;
  private String[] adventurerNames;
  private String[][] adventurerTexts;

  public AdventurerNpc(int stage) {
    this.stage = stage;
  }

  @Override
  public boolean onChoice(int choice, boolean additionalParam) {
    // Choice 0 returns false on every path, choice 1 returns true, and any other choice returns
    // false.
    switch (choice) {
      case 0:
        switch (stage) {
          case 0:
          case 1:
            started = true;
            controller.setLine(2);
            if (stage == 1) {
              controller.endRound();
            }
            return false;
          case 2:
            if (!additionalParam) return false;
            started = true;
            // changeStage goes to the controller; this object's stage field stays 2, so a later
            // begin still takes the stage 2 branch.
            controller.changeStage(3);
            controller.lockMovement();
            controller.setLine(4);
            controller.endRound();
            break;
        }
        return false;
      case 1:
        if (stage == 0) {
          controller.applyEffects();
          controller.endRound();
        }
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  public boolean begin(Hero hero) {
    if (started && controller.getLevel() == 0 && stage == 0) {
      controller.setLine(1);
      controller.unlockMovement();
    } else {
      if (started) {
        return false;
      } else if (stage == 2) {
        controller.setLine(0);
      } else {
        controller.setLine(0);
        started = true;
        controller.lockMovement();
        controller.forceHate();
      }
    }

    controller.begin(hero);
    interaction = hero;
    return true;
  }

  @Override
  public void loadText() {
    adventurerNames = TextDb.getText("ADVENTURER_NAMES").split(",");
    adventurerTexts = new String[][]{
        new String[]{
            TextDb.getText("ADVENTURER_TEXT1"),
            TextDb.getText("ADVENTURER_TEXT2"),
            TextDb.getText("ADVENTURER_TEXT3")
        },
        new String[]{
            TextDb.getText("ADVENTURER_TEXT4"),
            TextDb.getText("ADVENTURER_TEXT5"),
            TextDb.getText("ADVENTURER_TEXT6"),
            TextDb.getText("ADVENTURER_TEXT7"),
            TextDb.getText("ADVENTURER_TEXT8")
        },
        new String[]{
            TextDb.getText("ADVENTURER_TEXT9"),
            TextDb.getText("ADVENTURER_TEXT10"),
            TextDb.getText("ADVENTURER_TEXT11")
        }
    };

    // random name, then a random greeting for the current stage
    controller.setText(adventurerNames[MathUtils.random(adventurerNames.length - 1)]);
    // MathUtils.random(n) returns 0..n inclusive, so length minus one stays in range: stage 1 has
    // five greetings, so random(4) picks index 0 to 4.
    controller.addLine(adventurerTexts[stage][MathUtils.random(adventurerTexts[stage].length - 1)]);
    controller.addLine(TextDb.getText("ADVENTURER_TEXT12"));
    controller.addLine(TextDb.getText("ADVENTURER_TEXT13"));
    controller.addLine(TextDb.getText("ADVENTURER_TEXT14"));
    controller.addLine(TextDb.getText("ADVENTURER_TEXT15"));
  }
}
