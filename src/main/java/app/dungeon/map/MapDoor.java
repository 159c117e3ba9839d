/*
 * Places a sensor door in a battle stage that moves the player's hero to another screen. Box2D
 * contact callbacks set or clear a triggered flag and start a 1.5 second countdown. update runs
 * the countdown down each frame, and when it reaches zero while the hero is still inside, it
 * builds the target screen from the ExitType and hands it to GameApp.instance. render draws either
 * the lock particle effect or the portal background, door effect and remaining count, depending on
 * setLocked.
 */
package app.dungeon.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import app.base.BaseGame;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.entity.Creature;
import app.entity.Hero;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.MapScreen;
import game.arena.PhysicsEntity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class MapDoor extends PhysicsEntity implements Effect, ContactCallback {
  /**
   * Chooses the destination: CAMPSITE goes to the campsite stage, and each of the other three
   * loads its own map definition file into a new MapScreen.
   */
  public static enum ExitType {
    CAMPSITE, CAVE, UNDERGROUND, FOREST;
  }

  private com.badlogic.gdx.graphics.g2d.ParticleEffect lockEffect;
  private com.badlogic.gdx.graphics.g2d.ParticleEffect doorEffect;
  private TextureRegion background;
  private boolean triggered;
  private boolean locked;
  private float countdown;
  private com.badlogic.gdx.graphics.g2d.BitmapFont countdownFont;
  private com.badlogic.gdx.graphics.g2d.BitmapFont label;
  private String text;
  private float textWidth;
  private ExitType exit;

  public MapDoor(BattleStage game, ExitType exit, float x, float y) {
    super(game);

    this.exit = exit;

    com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
    bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
    bodyDef.position.set(x, y);
    PolygonShape shape = new PolygonShape();
    shape.setAsBox(0.6f, 1.4f);

    com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
    fixtureDef.shape = shape;
    fixtureDef.density = 1f;
    fixtureDef.friction = 0.5f;
    fixtureDef.restitution = 0.2f;
    // As a sensor, the box reports contacts without pushing bodies, so the hero can walk into it.
    fixtureDef.isSensor = true;
    // collision filter
    com.badlogic.gdx.physics.box2d.Filter filter = fixtureDef.filter;
    filter.categoryBits = 1;
    // Box2D never lets two fixtures with the same negative group index collide, while category and
    // mask 1 still let the door touch other category-1 fixtures.
    filter.groupIndex = -1;
    filter.maskBits = 1;

    createBody(bodyDef, fixtureDef);

    doorEffect = GameAssets.getInstance().createParticle("particle/thedoor.p");
    doorEffect.scaleEffect(0.7f);
    doorEffect.start();

    lockEffect = GameAssets.getInstance().createParticle("particle/lock.p");
    lockEffect.start();

    background = GameAssets.getInstance().loadAtlas("ui.pack").findRegion("blackholebg");
    countdownFont = GameAssets.getInstance().getFont24();
  }

  @Override
  public void beginContact(PhysicsEntity oppositeObject, Fixture selfFixture,
      Fixture oppositeFixture) {
    // A locked door ignores contact, so a hero already standing inside when the door unlocks must
    // leave and re-enter to trigger it.
    if (!locked) {
      if (oppositeObject instanceof Hero) {
        Hero hero = (Hero) oppositeObject;
        if (hero.side == Creature.Faction.PLAYER) {
          triggered = true;
          countdown = 1.5f;
        }
      }
    }
  }

  @Override
  public void endContact(PhysicsEntity oppositeObject, Fixture selfFixture,
      Fixture oppositeFixture) {
    if (triggered) {
      if (oppositeObject instanceof Hero) {
        Hero hero = (Hero) oppositeObject;
        if (hero.side == Creature.Faction.PLAYER) {
          // Leaving before the countdown ends cancels the exit; the countdown restarts at 1.5 on
          // the next entry.
          triggered = false;
        }
      }
    }
  }

  @Override
  public boolean getAvailability() {
    return false;
  }

  @Override
  public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
    float delta = Gdx.graphics.getDeltaTime();
    // Converts the body's world position into screen pixels at 30 pixels per world unit, measured
    // from the screen centre against the world's view width and height.
    float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30f;
    float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30f;

    if (locked) {
      lockEffect.setPosition(x, y);
      lockEffect.draw(batch, Gdx.graphics.getDeltaTime());
    } else {
      float width = background.getRegionWidth();
      float height = background.getRegionHeight();
      float scale = 0.6f;
      batch.draw(background, x - (width) * scale / 2, y - (height) * scale / 2, 0, 0, width, height,
          scale, scale, 0);
      doorEffect.setPosition(x, y);
      doorEffect.draw(batch, delta);
      if (triggered && countdown > 0) {
        // Shows whole half-second steps plus one: a countdown of 1.2 gives (int)(2.4) + 1 = 3, and
        // 0.3 gives 1.
        countdownFont.draw(batch, String.valueOf((int) (countdown / 0.5f) + 1), x, y + 100);
      }
    }

    if (text != null) {
      label.setColor(Color.WHITE);
      label.draw(batch, text, x - textWidth / 2, y - 20);
    }
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  @Override
  public void update() {
    super.update();

    // The exit runs on the first update after the countdown drops to zero or below; until then
    // each frame subtracts its delta time.
    if (triggered) {
      if (countdown > 0) {
        countdown -= Gdx.graphics.getDeltaTime();
      } else {
        BaseGame instance;
        BattleStage screen;
        if (exit == ExitType.CAMPSITE) {
          // Player data is saved only on the campsite exit, before the new stage is created.
          PlayerData.getInstance().save();
          instance = GameApp.instance;
          screen = CampsiteStage.createNarrowHero();
        } else if (exit == ExitType.CAVE) {
          // resetState receives a freshly loaded MapDefine before the MapScreen is constructed.
          MapScreen.resetState(MapDefine.load("maps/MapCaveDefine.xml"));
          instance = GameApp.instance;
          screen = new MapScreen();
        } else if (exit == ExitType.UNDERGROUND) {
          MapScreen.resetState(MapDefine.load("maps/MapUndergroundDefine.xml"));
          instance = GameApp.instance;
          screen = new MapScreen();
        } else if (exit == ExitType.FOREST) {
          MapScreen.resetState(MapDefine.load("maps/MapForestDefine.xml"));
          instance = GameApp.instance;
          screen = new MapScreen();
        } else {
          return;
        }
        instance.setScreen(screen);
      }
    }
  }
}
