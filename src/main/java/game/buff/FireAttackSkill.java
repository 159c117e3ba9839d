/*
 * On GENERAL or PHYSICAL_CRIT hits against non-chest targets, rolls the chance and, on success,
 * applies a burning particle modifier to the target for burnDuration.
 */
package game.buff;

import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;

/**
 * 口袋技能：燃烧
 */
public class FireAttackSkill extends BaseBuff
{
    private Creature owner;
    private float chance;
    private float burnDuration;
    private float burnDamage;
    private float burnRatio;
    public FireAttackSkill(Creature owner, float ratio, float chance, float duration, float value){
        super(BuffType.ATTACK_WITH_FIRE, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.chance = chance;
        this.owner = owner;
        this.burnDuration = duration;
        this.burnDamage = value;
        this.burnRatio = ratio;
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        if(target instanceof Chest){
            return;
        }
        if(type==DamageType.GENERAL||type==DamageType.PHYSICAL_CRIT){
            if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
                // burnRatio times the owner's stats scale, truncated, becomes the modifier's int
                // argument, while burnDamage is passed as its float amount; for example, ratio 3
                // at scale 1.2 gives 3.
                int burnInterval = (int)(burnRatio*owner.getStats().getScale());
                ParticleBuff burnBuff = new ParticleBuff(BuffType.ATTACK_WITH_FIRE_BURN, owner, "particle/firebuff.p", null, burnDuration, burnInterval, burnDamage, 0f);
                target.getStats().applyModifier(burnBuff);
            }
        }
	}
}
