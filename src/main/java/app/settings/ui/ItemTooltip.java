/*
 * Builds an item tooltip by adding actors directly to a caller's group, each placed relative to a
 * frame drawn at (x, y). describeItem makes the title and rarityColor tints it. The body shows the
 * template name, next to a column with the layout label, suit bonuses and gem text. The
 * compareOnly flag changes only the header tag, and both entry points without it pass false.
 */
package app.settings.ui;

import app.core.Config;
import app.core.GameAssets;
import app.core.TextDb;
import app.entity.LayoutStyle;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentTemplate;
import app.equipment.EquipmentType;
import app.equipment.SuitBonus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ItemTooltip {

    /**
     * Starts from the template description and prefixes the rarity name when rating is above 0.
     * For props and tickets stacked more than once it appends the count, so a ticket with rating 0
     * and 3 overlays gives the description followed by "(3)".
     */
    private static String describeItem(EquipmentInstance instance) {
        String descStr;
        int rating = instance.getRating();
        descStr = instance.getTemplate().getDescription();
        if (rating > 0) {
            descStr = TextDb.getRarityName(rating) + " " + descStr;
        }
        if ((instance.getType() == EquipmentType.PROP || instance.getType() == EquipmentType.TICKET) && instance.getOverlayCount() > 1) {
            descStr = descStr + "(" + instance.getOverlayCount() + ")";
        }
        return descStr;
    }

    public static void showItemTooltip(Group group, EquipmentInstance instance, float x, float y) {
        ItemTooltip.showItemTooltip(group, instance, x, y, false);
    }

    /** Adds the tooltip of the item to the group at (x, y), as showItemTooltip does. */
    public static void addTo(Group group, EquipmentInstance instance, float x, float y) {
        ItemTooltip.showItemTooltip(group, instance, x, y, false);
    }

    /**
     * The caller owns cleanup: every actor made here is added to group and nothing in this method
     * removes them.
     */
    public static void showItemTooltip(Group group, EquipmentInstance instance, float x, float y, boolean compareOnly) {
        Label equipedLabel;
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");
        Label.LabelStyle labelStyle = new Label.LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);
        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
        textStyle.font = GameAssets.getInstance().getFont16();
        textStyle.fontColor = Color.DARK_GRAY;
        EquipmentTemplate equip = instance.getTemplate();
        LayoutStyle layout = instance.getPiece();
        Image border = new Image(atlas.findRegion("compareframe"));
        border.setPosition(x, y);
        group.addActor(border);
        Image equipedback = new Image(atlas.findRegion("tipback"));
        equipedback.setPosition(border.getX() + 32f, border.getY() + 160f);
        group.addActor(equipedback);
        equipedLabel = new Label(TextDb.getText("EQUIPED"), labelStyle);
        equipedLabel.setPosition(equipedback.getX() + (equipedback.getWidth() - equipedLabel.getPrefWidth()) / 2f, equipedback.getY() + (equipedback.getHeight() - equipedLabel.getPrefHeight()) / 2f);
        group.addActor(equipedLabel);
        // Unequipped items, and every call with compareOnly set, get a black tag reading SELECTED
        // instead of EQUIPED.
        if (!instance.isEquipped() || compareOnly) {
            equipedback.setColor(Color.BLACK);
            equipedLabel.setText(TextDb.getText("SELECTED"));
        }
        Label equipNameLabel = new Label(ItemTooltip.describeItem(instance), labelStyle);
        // Long titles are shrunk to fit 186 px; a preferred width of 248 gives a font scale of
        // 186/248 = 0.75.
        float maxWidth = 186.0f;
        if (equipNameLabel.getPrefWidth() > maxWidth) {
            equipNameLabel.setFontScale(maxWidth / equipNameLabel.getPrefWidth());
        }
        equipNameLabel.setColor(ItemTooltip.rarityColor(instance));
        equipNameLabel.setPosition(border.getX() + 25f, border.getY() + 135f);
        group.addActor(equipNameLabel);
        String baseDesc = equip.getName();
        // Mission props get the MISSION_PROPS heading and a blank line above the template name;
        // other types show the name alone.
        baseDesc = instance.getType() == EquipmentType.PROP ? TextDb.getText("MISSION_PROPS") + "\n\n" + baseDesc : baseDesc;
        TextArea baseLabel = new TextArea(baseDesc, textStyle);
        baseLabel.setSize(180f, 110f);
        baseLabel.setPosition(border.getX() + 25f, border.getY() + 20f);
        // Both text areas are touch-disabled, so they only display text and touches pass through
        // to the actors behind them.
        baseLabel.setTouchable(Touchable.disabled);
        group.addActor(baseLabel);
        StringBuilder sb = new StringBuilder();
        sb.append(layout.getLabel());
        sb.append("\n");
        // Each suit bonus adds a line "<required count> SETS:" followed by its text on the next
        // line; refreshText is called before getText is read.
        for (int idx = 0; idx < equip.getEffectCount(); ++idx) {
            SuitBonus suitEffect = equip.getEffect(idx);
            suitEffect.refreshText();
            sb.append(suitEffect.getRequiredCount());
            sb.append(" ");
            sb.append(TextDb.getText("SETS"));
            sb.append(":\n");
            sb.append(suitEffect.getText());
            sb.append("\n");
        }
        // Gem text is appended last, after the final bonus's newline.
        sb.append(instance.describeGems());
        TextArea suitLabel = new TextArea(sb.toString(), textStyle);
        suitLabel.setSize(160f, 170f);
        suitLabel.setPosition(border.getX() + 216f, border.getY() + 18f);
        suitLabel.setTouchable(Touchable.disabled);
        group.addActor(suitLabel);
    }

    /**
     * Indexes Config.particleTypes by rating, so the rating must be a valid index of that array;
     * rating 0 uses the first entry.
     */
    private static Color rarityColor(EquipmentInstance instance) {
        int rating = instance.getRating();
        return Config.particleTypes[rating];
    }

}
