/*
 * On each onTrigger, gives a chance to stop a Hero's current skill effect and refill every skill
 * charge to its maximum.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.skill.Skill;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import com.badlogic.gdx.math.MathUtils;

public class MagicRefreshBuff extends BaseBuff {
    private float refreshChance;
    private Creature owner;
    public MagicRefreshBuff(Creature owner, int level) {
        super(BuffType.MAGIC_REFRESH, owner, null, -1, DamageType.NONE, 0, 0, 0);
        this.owner = owner;
        // Once the hero's level meets skill 68's required level, its learned level of skill 68
        // replaces the level argument. That level then indexes the apearRate array of template 69,
        // so it must be in range.
        if(owner instanceof Hero && owner.getStats().getLevel() >= SkillRegistry.createSkillData(68).getRequiredLevel()){
            level = ((Hero)owner).getStats2().getSkillLevels().getLevel(68);
        }
        
        
        SkillDefinition skillData = SkillRegistry.getTemplate(69);
        this.refreshChance = skillData.parseParam("apearRate")[level];
    }

    @Override
    public void onTrigger(Creature owner, DamageType damageType) {
        super.onTrigger(owner, damageType);
        // MathUtils.random(1.0f) is uniform between 0 and 1, so a rate of 0.3 refreshes on about
        // 30% of triggers.
        float chance = MathUtils.random(1.0f);
        if(chance<= refreshChance ) {
        		if(this.owner instanceof Hero) {
        			Hero hero = (Hero)this.owner;
        			hero.stopSkillEffect();
        			for(Skill skill:hero.getSkillEffects()) {
        				skill.setCharge(skill.getChargeMax());
        			}
        		}
        }
    }
}
