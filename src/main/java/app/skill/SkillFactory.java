/*
 * Maps numeric skill ids to concrete Skill objects for a hero and answers whether an id is a known
 * skill. The id table and the switch in create hold the same 32 ids. A newly created skill starts
 * fully charged.
 */
package app.skill;

import app.entity.Hero;

public class SkillFactory
{
	/**
	 * Must stay in step with the cases in create, because isSkillId answers from this table alone.
	 */
	private static final int[] skillIds;
	
	/**
	 * Linear scan over the 32 entries; order does not matter.
	 */
	public static boolean isSkillId(final int n) {
		int[] skillIds;
		for (int length = (skillIds = SkillFactory.skillIds).length, i = 0; i < length; ++i) {
			if (skillIds[i] == n) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for any id without a case. The caller must handle that, because nothing is
	 * thrown.
	 */
	public static Skill create(final Hero hero, final int i) {
		Skill obj;
		switch (i) {
			case 61:
				obj = new PhantomSkill(hero);
				break;
			case 25:
				obj = new BladeStormSkill(hero);
				break;
			case 26:
				obj = new IceTrapSkill(hero);
				break;
			case 45:
				obj = new MeteoriteSkill(hero);
				break;
			case 7:
				obj = new SpeedUpSkill(hero);
				break;
			case 43:
				obj = new MagneticSkill(hero);
				break;
			case 30:
				obj = new FireWallSkill(hero);
				break;
			case 3:
				obj = new StabSkill(hero);
				break;
			case 29:
				obj = new BackstabSkill(hero);
				break;
			case 40:
				obj = new ExplosionSkill(hero);
				break;
			case 18:
				obj = new BloodThirstySkill(hero);
				break;
			case 16:
				obj = new FortitudeSkill(hero);
				break;
			case 38:
				obj = new PoisonBurstSkill(hero);
				break;
			case 34:
				obj = new FireballSkill(hero);
				break;
			case 8:
				obj = new DiamondSkill(hero);
				break;
			case 65:
				obj = new SacrificeSkill(hero);
				break;
			case 66:
				obj = new PolarLightSkill(hero);
				break;
			case 67:
				obj = new AttractSkill(hero);
				break;
			case 64:
				obj = new SuperAttackSkill(hero);
				break;
			case 49:
				obj = new CallSoldierSkill(hero);
				break;
			case 50:
				obj = new TeleportSkill(hero);
				break;
			case 51:
				obj = new HealSkill(hero);
				break;
			case 52:
				obj = new SummonAvatarSkill(hero);
				break;
			case 53:
				obj = new IceBallSkill(hero);
				break;
			case 59:
				obj = new StunSkill(hero);
				break;
			case 56:
				obj = new IceTrapSkill2(hero);
				break;
			case 58:
				obj = new BlueShieldSkill(hero);
				break;
			case 57:
				obj = new FireGuardSkill(hero);
				break;
			case 72:
				obj = new BoilingSkill(hero);
				break;
			case 73:
				obj = new CallArcherSkill(hero);
				break;
			case 74:
				obj = new MagicBounceSkill(hero);
				break;
			case 71:
				obj = new EnduranceSkill(hero);
				break;
			default:
				obj = null;
				break;
		}
		if (obj != null) {
			// Each new skill begins with its charge at maximum, so it is usable immediately.
			obj.setCharge(obj.getChargeMax());
		}
		return obj;
	}
	
	static {
		skillIds = new int[] { 3, 7, 8, 16, 18, 25, 26, 29, 30, 34, 38, 40, 43, 45, 49, 50, 51, 52, 53, 56, 57, 58, 59, 61, 64, 65, 66, 67, 71, 72, 73, 74 };
	}
}
