/*
 * A magnetic gem drop with a 45-second lifetime, always surrounded by the excellent glow effect.
 * It is drawn as a 20x20 icon tinted with the template's colour, above an orange description on a
 * translucent box. The description is measured once in the constructor through a class-wide Label.
 * applyEffects adds the gem to the player's backpack and logs a reward event, putting a rarity
 * prefix on the name for tiers above 0.
 */
package game.arena;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.gem.GemTemplate;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GemPickup extends Pickup {

    private GemSlot gem;
    private AnimatedEntity glowEffect;
    private com.badlogic.gdx.graphics.g2d.BitmapFont labelStyleFont;
    private TextureRegion iconRegion;
    private TextureRegion labelBackground;

    private float labelWidth;
    private float labelHeight;

    public GemPickup(BattleStage game, int equipId, float x, float y) {
        // Creates a gem from the registry id and passes it to the main constructor.
        this(game, GemRegistry.createGem(equipId), x, y);
    }

    public GemPickup(BattleStage stage, GemSlot gem, float x, float y) {
        super(stage, true, 45, x, y);
        this.gem = gem;

        glowEffect = new AnimatedEntity(stage, x, y, "particle/excellent.p", false);
        stage.addEffect(glowEffect);

        TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
        iconRegion = atlas.findRegion(gem.getTemplate().getSkin());
        labelBackground = atlas.findRegion("black");

        labelStyleFont = GameAssets.getInstance().getFont16();
        // The shared Label only measures text; its size is copied into fields right after setText
        // because the next instance overwrites it.
        if (labelFont == null) {
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = labelStyleFont;
            labelFont = new Label("", style);
        }
        labelFont.setText(gem.getTemplate().getDescription());
        labelWidth = labelFont.getPrefWidth();
        labelHeight = labelFont.getPrefHeight();
    }

    private static com.badlogic.gdx.scenes.scene2d.ui.Label labelFont = null;

    @Override
    void drawIcon(Batch batch, float x, float y) {
        Color oldColor = new Color(batch.getColor());

        // The icon is always stretched to 20x20 pixels, whatever its region size, and centred on
        // (x, y).
        final float size = 20.0f;
        final float iconX = x - size / 2;
        final float iconY = y - size / 2;
        // The batch colour tints the icon with the gem's template colour, then becomes a 70%
        // opaque white for the label box.
        batch.setColor(gem.getTemplate().getColor());
        batch.draw(iconRegion, iconX, iconY, size, size);

        // 文字需要绘制在道具下方
        batch.setColor(new Color(1, 1, 1, 0.7f));
        final float labelX = iconX + size / 2 - labelWidth / 2 - 2;
        final float labelY = iconY - labelHeight - 4;
        batch.draw(labelBackground, labelX, labelY, labelWidth + 4, labelHeight + 4);

        Color oldLabelColor = new Color(labelStyleFont.getColor());
        labelStyleFont.setColor(Color.ORANGE);
        labelStyleFont.draw(batch, gem.getTemplate().getDescription(), labelX + 2, labelY + labelHeight - 2);
        labelStyleFont.setColor(oldLabelColor);

        // Restores the batch colour saved at the start so later sprites are not tinted.
        batch.setColor(oldColor);

        if (glowEffect != null) {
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
        playerData.addBackpackGem(gem);

        final GemTemplate template = gem.getTemplate();
        // The gem's tier takes the place of the equipment rating when choosing the rarity prefix.
        final int rating = gem.getTier();
        String itemName = template.getDescription();
        if (rating > 0) {
            itemName = TextDb.getRarityName(rating) + " " + itemName;
        }
        getWorld().logEvent(RewardType.GET_GEM, template.getId(), itemName);
    }

}
