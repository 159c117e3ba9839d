package app.npc.dialog;

import app.core.TextDb;
import app.entity.Hero;

public class SkillShopState extends NpcBehavior{
    Hero hero;

    @Override
    public boolean onChoice(int line, boolean enter) {
        // Line choice is ignored: confirm opens the skill shop and either key returns true.
        if (enter)
            controller.openShop();

        return true;
    }

    @Override
    public boolean begin(Hero player) {
        controller.setLine(0);

        controller.begin(player);
        hero = player;
        return true;
    }

    @Override
    public void loadText() {
        controller.setText(TextDb.getText("SKILL_SHOP_NAME"));
        controller.addLine(TextDb.getText("SKILL_SHOP_TEXT"));
    }
}
