/*
 * Single-method predicate that accepts or rejects a Creature.
 */
package app.entity;

public interface TargetFilter {
	public boolean accept(Creature c);
}
