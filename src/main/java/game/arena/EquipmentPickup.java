/*
 * A magnetic equipment drop with a 45-second lifetime that shows the item's icon above its
 * description on a translucent box. The constructor resolves the icon and an optional quality
 * glow, and measures the description once so drawIcon can size the box without remeasuring. When
 * the Pickup base class delivers the item, applyEffects stores it in the backpack, saves it, logs
 * a reward event with a rarity-prefixed name and refreshes the level's mission list.
 */
package game.arena;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.core.Config;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentTemplate;
import app.mission.MissionList;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 表示在关卡中能够自动被搜集的装备
 */
public class EquipmentPickup extends Pickup {

    private EquipmentInstance equipment;
    private AnimatedEntity glowEffect;
    private com.badlogic.gdx.graphics.g2d.BitmapFont labelStyleFont;
    private TextureRegion iconRegion;
    private TextureRegion labelBackground;

    private float labelWidth;
    private float labelHeight;
    private int iconIndex;

    public EquipmentPickup(BattleStage game, int equipId, float x, float y) {
        // Builds a fresh equipment instance from the registry id and hands it to the main
        // constructor.
        this(game, EquipmentRegistry.createEquipment(equipId), x, y);
    }

    public EquipmentPickup(BattleStage stage, EquipmentInstance equip, float x, float y) {
        super(stage, true, 45, x, y);
        this.equipment = equip;
        iconIndex = equip.getTemplateId();

        int quality = equip.getRating();
        // Only ratings of 2 or more get a glow; the index quality - 2 maps ratings 2, 3 and 4 to
        // the rare, excellent and legendary particle files in that order.
        if (quality >= 2) {
            String[] effectPaths = new String[]{
                    "particle/rare.p",
                    "particle/excellent.p",
                    "particle/legendary.p"
            };
            glowEffect = new AnimatedEntity(stage, x, y, effectPaths[quality - 2], false);
            stage.addEffect(glowEffect);
        }

        TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
        // The icon region name is "seicon" followed by the equipment's template id.
        iconRegion = atlas.findRegion("seicon" + iconIndex);
        labelBackground = atlas.findRegion("black");

        labelStyleFont = GameAssets.getInstance().getFont16();
        // One Label for the whole class is created lazily and used only to measure text. Each
        // instance overwrites its text, so its size must be copied into fields at once.
        if (labelFont == null) {
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = labelStyleFont;
            labelFont = new Label("", style);
        }
        labelFont.setText(equip.getTemplate().getDescription());
        labelWidth = labelFont.getPrefWidth();
        labelHeight = labelFont.getPrefHeight();
    }

    private static Color qualityColor(EquipmentInstance equip) {
        final int rating = equip.getRating();
        // The text colour is found by using the rating as an index into Config.particleTypes.
        return Config.particleTypes[rating];
    }

    private static com.badlogic.gdx.scenes.scene2d.ui.Label labelFont = null;

    @Override
    void drawIcon(Batch batch, float x, float y) {
        // Batch and font colours are copied here and restored at the end, so later draws on the
        // shared batch are not tinted.
        Color oldColor = new Color(batch.getColor());

        float w = iconRegion.getRegionWidth();
        float h = iconRegion.getRegionHeight();
        final float iconX = x - w / 2;
        final float iconY = y - h / 2;
        batch.draw(iconRegion, iconX, iconY);

        // 文字需要绘制在道具下方
        batch.setColor(new Color(1, 1, 1, 0.7f));
        // The box is centred under the icon with 2 pixels of padding per side, e.g. iconX=100,
        // w=32, labelWidth=40 gives labelX=94 and a 44-pixel-wide box.
        final float labelX = iconX + w / 2 - labelWidth / 2 - 2;
        final float labelY = iconY - labelHeight - 4;
        batch.draw(labelBackground, labelX, labelY, labelWidth + 4, labelHeight + 4);

        Color oldLabelColor = new Color(labelStyleFont.getColor());
        labelStyleFont.setColor(qualityColor(equipment));
        labelStyleFont.draw(batch, equipment.getTemplate().getDescription(), labelX + 2, labelY + labelHeight - 2);
        labelStyleFont.setColor(oldLabelColor);

        batch.setColor(oldColor);

        if (glowEffect != null) {
            // The glow follows the pickup's world position while it moves.
            glowEffect.setX(getX());
            glowEffect.setY(getY());
        }
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void loadText() {
        if (glowEffect != null) {
            glowEffect.setLocked(true);
        }
        super.loadText();
    }

    @Override
    void applyEffects() {
        PlayerData playerData = PlayerData.getInstance();

        final EquipmentTemplate equipTemplate = equipment.getTemplate();
        playerData.addBackpackEquipment(equipment);
        playerData.saveBackpack();

        int rating = equipment.getRating();
        String itemName = equipment.getTemplate().getDescription();
        // Ratings above 0 put the rarity text from TextDb in front of the logged item name.
        if (rating > 0) {
            itemName = TextDb.getRarityName(rating) + " " + itemName;
        }

        getWorld().logEvent(RewardType.GET_EQUIPMENT, equipTemplate.getId(), itemName);

        MissionList levelInfo = getWorld().getLevelInfo();
        if (levelInfo != null) {
            levelInfo.refreshAll();
        }
    }

}
