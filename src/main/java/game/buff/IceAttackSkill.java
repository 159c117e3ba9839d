/*
 * On GENERAL or PHYSICAL_CRIT hits against non-chest targets, rolls the chance. On success, it
 * deals scaled magic damage with frozenTime passed to receiveDamage, then adds a frozen particle
 * modifier lasting the target's hit timer.
 */
package game.buff;

import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;

/**
 * 口袋技能：冰封
 */
public class IceAttackSkill extends BaseBuff
{
    private Creature owner;
    private float chance;
    private float ratio;
    private float frozenTime;
    public IceAttackSkill(Creature owner, float ratio, float chance, float frozenTime){
        super(BuffType.ATTACK_WITH_ICE, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.chance = chance;
        this.owner = owner;
        this.ratio = ratio;
        this.frozenTime = frozenTime;
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        if(target instanceof Chest){
            return;
        }
        if(type==DamageType.GENERAL||type==DamageType.PHYSICAL_CRIT){
            if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
                //直接伤害
                int damage = (int)(ratio*owner.getStats().getScale());
                target.receiveDamage(owner, damage, DamageType.MAGIC, frozenTime);
                // The duration is read after receiveDamage, so it picks up whatever hit timer that
                // call left on the target.
                ParticleBuff frozenBuff = new ParticleBuff(BuffType.MAGIC_ICE_FROZEN, owner, "particle/frozen.p", null, target.getHitTimer(), 0, 0f, 0f);
                frozenBuff.setScale(0.85f);
                target.getStats().applyModifier(frozenBuff); 
            }
        }
	}
}
