package game.arena;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Something drawn each frame that reports whether it is still available.
 */
public interface Effect {
	void render(Batch batch);
	boolean getAvailability();

	// Names BattleStage uses: draw is render, and an effect that reports availability is drawn on top.
	default void draw(Batch batch) { render(batch); }
	default boolean drawsOnTop() { return getAvailability(); }
}
