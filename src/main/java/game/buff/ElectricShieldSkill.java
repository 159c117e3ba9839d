/*
 * On GENERAL or PHYSICAL_CRIT hits against non-chest targets, rolls the chance. On success, it
 * applies a particle modifier that cuts the target's defense by reduceValue for 5, then deals
 * magic damage scaled by the owner's stats scale and plays an electricity sound.
 */
package game.buff;

import app.core.SoundPlayer;
import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;

/**
 * 口袋技能：电盾
 */
public class ElectricShieldSkill extends BaseBuff
{
    private Creature owner;
    private float chance;
    private int damage;
    private int reduceValue;
    public ElectricShieldSkill(Creature owner, float chance, int damage, int reduceValue){
        super(BuffType.ATTACK_WITH_ELECTRIC, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.chance = chance;
        this.owner = owner;
        this.damage = damage;
        this.reduceValue = reduceValue;
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        if(target instanceof Chest){
            return;
        }
        if(type==DamageType.GENERAL||type==DamageType.PHYSICAL_CRIT){
            // MathUtils.random(1f) gives a value from 0 up to 1, so a chance of 1 always succeeds
            // and 0.25 succeeds about a quarter of the time.
            if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
                LayoutStyle layoutStyle = new LayoutStyle();
                layoutStyle.setDefenseReduce(reduceValue);
                ParticleBuff reduceBuff = new ParticleBuff(BuffType.ELECTRIC_SHEILD_REDUCE, owner, "particle/electric.p", layoutStyle, 5, 0, 0.0f, 0.0f);
                target.getStats().applyModifier(reduceBuff);
                // For example, damage 20 at scale 1.5 deals 30; the int cast drops any fraction.
                target.receiveDamage(owner, (int)(damage*owner.getStats().getScale()), DamageType.MAGIC, 0f);
                //播放声音
                SoundPlayer.playElectricity();
            }
        }
	}
}
