/*
 * Turns the charge value c reported by the hero into polar light damage and hands it to the owning
 * skill's fireLaser. The damage is the level's base damage plus a second term, the level's rate
 * times the hero's defense and radius, weighted by a curve that peaks at a charge of 0.3. Charges
 * very close to that peak get a 0.35 bonus and spawn a tip effect beside the hero.
 */
package app.skill;

import app.entity.Hero;
import app.entity.Hero2;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;

class DamageCallback
        implements Hero.ChargeCallback {
    final PolarLightSkill skill;

    DamageCallback(PolarLightSkill skill) {
        this.skill = skill;
    }

    @Override
    public void onCharged(float c) {
        BattleStage w = skill.owner.getWorld();
        Hero2 stats = skill.owner.getHeroStats();
        int polarLightLvl = stats.getSkillManager().getSlot(66);

        float missileMinDamage = SkillRegistry.getTemplate(66).parseParam("baseDamage")[polarLightLvl];
        float missileMaxDamage = SkillRegistry.getTemplate(66).
                parseParam("rateDamage")[polarLightLvl] * stats.getDefense() * stats.getRadius();

        float min = 0, max = 1, center = 0.3f;
        // Tracing the curve: c = 0.3 gives 1.0 and a result of 1.0; c = 0.5 gives 0.8 and 0.64; c
        // = 0 gives 0.7 and 0.49.
        float distanceFromCenter = 1.0f - Math.abs((c - center)/(max - min));
        float result = distanceFromCenter*distanceFromCenter;
        // Above 0.95 means c lies within about 0.025 of 0.3, so a perfect hit can reach a result
        // of 1.35.
        if(result > 0.95f) {
            result+=0.35f;  //boost dmg a liittle
            AnimatedEntity animEntity = new AnimatedEntity(w, skill.owner.getX() +
                    skill.owner.getFacing().dx*1.7f, skill.owner.getY() +
                    1.3f, "particle/perfecttip.p", true, 0.5f);
            w.addEffect(animEntity);
        }
        // The cast truncates; for example, 10 + 20 * 0.64 = 22.8 becomes 22.
        int finalDamage = (int) (missileMinDamage + missileMaxDamage*result);
        skill.fireLaser(finalDamage, result);
    }
}
