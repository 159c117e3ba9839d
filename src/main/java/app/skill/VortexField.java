/*
 * A circular sensor that follows its owner each update and records each creature of another group
 * that enters it. Every update pulls the recorded creatures that are alive, not active and not yet
 * marked. Each pull has a magnitude of ten times the creature's distance from the owner and points
 * toward the field. Once a creature is closer than 2 units it is marked and never pulled again.
 * The field queues its own removal once its elapsed time reaches the duration.
 */
package app.skill;

import app.entity.Creature;
import com.badlogic.gdx.Gdx;
import game.arena.PhysicsEntity;
import game.arena.ContactCallback;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

public class VortexField extends PhysicsEntity implements ContactCallback	//like a sensor
{
    private float elapsed, duration;
	private Creature owner;
	/**
	 * Neither list ever shrinks: onEndContact does nothing, so creatures stay listed after leaving
	 * the circle.
	 */
	private ArrayList<Creature> insideTargets, pulledTargets;

	public VortexField(Creature owner, float duration, float radius)
	{
        super(owner.getWorld());
        this.owner = owner;
        this.duration = duration;
        insideTargets = new ArrayList<>();
        pulledTargets = new ArrayList<>();
        createBody(owner.getX(), owner.getY(), radius);
	}
	
	public void createBody(float startX, float startY, float radius) 
	{
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(startX,startY);
 
        Shape shape;
        shape = new CircleShape();
        shape.setRadius(radius);
 
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = true;
        attachBody(bodyDef, fixtureDef);
        getBody().setLinearDamping(2);
	}

    @Override
    public void onBeginContact(PhysicsEntity e, Fixture f1, Fixture f2)
	{
		if(e.getGroup() != getGroup() && e instanceof Creature)
		{
			Creature monster = (Creature)e;
			// The contains check keeps one entry per creature across repeated contacts.
			if(!insideTargets.contains(monster))
				insideTargets.add((Creature)e);
		}
	}

    @Override
    public void onEndContact(PhysicsEntity e, Fixture f1, Fixture f2){}

	@Override
	public void update()
	{
		super.update();
		// The field is recentered on the owner before pulling, so the angle and the owner distance
		// refer to the same point.
		moveTo(owner.getX(), owner.getY());
 
        for(Creature monster : insideTargets)
            if(!pulledTargets.contains(monster) && !monster.isDead() && !monster.isActive())
            {
                float xDiff = getX() - monster.getX(), yDiff = getY() - monster.getY(),
                        distance = monster.distanceTo(owner),
                        angle = MathUtils.atan2(yDiff, xDiff);

                // Example: a creature 3 units from the owner receives a vector of length 30
                // pointing toward the field.
                float force = 10.0f * distance;
                monster.setPosition(force*MathUtils.cos(angle), force*MathUtils.sin(angle));
                // Closer than 2 units, the creature is marked and skipped from then on.
                if(distance<2)
                    pulledTargets.add(monster);
            }

        elapsed += Gdx.graphics.getDeltaTime();
        // Unlike LaserBeam, which uses greater-than, removal is queued as soon as elapsed reaches
        // the duration.
        if(elapsed>=duration)
            getWorld().queueRemoval(this);		
	}

}
