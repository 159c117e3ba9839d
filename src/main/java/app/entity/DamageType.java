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

	/**
	 * The colours of the floating numbers, one per damage type. Being a member type, this name is
	 * the one the constants above and the effect field use; it is a libGDX Color.
	 */
	public static class Color extends com.badlogic.gdx.graphics.Color {
		public static final Color DAMAGE = new Color(1f, 1f, 1f, 1f);
		public static final Color CRIT_DAMAGE = new Color(1f, 0.85f, 0.1f, 1f);
		public static final Color HEAL = new Color(0.3f, 1f, 0.3f, 1f);
		public static final Color REFLEX_DAMAGE = new Color(1f, 0.5f, 0.1f, 1f);
		public static final Color MAGIC_DAMAGE = new Color(0.7f, 0.45f, 1f, 1f);
		public static final Color MAGIC_HEAL = new Color(0.3f, 0.6f, 1f, 1f);

		public Color(float r, float g, float b, float a) {
			super(r, g, b, a);
		}
	}
}
