/*
 * Toggles a magic-bounce buff on the hero each time it activates. When adding the buff, it uses
 * the level's transformRate and duration.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.MagicBounceBuff;
import app.entity.Hero;

public class MagicBounceSkill extends Skill {

	private Hero hero;

	public MagicBounceSkill(Hero hero) {
		super(74, Skill.TriggerType.SINGING_SKILL, hero, "magicbounce");
		this.hero = hero;
	}

	@Override
	public boolean activate() {
		int level = getLevel();
		float transformRate = getInfo().getFloatParam("transformRate", level);
		float duration = getInfo().getFloatParam("duration", level);
		// add the buff if it is not active, otherwise remove it
		BaseBuff existing = hero.getStats().findModifier(BuffType.MAGIC_BOUNCE, BuffSource.SKILL);
		if (existing == null) {
			MagicBounceBuff buff = new MagicBounceBuff(hero, transformRate, duration, 1.1f);
			buff.setSource(BuffSource.SKILL);
			hero.getStats().applyModifier(buff);
		} else {
			// The lookup matches only a buff whose source is SKILL, which is why a new buff gets
			// that source before it is applied. Removal is scheduled through getStats2 rather than
			// done here.
			hero.getStats2().scheduleRemoval(existing);
		}
		return true;
	}

}
