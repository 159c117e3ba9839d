/*
 * Gives a Hero a chance to counter-attack when hit. onDamaged rolls against a chance read from
 * skill template 24 at the given level. If the cooldown has run out, it starts a counter worth
 * attack times the appended-damage factor and shows a heal. update counts the cooldown down to
 * zero, so counters come at least miniInterval seconds apart.
 */
package game.buff;

import game.arena.FadeHazard;
import game.arena.GearBar;
import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import com.badlogic.gdx.math.MathUtils;

public class CounterBuff extends BaseBuff {
    private Hero hero;
    private float chance;
    private float extraDamage;
    private float interval2;
    private int healAmount;
    private float cooldown;
    public CounterBuff(Hero hero, int level) {
        super(BuffType.COUNTER_ATTACK, hero, null, -1, DamageType.NONE, 0, 0, 0);
        this.hero = hero;
        SkillDefinition skillData = SkillRegistry.getTemplate(24);
        this.chance = skillData.parseParam("apearRate")[level];
        this.extraDamage = skillData.parseParam("appendDamage")[level];
        this.interval2 = skillData.parseParam("miniInterval")[level];
        this.healAmount = (int)skillData.parseParam("backHp")[level];
        // Starting at the full interval means no counter can fire during the first miniInterval
        // seconds.
        this.cooldown = interval2;
    }

    @Override
    public void update(Creature owner, float elapsed) {
        super.update(owner, elapsed);
        this.cooldown -= elapsed;
        // Clamping to exactly 0 is what lets onDamaged test cooldown==0.
        if(this.cooldown < 0){
            this.cooldown = 0;
        }
    }
    @Override
    public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
        super.onDamaged(attacker, damage, damageType, power);

        if(hero.isPartner()){
            return;
        }
        //这两类攻击来源不触发反击
        if(attacker instanceof FadeHazard || attacker instanceof GearBar){
            return;
        }
        //如果没有体力了，不能发动反击
        if(hero.getStats2().getEnergy() <= 0){
            return;
        }
        if(cooldown==0 && MathUtils.random(1.0f) <= chance){
            cooldown = interval2;
            // Example: attack 120 with appendDamage 0.5 gives 60, truncated to int.
            int baseDamage = (int)(hero.getStats2().getAttack() * extraDamage);
            hero.startCounter(baseDamage);
            hero.notifyCooldown(baseDamage);
            hero.showHealing(attacker, healAmount, DamageType.HEAL);
        }
    }
}
