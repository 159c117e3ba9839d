/*
 * Draws faded copies of its owner's current animation frame. It keeps two sets of points. markers
 * are one-off points, each with its own time to live. trail is a timed trail: while it is active,
 * a point is sampled every .1 seconds and at most six are kept. updateTrail ages and samples the
 * points, drawTrail renders them, and startTrail starts or extends the trail.
 */
package app.entity;

import app.core.Config;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Trail {
    private LinkedList<TrailPoint> trail;
    private ArrayList<TrailPoint> markers;
    private float duration;
    private float time;
    private float timer;
    private boolean trailing;
    private Creature entity;
    public Trail(Creature owner) {
	this.entity = owner;
	this.trail = new LinkedList<TrailPoint>();
	this.markers = new ArrayList<TrailPoint>();
    }
    
    public void reset() {
	this.trailing = false;
	markers.clear();
	duration = 0;
	time = 0;
    }
    
    /**
     * World points are turned into screen pixels at 30 per unit around the middle of the default
     * screen. drawFrame changes the shared animator's sequence and frame, so both are read first
     * and written back at the end, together with the visibility flag.
     */
    private void drawPoints(List<TrailPoint> points, Batch batch, float x, float y) {
	SpriteAnimation anim = entity.getAnimator();
	int lastFrame = anim.getFrameTotal();
	int frameIndex = anim.getCurrentFrame();
	Color cache = new Color(entity.getColorValue());
	// Each copy is drawn in the owner's colour at a quarter of its opacity.
	cache.a = .25f;
	boolean last = anim.isVisible();
	anim.setVisible(false);
	for (TrailPoint t : points) {
	    float px = (t.x - x) * 30f;
	    anim.drawFrame(batch, cache, (Config.defaultWidth / 2) + px, (t.y - y) * 30f + Config.defaultHeight / 2 - (entity.getWorld().getMapWidth() / 3), t.frame, t.frameIndex);
	}
	anim.setVisible(last);
	anim.setFrameIndex(lastFrame);
	anim.setLastFrame(frameIndex);
    }
    
    public void emitFromOwner(float intensity) {
	SpriteAnimation a = entity.getAnimator();
	addParticle(intensity, entity.getX(), entity.getY(), a.getFrameTotal(), a.getCurrentFrame());
    }
    
    /**
     * alpha is stored as the time to live in seconds, not as opacity.
     */
    public void addParticle(float alpha, float x, float y, int totalFrames, int frameNum) {
	TrailPoint t = new TrailPoint(x, y, totalFrames, frameNum);
	t.ttl = alpha;
	markers.add(t);
    }
    
    public void updateTrail(float delta, Creature owner) {
	// Counts down so that removing an index does not skip the next point. Markers age even when no
	// trail is running.
	for (int i = markers.size() - 1; i >= 0; i--) {
	    TrailPoint t = markers.get(i);
	    t.ttl -= delta;
	    if (t.ttl <= 0) {
		markers.remove(i);
	    }
	}
	if (!trailing) {
	    return;
	}
	time += delta;
	if (time >= duration) {
	    trailing = false;
	    return;
	}
	timer += delta;
	if (timer >= .1f) {
	    timer = 0;
	    SpriteAnimation a = owner.getAnimator();
	    trail.add(new TrailPoint(owner.getX(), owner.getY(), a.getFrameTotal(), a.getCurrentFrame()));
	    // LinkedList.remove() drops the head, which is the oldest sample.
	    if (trail.size() > 6) {
		trail.remove();
	    }
	}
    }
    
    class TrailPoint {
	float x, y;
	float ttl;
	int frame;
	int frameIndex;
	
	private TrailPoint(float x, float y, int until, int frameNum) {
	    this.x = x;
	    this.y = y;
	    this.frame = until;
	    this.frameIndex = frameNum;
	}
    }
    
    public void drawTrail(Batch batch, float x, float y) {
	if (markers.size() > 0) {
	    drawPoints(markers, batch, x, y);
	}
	// Once the trail ends, its points are kept but no longer drawn; startTrail clears them.
	if (!trailing) {
	    return;
	}
	drawPoints(trail, batch, x, y);
    }
    
    public void startTrail(float duration) {
	this.trailing = true;
	trail.clear();
	// Extends only when the new duration is at least the time left. Example: duration 2 at time .5
	// leaves 1.5. A call with 1 keeps the current run, and a call with 2 restarts it at time 0.
	// The points are cleared and trailing is turned on in both cases.
	if (this.duration - time <= duration) {
	    this.duration = duration;
	    this.time = 0;
	}
    }
    
    public void setDuration(float duration) {
	startTrail(duration);
    }
}
