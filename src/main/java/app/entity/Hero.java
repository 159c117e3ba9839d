/*
 * Runs a hero-faction Creature whose animation state number picks its current action: each action
 * owns four consecutive states, chosen by adding the facing offset to a base (12 first slash, 28
 * second, 41 third, 16 heavy, 20 fire skill, 24 singing, 32 stab or charge, 37 shared cast pose),
 * plus the single state 36 for blade storm. Every start method except startCounter refuses unless
 * the hero is idle or walking; they set the state, clear hasHit and arm recoveryTimer or other
 * timers. update() runs each frame: it lands each action's hit once, mostly at the animation's mid
 * frame, and on the last frame keeps the hero stunned until recoveryTimer reaches zero, then calls
 * recoverFromHit. Skills in skillEffects are charged every frame and ticked while casting; combat
 * numbers come from the Hero2 given to the constructor.
 */
package app.entity;

import app.core.GameAssets;
import app.core.SoundPlayer;
import game.arena.BattleStage;
import game.arena.HomingBolt;
import game.arena.PhysicsEntity;
import game.arena.ShockwaveRenderer;
import app.battle.net.BattleListener;
import game.buff.BaseBuff;
import game.buff.BuffType;
import app.skill.Skill;
import app.skill.Skill.TriggerType;
import app.skill.SkillRegistry;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.CopyOnWriteArrayList;

public class Hero extends Creature implements TargetFilter{
	private String hairStyle = "hair1";
	/**
	 * Tells apart the actions that share the cast pose in states 37–40: counter, blade storm and
	 * singing.
	 */
	private SkillState skillState = SkillState.NONE;
	/**
	 * Tells a stab apart from a charged attack, since both use states 32–35.
	 */
	private AttackMode attackMode = AttackMode.NONE;
	private Creature target;
	private Hero2 stats;
	private CopyOnWriteArrayList<Skill> skillEffects;
	/**
	 * Position in the three-slash combo (0, 1, 2); startNextSlash uses it to choose the next
	 * slash, and update resets it after 0.3 s without a slash.
	 */
	private int attackIndex;
	/**
	 * Makes sure the current action lands its hit only once; the start methods clear it, and blade
	 * storm clears it again on each 0.6 s pulse.
	 */
	private boolean hasHit;
	/**
	 * Counted down only while the animation is on its last frame; the hero stays stunned there
	 * until it reaches zero.
	 */
	private float recoveryTimer;
	private int counterDamage;
	private float chargeTime;
	private float bladeTimer;
	/**
	 * bladeHits counts 0.6 s pulses and the storm ends when it reaches bladeDuration.
	 */
	private float bladeDuration, bladeHits;
	private ParticleEffect updateEffect;
	private ParticleEffect skillEffect;
	private ParticleEffect lightbombEffect;
	private ParticleEffect clearEyeEffect;
	private ParticleEffect stabEffect;
	private ChargeCallback chargeCallback;
	private float comboTimer;
	/**
	 * Set when a charge finishes or is released early; it is what separates isCharging from
	 * isChargeReleasable.
	 */
	private boolean chargedReady;

	private enum AttackMode {
		NONE, STAB, CHARGED_ATTACK
	}

	public interface ChargeCallback {
		void onCharged(float chargeTime);
	}

	private enum SkillState {
		NONE, COUNER, BLADE_STORM, SKILL_SINGING
	}
	
	public Hero(Hero2 info, BattleStage world, String name, String bodyAnim, float x, float y) {
		this(info, world, name, bodyAnim, x, y, 1F, false);
	}

	public Hero(Hero2 info, BattleStage world, String name, String bodyAnim,
			float x, float y, float radius, boolean rigid) {
		super(info, world, name, bodyAnim, x, y, radius, rigid);
		this.stats = info;
		// Gives the stats object a link back to this hero.
		info.setHero(this);
		side = Faction.HERO;
		skillEffects = new CopyOnWriteArrayList<Skill>();

		GameAssets as = GameAssets.getInstance();
		updateEffect = as.createParticle("particle/update.p");
		clearEyeEffect = as.createParticle("particle/clcye.p");
		skillEffect = as.createParticle("particle/skill.p");
		lightbombEffect = as.createParticle("particle/lightbomb.p");
		setEffectScale(1F);
	}

	/**
	 * The first check must stay ahead of the general skill check, or the slow first frame of the
	 * opening slash is lost: at attack speed 1 that frame takes 0.19 s and the rest 0.03 s; at
	 * attack speed 2 they take 0.095 s and 0.015 s.
	 */
	@Override
	protected float getFrameDuration() {
		if (isSkillA() && getAnimator().getFrameIndex() <= 0) {
			return 0.19F / stats.getAttackSpeed();
		}

		if (isSkillA() || isSkillB() || isSkillC() || isHeavyAttack()||isStabbing()) {
			return 0.03F / stats.getAttackSpeed();
		}

		if (isCountering() || isBladeStorming()) {
			return 0.03F;
		}

		if (isFireSkill()) {
			return 0.03F;
		}

		if (isSinging()) {
			return 0.05F;
		}

		if (isChargeReleasable()) {
			return 0.03F;
		}

		return super.getFrameDuration();
	}

	/**
	 * Only the third slash passes true. At attack speed 2 the third slash gives 0.7 × 2/4 + 0.06 =
	 * 0.41 s; at attack speed 1 any other action gives 0.4 × 3/4 + 0.06 = 0.36 s; at attack speed
	 * 4 or more the result is 0.06 s.
	 */
	private float calcRecovery(boolean isRight) {
		float mul = isRight ? 0.70000005F : 0.4F;
		float t = mul * (4F - stats.getAttackSpeed()) / 4F;

		if (t < 0) {
			return 0.06F;
		}

		return t + 0.06F;
	}

	public boolean isSinging() {
		return getState() >= 24 && getState() <= 27;
	}
	
	public boolean isStabbing() {
		return attackMode==AttackMode.STAB&&(getState()>=32&&getState()<=35);
	}
	
	/**
	 * 是否正在执行技能动作
	 */
	public boolean isInSkill(){
		
		return isSinging()||isFireSkill()||isStabbing()||isCountering()
				||isCharging();
	}

	@Override
	protected SpriteAnimation createAnimator(String bodyAnim, String effectAnim) {
		Humanoid humanoid = new Humanoid(bodyAnim, effectAnim);
		humanoid.setOwner(this);
		return humanoid;
	}

	@Override
	public void takeDamage(PhysicsEntity source, int amount, DamageType type) {
		super.takeDamage(source, amount, type);
		if (type == DamageType.MAGIC_HEAL) {
			// Heal amounts also go into the running healed total, after the base class has handled
			// them.
			float healed = getStats2().getTotalHealed() + amount;
			getStats2().setTotalHealed(healed);
		}
	}

	public void syncAnimation() {
		Humanoid humanoid = (Humanoid) getAnimator();
		humanoid.applyEquipment(getStats2().getEquipments());
	}

	public void updateSkillEffects() {
		for (Skill skill : skillEffects) {
			skill.setCharge(skill.getChargeMax());
		}
	}

	/**
	 * For a non-elite hero, marks it, then rolls critRate to pick a heavy release over the next
	 * combo slash. tryBlastWave is called for its dash and buff even before the roll; when it
	 * succeeds the rate rises by 0.3 (0.5 becomes 0.8) or goes straight to 1 from 0.7 or more.
	 */
	@Override
	public boolean accept(Creature target) {
		if(!isElite()){
			setMarked(true);
			float rate = stats.getCritRate();
			if (tryBlastWave()) {
				if (rate >= 0.7F) {
					rate = 1F;
				}else{
					rate = rate + 0.3F;
				}
			}
			
			if (MathUtils.randomBoolean(rate)) {
				return startChargeRelease();
			}else{
				return startNextSlash();
			}
		}
		
		return false;
	}
	
	@Override
	public void loadText() {
		super.loadText();
		updateEffect.dispose();
		clearEyeEffect.dispose();
		skillEffect.dispose();
		// stabEffect exists only after the first startStab.
		if(stabEffect!=null){
			stabEffect.dispose();
		}
		if(lightbombEffect!=null){
			lightbombEffect.dispose();
		}
	}

	@Override
	public boolean canAct() {
		// The blade storm state counts as able to act even when the base rules say otherwise.
		return super.canAct() || isBladeStorming();
	}

	@Override
	public void update() {
		super.update();

		float dt = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		boolean attacking = isAttacking();
		// Outside the four slash states, 0.3 s of idle time resets the combo to the first slash.
		if (!attacking) {
			comboTimer += dt;
			if (comboTimer > 0.3F) {
				comboTimer = 0;
				attackIndex = 0;
			}
		}

		if (attacking) {
			comboTimer = 0;
			// startNextSlash has already moved attackIndex on, so a value of 2 means the second
			// slash (states 28–31) is playing; the third slash sets it back to 0.
			if (!hasHit && getAnimator().isMidFrame()) {
				hasHit = true;
				boolean crit = isHeavyAttack();
				if(getWorld().isEnemyInRange(this)){
					if (attackIndex == 2){
						SoundPlayer.playAttack2();
					}else{
						SoundPlayer.playAttack();
					}
				}
				// Impact is passed as (impact + 1) × 0.5, so an impact of 3 gives 2.
				getWorld().applyHitInArea(this, stats.getAttack(crit), crit ? DamageType.PHYSICAL_CRIT
						: DamageType.GENERAL, (stats.getImpact() + 1) * 0.5F, false);
			}
		}else if(isStabbing()){
			// Not tied to the mid frame: the stab tries every frame until applyHitInArea reports a
			// hit.
			if (!hasHit) {
				SlotAccess access = stats.getSkillLevels();
				int stabLevel = access.getSlot(3);
				int appendLevel = access.getSlot(28);
				float increase = SkillRegistry.getTemplate(3).getValues("damageRate")[stabLevel];
				float damage = SkillRegistry.getTemplate(3).getValues("agilityDamageRate")[stabLevel];
				float incrment = SkillRegistry.getTemplate(28).getValues("appendDamageRate")[appendLevel];
				// Levels come from slots 3 and 28. With attack 100, agility 50, agility rate 0.4,
				// damage rate 1.2 and append rate 0.3, the damage is (100 + 20) × 1.5 = 180.
				int finalDamage = (int) ((stats.getAttack(false)+stats.getAgility()*damage)*(increase+incrment));
				hasHit = getWorld().applyHitInArea(this, finalDamage, appendLevel > 0 ? DamageType.PHYSICAL_CRIT
						: DamageType.GENERAL, (stats.getImpact() + 1) * 0.5F, true);
				if (hasHit) {
					// With no append level, the dash slows to a third of its speed once it
					// connects.
					if (appendLevel == 0) {
						float speed = getBody().getAngularVelocity();
						Vector2 vec = getBody().getLinearVelocity();
						getBody().setLinearVelocity(vec.x / 3,
								vec.y / 3);
						getBody().setAngularVelocity(speed / 3F);
					}
				}
			}
		}else if (isCountering() && skillState == SkillState.COUNER) {
			if (!hasHit && getAnimator().isMidFrame()) {
				// counterDamage was set by startCounter; the shockwave is shown only when an enemy
				// is in range.
				hasHit = getWorld().applyHitInArea(this, counterDamage, DamageType.GENERAL, (stats.getImpact() + 1) * 0.5F, true);
				if(getWorld().isEnemyInRange(this)){
					getWorld().showWave(ShockwaveRenderer.WaveType.NORMAL, getX(), getY());
				}
			}
		}else if (isBladeStorming() || (isCountering() && skillState == SkillState.BLADE_STORM)) {
			if (!hasHit && getAnimator().isMidFrame()) {
				SlotAccess access = stats.getSkillLevels();
				int level = access.getSlot(25);
				// Each pulse deals attack × rateDamage for the level in slot 25, with its own crit
				// roll.
				float frate = SkillRegistry.getTemplate(25).getValues("rateDamage")[level];
				hasHit = true;
				boolean crit = MathUtils.randomBoolean(stats.getCritRate());
				int finalDamage = (int) (stats.getAttack(crit)*frate);
				getWorld().applyHitInArea(this, finalDamage, crit ? DamageType.PHYSICAL_CRIT
						: DamageType.GENERAL, (stats.getImpact() + 1) * 0.5F, true);
				
				if(getWorld().isEnemyInRange(this)){
					getWorld().showWave(ShockwaveRenderer.WaveType.QUICK, getX(), getY());
				}
				
				SoundPlayer.playBladeStorm();
			}

			// Every 0.6 s, hasHit is cleared so the next mid frame hits again; a bladeDuration of
			// 5 ends the storm after about 3 s.
			bladeTimer += dt;
			if (bladeTimer >= 0.6F) {
				bladeHits += 1F;
				bladeTimer = 0;
				hasHit = false;
				if (bladeHits >= bladeDuration) {
					recoverFromHit(getFacing());
				}
			}
		} else if (isCharging()) {
			// The hero stays stunned while the charge counts down; at zero, chargedReady makes
			// isChargeReleasable true.
			chargeTime -= dt;
			if (chargeTime > 0) {
				setStunned(true);
			} else {
				chargeTime = 0;
				chargedReady = true;
				setStunned(false);
			}
		}

		if (getAnimator().isLastFrame()) {
			if (recoveryTimer > 0) {
				recoveryTimer -= dt;
				// Clamped to exactly zero, because the checks below compare it with 0.
				if (recoveryTimer < 0) {
					recoveryTimer = 0;
				}
			}

			if (isSkillA() || isSkillB() || isSkillC() || isHeavyAttack() || (isCountering() && skillState == SkillState.COUNER)) {
				if (recoveryTimer == 0) {
					recoverFromHit(getFacing());
					setStunned(false);
				} else {
					setStunned(true);
				}
			}else if (skillState == SkillState.BLADE_STORM && isCountering()) {
				// The blade storm cast pose moves into the looping storm state 36.
				setState(36);
			}else if (skillState == SkillState.COUNER && isCountering()) {
				setKnockbackEnabled(true);
			}else if ((skillState == SkillState.SKILL_SINGING && isCountering()) || isFireSkill() || isSinging()) {
				recoverFromHit(getFacing());
			}else if (isStabbing()) {
				if (recoveryTimer != 0) {
					setStunned(true);
				}else{
					hasHit = true;
					setStunned(false);
					recoverFromHit(getFacing());
				}
			}else if (isChargeReleasable()) {
				if (!hasHit) {
					hasHit = true;
					if (chargeCallback != null) {
						// Called once per charge and then cleared; chargeTime is passed before it
						// is zeroed, so a charge released early through releaseCharge reports the
						// time it had left.
						chargeCallback.onCharged(chargeTime);
						chargeCallback = null;
					}

					hasHit = true;
					chargeTime = 0;
				}

				if (recoveryTimer != 0) {
					setStunned(true);
				} else {
					setStunned(false);
					recoverFromHit(getFacing());
				}
			}
		}
		
		// An elite hero cancels every skill and ends any casting pose. Skills with a start trigger
		// tick only once, at the mid frame of their matching animation, and use up hasHit to do
		// so; NO_START_SKILL skills tick every frame while they cast.
		for (Skill skill : skillEffects) {
			skill.charge();
			if(isElite()){
				if(skill.isCasting()){
					interruptCasting();
				}
				skill.cancel();
				continue;
			}
			if (skill.isCasting()) {
				if (skill.getTriggerType() != TriggerType.NO_START_SKILL) {
					if (!hasHit&&isFireSkill() && getAnimator().isMidFrame()
							&& skill.getTriggerType() == TriggerType.FIRE_SKILL) {
						hasHit = true;
					} else if (!hasHit&&isSinging()
							&& getAnimator().isMidFrame()
							&& skill.getTriggerType() == TriggerType.SINGING_SKILL) {
						hasHit = true;
					} else if (!hasHit&&isCountering()
							&& getAnimator().isMidFrame()
							&& skill.getTriggerType() == TriggerType.BLADE_SKILL) {
						hasHit = true;
					} else {
						continue;
					}
				}
				
				skill.tick();
			}
		}

		if (isWalking()) {
			if (getAnimator().isLastFrame() || getAnimator().isMidFrame()) {
				SoundPlayer.playFoot();
			}

		}
	}
	
	public void drawExtra(Batch batch, float x, float y) {
		// With radius 1 the overhead effects sit 90 units above the given y.
		float offset = getRadius() * 3F * 30F;
		if (!updateEffect.isComplete()) {
			updateEffect.setPosition(x, y + offset);
			updateEffect.draw(batch, com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		}
		
		if (skillState == SkillState.BLADE_STORM &&isBladeStorming()) {
			clearEyeEffect.setPosition(x, y + offset);
			clearEyeEffect.draw(batch, com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		}
		
		skillEffect.setPosition(x, y);
		skillEffect.draw(batch, com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		
		lightbombEffect.setPosition(x, y + offset);
		lightbombEffect.draw(batch, com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		
		// Only startStab sets STAB mode, and it always creates stabEffect first, so the effect
		// exists here.
		if(isStabbing()){
			stabEffect.setPosition(x, y + offset);
			stabEffect.draw(batch, com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		}
	}

	public void stopUpdateEffect() {
		updateEffect.start();
		SoundPlayer.playLevelUp();
	}

	/**
	 * Allowed from any state except counter and blade storm; knockback stays off until the
	 * counter's last frame, and recovery uses the non-third-slash timing.
	 */
	public boolean startCounter(int damage) {
		if (isCountering() || isBladeStorming()) {
			return false;
		}

		setKnockbackEnabled(false);
		setStunned(false);
		counterDamage = damage;
		recoveryTimer = calcRecovery(false);
		setState(37 + getFacing().offset);
		hasHit = false;
		skillState = SkillState.COUNER;
		stopMoving();
		if(getWorld().isEnemyInRange(this)){
			SoundPlayer.playCounter();
		}
		return true;
	}

	public boolean startSkillSinging() {
		if(isElite()||(!isIdle() && !isWalking())){
			return false;
		}
		setState(37 + getFacing().offset);
		hasHit = false;
		skillState = SkillState.SKILL_SINGING;
		return true;
	}

	/**
	 * duration is a count of 0.6 s pulses, not seconds.
	 */
	public boolean startBladeStorm(float duration) {
		if (!isIdle() && !isWalking()) {
			return false;
		}
		
		bladeDuration = duration;
		bladeTimer = 0;
		bladeHits = 0;
		setStunned(false);
		setState(37 + getFacing().offset);
		hasHit = false;
		skillState = SkillState.BLADE_STORM;
		return true;
	}

	/**
	 * Enters the fire skill states 20–23 and starts the skill particle.
	 */
	public boolean startSlashAttack() {
		if(isElite()||(!isIdle() && !isWalking())){
			return false;
		}

		skillEffect.start();
		setState(20 + getFacing().offset);
		hasHit = false;
		
		return true;
	}

	/**
	 * Enters states 24–27; triggerSkill only decides whether the skill particle starts.
	 */
	public boolean startCombo(boolean triggerSkill) {
		if(isElite()){
			return false;
		}
		if (!isIdle() && !isWalking()) {
			return false;
		}

		if (triggerSkill) {
			skillEffect.start();
		}

		setState(24 + getFacing().offset);
		hasHit = false;
		return true;
	}

	public boolean tryBlastWave() {
		// Needs at least 5 of walking on the move timer.
		if (!isWalking() || getMoveTimer() < 5F) {
			return false;
		}

		float facingAngle = getDirectionAngle();
		float dist = stats.getMoveSpeed() * 300F;
		// Passes a vector of length moveSpeed × 300 along the facing angle to setPosition, then
		// puts a short ASSAULT_BEAKBACK buff on the hero's own stats.
		setPosition(MathUtils.cos(facingAngle) * dist, MathUtils.sin(facingAngle)
				* dist);

		LayoutStyle style = new LayoutStyle();
		style.setBorderTop(1.5F);
		BaseBuff buff = new BaseBuff(BuffType.ASSAULT_BEAKBACK, this, style, 0.3F,
				DamageType.NONE, 0, 0, 0F);
		stats.applyModifier(buff);
		return true;
	}

	public boolean startNextSlash() {
		if (!isIdle() && !isWalking()) {
			return false;
		}

		// Trace: index 0 plays state 12 and becomes 1, index 1 plays 28 and becomes 2, index 2
		// plays 41 with the slower third-slash recovery and wraps to 0.
		int baseState;
		if (attackIndex == 0) {
			baseState = 12;
		} else if (attackIndex == 1) {
			baseState = 28;
		} else {
			baseState = 41;
		}
		
		recoveryTimer = calcRecovery(attackIndex == 2);
		++attackIndex;
		attackIndex = attackIndex > 2 ? 0 : attackIndex;
		setState(baseState + getFacing().offset);
		hasHit = false;
		float facingAngle = getDirectionAngle();
		setPosition(MathUtils.cos(facingAngle) * 30, MathUtils.sin(facingAngle) * 30);
		notifyActive(false);
		return true;
	}

	public boolean startChargeRelease() {
		if (!isIdle() && !isWalking()) {
			return false;
		}

		recoveryTimer = calcRecovery(false);
		// Enters the heavy attack states 16–19; update counts these as a crit hit.
		setState(16 + getFacing().offset);
		hasHit = false;
		float facingAngle = getDirectionAngle();
		setPosition(MathUtils.cos(facingAngle) * 30, MathUtils.sin(facingAngle) * 30);
		notifyActive(true);
		return true;
	}

	public boolean startCharge(float chargeDuration, float duration,
			ChargeCallback cb) {
		if (!isIdle() && !isWalking()) {
			return false;
		}

		// Charging shares states 32–35 with the stab, so attackMode must be set before the state.
		attackMode = AttackMode.CHARGED_ATTACK;
		chargeTime = chargeDuration;
		// Here recovery is the caller's duration, not calcRecovery, and it is waited out after the
		// charge completes.
		recoveryTimer = duration;
		chargeCallback = cb;
		hasHit = false;
		chargedReady = false;
		setState(32 + getFacing().offset);
		setStunned(true);
		lightbombEffect.reset();
		lightbombEffect.start();
		SoundPlayer.playSkillEffect1();
		return true;
	}
	
	public boolean startStab() {
		if (!isIdle() && !isWalking()) {
			return false;
		}
		
		attackMode = AttackMode.STAB;
		recoveryTimer = 0.4F;
		hasHit = false;
		setState(32 + getFacing().offset);
		float facingAngle = getDirectionAngle();
		setPosition(MathUtils.cos(facingAngle) * 1000, MathUtils.sin(facingAngle) * 1000);
		if(getWorld().isEnemyInRange(this)){
			SoundPlayer.playStab();
		}
		
		// Each stab loads a fresh effect, so the facing angle is added to the file's own values
		// and does not build up over several stabs.
		if(stabEffect!=null){
			stabEffect.dispose();
			stabEffect=null;
		}
		
		stabEffect = GameAssets.getInstance().createParticle("particle/stab.p");
		// Converts radians to degrees (180/π).
		float angle = facingAngle*57.295776F;
		
		Array<ParticleEmitter> emitters = stabEffect.getEmitters();
		ParticleEmitter emitter = emitters.get(0);
		// The first emitter is turned to face the stab, and the spread of emission angles of every
		// later emitter is shifted by the same amount.
		emitter.getRotation().setHigh(emitter.getRotation().getHighMax()+angle);
		for(int j = 1;j<emitters.size;++j){
			ParticleEmitter other = emitters.get(j);
			other.getAngle().setHighMin(other.getAngle().getHighMin()+angle);
			other.getAngle().setHighMax(other.getAngle().getHighMax()+angle);
		}
		stabEffect.start();

		return true;
	}

	/**
	 * Ends a charge early; chargeTime is left above zero and goes to the callback on the last
	 * frame.
	 */
	public boolean releaseCharge() {
		if (isCharging()) {
			chargedReady = true;
			setStunned(false);
			return true;
		}
		return false;
	}

	public String getHairStyle() {
		return hairStyle;
	}

	public void setHairStyle(String hairStyle) {
		this.hairStyle = hairStyle;
	}

	/**
	 * Only the three combo slashes and the heavy attack; stabs and skills are not included.
	 */
	public boolean isAttacking() {
		return isSkillA() || isSkillB() || isSkillC() || isHeavyAttack();
	}

	public boolean isSkillA() {
		return getState() >= 12 && getState() <= 15;
	}

	public boolean isSkillB() {
		return getState() >= 28 && getState() <= 31;
	}
	
	public boolean isSkillC() {
		return getState() >= 41 && getState() <= 44;
	}

	public boolean isHeavyAttack() {
		return getState() >= 16 && getState() <= 19;
	}

	public boolean isCountering() {
		return getState() >= 37 && getState() <= 40;
	}

	public boolean isBladeStorming() {
		return getState() == 36;
	}

	public boolean isChargeReleasable() {
		return chargedReady
				&& attackMode == AttackMode.CHARGED_ATTACK
				&& (getState() >= 32 && getState() <= 35);
	}

	/**
	 * Differs from isChargeReleasable by needing both an unfinished charge and time left on it.
	 */
	public boolean isCharging() {
		return !chargedReady
				&& attackMode == AttackMode.CHARGED_ATTACK
				&& (getState() >= 32 && getState() <= 35)
				&& chargeTime > 0;
	}

	public boolean isFireSkill() {
		return getState() >= 20 && getState() <= 23;
	}

	public void setTarget(Creature target) {
		this.target = target;
	}

	public Creature getTarget() {
		return target;
	}

	public void notifyCooldown(int index) {
		BattleListener listener = getListener();
		if (listener != null) {
			listener.onTick(index);
		}
	}

	public void notifyEffect(int index) {
		BattleListener listener = getListener();
		if (listener != null) {
			listener
					.onEffectAt(index, getFacing(), getX(),
							getY());
		}
	}

	public Hero2 getStats2() {
		return stats;
	}

	public void addEffect(Skill effect) {
		skillEffects.add(effect);
	}

	public CopyOnWriteArrayList<Skill> getSkillEffects() {
		return skillEffects;
	}
	
	public boolean tryLaunchProjectile() {
		// Looks for an enemy within 6 of the hero, enters the singing pose without the skill
		// particle, and fires a homing bolt from 1.3 above the hero.
		if ((isIdle() || isWalking())
				&& getWorld().findNearestEnemy(this, 6) != null) {
			notifyActive(false);
			startCombo(false);

			HomingBolt bolt = new HomingBolt(this, this.getX(), this.getY() + 1.3F, 2);
			getWorld().addEntity(bolt);
			return true;
		}
		
		return false;
	}
	
	public boolean tryDefaultAttack() {
		return startCombo(true);
	}
	
	public void stopSkillEffect() {
		skillEffect.start();
	}

	// The names other callers use for the members above.
	public Hero2 getHeroData() {
		return stats;
	}

	public Hero2 getHeroStats() {
		return stats;
	}

	public Hero2 getSkillBook() {
		return stats;
	}

	public Hero2 na() {
		return stats;
	}

	public CopyOnWriteArrayList<Skill> getSkills() {
		return skillEffects;
	}

	/** A scepter is held. */
	public boolean hasWeapon() {
		return stats.hasWeapon();
	}

	public boolean chargeAttack(float chargeDuration, float duration, ChargeCallback cb) {
		return startCharge(chargeDuration, duration, cb);
	}

	public void setController(ai.PlayerController controller) {
		setBehavior(controller);
	}

	public void setFacingChange(Facing oldFacing, Facing newFacing) {
		notifyFacingChange(oldFacing, newFacing);
	}

	/** Back to life with every buff dropped, as at the start of an arena round. */
	public void resetState() {
		revive();
		stats.resetState();
	}

	/** Ends the casting pose of a skill cut short by a hit. */
	public void interruptCasting() {
		skillState = SkillState.NONE;
		skillEffect.allowCompletion();
	}

	/**
	 * Summons think for themselves unless this hero is the network copy of the peer's hero, whose
	 * actions come from the peer.
	 */
	public boolean isAiControlled() {
		return !isPartner();
	}

	public boolean isAvatarEnabled() {
		return !isPartner();
	}

	@Override
	public float getDirectionAngle() {
		// A NaN sync angle means none was received; outside the four slash states the base angle
		// is used even when one is set.
		float synced = getStats().getSyncAngle();
		// The network copy swings in the direction its peer attacked in (see Attributes.charge).
		return !Float.isNaN(synced) && isAttacking() ? synced : super.getDirectionAngle();
	}
}
