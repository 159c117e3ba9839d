/*
 * Stab skill whose reported charge gives a short follow-up window after a stab. The window applies
 * only when slot 27 is set and MP is at least skill 27's order value. activate records or clears
 * the use time, which getCharge then reads to decide between zero, full or normal charge.
 */
package app.skill;

import app.entity.Hero;
import app.entity.SlotAccess;

public class StabSkill extends Skill
{
	/**
	 * 0 means no stab recorded since the window closed. That makes the elapsed time huge, so
	 * normal charge is used.
	 */
	private long lastUseTime;
	private Hero hero;
	private SlotAccess skillData;
	private int requiredLevel;
	
	@Override
	public float getCharge() {
		if (this.skillData.getSlot(27) != 0 && this.hero.getStats2().getMp() >= this.requiredLevel) {
			final long elapsed = System.currentTimeMillis() - this.lastUseTime;
			// Within 700 ms of a recorded stab the skill reads as empty. Between 700 and 1600 ms
			// it reads as full, allowing a quick second stab.
			if (elapsed < 700L) {
				return 0.0f;
			}
			if (elapsed >= 700L && elapsed <= 1600L) {
				return this.getChargeMax();
			}
			return super.getCharge();
		}
		else {
			return super.getCharge();
		}
	}
	
	@Override
	public void tryCast() {
		super.tryCast();
	}
	
	@Override
	public boolean activate() {
		final boolean started = this.hero.startStab();
		// Only a stab more than 1600 ms after the last recorded one starts a new window. A stab
		// inside the window resets the time to 0, so one window grants at most one follow-up. For
		// example, a stab at t, then another at t+1000, leaves lastUseTime at 0.
		this.lastUseTime = ((System.currentTimeMillis() - this.lastUseTime > 1600L) ? System.currentTimeMillis() : 0L);
		if (started) {
			this.hero.setViewOffset(1.0f);
		}
		return started;
	}
	
	public StabSkill(final Hero hero) {
		super(3, TriggerType.NO_START_SKILL, hero, "stab");
		this.hero = hero;
		this.skillData = this.hero.getStats2().getSkillManager();
		// Holds skill 27's order value, not a level. It needs SkillRegistry loaded before
		// construction, or createSkillData returns null.
		this.requiredLevel = SkillRegistry.createSkillData(27).getOrder();
	}
}
