package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

public class ShopState extends NpcBehavior {
    Hero hero;

    @Override
    public boolean onChoice(int line, boolean enter) {
        if (line == 0) {
            if (enter) {
                controller.openInventory();
                return true;
            }else if (controller.getItemCount(8) == 0)
                controller.setLine(2);
            else return true;
        } else if(line == 6) {
            controller.setLine(0);
        } else if (line >= 2 && line <= 4) {
            controller.setLine(line + 1);
        } else if (line == 5) {
            controller.setStat(8, 1);
            controller.endTalk(hero);
            controller.onLeave(20);
            return true;
        }else if (line == 7) {
            controller.setStat(8, 3);
            controller.showCraftMenu();
            controller.refreshInventory();
            return true;
        }else return true;

        // Reached only after a setLine above; begin reopens the talk so the new line types out.
        controller.begin(hero);

        return true;
    }

    @Override
    public boolean begin(Hero player) {
        int n = controller.getItemCount(11);

        if (n == 3 && controller.getItemCount(8) == 0)
            controller.setLine(2);
        else if (controller.getItemCount(8) == 1)
            controller.setLine(6);
        else if (controller.getItemCount(8) == 2)
            controller.setLine(7);
        else controller.setLine(0);

        controller.begin(player);

        hero = player;
        return true;
    }

    @Override
    public void loadText() {
        controller.setText(TextDb.getText("SHOP_NAME"));

        controller.addLine(TextDb.getText("SHOP_TEXT1"));
        controller.addLine(TextDb.getText("SHOP_TEXT2"));
        controller.addLine(TextDb.getText("SHOP_TEXT3"));

        controller.addLine(TextDb.getText("SHOP_TEXT4"));
        controller.addLine(TextDb.getText("SHOP_TEXT5"));
        controller.addLine(TextDb.getText("SHOP_TEXT6"));

        controller.addLine(TextDb.getText("SHOP_TEXT7"));
        controller.addLine(TextDb.getText("SHOP_TEXT8"));

    }
}
