/*
 * Raises the owning ChaseAi's threat toward an attacker by 2 whenever a Creature hits the owner,
 * unless that attacker's hate mode is NEVER.
 */
package ai;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.HitListener;
import game.arena.PhysicsEntity;

class AggroListener implements HitListener
{
	final ChaseAi owner;
	
	AggroListener(ChaseAi owner)
	{
		this.owner = owner;
	}

	@Override
	public void onHit(PhysicsEntity src, int damage, DamageType damageType, float speed)
	{
		if (src instanceof Creature)
		{
			Creature cre = (Creature)src;
			if (cre.getHateMode() != Creature.AggroMode.NEVER)
				owner.addThreat(cre, 2);
		}
	}
}
