/*
 * Describes a circular area an entity carries: an offset from the owner's centre, a radius and two
 * AreaType tags. What the area does to another entity is left to subclasses through applyTo.
 * getShape, getSize and apply return or forward to the target type, radius and applyTo.
 */
package game.arena;

public abstract class AreaEffect {

	public static enum AreaType {
		BODY, ALERT_RANGE, BOMB_RANGE
	}

	/**
	 * PhysicsEntity.findEffect matches on sourceType, while getShape reports targetType.
	 */
	private AreaType sourceType, targetType;
	private float offsetX, offsetY, radius;

	public AreaEffect(AreaType sourceType, AreaType targetType, float offsetX, float offsetY, float radius) {
		this.targetType = targetType;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.radius = radius;
		this.sourceType = sourceType;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public abstract void applyTo(PhysicsEntity other);

	public float getOffsetY() {
		return offsetY;
	}

	public AreaType getTargetType() {
		return targetType;
	}

	public float getRadius() {
		return radius;
	}

	public AreaType getSourceType() {
		return sourceType;
	}

	// Names BattleStage uses for the members above.
	public AreaType getShape() {
		return targetType;
	}

	public float getSize() {
		return radius;
	}

	public void apply(PhysicsEntity other) {
		applyTo(other);
	}
}
