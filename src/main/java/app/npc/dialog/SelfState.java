package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

public class SelfState extends NpcBehavior{
    private Hero hero;

    /** 1：从第一行开始；2：从第四行开始 */
    private int mode;

    public SelfState(int type) {
        mode = type;
    }

    @Override
    public boolean onChoice(int line, boolean enter) {
        if (line == 2) {
            controller.exitLevel();
            controller.triggerEvent(1);
        }else if(line == 3) {
            controller.exitLevel();
            controller.triggerEvent(2);
        }else {
            controller.setLine(line + 1);
            return true;
        }
        // endTalk restarts at the mode's line only if talking is still on; endRound then cancels
        // the creature's skill.
        controller.endTalk(hero);
        controller.endRound();
        return true;
    }

    @Override
    public boolean begin(Hero player) {
        // A mode other than 1 or 2 skips setLine, so the previous line and typewriter state stay.
        if (mode == 1) controller.setLine(0);
        else if (mode == 2) controller.setLine(3);

        controller.begin(player);
        hero = player;
        return true;
    }

    @Override
    public void loadText() {
        // Runs from the NpcDialog constructor, so the creature is frozen as soon as the dialog
        // exists.
        controller.startRound();
        controller.setText("");

        controller.addLine(TextDb.getText("SELF_TEXT1"));
        controller.addLine(TextDb.getText("SELF_TEXT2"));
        controller.addLine(TextDb.getText("SELF_TEXT3"));
        controller.addLine(TextDb.getText("SELF_TEXT4"));
    }
}
