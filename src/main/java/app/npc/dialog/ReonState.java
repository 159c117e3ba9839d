package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

public class ReonState extends NpcBehavior{
    private Hero hero;

    @Override
    public boolean onChoice(int line, boolean enter) {
        if (line == 5 && enter) {
            controller.setStat(13, 3);//更改任务状态

            controller.showConstellation(7);

            controller.setLine(4);
        }else if(line == 1 && controller.getItemCount(13) == 3) {
            controller.setLine(4);
        }else if(line >= 0 && line <= 3) {
            controller.setLine(line + 1);
        }else if(line == 4 && enter){
            // getStat counts owned equipment 69; with none, the arena opens in normal mode at
            // once.
            if (controller.getStat(69) <= 0){
                controller.triggerChange(false);
                return true;
            }
            controller.setLine(6);
        }else if(line == 6) {
            if(enter) {
                controller.addStat(69, 1);
                controller.triggerChange(true);
            } else controller.triggerChange(false);
            return true;
        }else return true;

        controller.begin(hero);
        return true;
    }

    @Override
    public boolean begin(Hero player) {
        if (controller.getItemCount(13) == 1
                || controller.getItemCount(13) == 2)
            controller.setLine(5);
        else controller.setLine(0);

        controller.begin(player);

        hero= player;
        return true;
    }

    @Override
    public void loadText() {
        controller.setText(TextDb.getText("REON"));

        controller.addLine(TextDb.getText("REON_TEXT1"));
        controller.addLine(TextDb.getText("REON_TEXT2"));
        controller.addLine(TextDb.getText("REON_TEXT3"));
        controller.addLine(TextDb.getText("REON_TEXT4"));

        controller.addLine(TextDb.getText("REON_TEXT5"));
        controller.addLine(TextDb.getText("REON_TEXT6"));

        controller.addLine(TextDb.getText("REON_TEXT7"));
    }
}
