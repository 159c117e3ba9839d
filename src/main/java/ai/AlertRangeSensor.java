/*
 * Area effect on a ChaseAi's owner that, for each creature inside the alert radius, updates
 * threat, picks or switches the chase target, and may request a new path.
 */
package ai;

import app.entity.Chest;
import app.entity.Creature;
import game.arena.AreaEffect;
import game.arena.PhysicsEntity;

class AlertRangeSensor extends AreaEffect
{
	final ChaseAi owner;
	AlertRangeSensor(ChaseAi owner, AreaType source, AreaType target,
		float x, float y, float range)
	{
		super(source, target, x, y, range);
		this.owner = owner;
	}
	@Override
	public void applyTo(PhysicsEntity target)
	{
		if (!owner.enabled) return;
		if (!(target instanceof Creature) ||
			(target instanceof Chest)) return;
		
		if (owner.cooldown > 0)
		{
			return;
		}
		
		Creature creature = (Creature) target;
		if (creature.getHateMode() == Creature.AggroMode.NEVER ||
			creature.getGroup() == owner.owner.getGroup()) return;
		
		// force hate
		if (creature.getHateMode() == Creature.AggroMode.FORCE_HATE && owner.threatOf(creature) == 0)
		{
			owner.addThreat(creature, 10);
		}
		
		// A forced target is cleared here so the checks below choose from threat; update() puts
		// the forced target back once target is null.
		if (owner.target == owner.forcedTarget)
			owner.target = null;
		
		// switch target
		if (owner.target == creature || 
			 (owner.target != null && owner.threatOf(creature) > owner.threatOf(owner.target)) ||
			 (owner.target == null && owner.threatOf(creature) > 0) ||
			 (owner.target == null && owner.aggressive))
		{
			if (creature != owner.target)
				owner.target = creature;
			
			// Skips repathing while the chosen creature is walking under its own ChaseAi.
			if (creature.getBehavior() instanceof ChaseAi &&
			   creature.isWalking())
			   return;
			// Repaths only when no path is queued and the target lies farther than the owner's
			// getHpRatio() distance.
			if (owner.path.size() == 0 &&
			    owner.owner.distanceTo(owner.target) > owner.owner.getHpRatio())
				owner.repath(-1, -1);
		}
	}
}
