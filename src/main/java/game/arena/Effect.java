package game.arena;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Something drawn each frame that reports whether it is still available.
 */
public interface Effect {
	void render(Batch batch);
	boolean getAvailability();
}
