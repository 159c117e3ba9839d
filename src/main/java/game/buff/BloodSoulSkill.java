/*
 * On each trigger by a non-partner hero, rolls the level's appear rate and, on success, adds an
 * attack-speed boost in the first of five stack slots not yet held, plus a particle tip near the
 * hero. Rate, speed bonus and duration are read once in the constructor from template 68. For
 * heroes meeting the required kind, the level comes from slot 68 instead of the argument.
 */
package game.buff;

import app.entity.Attributes;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.LayoutStyle;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import game.arena.AnimatedEntity;

/**
 * 口袋技能：嗜血之魂，在攻击时有x%的几率提升攻速
 */
public class BloodSoulSkill extends BaseBuff
{
    /**
     * Five distinct types act as stack slots, so up to five boosts can coexist; a success while
     * all five are active adds nothing.
     */
    private static final BuffType[] bloodSoulBuffs = new BuffType[]{
        BuffType.BLOOD_SOUL_1,
        BuffType.BLOOD_SOUL_2,
        BuffType.BLOOD_SOUL_3,
        BuffType.BLOOD_SOUL_4,
        BuffType.BLOOD_SOUL_5,
    };
    private Creature owner;
    private float appearRate;
    private float attackSpeedUp;
    private float duration;
    public BloodSoulSkill(Creature owner, int skillLevel){
        super(BuffType.BLOOD_SOUL, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.owner = owner;
        if(owner instanceof Hero){
            Hero hero = (Hero)owner;
            if(owner.getStats().getKind()>=SkillRegistry.createSkillData(68).getRequiredKind()){
                skillLevel = hero.getStats2().getSkillLevels().getSlot(68);
            }
        }
        SkillDefinition skillDef = SkillRegistry.getTemplate(68);
        float[] values = skillDef.parseParam("apearRate");
        // skillLevel indexes each parameter array directly, so it must lie within every array's
        // length.
        this.appearRate = values[skillLevel];
        float[] values2 = skillDef.parseParam("attackSpeedUp");
        this.attackSpeedUp = values2[skillLevel];
        float[] values3 = skillDef.parseParam("duration");
        this.duration = values3[skillLevel];
    }

	@Override
	public void onTrigger(Creature target, DamageType type)
	{
        super.onTrigger(target, type);
        // Partners never gain the boost, though super.onTrigger has already run.
        if(owner.isPartner()){
            return;
        }
        if(com.badlogic.gdx.math.MathUtils.random(1f)<=appearRate){
            if(owner instanceof Hero){
                Hero hero = (Hero)owner;
                Attributes stats = hero.getStats2();
                // use the first stack slot that is still free; nothing happens when all are taken
                for(int i=0;i<bloodSoulBuffs.length;i++){
                    BuffType bt = bloodSoulBuffs[i];
                    BaseBuff t = stats.findModifier(bt, BuffSource.SKILL);
                    if(t==null){
                        LayoutStyle layoutStyle = new LayoutStyle();
                        layoutStyle.setAttackSpeed(attackSpeedUp);
                        ParticleBuff bloodSoulBuff = new ParticleBuff(bloodSoulBuffs[i], hero, "particle/speedup.p", layoutStyle, duration, 0, 0.0f, 0.0f);
                        bloodSoulBuff.setSource(BuffSource.SKILL);
                        stats.applyModifier(bloodSoulBuff);
                        // The tip sits 0.8 above the hero and is shifted by 1.7 times the facing's
                        // x offset, against the facing direction.
                        AnimatedEntity tip = new AnimatedEntity(hero.getWorld(),
                                                                hero.getX()-hero.getFacing().offsetX*1.7f,
                                                                hero.getY()+0.8f, "particle/speedtip.p",
                                                                true, 0.5f);
                        hero.getWorld().addEntity(tip);
                        return;
                    }
                }
            }
        }
	}
}
