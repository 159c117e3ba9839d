package game.arena;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Box2D contact notifications for a BattleEntity.
 */
public interface ContactCallback {
   void onBeginContact(BattleEntity entity, Fixture fixture, Fixture otherFixture);

   void onEndContact(BattleEntity entity, Fixture fixture, Fixture otherFixture);
}
