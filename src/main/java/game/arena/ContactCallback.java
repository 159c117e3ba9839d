package game.arena;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Box2D contact notifications for a BattleEntity.
 */
public interface ContactCallback {
   // The stage calls beginContact/endContact. An implementer overrides these, the on... pair, or
   // one of the other names its class uses for the same callback (all listed below).
   default void beginContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {
      onBeginContact(entity, fixture, otherFixture);
      onContactBegin(entity, fixture, otherFixture);
      onHitContact(entity, fixture, otherFixture);
      addContact(entity, fixture, otherFixture);
      applyFireDebuff(entity, fixture, otherFixture);
      onBodyEnter(entity, fixture, otherFixture);
   }

   default void endContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {
      onEndContact(entity, fixture, otherFixture);
      onContactEnd(entity, fixture, otherFixture);
      onContactStart(entity, fixture, otherFixture);
      ignoreContact(entity, fixture, otherFixture);
      onContact(entity, fixture, otherFixture);
      preSolve(entity, fixture, otherFixture);
   }

   default void onBeginContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void onEndContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   // Begin contact: NpcDialog, Rusher, HomingBolt; ProjectileBody, MeteoriteStrike; IceTrap; DragonFire;
   // TrapEntity (onBodyEnter; its empty onBeginContact is harmless).
   default void onContactBegin(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void onHitContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void addContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void applyFireDebuff(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void onBodyEnter(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   // End contact: NpcDialog, Rusher; ProjectileBody, MeteoriteStrike; IceTrap; DragonFire; HomingBolt.
   default void onContactEnd(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void onContactStart(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void ignoreContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void onContact(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}

   default void preSolve(PhysicsEntity entity, Fixture fixture, Fixture otherFixture) {}
}
