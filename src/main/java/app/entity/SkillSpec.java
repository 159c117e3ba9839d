/*
 * Holds a skill's level, power value and stackable flag; the two-argument constructor leaves it
 * non-stackable.
 */
package app.entity;

public class SkillSpec{
	int level;
	float power;
	boolean stackable;
		
	public SkillSpec(int level, float power) {
		this(level, power, false);
	}
	
	public SkillSpec(int level, float power, boolean stackable) {
		this.level = level;
		this.power = power;
		this.stackable = stackable;
	}
}
