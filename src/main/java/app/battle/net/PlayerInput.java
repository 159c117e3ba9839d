/*
 * Applies commands to one creature by forwarding movement, turning, hit recovery, charge releases,
 * damage, healing, buffs and skill casts to the creature's own methods. Hero-only behavior is
 * chosen with instanceof checks, and a hero in a skill ignores turning and action recovery.
 * triggerSkill stamps lastActionTime, which blocks onAction recovery for 300 ms afterwards.
 */
package app.battle.net;

import game.buff.BuffType;
import game.buff.ParticleBuff;
import app.skill.Skill;
import app.entity.Creature;
import app.entity.Creature.Facing;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.LayoutStyle;
import app.entity.Monster;
import ai.Controller;

public class PlayerInput extends Controller {
	private long lastActionTime;
	private Creature player;
	public PlayerInput(Creature target) {
		super(target);
		player=target;
	}
	public void setSpeedScale(float scale){
		player.getStats().setSpeedScale(scale);
	}
	public void moveTo(float x, float y) {
		player.moveTo(x,y);
	}
	public void useSkill(int index) {
		if(player instanceof Hero)
			((Hero) player).startCounter(index);
	}
	public void onAction(Facing dir) {
		// Recovery needs more than 300 ms since the last triggerSkill; a skill cast at t=1000
		// blocks calls until after t=1300.
		if(System.currentTimeMillis()-lastActionTime>300&&!(player instanceof Hero && ((Hero)player).isInSkill()))
			player.recoverFromHit(dir);
	}
	public void onDirection(Facing dir, Facing dir2) {
		// Turning is ignored while a hero is in a skill; DOWN calls turnDown, the other directions
		// call their turn method.
		if(!(player instanceof Hero && ((Hero)player).isInSkill())) {
		   if(dir==Facing.DOWN)
			player.turnDown(dir2);
		   else if(dir==Facing.UP)
			player.turnUp(dir2);
		   else if(dir==Facing.LEFT)
			player.turnLeft(dir2);
		   else if(dir==Facing.RIGHT)
			player.turnRight(dir2);
		}
	}
	public void onActionRelease(Facing dir, boolean run, float power) {
		// A release in a direction other than the current facing first recovers the creature
		// toward that direction.
		if(dir!=player.getFacing()) {
			player.recoverFromHit(dir);
		}
		// Heroes blast, charge and then launch, charge-release or slash. Monsters only add the
		// charge and accept a null target.
		if(player instanceof Hero) {
			Hero hero=(Hero) player;
			hero.tryBlastWave();
			hero.getStats2().charge(power);
			// The charge is added before the full check, so a release that completes the charge
			// launches a projectile instead of a slash or charge release.
			if(hero.getStats2().isChargeFull()) {
				hero.tryLaunchProjectile();
			}else
			if(run)
				hero.startChargeRelease();
			else
				hero.startNextSlash();
		}else if(player instanceof Monster) {
			((Monster)player).getStats().charge(power);
			((Monster)player).accept((Creature) null);
		}
	}
	public void applyEffect(Creature users, int amount, float dirX) {
		player.takeMagicDamage(users,amount,dirX);
	}
	public void applyHealing(Creature users, int amount, DamageType type) {
		player.showHealing(users, amount, type);
	}
	public void applyDamage(Creature users, int amount, boolean critical, boolean special, float dirX) {
		player.takePhysicalDamage(users, critical, special, amount, dirX);
	}
	public void spawnSkill(Creature users, BuffType skillType, String effectType, float dirY, float duration) {
		LayoutStyle style = new LayoutStyle();
		// The buff is built from dirY with the remaining numeric arguments at 0, and the duration
		// argument is applied as the buff's scale.
		ParticleBuff buff=new ParticleBuff(skillType, users, effectType, style, dirY, 0, 0, 0);
		buff.setScale(duration);
		player.getStats().addBuff(buff, false);
	}
	public void applyKnockback(Creature users, int damage, float dirX) {
		player.takeReflexDamage(users, damage, dirX);
	}
	public void reset() {
		player.showMiss();
	}
	public void triggerSkill(int skillId) {
		// Casts the first hero skill whose info id matches and stamps lastActionTime; non-heroes
		// and unknown ids do nothing.
		if(player instanceof Hero)
			for(Skill skill:((Hero)player).getSkillEffects()) {
				if(skill.getInfo().getId()==skillId) {
					skill.tryCast();
					lastActionTime=System.currentTimeMillis();
					break;
				}
			}
	}
}
