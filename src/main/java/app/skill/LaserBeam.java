/*
 * A short-lived rectangular sensor body laid along the caster's facing. It adds a
 * POLAR_LIGHT_DAMAGE buff to each creature of another group that starts touching it, and it queues
 * its own removal once it has existed for longer than lifetime seconds. placeBeam sizes and
 * positions the box in world units. render converts to screen pixels with a factor of 30, tiles
 * atlas sprites along the beam with a pulsing tint, and draws a particle near its start.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import game.arena.PhysicsEntity;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.buff.BaseBuff;
import game.buff.BuffType;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class LaserBeam extends PhysicsEntity implements ContactCallback, Effect
{
	/**
	 * spawnOffset is in pixels: half the default width plus 64. laserLength is the same distance
	 * in world units, using the factor of 30 that render also uses.
	 */
	public static final float spawnOffset = Config.defaultWidth / 2 + 64;
	public static final float laserLength = spawnOffset / 30.0f;

    private ParticleEffect beamEffect;
    private TextureRegion midSprite2,
            midSprite,
            startSprite,
            endSprite,
            endSprite2;

    private int skillLevel;
    /**
     * length holds pixels, since placeBeam multiplies by 30; render uses it to shift to the beam's
     * start and count the tiles.
     */
    private float spinPhase, spriteWidth, spriteHeight, elapsed, power, angle, length, lifetime;
    /**
     * tint is the shared Color.CYAN object, so render must set its alpha back to 1 after drawing.
     */
    private Color tint = Color.CYAN;
    private Creature caster;

	public LaserBeam(Creature caster, float lifetime, int skillLevel, float power, float length)
	{
		super(caster.getWorld());
        this.skillLevel = skillLevel;
        this.lifetime = lifetime;
        this.caster = caster;
        this.power = power;
        this.beamEffect = GameAssets.getInstance().createParticle("particle/shootlaser.p");
        // The particle scale grows with power; for example, power 0.64 gives 0.96.
        this.beamEffect.scaleEffect(power * 1.5f);
        this.beamEffect.start();

        TextureAtlas uiAtlas = GameAssets.getInstance().getAtlas("ui.pack");
        this.midSprite2 = uiAtlas.findRegion("lasermid2");
        this.midSprite = uiAtlas.findRegion("lasermid");
        this.startSprite = uiAtlas.findRegion("laserstart");
        this.endSprite = uiAtlas.findRegion("laserend");
        this.endSprite2 = uiAtlas.findRegion("laserend2");
        // The size of lasermid2 is used for every piece, both to step along the beam and to draw.
        spriteWidth = midSprite2.getRegionWidth();
        spriteHeight = midSprite2.getRegionHeight();
        placeBeam(length);
	}

	private void placeBeam(float length)
	{
        Creature.Facing dir = caster.getFacing();
        angle = dir.angle; //facing angle, in radians

        float xx = caster.getX(),
                yy = caster.getY(),
				widthMult=1.2f; //width is full. Divide by 2 for half width
		
		// Only the field is converted to pixels; the local length stays in world units to size the
		// body.
		this.length = length * 30.0f;
		
		// For vertical facings the box's width and height swap: the beam's length becomes the box
		// height and 1.2 becomes its width. The start is raised by only 0.5 instead of 65% of the
		// animation height.
		if(dir == Creature.Facing.DOWN || dir == Creature.Facing.UP)
		{
			yy += .5f;
			widthMult = length;
			length = 1.2f;
		}
		else
			yy += caster.getAnimHeight() * .65f;
		
		// This moves the center half the beam's long side along the facing, so one end of the box
		// sits at the caster. With dx of 1 and a length of 10, the center lies 5 units ahead.
		xx += dir.dx*length/2;
		yy += dir.dy*widthMult/2;
		createBody(xx, yy, length, widthMult);
	}
	
	private void createBody(float x, float y, float width, float height) 
	{
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x,y);
        
        PolygonShape boxShape = new PolygonShape();
        // setAsBox takes half extents, so the box is width by height in total.
        boxShape.setAsBox(width/2f, height/2f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = boxShape;
        fixtureDef.density = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.8f;
        // A sensor with category and mask bits of 1 touches only fixtures in category 1. In Box2D,
        // a negative group index also stops it from colliding with any fixture that shares the
        // group -1.
        fixtureDef.isSensor = true;
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 1;
        filter.groupIndex = -1;
        filter.maskBits = 1;
        attachBody(bodyDef, fixtureDef);
        getBody().setLinearDamping(2f);			
	}

    @Override
    public void onBeginContact(PhysicsEntity e, Fixture f1, Fixture f2)
	{
		// A buff is added on every begin-contact, so a creature that leaves and re-enters is
		// buffed again.
		if(e.getGroup() != getGroup() && e instanceof Creature)
		{
            BaseBuff baseBuff = new BaseBuff(BuffType.POLAR_LIGHT_DAMAGE, caster, null, 0.5f, DamageType.MAGIC, skillLevel, 0.2f, 0);
            baseBuff.setSource(BaseBuff.BuffSource.SKILL);
            ((Creature)e).getStats().addModifier(baseBuff);
		}
	}

    @Override
    public void onEndContact(PhysicsEntity e, Fixture f1, Fixture f2){}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch sb)
	{
        // Converts from world units to pixels relative to the view values, then offsets by half
        // the default screen size.
        float renderX = (this.getX() - getWorld().getViewWidth())*30.0f + Config.defaultWidth / 2,
                renderY = (this.getY() - getWorld().getViewHeight())*30.0f + Config.defaultHeight / 2;

        // The batch color and blend functions are saved so they can be restored after the
        // additive-looking sprite pass.
        Color old = new Color(sb.getColor());
        sb.setColor(old);
        int op = sb.getBlendSrcFunc(), ot = sb.getBlendDstFunc();
        // Each tile advances one sprite width along the beam's angle.
        float deltaX = MathUtils.cos(angle)*spriteWidth,
                deltaY = MathUtils.sin(angle)*spriteWidth;
        // shift from the beam's center to its starting end
        renderX -= length / 2.0f * MathUtils.cos(angle);
        renderY -= length / 2.0f * MathUtils.sin(angle);
        // The phase advances 0.3 per frame and wraps near 2π, so alpha pulses between 0 and 2/3.
        spinPhase += 0.3f;
        if(spinPhase >= 6.28f)
            spinPhase=0;
        float a = (MathUtils.sin(spinPhase) + 1) / 3.0f;
        tint.a = a;
        sb.setBlendFunction(770, 1);
        float angleDeg = angle * 57.295776f;
        // Power scales the sprites' height; power 1 draws them 5 times as tall.
        float t = power * 5;
        // Example: a 600-pixel beam with 32-pixel-high sprites gives 18 + 1 = 19 pieces.
        int laserLen = (int)(length / spriteHeight) + 1;

        for(int i=0;i<laserLen;i++)
        {
            float xx = renderX + i*deltaX;
            float yy = renderY + i*deltaY - spriteHeight/2.0f;
            // The first piece draws the start sprites, the last draws the end sprites and the
            // others draw the middle. Each is drawn twice, first tinted and then white on top.
            // When there is a single piece, only the start is drawn.
            if(i == 0)
            {
                sb.setColor(tint);
                sb.draw(startSprite, xx, yy, 0, spriteHeight/2, spriteWidth, spriteHeight, 1f, t, angleDeg);
                sb.setColor(Color.WHITE);
                sb.draw(midSprite2, xx, yy, 0, spriteHeight/2.0f, spriteWidth, spriteHeight, 1.0f, t, angleDeg);
            }
            else if(i == laserLen - 1)
            {
                sb.setColor(tint);
                sb.draw(endSprite, xx, yy, 0, spriteHeight/2, spriteWidth, spriteHeight, 1f, t, angleDeg);
                sb.setColor(Color.WHITE);
                sb.draw(endSprite2, xx, yy, 0, spriteHeight/2.0f, spriteWidth, spriteHeight, 1.0f, t, angleDeg);
            }
            else
            {
                sb.setColor(tint);
                sb.draw(midSprite, xx, yy, 0, spriteHeight/2, spriteWidth, spriteHeight, 1f, t, angleDeg);
                sb.setColor(Color.WHITE);
                sb.draw(midSprite2, xx, yy, 0, spriteHeight/2, spriteWidth, spriteHeight, 1.0f, t, angleDeg);
            }
        }
        sb.setBlendFunction(op, ot);

        sb.setColor(old);
        tint.a = 1.0f;


        // The particle sits 30 pixels along the beam from its start.
        beamEffect.setPosition(renderX + MathUtils.cos(angle)*30.0f, renderY + MathUtils.sin(angle)*30.0f);
        beamEffect.draw(sb, Gdx.graphics.getDeltaTime());
	}

    @Override
    public void update()
	{
        super.update();
        elapsed += Gdx.graphics.getDeltaTime();
        // Removal is only queued here; the world decides when it actually happens.
        if(elapsed>lifetime)
            getWorld().queueRemoval(this);
    }

    @Override
    public boolean getAvailability()
    {
        return false;
    }

    @Override
    public void loadText()
    {
        super.loadText();
    }
}
