/*
 * Holds a creature's base combat numbers and the buffs acting on it. Most getters combine a base
 * value with the matching field of a LayoutStyle that recomputeStats builds from the configs of
 * all active buffs. Buffs are not added or removed on the spot: applyModifier and scheduleRemoval
 * only queue them. tick updates each active buff, then applies queued additions (replacing a buff
 * with the same type and source) and queued removals, and rebuilds the stats. The event methods
 * pass hits, attacks and drawing to the active buffs in list order, and the block near the end
 * forwards to the earlier members under other names.
 */
package app.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import game.arena.PhysicsEntity;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ContactSkill;
import game.buff.ParticleBuff;

import java.util.ArrayList;

public class Attributes {
	/**
	 * Buffs in effect. tick and the event methods loop over this list while calling into buffs, so
	 * applyModifier and scheduleRemoval only add to the two queues below rather than changing it
	 * during such a loop.
	 */
	private ArrayList<BaseBuff> modifiers;
	/**
	 * Pending changes, applied to modifiers at the next tick: additions first, then removals.
	 */
	private ArrayList<BaseBuff> additions;
	private ArrayList<BaseBuff> removals;
	/**
	 * Base values. Damage, attack speed and attack range are multiplied by (stats field + 1);
	 * crit, dodge, pierce and shield have a stats field added; regen, spell power, spell rate and
	 * knockback are returned as stored; scale is returned as 1 + scale.
	 */
	private float damage = 1, attackSpeed = 1, attackRange = 2, health = 50, regen = 0, dodge = .03f, crit = 0, pierce = 0, shieldValue = 0, scale = 0, spellPower = 0, spellRate = 0, knockback = 0;
	private float cooldown;
	private int minRange = 2, maxRange = 5;
	/**
	 * maxHealth is the base before stats.getLines() is added. The constructor sets both kind and
	 * barrier from the same buffType argument.
	 */
	private int maxHealth = 50, barrier = 2, kind = 1, extraCount = 1;
	/**
	 * Rebuilt by recomputeStats from the active buffs' configs. It is a default LayoutStyle until
	 * the first rebuild.
	 */
	private LayoutStyle stats;
	private Creature owner;

	public Attributes(int buffType) {
		this(buffType, 0);
	}

	/**
	 * Health starts full at maxHealth. The one-argument form passes 0 for both.
	 */
	public Attributes(int buffType, int maxHealth) {
		this.kind = buffType;
		this.health = maxHealth;
		this.maxHealth = maxHealth;
		this.barrier = buffType;
		stats = new LayoutStyle();
		modifiers = new ArrayList<>();
		removals = new ArrayList<>();
		additions = new ArrayList<>();
	}

	/**
	 * Keeps the health fraction when max health changes. Example: health 30 of 50 gives pct .6. If
	 * the new buffs add 10 to max, health becomes .6 * 60 = 36. pct is read before stats is
	 * replaced, so it uses the old max. Buffs with a null config add nothing.
	 */
	private void recomputeStats() {
		int maxHealth = getMaxHealth();
		float pct = getHealth() / maxHealth;
		ArrayList<LayoutStyle> list = new ArrayList<>();
		for (BaseBuff buff : modifiers) {
			if (buff.getConfig() != null) {
				list.add(buff.getConfig());
			}
		}
		stats = StatHelper.sumList(list);
		int newMax = getMaxHealth();
		if (newMax != maxHealth) {
			setHealth(pct * newMax);
		}
	}

	/**
	 * Ignores the buff when one with the same type and source is already active, so the older one
	 * stays. tick removes such a match first, so a queued buff replaces it instead. Each
	 * successful add rebuilds stats.
	 */
	public void addModifier(BaseBuff buff) {
		for (BaseBuff b : modifiers) {
			if (b.getType() == buff.getType() && b.getSource() == buff.getSource()) {
				return;
			}
		}
		modifiers.add(buff);
		recomputeStats();
	}

	/**
	 * MathUtils.random(int, int) includes both ends. Example: min 2 and max 5 give 2..5. With
	 * half, the low end is 2 + 3 / 2 = 3 by integer division, giving 3..5. Both bounds already
	 * include the stats offsets.
	 */
	public int rollAttackRange(boolean half) {
		return MathUtils.random(half ? getMinRange() + (getMaxRange() - getMinRange()) / 2 : getMinRange(), getMaxRange());
	}

	public BaseBuff findModifier(BuffType type, BuffSource source) {
		for (BaseBuff buff : modifiers) {
			if (buff.getType() == type && buff.getSource() == source) {
				return buff;
			}
		}
		return null;
	}

	/**
	 * Copies base values only. The modifiers, owner, cooldown and sync angle are not copied.
	 */
	public Attributes copy() {
		Attributes cfg = new Attributes(kind);
		cfg.setDamage(damage);
		cfg.setAttackSpeed(attackSpeed);
		cfg.setMaxRange(maxRange);
		cfg.setMinRange(minRange);
		cfg.setAttackRange(attackRange);
		// The max first, as setHealth clamps to it.
		cfg.setMaxHealth(maxHealth);
		cfg.setHealth(health);
		cfg.setMaxHealth(maxHealth);
		cfg.setBarrier(barrier);
		cfg.setExtraCount(extraCount);
		cfg.setRegen(regen);
		cfg.setScale(scale);
		cfg.setCrit(crit);
		cfg.setDodge(dodge);
		cfg.setPierce(pierce);
		cfg.setShieldValue(shieldValue);
		cfg.setSpellPower(spellPower);
		cfg.setSpellRate(spellRate);
		cfg.setKnockback(knockback);
		return cfg;
	}

	/**
	 * Clamps to 0..getMaxHealth(). Example: max 50 and health 45: adding 10 gives 50, and adding
	 * -60 gives 0.
	 */
	public void addHealth(float i) {
		health += i;
		if (health > getMaxHealth())
			health = getMaxHealth();
		else if (health < 0)
			health = 0;
	}

	public void setMaxRange(int i) {
		this.maxRange = i;
	}

	public void applyModifier(BaseBuff buff) {
		applyModifierChecked(buff, true);
	}

	public void applyModifierChecked(BaseBuff buff, boolean flag) {
		Creature caster = buff.getOwner();
		// With the check on, a buff is dropped when its caster reports isLocal() and is a creature
		// other than this owner.
		if (flag && caster != null && caster.isLocal() && getOwner() != caster)
			return;
		if (flag && buff instanceof ParticleBuff) {
			ParticleBuff pb = (ParticleBuff) buff;
			// Needs the owner to be set, because the floating text goes through it.
			getOwner().notifyFloatingText(pb.getType(), pb.getEffectPath(), pb.getDuration(), pb.getScale());
		}
		// Queued only: findModifier and the stat getters see it after the next tick.
		additions.add(buff);
	}

	public void setOwner(Creature owner) {
		this.owner = owner;
	}

	/**
	 * Each active buff gets the trigger, in list order.
	 */
	public void onAttacked(Creature opponent, DamageType type) {
		for (BaseBuff buff : modifiers)
			buff.onTrigger(opponent, type);
	}

	public void drawModifiers(Batch batch, float x, float y) {
		for (BaseBuff buff : modifiers)
			buff.draw(batch, x, y);
	}

	/**
	 * Stops at the first buff that blocks, so later buffs are not asked and see nothing of this
	 * hit.
	 */
	public boolean consumeHit(PhysicsEntity attacker, int damage, DamageType type, float originalTime) {
		for (BaseBuff buff : modifiers) {
			if (buff.blocksAttack(attacker, damage, type, originalTime)) {
				return true;
			}
		}
		return false;
	}


	public float getCooldown() {
		return cooldown;
	}

	public void setCooldown(float v) {
		this.cooldown = v;
	}

	/**
	 * Each active buff is told of the damage taken.
	 */
	public void onHitModifiers(PhysicsEntity attacker, int type, DamageType damage, float trueDamage) {
		for (BaseBuff buff : modifiers)
			buff.onDamaged(attacker, type, damage, trueDamage);
	}

	public void setMinRange(int minRange) {
		this.minRange = minRange;
	}

	public void scheduleRemoval(BaseBuff buff) {
		removals.add(buff);
	}

	public int getMaxRange() {
		return (maxRange + stats.getColumns());
	}

	public void setAttackRange(float attackRange) {
		this.attackRange = attackRange;
	}

	public void setBarrier(int barrier) {
		this.barrier = barrier;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getMinRange() {
		return (minRange + stats.getRows());
	}

	public void setAttackSpeed(float attackSpeed) {
		this.attackSpeed = attackSpeed;
	}

	public void setShieldValue(float shieldValue) {
		this.shieldValue = shieldValue;
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public void setCrit(float crit) {
		this.crit = crit;
	}

	public void setExtraCount(int extraCount) {
		this.extraCount = extraCount;
	}

	/**
	 * Example: a summed marginTop of -.2 gives attackSpeed * 0.8.
	 */
	public float getAttackSpeed() {
		return (attackSpeed * (stats.getMarginTop() + 1.f));
	}

	public void setSpellPower(float spellPower) {
		this.spellPower = spellPower;
	}

	public void setSpellRate(float spellRate) {
		this.spellRate = spellRate;
	}

	public void setDodge(float dodge) {
		this.dodge = dodge;
	}

	/**
	 * Returns the live list, not a copy, so changing it skips the addition and removal queues.
	 */
	public ArrayList<BaseBuff> getModifiers() {
		return modifiers;
	}

	public void setPierce(float pierce) {
		this.pierce = pierce;
	}

	/**
	 * Clamps only from above. Unlike addHealth, a negative value is stored as given.
	 */
	public void setHealth(float health) {
		this.health = health > getMaxHealth() ? getMaxHealth() : health;
	}

	public void setKnockback(float knockback) {
		this.knockback = knockback;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRegen(float regen) {
		this.regen = regen;
	}

	public float getHealth() {
		return health;
	}

	public void setDamage(float damage) {
		this.damage = damage;
	}

	public float getKnockback() {
		return knockback;
	}

	/**
	 * Order matters: buffs update first and may queue changes, then additions and then removals
	 * are applied. The list is not changed while this first loop runs.
	 */
	public void tick(float delta) {
		for (BaseBuff buff : modifiers) {
			buff.update(owner, delta);
			if (!buff.getActive()) {
				// A buff that reports itself inactive after its update is queued and removed
				// further down in this same tick.
				removals.add(buff);
			}
		}
		if (additions.size() > 0) {
			for (BaseBuff buff : additions) {
				// Removes the active buff with the same type and source so that addModifier
				// accepts the new one in its place.
				BaseBuff other = findModifier(buff.getType(), buff.getSource());
				if (other != null)
					modifiers.remove(other);
				addModifier(buff);
			}
			additions.clear();
		}
		if (removals.size() > 0) {
			for (BaseBuff b : removals) {
				modifiers.remove(b);
				// A removed ContactSkill is disposed here, so it must not be queued for addition
				// again afterwards.
				if (b instanceof ContactSkill)
					((ContactSkill) b).dispose();
			}
			removals.clear();
			// Additions already rebuilt stats inside addModifier; this rebuild covers the
			// removals.
			recomputeStats();
		}
	}

	public int getBarrier() {
		return barrier;
	}

	public int getKind() {
		return kind;
	}

	public float getScale() {
		return 1f + scale;
	}

	public float getRegen() {
		return regen;
	}

	public int getMaxHealth() {
		return (maxHealth + stats.getLines());
	}

	public Creature getOwner() {
		return owner;
	}

	public float getDamage() {
		return (damage * (stats.getPadding() + 1f));
	}

	public int getExtraCount() {
		return (extraCount + stats.getCount());
	}

	/**
	 * Takes effect at the next tick, not at once.
	 */
	public void queueAllRemoval() {
		for (BaseBuff buff : modifiers) {
			removals.add(buff);
		}
	}

	public void queueRemovalsExceptOwner() {
		for (BaseBuff buff : modifiers) {
			// Keeps buffs cast by this attribute set's own owner whose duration is -1, and queues
			// every other buff for removal.
			if (buff.getOwner() == getOwner() && buff.getDuration() == -1)
				continue;
			removals.add(buff);
		}
	}

	public float getCrit() {
		return (crit + stats.getWeight());
	}

	public float getDodge() {
		return (dodge + stats.getBorderRight());
	}

	public float getPierce() {
		return (pierce + stats.getBorderLeft());
	}

	public float getShield() {
		return (shieldValue + stats.getBorderTop());
	}

	public float getSpellPower() {
		return spellPower;
	}

	public float getSpellRate() {
		return spellRate;
	}

	public LayoutStyle getStats() {
		return stats;
	}

	public float getAttackRange() {
		return (attackRange * (stats.getMarginLeft() + 1.f));
	}

	// The names other callers use for the members above.
	public void addBuff(BaseBuff buff) {
		applyModifier(buff);
	}

	public void addBuff(BaseBuff buff, boolean checked) {
		applyModifierChecked(buff, checked);
	}

	public BaseBuff getBuff(BuffType type, BuffSource source) {
		return findModifier(type, source);
	}

	public void removeBuff(BaseBuff buff) {
		scheduleRemoval(buff);
	}

	public void onHit(Creature opponent, DamageType type) {
		onAttacked(opponent, type);
	}

	public int getLevel() {
		return getKind();
	}

	public float getEvasion() {
		return getDodge();
	}

	/** The ACCURACY stat, which this class keeps as the cooldown value. */
	public float getAccuracy() {
		return getCooldown();
	}

	public float getIgnoreDefenseChance() {
		return getKnockback();
	}

	public float getMagicResist() {
		return getRegen();
	}

	public float getMagicPower() {
		return getScale();
	}

	public int getMinAttack() {
		return getMinRange();
	}

	public int getMaxAttack() {
		return getMaxRange();
	}

	/** Run speed. */
	public float getSpeed() {
		return getDamage();
	}

	/** The shield value (the SHEILD stat). */
	public void setHealRatio(int shield) {
		setExtraCount(shield);
	}

	/** The owner's moving direction in radians, sent to the network peer with each attack. */
	public float getFacingAngle() {
		return owner.getDirectionAngle();
	}

	/**
	 * Takes the direction angle the peer attacked in; the copy's next attack swing uses it (see
	 * Hero.getDirectionAngle).
	 */
	public void charge(float angle) {
		// syncAngle starts as Float.NaN, so getSyncAngle returns NaN until the first call here.
		// NaN compares unequal to every value, including itself.
		syncAngle = angle;
	}

	private float syncAngle = Float.NaN;

	public float getSyncAngle() {
		return syncAngle;
	}

	/** Plain attributes have no energy (MP); Hero2 keeps it. */
	public float getEnergy() {
		return 0;
	}

	/**
	 * Does nothing here, so addEnergy and setSpeedScale have no effect unless a subclass overrides
	 * it.
	 */
	public void setEnergy(float value) {
	}

	public void addEnergy(float value) {
		// Goes through getEnergy and setEnergy, so overriding those two is enough for this method
		// to work.
		setEnergy(getEnergy() + value);
	}

	public float getMp() {
		return getEnergy();
	}

	public int getMaxMp() {
		return 0;
	}

	/** Takes the peer's synced energy value (see Hero2.getValue). */
	public void setSpeedScale(float value) {
		setEnergy(value);
	}

	/** A level-based bonus; plain attributes have none. */
	public int getKindBonus() {
		return 0;
	}
}
