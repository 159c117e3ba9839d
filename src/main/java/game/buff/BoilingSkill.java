/*
 * Aura built on ContactSkill with a sensor radius of 10. The owner's summoned creatures in the
 * sensor get an attack- and move-speed modifier from createEffect. Each tracked target is joined
 * to the owner by a green and white lightning bolt drawn every frame. The constructor registers
 * the "thunder" sprite from ui.pack with DrawUtil.
 */
package game.buff;

import app.core.Config;
import app.core.GameAssets;
import app.effect.DrawUtil;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;

public class BoilingSkill extends ContactSkill {
    float attackBonus;
    float speedBonus;
    Creature owner;
    public BoilingSkill(Creature owner, LayoutStyle layout, float attackSpdBonus,
            float speedBonus) {
        super(BuffType.BOILING, owner, layout, -1, DamageType.NONE, 0, 0, 0, 10);
        this.attackBonus = attackSpdBonus;
        this.speedBonus = speedBonus;
        this.owner = owner;
        DrawUtil.registerParticle(GameAssets.getInstance().loadPack("ui.pack").createSprite("thunder"));
    }

	@Override
    public void render(Batch sb, Creature target) {
        float cameraX = owner.getWorld().getCameraX();
        float cameraY = owner.getWorld().getCameraY();
        // World units become screen pixels at 30 per unit, centred on the camera; for example, an
        // owner 2 units right of the camera on an 800-wide screen gives sx = 60 + 400 = 460.
        float sx = (owner.getX() - cameraX) * 30.0f + Config.defaultWidth / 2;
        float sy = (owner.getY() - cameraY) * 30.0f + Config.defaultHeight / 2;
        float ex = (target.getX() - cameraX) * 30.0f + Config.defaultWidth / 2;
        float ey = (target.getY() - cameraY) * 30.0f + Config.defaultHeight / 2;
        DrawUtil.drawLightning(sb, sx, sy, ex, ey, 12, com.badlogic.gdx.graphics.Color.GREEN,
                com.badlogic.gdx.graphics.Color.WHITE);
    }

    @Override
    public void onTargetsChanged(ArrayList<Creature> targets) {}

    @Override
    public BaseBuff createEffect() {
        LayoutStyle layoutStyle = new LayoutStyle();
        layoutStyle.setAttackSpeed(attackBonus);
        layoutStyle.setMoveSpeed(speedBonus);
        BaseBuff buff =  new BaseBuff(BuffType.BOILING_SPD_UP, getOwner(), layoutStyle, -1, DamageType.NONE, 0, 0f, 0f);
        buff.setSource(BuffSource.SKILL);
        return buff;
    }
}
