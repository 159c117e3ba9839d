package game.arena;

import c.a.a.e.b_2;
import c.a.a.i.a.b.c_2;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.gem.GemTemplate;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.p;
import com.badlogic.gdx.graphics.g2d.q;

public class GemPickup extends Pickup {

    private GemSlot gem;
    private AnimatedEntity glowEffect;
    private com.badlogic.gdx.graphics.g2d.b_2 labelStyleFont;
    private q iconRegion;
    private q labelBackground;

    private float labelWidth;
    private float labelHeight;

    public GemPickup(BattleStage game, int equipId, float x, float y) {
        this(game, GemRegistry.createGem(equipId), x, y);
    }

    public GemPickup(BattleStage stage, GemSlot gem, float x, float y) {
        // Gems are magnetic and last 45 seconds, like equipment.
        super(stage, true, 45, x, y);
        this.gem = gem;

        // Every gem gets the same glow, whatever its tier.
        glowEffect = new AnimatedEntity(stage, x, y, "particle/excellent.p", false);
        stage.addEffect(glowEffect);

        p atlas = GameAssets.getInstance().getAtlas("ui.pack");
        iconRegion = atlas.b(gem.getTemplate().getSkin());
        labelBackground = atlas.b("black");

        labelStyleFont = GameAssets.getInstance().getFont16();
        // The shared label widget is used only to measure the description for the background size.
        if (labelFont == null) {
            c_2.a_2 style = new c_2.a_2();
            style.a = labelStyleFont;
            labelFont = new c_2("", style);
        }
        labelFont.a(gem.getTemplate().getDescription());
        labelWidth = labelFont.t();
        labelHeight = labelFont.r();
    }

    private static c.a.a.i.a.b.c_2 labelFont = null;

    @Override
    void drawIcon(a_2 batch, float x, float y) {
        b_2 oldColor = batch.m();

        final float size = 20.0f;
        final float iconX = x - size / 2;
        final float iconY = y - size / 2;
        // The template colour tints the 20 by 20 icon; the batch colour is then replaced for the
        // label and restored afterwards.
        batch.a(gem.getTemplate().getColor());
        batch.a(iconRegion, iconX, iconY, size, size);

        // 文字需要绘制在道具下方
        batch.a(new b_2(1, 1, 1, 0.7f));
        // Centres the padded label background under the icon.
        final float labelX = iconX + size / 2 - labelWidth / 2 - 2;
        final float labelY = iconY - labelHeight - 4;
        batch.a(labelBackground, labelX, labelY, labelWidth + 4, labelHeight + 4);

        b_2 oldLabelColor = labelStyleFont.m();
        labelStyleFont.a(b_2.v);
        labelStyleFont.a(batch, gem.getTemplate().getDescription(), labelX + 2, labelY + labelHeight - 2);
        labelStyleFont.a(oldLabelColor);

        batch.a(oldColor);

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
        // Unlike equipment, the backpack is not saved explicitly here.
        playerData.addBackpackGem(gem);

        final GemTemplate template = gem.getTemplate();
        final int rating = gem.getTier();
        String itemName = template.getDescription();
        // Tier 0 has no rarity prefix in the logged name.
        if (rating > 0) {
            itemName = TextDb.getRarityName(rating) + " " + itemName;
        }
        getWorld().logEvent(RewardType.GET_GEM, template.getId(), itemName);
    }

}
