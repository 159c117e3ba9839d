/*
 * Fires eight poison balls in a ring around the hero, spaced 45 degrees apart and starting at the
 * hero's facing angle. Damage is computed from the skill's level parameters, the hero's defense
 * and its radius. A second skill template, 39, grants extra poison duration and extra level value,
 * but only when its slot is above 0 and the hero's HP ratio meets that template's required level.
 */
package app.skill;

import app.entity.Creature;
import app.entity.Hero;
import app.entity.SlotAccess;
import game.arena.PhysicsEntity;

import com.badlogic.gdx.math.MathUtils;

public class PoisonBurstSkill
        extends Skill {
    private Hero owner;

    private SlotAccess skillSet;

    private SkillDefinition levelData;

    public PoisonBurstSkill(Hero owner) {
        super(38,
                Skill.TriggerType.FIRE_SKILL, owner, "iconposion");
        this.owner = owner;
        skillSet = this.owner.getHeroStats().getSkillManager();
        // Template 39 is read for its id, required level and per-level values; its slot level
        // indexes those values.
        levelData = SkillRegistry.getTemplate(39);
    }

    @Override
    public int getLevelValue() {
        int slot = skillSet.getSlot(levelData.getId());
        // The bonus is 0 unless both conditions hold; otherwise it is the template's integer at
        // the slot level.
        int bonus = slot > 0 &&
                owner.getHeroStats().getHpRatio() >= levelData.getRequiredLevel()
                ? levelData.getIntAt(slot) : 0;
        return getInfo().getIntValue(getLevel()) + bonus;
    }


    @Override
    public boolean activate() {
        Creature.Facing dir = owner.getFacing();
        SkillInfo sInfo = getInfo();
        int l = getLevel();

        float damageRate = sInfo.getFloatParam("rateDamage", l);
        float constDamage = sInfo.getFloatParam("baseDamage", l);
        float poisonDuration = sInfo.getFloatParam("duration", l);
        float attackTime = sInfo.getFloatParam("hurtTimePunish", l);
        float tickTime = sInfo.getFloatParam("triggerInterval", l);
        // Example: base 20, rate 1.5, defense 10 and radius 1 give (20 + 15) * 1 = 35. The cast
        // truncates any fraction.
        int damage = (int) ((constDamage + (owner.getHeroStats().getDefense() * damageRate)) * owner.getHeroStats().getRadius());

        if(skillSet.getSlot(levelData.getId()) > 0) {
            if(owner.getHeroStats().getHpRatio() >= levelData.getRequiredLevel()) {
                int level = skillSet.getSlot(levelData.getId());
                float[] levelParams = levelData.parseParam("duration");
                // The extra duration is taken from template 39's own duration list at the slot
                // level and added to the skill's duration.
                poisonDuration += levelParams[level];
            }
        }
 
        for(int i=0;i<8;i++) {	//8 balls, 45 degrees apart
            // 0.7853982 is π/4, so i = 0 to 7 covers the full circle.
            float angle = (dir.angle + i * 0.7853982f);
            float offSetX = MathUtils.cos(angle)*1.5f, offSetY = MathUtils.sin(angle)*1.5f;
            PhysicsEntity ball = new PoisonBallProjectile(owner, owner.getX()+offSetX, owner.getY()+offSetY, poisonDuration, damage, tickTime, attackTime);
            ball.onResume(owner.getGroup());
            // Each ball receives a vector of 340 times its 1.5-unit offset (510 in total),
            // pointing outward along its angle.
            ball.setPosition(offSetX*340.0f, 340.0f*offSetY);
            owner.getWorld().addEntity(ball);
        }

        return true;
    }
}
