package ai;

import com.badlogic.gdx.Gdx;
import app.entity.Creature;
import app.entity.Hero;
import app.entity.TargetFilter;
import app.skill.Skill;
import game.arena.AreaEffect;
import map.pathfind.PathFinder;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents the AI for chasing and attacking targets.
 */
public class ChaseAi extends Controller
{
	Creature owner;
	private float range, spread;
	private float stopDistance;
	/** The max range where the AI should chase a target */
	private float searchRadius;
	/** The attack range. */
	private float attackRange;
	private boolean flanking;
	boolean aggressive;
	boolean enabled = true;
	
	/** The AoE sensor looking for targets. */
	private AreaEffect alertSensor;
	
	private float idleTimer;
	/** A random time for AI to check its decisions. This is related to AI's speed.
	 * Faster ones make decisions more quickly than slower ones. */
	private float thinkInterval;
	
	/** Time since the last check whether the owner got stuck. */
	private float stuckTimer;
	private float lastX, lastY;
	
	ArrayList<PathFinder.PathNode> path;
	/** The last direction when the path is calculated. */
	private int facing;
	
	/** For pathfinding. */
	Creature target;
	
	/** If a monster is jammed, it waits for a while before retrying pathfinding. */
	float cooldown;
	
	/** @see #setForcedTarget(Creature) */
	Creature forcedTarget;
	
	private ArrayList<AbilityConfig> abilities;
	
	private HashMap<Creature, Integer> threat;
	

	/**
	 * Determines the direction toward an angle.
	 *
	 */
	private int directionOf(float a)
	{
		if (a < 0)
			a += 2 * Math.PI;
		if (a < Math.PI / 2)
			return 1;
		else if (a >= Math.PI / 2 && a < Math.PI)
			return 2;
		else if (a >= Math.PI && a < 3 * Math.PI / 2)
			return 3;
		else
			return 4;
	}

	/**
	 * Finds an itinerary to attack the target.
	 *
	 */
	void repath(int origX, int origY)
	{
		// reset
		path.clear();
		
		if (target.distanceTo(owner) <= stopDistance)
			return;
		
		int destX = target.getCellX(), destY = target.getCellY();
		
		if (stopDistance > 0)
		{
			// move to stopDistance
			int offset = (int)(stopDistance * 30 / owner.getWorld().getTileSize());
			if (MathUtils.randomBoolean())
				destX += MathUtils.randomBoolean() ? offset : -offset;
			else
				destY += MathUtils.randomBoolean() ? offset : -offset;
		}
		
		// The search is limited to twice searchRadius in cells. With searchRadius 5 and a tile
		// size of 30, that is 10 cells.
		int radius = (int)(2 * searchRadius * 30 / owner.getWorld().getTileSize());
		path = owner.getWorld().findPath(owner.getCellX(), owner.getCellY(),
			destX, destY, radius, origX, origY);
		
		// The first node is taken as the owner's own cell, so it is dropped when more nodes
		// follow.
		if (path.size() > 1)
			path.remove(0);
		
		// The angle from target to owner is stored so update can repath once it falls in another
		// direction.
		float r = MathUtils.atan2(owner.getY() - target.getY() , owner.getX() - target.getX());
		facing = directionOf(r);
	}

	/**
	 * Makes the specified Creature face a new direction, via the owner.
	 */
	private void notifyFacing(Creature.Facing oldFacing, Creature.Facing newFacing)
	{
		if (owner.isLocal())
			owner.notifyFacingChange(oldFacing, newFacing);
	}

	/**
	 * Threat adds up per creature and is never lowered here. A creature takes over only with
	 * strictly more threat than the current target.
	 */
	void addThreat(Creature cre, int add)
	{
		// Normal monsters don't switch targets unless more threatning ones show up
		Integer prev = threat.get(cre);
		if (prev == null) prev = 0;
		threat.put(cre, prev + add);
	}

	private boolean tryAbility(AbilityConfig ability)
	{
		float d = owner.distanceTo(target);
		float attackRange = ability.getWeight();
		// A weight of 0 means the ability has no range limit.
		if (owner.isIdle() && (d <= attackRange || attackRange == 0))
		{
			updateThinkInterval();
			idleTimer = 0;
			
			// same col or row near enough
			float dx = Math.abs(owner.getX() - target.getX());
			float dy = Math.abs(owner.getY() - target.getY());
			float targetRadius = target.getRadius();
			
			// face the target
			if (dx < attackRange && dy > targetRadius && dy < attackRange)
			{
				// on the same col
				owner.recoverFromHit(owner.getY() < target.getY() ? Creature.Facing.UP : Creature.Facing.DOWN);
			}
			else if (dy < attackRange && dx > targetRadius && dx < attackRange)
			{
				// on the same row
				owner.recoverFromHit(owner.getX() < target.getX() ? Creature.Facing.RIGHT : Creature.Facing.LEFT);
			}
			
			// Abilities are only used by Hero owners; any other owner fails this cast.
			Hero hero = (Hero) owner;
			
			hero.getSkillEffects().get(ability.getId()).tryCast();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Creatures with no recorded threat count as 0.
	 */
	final int threatOf(Creature owner)
	{
		Integer v = threat.get(owner);
		return v == null ? 0 : v;
	}
	
	/** Turns toward the target when it's within the owner's reach on the same row or column. */
	private void slideAroundTarget()
	{
		float d = owner.distanceTo(target);
		float attackRange = owner.getHpRatio();
		
		if (owner.isIdle() && d <= attackRange)
		{
			updateThinkInterval();
			idleTimer = 0;
			
			// same col or row near enough
			float dx = Math.abs(owner.getX() - target.getX());
			float dy = Math.abs(owner.getY() - target.getY());
			attackRange = owner.getHpRatio();
			float targetRadius = target.getRadius();
			
			// face the target
			if (dx < attackRange && dy > targetRadius && dy < attackRange)
			{
				// attack the target because it's on the same col
				owner.recoverFromHit(owner.getY() < target.getY() ? Creature.Facing.UP : Creature.Facing.DOWN);
				((TargetFilter)owner).accept(target);
				return;
			}
			// Reached only when the column branch has not run (it returns), so a target that
			// passes both tests is accepted once.
			if (dy < attackRange && dx > targetRadius && dx < attackRange)
			{
				// on the same row
				owner.recoverFromHit(owner.getX() < target.getX() ? Creature.Facing.RIGHT : Creature.Facing.LEFT);
				((TargetFilter)owner).accept(target);
			}
		}
	}
	
	private void updateThinkInterval()
	{
		// AI should check status more often if its speed is faster
		float speed = owner.getStats().getSpeed();
		// time interval between AI's status checks
		thinkInterval = MathUtils.random(range, spread) / speed;
	}

	/**
	 * Copies this AI behavior for some other owner.
	 *
	 */
	public ChaseAi copyFor(Creature n)
	{
		return new ChaseAi(n, range, spread, aggressive, flanking, searchRadius, stopDistance, attackRange);
	}
	
	@Override
	public void init()
	{
		super.init();
	}

	public ChaseAi(Creature owner, float range, float spread,
		boolean aggressive, boolean flanking, float maxRange)
	{
		this(owner, range, spread, aggressive, flanking, maxRange, 0);
	}
	
	public ChaseAi(Creature owner, float range, float spread,
		boolean aggressive, boolean flanking, float maxRange, float stopDistance)
	{
		this(owner, range, spread, aggressive, flanking, maxRange, stopDistance, 0);
	}
	
	public ChaseAi(Creature owner, float range, float spread,
		boolean aggressive, boolean flanking, float maxRange, float stopDistance, float attackRange)
	{
		super(owner);
		
		this.owner = owner;
		this.aggressive = aggressive;
		this.range = range;
		this.spread = spread;
		this.searchRadius = maxRange;
		this.stopDistance = stopDistance;
		this.attackRange = attackRange;
		this.flanking = flanking;
		abilities = new ArrayList<AbilityConfig>();
		path = new ArrayList<PathFinder.PathNode>();
		
		updateThinkInterval();
		
		// The sensor radius is maxRange, the same value used as searchRadius for dropping targets.
		alertSensor = new AlertRangeSensor(this, AreaEffect.AreaType.ALERT_RANGE, AreaEffect.AreaType.BODY, 0, 0, maxRange);
		this.owner.addEffect(alertSensor);
		
		threat = new HashMap<Creature, Integer>();
		
		this.owner.addListener(new AggroListener(this));
	}
	
	/**
	 * Points the AI to a creature and makes it chase the target
	 * without detecting hatred or randomly choosing targets to attack.
	 */
	public void setForcedTarget(Creature target)
	{
		this.forcedTarget = target;
	}

	/**
	 * Freezes it or not.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Adds an ability.
	 */
	public void addAbility(AbilityConfig ability)
	{
		abilities.add(ability);
		ability.setUsed(false);
	}

	/**
	 * Updates the AI and the owner accordingly.
	 *
	 */
	@Override
	public void update()
	{
		if (!enabled) return;
		
		super.update();
		
		// Cooldown counts down here even when there is no target.
		if (cooldown > 0)
			cooldown -= Gdx.graphics.getDeltaTime();
		
		if (target == null)
		{
			if (forcedTarget != null)
			{
				target = forcedTarget;
				
				// A forced target is taken only when there is no current one, and it is never
				// dropped by the checks below.
				owner.applyEffects();
				repath(-1, -1);
			}
			
			return;
		}
		
		boolean usingForcedTarget = forcedTarget != null && target == forcedTarget;
		
		// still has mobility
		// this indicates that the target has moved
		if (usingForcedTarget &&
			path.size() == 0 &&
			owner.distanceTo(target) > 4)
		{
			repath(-1, -1);
		}
		
		// if target is dead or not inside our alertNode,
		// it's time to pick another one.
		boolean drop = false;
		if (!usingForcedTarget)
		{
			// Dropped targets lose the path, and the AlertRangeSensor may then pick a new one.
			if (target.isActive())
				drop = true;
			else if (target.isDead())
				drop = true;
			else if (!target.isInRange(AreaEffect.AreaType.BODY, owner.getX(), owner.getY(), searchRadius))
				drop = true;
		}
		
		if (drop)
		{
			target = null;
			path.clear();
			
			owner.applyEffects();
			return;
		}
		
		float d = owner.distanceTo(target);
		boolean close = d < stopDistance || d < owner.getHpRatio();
		
		// close enough to target or it's time to stop chasing
		if (!usingForcedTarget && close)
		{
			// time to stop moving
			path.clear();
			
			owner.applyEffects();
		}
		else if (path.size() > 0)
		{
			// pick next one from queue
			
			// target hasn't moved its cell
			float r = MathUtils.atan2(owner.getY() - target.getY() , owner.getX() - target.getX());
			// The target moved into another quadrant relative to the owner, so the path is planned
			// again.
			if (directionOf(r) != facing)
			{
				// repath
				owner.applyEffects();
				repath(-1, -1);
				return;
			}
			
			PathFinder.PathNode node = path.get(0);

			// finish this step
			float ownerX = owner.getX();
			float ownerY = owner.getY();

			int ownerCellX = owner.getCellX();
			int ownerCellY = owner.getCellY();
			
			float speed = owner.getMoveSpeed();
			
			if (owner.isWalking())
			{
				// check if got stuck
				stuckTimer += Gdx.graphics.getDeltaTime();
				// Every 0.4 seconds of walking, an unchanged cell counts as stuck. The owner then
				// either waits 3 seconds or repaths from its own cell.
				if (stuckTimer > 0.4f)
				{
					stuckTimer = 0f;
					
					if (lastX == ownerCellX && lastY == ownerCellY)
					{
						if (MathUtils.randomBoolean())
						{
							cooldown = 3;
							owner.applyEffects();
							owner.endWalkState();
						}
						else
						{
							owner.applyEffects();
							repath(ownerCellX, ownerCellY);
						}
						return;
					}
					
					lastX = ownerCellX;
					lastY = ownerCellY;
				}
			}
			
			float dx = Math.abs(ownerX - node.screenX);
			float dy = Math.abs(ownerY - node.screenY);
			
			if (ownerCellX == node.x && ownerCellY == node.y &&
				dx < speed && dy < speed)
			{
				// move fine
				owner.moveTo(node.screenX, node.screenY);
			}
			
			// move left
			else if (ownerCellY == node.y && ownerX > node.screenX)
			{
				owner.moveTo2(node.screenX, node.screenY);
				owner.turnLeft(null);
				notifyFacing(Creature.Facing.LEFT, null);
				if (ownerCellX == node.x && ownerCellY == node.y) return;
			}
			
			// move right
			else if (ownerCellY == node.y && ownerX < node.screenX)
			{
				owner.moveTo2(node.screenX, node.screenY);
				owner.turnRight(null);
				notifyFacing(Creature.Facing.RIGHT, null);
				if (ownerCellX == node.x && ownerCellY == node.y) return;
			}
			
			// move down
			else if (ownerCellX == node.x && ownerY > node.screenY)
			{
				owner.moveTo2(node.screenX, node.screenY);
				owner.turnDown(null);
				notifyFacing(Creature.Facing.DOWN, null);
				if (ownerCellX == node.x && ownerCellY == node.y) return;
			}
			
			// move up
			else if (ownerCellX == node.x && ownerY < node.screenY)
			{
				owner.moveTo2(node.screenX, node.screenY);
				owner.turnUp(null);
				notifyFacing(Creature.Facing.UP, null);
				if (ownerCellX == node.x && ownerCellY == node.y) return;
			}

			// arrived cell, need to change node
			if (ownerCellX == node.x && ownerCellY == node.y ||
				ownerCellX != node.x && ownerCellY != node.y)
			{
				// remove potential step
				path.remove(0);
			}

			if (path.size() == 0)
				owner.endWalkState();

			return;
		}
		
		// can we launch an attack?
		
		// use abilities
		if (!(owner instanceof TargetFilter) || usingForcedTarget)
			return;
		
		idleTimer += Gdx.graphics.getDeltaTime();
		// Decisions wait until idle time passes thinkInterval, which tryAbility and
		// slideAroundTarget reset.
		if (idleTimer <= thinkInterval)
			return;
		
		float possibility = 0;
		boolean used = false;
		
		for(AbilityConfig ability : abilities)
		{
			if (ability.isReady() && ability.isUsed())
			{
				continue;
			}
			
			// Abilities are considered only at or below the MP share given by getChance. Each draw
			// is from [0, 1 - possibility], and the odds of every skipped ability are added to
			// possibility. With odds 0.3 and then 0.5, the first is picked when r is at most 0.3;
			// otherwise the second draws from [0, 0.7].
			if (owner.getStats().getMp() <= owner.getStats().getMaxMp() * ability.getChance())
			{
				float r = MathUtils.random(1f - possibility);
				
				if (r > ability.getCooldown())
				{
					possibility += ability.getCooldown();
					continue;
				}
				
				Hero owner = (Hero) this.owner;
				Skill skill = owner.getSkillEffects().get(ability.getId());
				if (!skill.isReady() ||
					owner.getStats2().getEnergy() < skill.getLevelValue())
				{
					possibility += 0;
					continue;
				}
				
				if (tryAbility(ability))
				{
					ability.setUsed(true);
					used = true;
				}
				// The first ability that passes the draw and the readiness checks ends the loop,
				// whether or not it was cast.
				break;
			}
		}
		
		if (!used &&
			target.isFuryReady(attackRange))
		{
			if (owner instanceof Hero)
			{
				// don't perform attacks while busy
				Hero hero = (Hero) owner;
				if (hero.getStats2().isBusy()) return;
			}
			
			target.recordAttackTime();
			slideAroundTarget();
			addThreat(target, 1);
		}
	}

	public float getStopDistance()
	{
		return stopDistance;
	}
	
	public Creature getForcedTarget()
	{
		return forcedTarget;
	}
	
	public Creature getTarget()
	{
		return target;
	}
}
