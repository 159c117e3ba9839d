/*
 * On GENERAL or PHYSICAL_CRIT hits against non-chest targets, rolls the chance. On success, it
 * applies a poison particle modifier for duration, passing poisonValue and stackValue through
 * unchanged.
 */
package game.buff;

import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;

/**
 * 口袋技能：毒素
 */
public class PoisonAttackSkill extends BaseBuff
{
    private Creature owner;
    private float chance;
    private float duration;
    private float poisonValue;
    private float ratio;
    private float stackValue;
    public PoisonAttackSkill(Creature owner, float ratio, float chance, float duration, float value, float stackValue){
        super(BuffType.ATTACK_WITH_POSION, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.chance = chance;
        this.owner = owner;
        this.duration = duration;
        this.poisonValue = value;
        this.ratio = ratio;
        this.stackValue = stackValue;
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        if(target instanceof Chest){
            return;
        }
        if(type==DamageType.GENERAL||type==DamageType.PHYSICAL_CRIT){
            if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
                // ratio times the owner's stats scale, truncated to int, becomes the modifier's
                // int argument; for example, ratio 2.5 at scale 1.0 gives 2, so fractions are
                // lost.
                int poisonInterval = (int)(ratio*owner.getStats().getScale());
                ParticleBuff poisonBuff = new ParticleBuff(BuffType.MAGIC_POSION, owner, "particle/posionbuff.p", null, duration, poisonInterval, poisonValue, stackValue);
                target.getStats().applyModifier(poisonBuff);
            }
        }
	}
}
