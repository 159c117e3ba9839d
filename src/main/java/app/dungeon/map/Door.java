/*
 * Doorway sensor on one side of a map room that sends the player to the neighbouring room. While
 * the stage has enemies, the door sprite is hidden and a lock particle entity is shown instead;
 * the constructor adds that entity to the stage just beyond the doorway. After a 1.5 s grace
 * period, update calls enterDoor when the stage is clear and the player is inside the door
 * rectangle, walking and facing the door's direction. The DoorColor chooses the sprite set and a
 * vertical offset for side doors.
 */
package app.dungeon.map;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;
import game.arena.Effect;
import game.arena.MapScreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Door extends PhysicsEntity implements Effect {

    private MapNode.Direction direction;
    private DoorColor color = DoorColor.WHITE;
    /**
     * Grace period in seconds after creation during which the door cannot be entered.
     */
    private float remainingTime = 1.5f;
    private Hero player;
    private TextureRegion sprite;
    private Rectangle rect;
    private AnimatedEntity lockEffect;
    private MapScreen level;

    public Door(DoorColor color, Hero player, MapScreen level, Rectangle rect, MapNode.Direction direction) {
        super(level);
        this.color = color;
        this.level = level;
        this.direction = direction;
        this.rect = rect;
        this.player = player;
        TextureAtlas pack = GameAssets.getInstance().loadAtlas("ui.pack");
        // LEFT and RIGHT share the left-facing sprite; RIGHT mirrors it when drawn.
        if (this.direction == MapNode.Direction.DOWN) {
            this.sprite = pack.findRegion(color.downSprite);
        } else if (this.direction == MapNode.Direction.UP) {
            this.sprite = pack.findRegion(color.upSprite);
        } else if (this.direction == MapNode.Direction.LEFT || this.direction == MapNode.Direction.RIGHT) {
            this.sprite = pack.findRegion(color.leftSprite);
        }
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The body is centred on the rectangle, and rect is also what update tests the player's
        // position against.
        bodyDef.position.set(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.width / 60.0f, rect.height / 60.0f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = true;
        this.createBody(bodyDef, fixtureDef);
        float lockY = this.getY();
        float lockX = this.getX();
        // Lock offset from the door centre in world units: 26 px below for DOWN, 36 px above for
        // UP, and 12 px outward for side doors.
        if (this.direction == MapNode.Direction.DOWN) {
            lockY -= 0.8666667f;
        } else if (this.direction == MapNode.Direction.UP) {
            lockY += 1.2f;
        } else if (this.direction == MapNode.Direction.LEFT) {
            lockX -= 0.4f;
        } else if (this.direction == MapNode.Direction.RIGHT) {
            lockX += 0.4f;
        }
        this.lockEffect = new AnimatedEntity(level, lockX, lockY, "particle/lock.p", true);
        level.addEntity(this.lockEffect);
    }

    private boolean isUnlocked() {
        return this.level.getEnemyCount() == 0;
    }

    @Override
    public void render(Batch batch) {
        float screenX = 0.0f;
        float screenY = 0.0f;
        // Nothing is drawn while enemies remain; the lock particle marks the door instead.
        if (!this.isUnlocked()) {
            return;
        }
        if (this.direction == MapNode.Direction.DOWN) {
            // Bottom door: the sprite is centred horizontally, with its base one rect height below
            // the centre.
            screenX = (float)(Config.defaultWidth / 2) + (this.getX() - this.getWorld().getViewWidth()) * 30.0f;
            screenY = (float)(Config.defaultHeight / 2) + (this.getY() - this.getWorld().getViewHeight() - this.rect.height) * 30.0f;
            screenX -= this.sprite.getRegionWidth() / 2;
            batch.draw(this.sprite, screenX, screenY);
        } else if (this.direction == MapNode.Direction.UP) {
            screenX = (float)(Config.defaultWidth / 2) + (this.getX() - this.getWorld().getViewWidth()) * 30.0f;
            // Top door: the reference point is one rect height above the centre, and the sprite
            // hangs down from it.
            screenY = (float)(Config.defaultHeight / 2) + (this.getY() - this.getWorld().getViewHeight() + this.rect.height) * 30.0f;
            screenX -= this.sprite.getRegionWidth() / 2;
            screenY -= this.sprite.getRegionHeight();
            batch.draw(this.sprite, screenX, screenY);
        } else if (this.direction == MapNode.Direction.LEFT) {
            screenX = (float)(Config.defaultWidth / 2) + (this.getX() - this.getWorld().getViewWidth() - this.rect.width / 2.0f) * 30.0f;
            screenY = (float)(Config.defaultHeight / 2) + (this.getY() - this.getWorld().getViewHeight() - this.rect.height / 2.0f) * 30.0f;
            // Side sprites get the color's pixel offset, for example -54 for BLUE and 0 for the
            // others.
            screenY += (float)this.color.offsetY;
            batch.draw(this.sprite, screenX, screenY);
        } else if (this.direction == MapNode.Direction.RIGHT) {
            // Starts at the rect's right edge; with scaleX -1 the image extends leftward from
            // there.
            screenX = (float)(Config.defaultWidth / 2) + (this.getX() - this.getWorld().getViewWidth() + this.rect.width / 2.0f) * 30.0f;
            screenY = (float)(Config.defaultHeight / 2) + (this.getY() - this.getWorld().getViewHeight() - this.rect.height / 2.0f) * 30.0f;
            screenY += (float)this.color.offsetY;
            // the left sprite mirrored horizontally
            batch.draw(this.sprite, screenX, screenY, 0.0f, 0.0f, this.sprite.getRegionWidth(), this.sprite.getRegionHeight(), -1.0f, 1.0f, 0.0f);
        }
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void loadText() {
        super.loadText();
        this.lockEffect.setLocked(true);
    }

    @Override
    public void update() {
        super.update();
        // the door ignores the player for a short time after it is created
        if (this.remainingTime > 0.0f) {
            this.remainingTime -= Gdx.graphics.getDeltaTime();
            this.lockEffect.setEnabled(true);
        } else {
            boolean unlocked = this.isUnlocked();
            boolean playerContact = this.rect.contains(this.player.getX(), this.player.getY());
            // Entry needs all of these: no enemies, the player's position inside rect, walking,
            // and facing the input key that matches the door direction.
            if (unlocked && playerContact && this.player.isWalking() && this.player.getFacing() == this.direction.toInputKey()) {
                this.level.enterDoor(this.direction);
            }
            // The lock is visible exactly while enemies remain.
            this.lockEffect.setEnabled(this.isUnlocked() == false);
        }
    }

    public static enum DoorColor {
        
        /**
         * Arguments are the up, down and left sprite names, then a vertical pixel offset for side
         * doors.
         */
        BLUE("doorlightup", "doorlightdown", "doorlightleft", -54),
        WHITE("doorlightup2", "doorlightdown2", "doorlightleft2", 0),
        ARRAOW("goarrowup", "goarrowdown", "goarrowleft", 0);
        
        String upSprite;
        String downSprite;
        String leftSprite;
        int offsetY;

        private DoorColor(String up, String down, String left, int offsetY) {
            this.upSprite = up;
            this.downSprite = down;
            this.leftSprite = left;
            this.offsetY = offsetY;
        }
    }
}
