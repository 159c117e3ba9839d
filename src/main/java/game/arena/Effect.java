package game.arena;

import com.badlogic.gdx.graphics.g2d.a_2;

/**
 * Something drawn each frame that reports whether it is still available.
 */
public interface Effect {
	void render(a_2 batch);
	boolean getAvailability();
}
