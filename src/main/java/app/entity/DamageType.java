package app.entity;

import com.badlogic.gdx.graphics.Color;

public enum DamageType {
	NONE(null, 0),
	GENERAL(Color.DAMAGE, 1),

	PHYSICAL_CRIT(Color.CRIT_DAMAGE, 2),
	HEAL(Color.HEAL, 3),
	/**
	 * The spike trap deals damage of this type.
	 */
	REFLEX(Color.REFLEX_DAMAGE, 4),
	MAGIC(Color.MAGIC_DAMAGE, 5),
	MAGIC_HEAL(Color.MAGIC_HEAL, 6);

	public Color effect;
	public int code;

	/**
	 * The code is a fixed number separate from the ordinal, so reordering constants does not
	 * change it.
	 */
	private DamageType(Color e, int i) {
		this.effect = e;
		this.code = i;
	}
}
