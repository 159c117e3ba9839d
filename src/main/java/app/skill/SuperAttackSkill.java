/*
 * Two-press charged attack. The first activation starts a charge on the hero, with a CritListener
 * as callback. A second activation while charging releases it, and the listener deals the hit.
 * getCharge and getLevelValue change while the hero is charging, so the control reads as ready to
 * release.
 */
package app.skill;

import app.entity.Hero;

public class SuperAttackSkill extends Skill
{
	/**
	 * Start time of the last charge; used to show zero charge for 300 ms afterwards.
	 */
	private long lastTime;
	Hero hero;
	private Hero.ChargeCallback listener;
	
	@Override
	public int getLevelValue() {
		// While a charge is held, the level value reads as 0.
		if (this.hero.isCharging()) {
			return 0;
		}
		return super.getLevelValue();
	}
	
	@Override
	public boolean activate() {
		if (this.hero.isCharging()) {
			this.hero.releaseCharge();
			return true;
		}
		// A new charge starts only when the hero has no releasable charge pending. Otherwise
		// activation fails with false.
		if (!this.hero.isChargeReleasable()) {
			this.lastTime = System.currentTimeMillis();
			return this.hero.chargeAttack(1.0f, 0.2f, this.listener);
		}
		return false;
	}
	
	@Override
	public float getCharge() {
		// The 300 ms lockout takes precedence over the full charge shown while charging.
		if (System.currentTimeMillis() - this.lastTime < 300L) {
			return 0.0f;
		}
		if (this.hero.isCharging()) {
			return this.getChargeMax();
		}
		return super.getCharge();
	}
	
	public SuperAttackSkill(final Hero hero) {
		super(64, TriggerType.NO_START_SKILL, hero, "superatk");
		this.hero = hero;
		this.listener = new CritListener(this);
	}
}
