/*
 * Builds an immovable Box2D body on a BattleStage, either a rectangle or a polygon, with friction
 * 1 and restitution 0.4, and registers it through createBody.
 */
package game.arena;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class StaticBox extends PhysicsEntity {
	public StaticBox(BattleStage level, float x, float y, float w, float h) {
		super(level);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is 2w by 2h, centred on (x, y).
        shape.setAsBox(w, h);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // A static body has no mass, so density only sets the fixture's value.
        fixtureDef.density = 1.0F;
        fixtureDef.friction = 1.0F;
        fixtureDef.restitution = 0.4F;
        
        createBody(bodyDef, fixtureDef);
	}
	
	public StaticBox(BattleStage level, float x, float y, float[] vertices) {
		super(level);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        // Vertices are relative to the body position; Box2D needs at least three, and libGDX
        // allows at most eight per polygon.
        shape.set(vertices);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0F;
        fixtureDef.friction = 1.0F;
        fixtureDef.restitution = 0.4F;
        
        createBody(bodyDef, fixtureDef);
	}
}
