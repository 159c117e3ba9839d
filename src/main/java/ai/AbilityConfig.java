package ai;

/** Represents an ability and values associated with it. */
public class AbilityConfig
{
	/**
	 * getCooldown holds the pick odds, getChance holds the MP ratio, and getWeight holds the
	 * range.
	 */
	private int id;

	/** The max distance between the source and the target. */
	private float weight;
	/** The odds of picking this ability on a check. */
	private float cooldown;
	/** The MP ratio up to which this ability may be used. */
	private float chance;
	/** If set, the ability isn't picked again once used. */
	private boolean ready;
	private boolean used;

	/**
	 * Two-argument form: no MP limit (ratio 1) and the ability can be reused.
	 */
	public AbilityConfig(int id, float chance, float cooldown)
	{
		this(id, chance, cooldown, 1, false);
	}
	
	public AbilityConfig(int id, float chance, float cooldown, float ratio, boolean ready)
	{
		this.id = id;
		// The chance argument is stored as the range and ratio as the MP limit, so the names here
		// do not match the getters.
		this.weight = chance;
		this.cooldown = cooldown;
		this.chance = ratio;
		this.ready = ready;
	}

	/**
	 * @return the weight
	 */
	public float getWeight()
	{
		return weight;
	}

	/**
	 * @return the ready
	 */
	public boolean isReady()
	{
		return ready;
	}

	/**
	 * @return the used
	 */
	public boolean isUsed()
	{
		return used;
	}

	/**
	 * @param ready the ready to set
	 */
	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	/**
	 * @param used the used to set
	 */
	public void setUsed(boolean used)
	{
		this.used = used;
	}

	/**
	 * @return the chance
	 */
	public float getChance()
	{
		return chance;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	public float getCooldown()
	{
		return cooldown;
	}
}
