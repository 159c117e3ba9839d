/*
 * On any hit type against non-chest targets, rolls the chance. On success, it applies a slow
 * particle modifier at half scale for 5, cutting move and attack speed by 0.15 per level.
 */
package game.buff;

import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;

public class SlowSkill extends BaseBuff
{
    private int level;
    private float chance;
    public SlowSkill(Creature owner, int level, float chance){
        super(BuffType.ATTACK_TO_SLOW, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.level = level;
        this.chance = chance;
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        super.onTrigger(target, type);
        if(target instanceof Chest){
            return;
        }
        if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
            LayoutStyle layoutStyle = new LayoutStyle();
            // For example, level 2 gives -0.3 to both move speed and attack speed.
            layoutStyle.setMoveSpeed(-0.15f*level);
            layoutStyle.setAttackSpeed(-0.15f*level);
            ParticleBuff buff = new ParticleBuff(BuffType.SLOW_5, getOwner(), "particle/slow.p", layoutStyle, 5, 0, 0.0f, 0.0f);
            buff.setScale(0.5f);
            target.getStats().applyModifier(buff);
        }
	}
}
