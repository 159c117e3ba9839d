/*
 * Creature is a battle character. It pairs a Box2D circle body with a sprite animation, runs its
 * own movement, hit stun, death and loot, and reports each change to an optional BattleListener.
 * The int state chooses the animation row and decides what update may do: 0–3 is standing, 4–7 is
 * hit stagger and 8–11 is walking, each in the order of Facing.index. Incoming hits go through
 * receiveDamage, which splits by damage type into the physical, magic or reflex path. All three
 * paths end in resolveHit, which handles death, experience, reflection, stagger and the hit
 * listeners. Each frame, update moves the body and steps the animation, then counts down the blink
 * frames and stagger timer and spawns fog or summon effects.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;
import game.arena.EquipmentPickup;
import game.arena.GemPickup;
import game.arena.Pickup;
import app.battle.net.BattleListener;
import app.skill.ProjectileBody;
import app.core.PlayerData;
import app.core.Config;
import app.core.GameAssets;
import app.core.SoundPlayer;
import app.input.Input;
import game.buff.BaseBuff;
import game.buff.BuffType;
import app.npc.dialog.NpcBehavior;
import app.npc.dialog.NpcDialog;
import ai.Controller;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

/**
 * The Effect and PhysicsEntity overrides here (update, render, loadText, getAvailability) are what
 * the arena calls. Most other public methods either change one field or forward to another member
 * under a second name.
 */
public class Creature extends PhysicsEntity implements Effect {
    /**
     * Walking states are the facing index plus 8 (DOWN 0→8, UP 1→9, LEFT 2→10, RIGHT 3→11), so
     * isWalking can test the range 8–11 and the hit stagger can use index plus 4.
     */
    private static final int ANIM_WALK_LEFT = 10;
    private static final int ANIM_WALK_DOWN = 8;
    private static final int ANIM_WALK_RIGHT = 11;
    private static final int ANIM_WALK_UP = 9;
    public enum Facing {
        /**
         * Each constant takes its animation index, unit step (dx, dy), angle in radians (0, π/2,
         * π, 3π/2) and the ordinal of its opposite. DOWN gives 1, which is UP, and LEFT gives 3,
         * which is RIGHT.
         */
        DOWN(0, 0, -1, 4.712389f, 1), UP(1, 0, 1, 1.5707964f, 0),
        LEFT(2, -1, 0, 3.1415927f, 3), RIGHT(3, 1, 0, 0.0f, 2);

        public int index;       // animation index
        public int dx, dy;      // direction offset
        public float angle;     // direction angle
        private int oppositeIndex; // enum index of opposite direction
        // The same values under the names other callers use.
        public int offset, f;   // = index
        public int x, y, offsetX, offsetY; // = dx, dy

        private Facing(int index, int dx, int dy, float angle,
                       int oppositeIndex) {
            this.index = index;
            this.dx = dx;
            this.dy = dy;
            this.angle = angle;
            this.oppositeIndex = oppositeIndex;
            this.offset = this.f = index;
            this.x = this.offsetX = dx;
            this.y = this.offsetY = dy;
        }

        // return the opposite direction
        public Facing opposite() {
            // Looks the opposite up by ordinal, so the order DOWN, UP, LEFT, RIGHT must not change
            // without changing every oppositeIndex too.
            return Facing.values()[oppositeIndex];
        }

        /**
         * Despite their names, getBounds and getDirection both return the opposite facing.
         */
        public Facing getBounds() {
            return opposite();
        }

        public Facing getDirection() {
            return opposite();
        }
    }
    public enum Faction {
        UNKONW, NPC, MONSTER, HERO, PLAYER, OBJECT
    }

    public static final BitmapFont font;
    private static final float FRAME_DURATION_IDLE = 0.12f;
    private static final float FRAME_DURATION_WALK_FACTOR = 0.1f;

    /**
     * 0.1 s is used as the frame duration of the fury icon, and 1.0 s is the stagger at or above
     * which applyStagger also shows the dizzy icon.
     */
    private static final float EFFECT_STUN_NORMAL = 0.1f;
    private static final float EFFECT_STUN_ELITE = 1.0f;

    /**
     * Static, so turning it on shows the "lv" label above every creature whose stats kind is above
     * zero.
     */
    public static boolean debugLabels;
    /**
     * Starts null; the constructor's setFacing(DOWN) sets it, because null never equals DOWN.
     */
    private Facing facing;
    public Faction side = Faction.UNKONW;
    private float moveTimer;
    private float faceTimer;
    private com.badlogic.gdx.graphics.Color color = Color.WHITE;
    private boolean stunned;
    private FrameAnimation statusEffect;
    private float damageMult = 1.0f;
    private NpcDialog dialog;
    private SpriteAnimation animator;
    private boolean visible = true;
    private String name = "";
    private Controller behavior;
    private Attributes world2;

    private boolean hpBarShown;
    private boolean marked;
    /**
     * Blink counter: render skips odd values, and update lowers it by one every 0.07 s. When it
     * reaches zero on a dead offline creature, that creature drops its loot and is removed.
     */
    private int stunFrames;
    private AggroMode aggro = AggroMode.NORMAL;
    private boolean updating = true;
    private long lastAttackTime;
    private boolean frozen;
    private boolean elite;

    private float animTimer;
    private boolean forced;
    private float summonDelay;
    private float summonTimer;

    private Creature summoner;
    private boolean dead;
    private boolean moving;
    /**
     * Seconds of hit stagger left; while the state is 4–7, update counts it down and stands the
     * creature up at zero.
     */
    private float hitTimer;
    private BattleListener listener;
    /**
     * Animation row and behaviour mode in one value; change it only through setState so that
     * animTimer and the animator's frame index stay in step with it.
     */
    private int state;
    private NetRole team = NetRole.OFFLINE;
    private TextureRegion shadowRegion;
    private TextureRegion whiteRegion;
    /**
     * Shared by the elite walking fog (every 0.3 s) and the fogTime fog (every 0.03 s), so when
     * both run they reset each other's timer.
     */
    private float burnTimer;
    private ArrayList<HitListener> listeners;
    private Trail view;
    private int previousState;
    private float fogTime;
    private boolean knockbackEnabled = true;
    private float effectScale;
    private ParticleEffect critEffect;
    private ParticleEffect attackEffect;
    private float radius;
    /**
     * Second direction kept by the turn methods; when it is set, update moves at the angle between
     * it and facing, as getDirectionAngle gives it.
     */
    private Facing pendingFacing;

    public enum AggroMode {
        NEVER, NORMAL, FORCE_HATE
    }

    public enum NetRole {
        OFFLINE, LOCAL, PARTNER
    }
    /**
     * Loot rolls added by queueEffect and queueLoopEffect; each is rolled once by
     * triggerQueuedEffects when the dead creature is removed.
     */
    private ArrayList<SkillSpec> effects2;
    private Creature lastAttacker;
    public Creature getSummoner() {
        return summoner;
    }

    public void setListener(BattleListener listener2) {
        listener = listener2;
    }

    /**
     * True during hit stagger (states 4–7), not when the elite flag is set; endHitStun,
     * getFrameDuration and update all use it in that sense.
     */
    public boolean isElite() {
        return (getState() >= 4)
                && (getState() <= 7);
    }
    public Creature(Attributes world, BattleStage arena, String spriteAtlas,
                    String spritePrefix, float x, float y) {
        this(world, arena, spriteAtlas, spritePrefix, x, y, 1.0f);
    }
    /**
     * Returns false here, so the else branches of the turn methods and the canAct half of update's
     * move test never run unless a subclass overrides this.
     */
    protected boolean canAct() {
        return false;
    }
    public float getSummonDelay() {
        return summonDelay;
    }

    public Creature(Attributes world, BattleStage arena, String spriteAtlas,
                    String spritePrefix, float x, float y, float animScale) {
        this(world, arena, spriteAtlas, spritePrefix, x, y, animScale, false);
    }

    public void notifyDamageType(int value, DamageType type) {
        if (listener != null) {
            listener.onSpawn(value, type);
        }
    }

    public float getHpRatio() {
        return world2.getAttackRange();
    }

    public Creature(Attributes world, BattleStage arena, String spriteAtlas,
                    String spritePrefix, float x, float y, float animScale,
                    boolean lockMovement) {
        this(world, arena, spriteAtlas, spritePrefix, x, y, animScale, lockMovement,
                true);
    }

    public Creature(Attributes world, BattleStage arena, String spriteAtlas,
                    String spritePrefix, float x, float y, float animScale,
                    boolean lockMovement, boolean collidable) {
        // The stats object learns its owner before anything else, so any Attributes code that
        // reads the owner sees this creature.
        super(arena);
        world2 = world;
        world.setOwner(this);
        listeners = new ArrayList<>();
        effects2 = new ArrayList<>();
        attackEffect = GameAssets.getInstance().createParticle("particle/attack.p");
        attackEffect.scaleEffect(0.6f);
        critEffect = GameAssets.getInstance().createParticle("particle/attack.p");
        animator = createAnimation(spriteAtlas, spritePrefix);
        BodyDef bodyDef = new BodyDef();
        // A locked creature gets a static body that the physics step never moves. allowSleep is
        // false, so a dynamic body is never put to sleep and skipped.
        bodyDef.type = lockMovement ? BodyDef.BodyType.StaticBody
                : BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        bodyDef.allowSleep = false;
        Shape shape = new CircleShape();
        // Radius is mapWidth × animScale / 90; a mapWidth of 90 at scale 1 gives a radius of 1.
        radius = arena.getMapWidth() * animScale / 30.0f / 3.0f;
        shape.setRadius(radius);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.4f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.4f;
        // Box2D never lets fixtures that share a negative group index collide, so non-collidable
        // creatures pass through each other.
        if (!collidable) {
            Filter filter = fixtureDef.filter;
            filter.categoryBits = 1;
            filter.groupIndex = -1;
            filter.maskBits = 1;
        }
        initBody(bodyDef, fixtureDef);
        // The arena's value is used as linear damping, so a pushed body slows down by itself.
        getBody().setLinearDamping(arena.getCollisionData());
        side = Faction.NPC;
        // state is written directly and the frame index set by hand, because setState(0) would
        // return early while state is already 0 and leave the animator's frame index unset.
        state = 0;
        setFacing(Facing.DOWN);
        animator.setFrameIndex(state);
        view = new Trail(this);
        shadowRegion = GameAssets.getInstance().getAtlas("ui.pack").findRegion("shadow");
    }

    public boolean isHpBarShown() {
        return hpBarShown;
    }

    /**
     * Starts or lengthens the hit stagger, turns the creature toward its attacker and switches it
     * to the stagger row (facing index plus 4). When knockback is disabled it returns at once and
     * does nothing.
     */
    private void applyStagger(PhysicsEntity attacker, float duration) {
        if (!knockbackEnabled) {
            return;
        }
        // Spell rate cuts the stagger: 0.5 s against a spell rate of 0.2 gives 0.4 s. A spell rate
        // of 1 or more removes it entirely.
        duration *= 1.0f - getStats().getSpellRate();
        if (duration > 0.0f) {
            if (duration > hitTimer) {
                hitTimer = duration;
                // Only a stagger that replaces a shorter one reaches here; a new 1.2 s stagger
                // shows the dizzy icon for 1.2 s, while a 0.8 s one does not.
                if (hitTimer >= EFFECT_STUN_ELITE) {
                    applyDizzy(duration);
                }
                if (attacker instanceof Creature) {
                    // The attacker's facing turned around is the way back toward it, so a hit from
                    // an attacker facing LEFT leaves this creature facing RIGHT.
                    setFacing(((Creature) attacker).getFacing().opposite());
                }
                setState(facing.index + 4);
            }
        }
    }

    public void queueLoopEffect(int level, float power, boolean loop) {
        effects2.add(new SkillSpec(level, power, loop));
    }

    @Override
    public void loadText() {
        if (behavior != null) {
            behavior.init();
        }
        listeners.clear();
    }

    public void notifyDamage(float duration, int value) {
        if (listener != null) {
            listener.onProgress(duration, value);
        }
    }

    public float getMoveTimer() {
        return moveTimer;
    }

    protected void setStunned(boolean flag) {
        stunned = flag;
    }

    public Attributes getStats() {
        return world2;
    }

    /**
     * Entry point for every hit. It records who attacked, lets the stats absorb the hit and then
     * sends it to the path for its damage type. Types other than GENERAL, PHYSICAL_CRIT, MAGIC and
     * REFLEX do nothing once they pass consumeHit.
     */
    public void receiveDamage(PhysicsEntity attacker, int rawDamage, DamageType damageType, float stagger) {
        Creature attackerRef = null;
        if (attacker instanceof Creature) {
            attackerRef = (Creature) attacker;
            // Hits from a LOCAL creature are cut to zero damage and zero stagger, although they
            // still go through the rest of the path.
            if (attackerRef.isLocal()) {
                rawDamage = 0;
                stagger = 0;
            }
            lastAttacker = attackerRef;
        } else if (attacker instanceof ProjectileBody) {
            // For a projectile, the creature that fired it becomes lastAttacker; a projectile with
            // no owner leaves lastAttacker as it was.
            attackerRef = ((ProjectileBody) attacker).getOwner();
            if (attackerRef != null) {
                lastAttacker = attackerRef;
            }
        }
        // When the stats absorb the hit, it ends here, so no damage, stagger or listener follows.
        if (world2.consumeHit(attacker, rawDamage, damageType, stagger)) {
            return;
        }
        if (damageType == DamageType.GENERAL
                || damageType == DamageType.PHYSICAL_CRIT) {
            takePhysicalHit(attacker, rawDamage, damageType, stagger);
        } else if (damageType == DamageType.MAGIC) {
            takeMagicHit(attacker, rawDamage, damageType, stagger);
        } else if (damageType == DamageType.REFLEX) {
            takeReflexDamage(attacker, rawDamage, stagger);
            notifySkillHit(attacker, rawDamage, stagger);
        }
    }

    private void takePhysicalHit(PhysicsEntity attacker, int damage, DamageType damageType, float stagger) {
        boolean inView = isInPlayerRange();
        boolean isCrit = damageType == DamageType.PHYSICAL_CRIT;
        boolean fromCreature = attacker instanceof Creature;
        boolean fromLocal = fromCreature && ((Creature) attacker).isLocal();
        float evasion = world2.getEvasion();
        // Miss chance is the target's evasion minus the attacker's accuracy: 0.3 against 0.1
        // misses 20% of the time. Non-creature attackers face the full evasion.
        float missChance = fromCreature
                ? evasion - ((Creature) attacker).getStats().getAccuracy() : evasion;
        // Hits from a LOCAL creature never miss here. A miss shows "miss", calls the listener's
        // onBattleStart and skips resolveHit, so no stagger or hit listener runs.
        if (!fromLocal && MathUtils.random(1.0f) <= missChance) {
            showMiss();
            notifyStop();
            return;
        }
        boolean ignoreDefense = false;
        if (fromCreature) {
            float ignoreChance = ((Creature) attacker).getStats().getIgnoreDefenseChance();
            ignoreDefense = MathUtils.random(1.0f) <= ignoreChance;
        }
        // getExtraCount acts as flat defense unless the ignore-defense roll passed. Example: 50
        // against 20 gives 30, and a Hero crit at ×1.5 then makes it 45.
        int finalDamage = damage - (ignoreDefense ? 0 : world2.getExtraCount());
        // Damage of zero or less is clamped to 0 with no stagger only when the target is near the
        // player; out of range it is only raised to 0, so addHealth never heals.
        if (finalDamage <= 0 && inView) {
            stagger = 0;
            finalDamage = 0;
        }
        finalDamage = Math.max(finalDamage, 0);
        // Only a Hero attacker's crit multiplier applies; PHYSICAL_CRIT from any other attacker
        // keeps its base damage but still uses the heavy knockback and effects.
        if (attacker instanceof Hero && isCrit) {
            finalDamage = (int) (finalDamage * ((Hero) attacker).getStats2().getCritMultiplier());
        }
        takePhysicalDamage(attacker, isCrit, ignoreDefense, finalDamage, stagger);
        notifyHitDetail(attacker, finalDamage, isCrit, ignoreDefense, stagger);
    }

    private void takeMagicHit(PhysicsEntity attacker, int damage, DamageType damageType, float stagger) {
        boolean inView = isInPlayerRange();
        // Magic resist scales the damage; 100 damage against 0.25 resist gives 75, and the int
        // cast drops the fraction.
        int reduced = (int) (damage * (1.0f - world2.getMagicResist()));
        if (reduced <= 0 && inView) {
            reduced = 0;
        }
        takeMagicDamage(attacker, reduced, stagger);
        notifyReflex(attacker, reduced, stagger);
    }

    public void takeReflexDamage(PhysicsEntity attacker, int amount, float stagger) {
        DamageType type = DamageType.REFLEX;
        if (amount != 0 && isInPlayerRange() && visible) {
            getWorld().showFloatingTextStyled(String.valueOf(amount), false,
                    type.effect, getX(), getY());
        }
        // damageMult scales every health loss on this creature; at 0.5, reflected damage of 10
        // costs 5 health.
        world2.addHealth(-amount * damageMult);
        // Calls resolveHit with REFLEX, and resolveHit never reflects REFLEX damage, so two
        // creatures that both reflect do not bounce damage back and forth.
        resolveHit(attacker, amount, stagger, type);
    }

    public void setElite(boolean flag) {
        elite = flag;
    }

    public void notifyFacingChange(Facing oldFacing, Facing newFacing) {
        if (listener != null) {
            listener.onMoveTogether(oldFacing, newFacing, getX(), getY());
        }
    }

    public void notifyFloatingText(BuffType buffType, String text, float x, float y) {
        if (listener != null) {
            listener.onPlayEffect(buffType, text, x, y);
        }
    }

    public void setAggro(AggroMode hateMode) {
        aggro = hateMode;
    }

    public void advanceAnim(float speed) {
        animator.setScale(speed);
    }

    public void recordAttackTime() {
        lastAttackTime = System.currentTimeMillis();
    }

    public void cancelSkill() {
        if (dialog != null) {
            getWorld().queueRemoval(dialog);
            dialog = null;
        }
    }

    public void clearEffects() {
        view.reset();
    }

    public void endHitStun() {
        if (isElite()) {
            recoverFromHit(getFacing());
        }
        hitTimer = 0;
        statusEffect = null;
    }

    public void stopWalking() {
        if (isWalking()) {
            recoverFromHit(facing);
        }
    }

    public Creature getLastAttacker() {
        return lastAttacker;
    }

    public void notifyHitDetail(PhysicsEntity attacker, int damage, boolean crit, boolean isEffect, float shake) {
        if (listener != null) {
            listener.onFlag(damage, crit, isEffect, shake);
        }
    }

    public void notifyReflex(PhysicsEntity attacker, int amount, float shake) {
        if (listener != null) {
            listener.onDamage(amount, shake);
        }
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls never restart the animation. A
     * change saves the old state, zeroes animTimer and points the animator at the new row.
     */
    protected void setState(int state) {
        if (this.state == state) {
            return;
        }
        previousState = this.state;
        this.state = state;
        animTimer = 0;
        animator.setFrameIndex(state);
    }

    public void freeze() {
        frozen = true;
    }

    public Facing getFacing() {
        return facing;
    }

    public void queueEffect(int level, float power) {
        effects2.add(new SkillSpec(level, power));
    }

    /**
     * Common end of all three damage paths. A killing blow calls die and awards experience, and
     * reflect damage goes back to a creature attacker. After that come stagger, the stats' hit
     * modifiers, each HitListener and onDamaged, in that order. The last four also run for zero
     * damage.
     */
    private void resolveHit(PhysicsEntity attacker, int damage,
                            float staggerTime, DamageType effectType) {
        if (damage > 0) {
            // Health of exactly 0 with the dead flag still clear means this hit killed, so die and
            // the experience award happen once even if more hits arrive at zero health.
            if (world2.getHealth() == 0 && !isDead()) {
                die();
                if (attacker instanceof Creature) {
                    if (!(attacker instanceof Chest)) {
                        Creature hero = (Creature) attacker;
                        // A summon's kill counts for its summoner, so a Hero's summon earns
                        // experience for that Hero. Chests that land a killing hit earn nothing.
                        if (hero.getSummoner() != null) {
                            hero = hero.getSummoner();
                        }
                        if (hero instanceof Hero) {
                            if (((Hero) hero).isOffline()) {
                                ((Hero) hero).getStats2().addExp(
                                        world2.getBarrier());
                                // Only a PLAYER-side Hero refreshes the HUD and adds one to
                                // achievement counter 1, and only when it is OFFLINE.
                                if (((Hero) hero).side == Faction.PLAYER) {
                                    getWorld().refreshHud();
                                    PlayerData data = PlayerData
                                            .getInstance();
                                    data.setAchievementProgress(
                                            1,
                                            data.getAchievementProgress(1) + 1);
                                }
                            }
                        }
                    }
                }
            }
            // Reflection sends damage × getCrit back as REFLEX with no stagger: 40 damage at 0.25
            // returns 10. It runs after die, so even a killing blow is reflected.
            if (damage > 0 && effectType != DamageType.MAGIC
                    && effectType != DamageType.REFLEX
                    && attacker instanceof Creature && getStats().getCrit() > 0) {
                ((Creature) attacker).receiveDamage(this,
                        (int) (damage * getStats().getCrit()),
                        DamageType.REFLEX, 0);
            }
        }
        applyStagger(attacker, staggerTime);
        world2.onHitModifiers(attacker, damage, effectType, staggerTime);
        // Listeners are called in the order they were added; loadText clears the list.
        for (HitListener listener : listeners) {
            listener.onHit(attacker, damage, effectType, staggerTime);
        }
        onDamaged(attacker, damage, effectType, staggerTime);
    }

    /**
     * Sets how long the summon lives before update kills it; a delay of 0 or less keeps it alive.
     * summonTimer restarts at 0 on each call.
     */
    public void setSummoner(Creature summoner2, float delay) {
        summoner = summoner2;
        summonDelay = delay;
        summonTimer = 0;
    }

    public float getRadius() {
        return radius;
    }

    public void applyFury() {
        statusEffect = null;
        statusEffect = new FrameAnimation("fury", 5, false);
        statusEffect.setFrameDuration(EFFECT_STUN_NORMAL);
        statusEffect.play(0.8f);
    }

    /**
     * Ignored while frozen. From standing or walking it starts the left walk, keeping the old
     * facing as pendingFacing for diagonal movement. Already walking left, only pendingFacing
     * changes.
     */
    public void turnLeft(Facing oldFacing) {
        if (frozen) {
            return;
        }
        if (isIdle() || isWalking()) {
            pendingFacing = oldFacing;
            if (state != ANIM_WALK_LEFT) {
                setFacing(Facing.LEFT);
                setState(ANIM_WALK_LEFT);
            }
        } else if (canAct()) {
            pendingFacing = oldFacing;
            setFacing(Facing.LEFT);
        }
    }

    public void setEffectScale(float scale) {
        effectScale = scale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stands the creature in the given facing (state = index), releases the animation hold and
     * tells the listener the new position. Much of the code uses it as the way out of stagger or
     * walking.
     */
    public void recoverFromHit(Facing targetFacing) {
        setFacing(targetFacing);
        setState(targetFacing.index + 0);
        setStunned(false);
        notifyMove();
    }

    private boolean isInPlayerRange() {
        return getWorld().isInRange(getX(), getY(), 2);
    }

    public boolean isWalking() {
        return state >= ANIM_WALK_DOWN && state <= ANIM_WALK_RIGHT;
    }

    public void drawSprite(float x, float y, float alpha, int col, int row) {
        view.addParticle(x, y, alpha, col, row);
    }

    /**
     * The move distance counter restarts only on a real change of direction.
     */
    public void setFacing(Facing facing2) {
        if (facing != facing2) {
            facing = facing2;
            moveTimer = 0;
        }
    }

    /**
     * This three-argument takeDamage is the heal path. It shows "+value" for any positive amount
     * and notifies the listener, but adds health only when the type is HEAL. Zero or negative
     * amounts do nothing.
     */
    public void takeDamage(PhysicsEntity attacker, int healValue, DamageType effectType) {
        if (healValue > 0) {
            if (isInPlayerRange() && visible) {
                getWorld().showFloatingText("+" + healValue,
                        effectType.effect, getX(), getY());
            }
            if (effectType == DamageType.HEAL) {
                world2.addHealth(healValue);
            }
            notifyDamageType(healValue, effectType);
        }
    }

    public void setBehavior(Controller behavior) {
        this.behavior = behavior;
    }

    public Controller getBehavior() {
        return behavior;
    }

    /**
     * Seconds per animation frame: walking uses 0.1 / getDamage (0.05 s when getDamage is 2), and
     * standing or stagger uses 0.12. Any other state returns 0, so its animation restarts on every
     * update.
     */
    protected float getFrameDuration() {
        if (isWalking()) {
            return FRAME_DURATION_WALK_FACTOR / world2.getDamage();
        }
        return (isIdle() || isElite()) ? FRAME_DURATION_IDLE : 0;
    }

    public boolean isMarked() {
        return marked;
    }

    public void castSkill(NpcBehavior npcBehavior) {
        castSkill(npcBehavior, 1.0f);
    }

    public void setMarked(boolean marked2) {
        marked = marked2;
    }

    /**
     * Replaces whatever status icon was showing; dizzy, angry and fury share the one statusEffect
     * slot.
     */
    public void applyDizzy(float time) {
        statusEffect = null;
        statusEffect = new FrameAnimation("dizzy", 3, true);
        statusEffect.play(time);
    }

    public void setFogTime(float time) {
        fogTime = time;
    }

    public void showMiss() {
        if (isInPlayerRange() && visible) {
            getWorld().showFloatingTextStyled("miss", false, Color.WHITE,
                    getX(), getY());
        }
    }

    public void setColor(com.badlogic.gdx.graphics.Color color2) {
        color = color2;
    }

    public void unfreeze() {
        frozen = false;
    }

    public SpriteAnimation getAnimator() {
        return animator;
    }

    public void takeMagicDamage(PhysicsEntity attacker, int amount,
                                float staggerTime) {
        if (amount > 0) {
            boolean inView = isInPlayerRange();
            if (side == Faction.PLAYER) {
                Input.setVibration(4500, 0.3f);
            }
            if (inView) {
                if (visible) {
                    getWorld().showFloatingTextStyled("" + amount, false,
                            DamageType.MAGIC.effect,
                            getX(), getY());
                }
                attackEffect.start();
            }
            world2.addHealth(-amount * damageMult);
            if (inView) {
                SoundPlayer.playMagicHit();
            }
        }
        // resolveHit runs even for zero or negative amounts, so stagger and hit listeners still
        // fire when no health was lost.
        resolveHit(attacker, amount, staggerTime, DamageType.MAGIC);
    }

    private float targetX;

    private float targetY;

    public float getMoveSpeed() {
        return world2.getDamage() * 0.15f;
    }

    @Override
    public void render(Batch batch) {
        // World units become pixels at 30 per unit, measured from the world's view values and
        // centred on the default screen size; drawY is then lowered by a third of the map width.
        float drawX = (this.getX() - this.getWorld().getViewWidth())
                * 30.0f + Config.defaultWidth / 2;
        float drawY = (this.getY() - this.getWorld().getViewHeight())
                * 30.0f + Config.defaultHeight / 2
                - this.getWorld().getMapWidth() / 3;
        // The shadow is sized by effectScale, so a scale of 0 hides it, and a dead creature never
        // shows one.
        if (this.effectScale > 0 && !dead) {
            float w = this.shadowRegion.getRegionWidth()
                    * this.effectScale;
            float h = this.shadowRegion.getRegionHeight()
                    * this.effectScale;
            batch.draw(this.shadowRegion, drawX
                    - w / 2, drawY - h / 2, w, h);
        }
        this.view.drawTrail(batch, this.getWorld().getViewWidth(), this
                .getWorld().getViewHeight());
        // the sprite blinks while the stun frames count down
        if (this.stunFrames == 0 || this.stunFrames % 2 == 0) {
            // Drawn only at a count of zero or on even counts, so the sprite is hidden every other
            // 0.07 s tick while the blink counter runs.
            this.animator.drawFrame(batch, this.color, drawX, drawY,
                    animator.getFrameTotal(), animator.getCurrentFrame());
        }
        getStats().drawModifiers(batch, drawX, drawY);

        // The particle effects and the status icon all advance by this frame's real delta, not by
        // the clamped step used for movement.
        float rate = Gdx.graphics.getDeltaTime();
        if (!this.attackEffect.isComplete()) {
            this.attackEffect.setPosition(drawX, drawY + this.getRadius() * 2
                    * 30.0f);
            this.attackEffect.draw(batch, rate);
        }
        if (!this.critEffect.isComplete()) {
            this.critEffect.setPosition(drawX, drawY + this.getRadius() * 2
                    * 30.0f);
            this.critEffect.draw(batch, rate);
        }
        if (this.statusEffect != null) {
            this.statusEffect.draw(batch, drawX, drawY, rate,
                    this.animator.getScale() * 0.5f);
        }
        if (debugLabels && this.getStats().getKind() > 0) {
            font.draw(
                    batch,
                    "lv" + this.getStats().getKind(), drawX
                            - 8, drawY + 72);
        }
        drawExtra(batch, drawX, drawY);
        if (this.hpBarShown) {
            if (this.whiteRegion == null) {
                this.whiteRegion = GameAssets.getInstance()
                        .getAtlas("ui.pack")
                        .findRegion("white");
            }
            int w = 40;
            int h = 8;
            float x = drawX - w / 2;
            float y = drawY + this.getAnimHeight() * 84;
            // The batch color is copied so the saved value outlives the setColor calls below;
            // putting it back keeps later draws untinted.
            com.badlogic.gdx.graphics.Color last = new com.badlogic.gdx.graphics.Color(batch.getColor());
            batch.setColor(com.badlogic.gdx.graphics.Color.BLACK);
            batch.draw(this.whiteRegion, x, y, w, h);
            batch.setColor(com.badlogic.gdx.graphics.Color.GREEN);
            Attributes s = this.getStats();
            // The green fill is 36 px at full health and scales with health over max health; 50 of
            // 100 gives 18 px inside the 40 × 8 black frame.
            float s_w = (w - 4) * (s.getHealth() / s
                    .getMaxHealth());
            int s_h = h - 4;
            batch.draw(this.whiteRegion, x + 2, y + 2, s_w, s_h);
            batch.setColor(last);
        }
    }

    public void drawExtra(Batch batch, float drawX, float drawY) {
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void update() {
        // Frame order: physics, then movement, animation, blink countdown, behavior and stats
        // tick, stagger timer, trail, fog and summon expiry. The death check at the blink
        // countdown therefore runs before the behavior of a creature that died this frame would.
        super.update();
        float delta = Gdx.graphics.getDeltaTime();
        animator.tick();
        animTimer += delta;
        if (this.updating) {
            // Worked step: getDamage 2 gives speed 0.3, so a 1/60 s frame moves 0.3 units and a
            // 0.05 s frame is held to 0.36.
            if (this.isWalking() || this.canAct()) {
                // The step is delta × speed × 60, that is, speed per frame at 60 fps; speed itself
                // is getDamage() × 0.15.
                // A frame longer than 1/50 s steps as one of 1/50 s, or a slow frame jumps a wall.
                float dist = Math.min(delta, 0.02f) * this.getMoveSpeed() * 60f;
                float x = this.getX();
                float y = this.getY();
                // With no pendingFacing the step follows the facing's unit vector; otherwise it
                // follows getDirectionAngle, so the step length is the same both ways.
                if (this.pendingFacing == null) {
                    x += dist * this.facing.dx;
                    y += dist * this.facing.dy;
                } else {
                    float angle = this.getDirectionAngle();
                    x += dist * MathUtils.cos(angle);
                    y += dist * MathUtils.sin(angle);
                }
                // When a target is set by moveTo2, each axis snaps to the target once it is within
                // one step, and moving clears when both axes have arrived.
                if (moving) {
                    float ke = dist;
                    if (Math.abs(x - targetX) < ke) {
                        x = targetX;
                    }
                    if (Math.abs(y - targetY) < ke) {
                        y = targetY;
                    }
                    if (x == targetX && y == targetY) {
                        moving = false;
                    }
                }
                moveTo(x, y);
                // moveTimer adds up distance walked since the last facing change and is zeroed on
                // any frame that does not move.
                this.moveTimer += dist;
            } else {
                this.moveTimer = 0;
            }
        }
        // stunned holds the animation on its current frame. That lets a stagger row stop on its
        // last frame until hitTimer runs out.
        if (animTimer >= this.getFrameDuration() && !stunned) {
            // At the end of a walk cycle, an OFFLINE creature stands and tells the listener, and
            // any other creature only sets the animator's last frame to 0. This branch does not
            // reset animTimer.
            if (this.isWalking() && animator.isLastFrame()) {
                if (this.isOffline()) {
                    recoverFromHit(getFacing());
                } else {
                    animator.setLastFrame(0);
                }
            } else {
                animTimer = 0;
                animator.restart();
            }
        }
        if (this.stunFrames > 0) {
            faceTimer += delta;
            float last = 0.07f;
            // Counts one blink every 0.07 s, so die's 18 frames last about 1.26 s before removal.
            if (faceTimer > last) {
                faceTimer = 0;
                this.stunFrames--;
                if (this.stunFrames == 0) {
                    // Only OFFLINE creatures drop loot and remove themselves here.
                    if (this.dead && this.isOffline()) {
                        triggerQueuedEffects();
                        this.getWorld().queueRemoval((PhysicsEntity) this);
                    }
                }
            }
        }
        if (!this.isDead()) {
            if (this.behavior != null) {
                this.behavior.update();
            }
            this.world2.tick(delta);
        }
        if (this.isElite()) {
            hitTimer -= delta;
            if (hitTimer <= 0) {
                hitTimer = 0;
                setStunned(false);
                recoverFromHit(getFacing());
            } else if (animator.isLastFrame()) {
                setStunned(true);
            }
        }
        this.view.updateTrail(delta, this);
        // This is the elite flag set by setElite, not the stagger state; while it is set, walking
        // leaves a fog puff every 0.3 s.
        if (this.elite) {
            if (this.isWalking()) {
                burnTimer += Gdx.graphics.getDeltaTime();
                if (burnTimer > 0.3f) {
                    burnTimer = 0;
                    AnimatedEntity e = new AnimatedEntity(this.getWorld(),
                            getX(), getY(),
                            "particle/fog.p", false);
                    e.setTimerPaused(true);
                    this.getWorld().addEffect(e);
                }
            }
        }
        if (fogTime > 0) {
            fogTime -= Gdx.graphics.getDeltaTime();
            burnTimer += Gdx.graphics.getDeltaTime();
            if (burnTimer > 0.03f) {
                burnTimer = 0;
                AnimatedEntity e = new AnimatedEntity(this.getWorld(),
                        getX(), getY(),
                        "particle/fog.p", false);
                e.setTimerPaused(true);
                this.getWorld().addEffect(e);
            }
        }
        if (this.summoner != null) {
            // A summon whose time is up dies, and the blink counter is then set to 1 so that
            // removal comes on the next 0.07 s tick instead of after die's 18 frames.
            if (this.summonDelay > 0 && !this.dead) {
                summonTimer += delta;
                if (summonTimer > summonDelay) {
                    die();
                    stunFrames = 1;
                    AnimatedEntity e = new AnimatedEntity(this.getWorld(),
                            getX(), getY(), "particle/summon.p", false, 0.6f);
                    this.getWorld().addEffect(e);
                }
            }
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Every position change also sets fogTime to the distance from the origin over 2000; (300,
        // 400) gives 0.25 s of fog puffs.
        setFogTime((float) Math.sqrt(x * x + y * y) / 2000.0f);
    }

    public void setForced(boolean v) {
        forced = v;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isLocal() {
        return team == NetRole.LOCAL;
    }

    public boolean isPartner() {
        return team == NetRole.PARTNER;
    }

    public boolean isOffline() {
        return team == NetRole.OFFLINE;
    }

    public void notifyActive(boolean updating) {
        if (listener != null) {
            listener.onMoveAndFace(getFacing(), world2.getFacingAngle(), updating,
                    getX(), getY());
        }
    }

    /**
     * Non-OFFLINE creatures queue every stats removal. OFFLINE creatures queue all but the owner's
     * and close their NPC dialog. Both clear the trail and start 18 blink frames. dead is set
     * last, so the blink countdown in update finishes the removal.
     */
    public void die() {
        if (!this.isOffline()) {
            this.world2.queueAllRemoval();
        } else {
            this.world2.queueRemovalsExceptOwner();
            this.cancelSkill();
        }
        clearEffects();
        setHitStun(18, false);
        dead = true;
    }

    public void revive() {
        dead = false;
        stunFrames = 0;
    }

    /**
     * The invincible buff lasts period / 14 in integer division, so a period of 18 gives 1 and a
     * period under 14 gives 0.
     */
    public void setHitStun(int period, boolean invincible) {
        stunFrames = period;
        if (invincible) {
            LayoutStyle style = new LayoutStyle();
            style.setCount(999);
            style.setBorderBottom(999);
            style.setShadowY(999);
            BaseBuff mod = new BaseBuff(BuffType.INVINCIBLE, this,
                    style, period / 14, DamageType.NONE, 0, 0, 0);
            mod.setSource(BaseBuff.BuffSource.UNKOWN);
            getStats().applyModifier(mod);
        }
    }

    public void applyEffects() {
        moving = false;
    }

    public void setViewOffset(float x) {
        view.startTrail(x);
    }

    public void setTrailDuration(float duration) {
        view.setDuration(duration);
    }

    /**
     * Averages the facing angle with the pending one: facing RIGHT (0) with pending UP (π/2) gives
     * π/4.
     */
    public float getDirectionAngle() {
        return pendingFacing == null ?
                (facing.angle)
                // averaging DOWN and RIGHT would point up-left, so use 7π/4 directly
                : (((pendingFacing == Facing.DOWN && facing == Facing.RIGHT)
                ? 5.4977875f
                : (facing.angle + (pendingFacing.angle - facing.angle) / 2f)));
    }

    public boolean isIdle() {
        return (state >= 0) && (state <= 3);
    }

    public float getAnimHeight() {
        return animator.getScale();
    }

    /**
     * Sets a destination for update to snap to; the direction still comes from facing and
     * pendingFacing, not from the target.
     */
    public void moveTo2(float tx, float ty) {
        moving = true;
        targetX = tx;
        targetY = ty;
    }

    public void turnUp(Facing oldFacing) {
        if (frozen) {
            return;
        }
        // Unlike turnLeft and turnRight, the state check is in the outer test. When already
        // walking up, the canAct branch runs instead, and in this class it does nothing.
        if ((isIdle() || isWalking()) && state != ANIM_WALK_UP) {
            pendingFacing = oldFacing;
            setFacing(Facing.UP);
            setState(ANIM_WALK_UP);
        } else if (canAct()) {
            pendingFacing = oldFacing;
            setFacing(Facing.UP);
        }
    }

    public void notifyMove() {
        if (listener != null) {
            listener.onMoveTo(getFacing(), getX(), getY());
        }
    }

    /**
     * Rolls each queued spec on its own, so several items can drop at once; returns true if at
     * least one dropped. The list is not emptied.
     */
    public boolean triggerQueuedEffects() {
        boolean b = false;
        for (SkillSpec e : effects2) {
            // power is the drop chance: 0.25 drops about a quarter of the time, and 1 or more
            // always drops. Stackable specs become gems, the rest equipment.
            if (MathUtils.random(1.0f) <= e.power) {
                Pickup pickup = null;
                if (e.stackable) {
                    pickup = new GemPickup(this
                            .getWorld(), e.level, getX(), getY());
                } else {
                    pickup = new EquipmentPickup(this
                            .getWorld(), e.level, getX(), getY());
                }
                this.getWorld().addEntity(pickup);
                b = true;
            }
        }
        return b;
    }

    public void turnRight(Facing oldFacing) {
        if (frozen) {
            return;
        }
        if (isIdle() || isWalking()) {
            pendingFacing = oldFacing;
            if (state != ANIM_WALK_RIGHT) {
                setFacing(Facing.RIGHT);
                setState(ANIM_WALK_RIGHT);
            }
        } else if (canAct()) {
            pendingFacing = oldFacing;
            setFacing(Facing.RIGHT);
        }
    }

    public int getState() {
        return state;
    }

    static {
        // The shared font is loaded when the class first loads, so GameAssets must be ready before
        // any Creature code runs.
        font = GameAssets.getInstance().getFont16();
    }

    public void notifySkillHit(PhysicsEntity attacker, int damage,
                               float stagger) {
        if (listener != null) {
            listener.onUpdate(damage, stagger);
        }
    }

    public BattleListener getListener() {
        return listener;
    }

    public AggroMode getHateMode() {
        return aggro;
    }

    public void setHpBarShown(boolean flag) {
        hpBarShown = flag;
    }

    public void setDamageScale(float scale) {
        damageMult = scale;
    }

    public com.badlogic.gdx.graphics.Color getColorValue() {
        return color;
    }

    /**
     * Shows the number and hit effect, takes health, then works out knockback, vibration, the
     * marked attacker's life steal and the hurt sound. The hit is then passed to resolveHit as
     * PHYSICAL_CRIT or GENERAL.
     */
    public void takePhysicalDamage(PhysicsEntity attacker,
                                   boolean isHeavy, boolean isSkill, int amount,
                                   float staggerTime) {
        boolean inView = isInPlayerRange();
        if (inView) {
            if (visible && amount > 0) {
                DamageType d = (isHeavy ? DamageType.PHYSICAL_CRIT
                        : DamageType.GENERAL);
                getWorld().showFloatingTextStyled("" + amount,
                        isHeavy, (isSkill ? Color.ORANGE : d.effect),
                        getX(), getY());
            }
            (isHeavy ? critEffect : attackEffect).start();
        }
        world2.addHealth(-amount * damageMult);
        // Heavy hits use 180 and normal ones 40, scaled by the attacker's getShield; this value
        // feeds both the position call below and the controller vibration.
        float distance = isHeavy ? 180 : 40;
        if (amount > 0) {
            float dx = getX() - attacker.getX();
            float dy = getY() - attacker.getY();
            float angle = MathUtils.atan2(dy, dx);
            if (attacker instanceof Creature) {
                distance *= ((Creature) attacker).getStats().getShield();
            }
            float distX = distance * MathUtils.cos(angle);
            float distY = distance * MathUtils.sin(angle);
            setPosition(distX, distY);
        }
        if (amount > 0 && side == Faction.PLAYER) {
            // Vibration length is distance × 30 with a floor of 2000: a normal hit gives 1200,
            // raised to 2000, and a heavy one 5400.
            int length = (int) distance * 30;
            Input.setVibration(length < 2000 ? 2000 : length, 0.5f);
        }

        if (amount > 0 && !(this instanceof Chest) && attacker instanceof Creature) {
            Creature creature = (Creature) attacker;
            if (creature.isMarked()) {
                float pierce = creature.getStats().getPierce();
                if (pierce > 0) {
                    // Life steal is pierce × damage, with damage capped at 70. It is at least 1
                    // when pierce is 0.02 or more: 0.05 × 10 gives 1, and 0.05 × 200 gives 3.
                    float value = pierce * (amount > 70 ? 70 : amount);
                    if (pierce >= 0.02f && value < 1) {
                        value = 1;
                    }
                    creature.showHealing(this, (int) value, DamageType.HEAL);
                    if (creature instanceof Hero) {
                        // A Hero loses its mark after one heal, while other marked creatures keep
                        // stealing on every hit.
                        creature.setMarked(false);
                    }
                }
            }
        }
        if (amount > 0 && inView) {
            if (isHeavy) {
                SoundPlayer.playSuperHurt1();
            } else {
                if (MathUtils.randomBoolean()) {
                    SoundPlayer.playHurt1();
                } else {
                    SoundPlayer.playHurt2();
                }
            }
        }
        resolveHit(attacker, amount, staggerTime, isHeavy ? DamageType.PHYSICAL_CRIT
                : DamageType.GENERAL);
    }

    public float getDamageMult() {
        return damageMult;
    }

    public void setObjectActive(boolean b) {
        updating = b;
    }

    public void notifyStop() {
        if (listener != null) {
            listener.onBattleStart();
        }
    }

    public void applyAngry(float time) {
        statusEffect = null;
        statusEffect = new FrameAnimation("angry", 3, true);
        statusEffect.play(time);
    }

    public float getHitTimer() {
        return hitTimer;
    }

    public void setAnimator(SpriteAnimation animation) {
        this.animator = animation;
    }

    public void castSkill(NpcBehavior skillType, float duration) {
        // Only one dialog exists at a time; the old one is removed from the world before the new
        // one is added.
        cancelSkill();
        dialog = new NpcDialog(this.getWorld(), this, skillType,
                duration);
        this.getWorld().addEntity(dialog);
    }

    /**
     * Returns false when there is no dialog or it is not active; otherwise the dialog's own
     * trigger result.
     */
    public boolean triggerSkill(boolean pressed) {
        NpcDialog current = dialog;
        if (current != null && current.isActive()) {
            return dialog.trigger(pressed);
        }
        return false;
    }

    public void setNetRole(NetRole role) {
        team = role;
    }

    public void addListener(HitListener listener) {
        listeners.add(listener);
    }

    public void setKnockbackEnabled(boolean enabled) {
        knockbackEnabled = enabled;
    }

    public boolean isDead() {
        return dead;
    }

    public void setVisible(boolean visible2) {
        visible = visible2;
    }

    public void turnDown(Facing oldFacing) {
        if (frozen) {
            return;
        }
        if ((isIdle() || isWalking()) && state != ANIM_WALK_DOWN) {
            pendingFacing = oldFacing;
            setFacing(Facing.DOWN);
            setState(ANIM_WALK_DOWN);
        } else if (canAct()) {
            pendingFacing = oldFacing;
            setFacing(Facing.DOWN);
        }
    }

    /**
     * Never ready in NEVER mode; otherwise ready once k seconds have passed since
     * recordAttackTime. k = 2 needs 2000 ms, and no recorded attack counts from time 0, so it is
     * ready at once.
     */
    public boolean isFuryReady(float k) {
        return this.aggro == AggroMode.NEVER ? false
                : (System.currentTimeMillis() - lastAttackTime >= k * 1000);
    }

    /**
     * Overridable through createAnimator; the constructor calls it before any subclass field is
     * set.
     */
    public SpriteAnimation createAnimation(String spriteAtlas, String spritePrefix) {
        return createAnimator(spriteAtlas, spritePrefix);
    }

    // The names other callers use for the members above.
    public void showHealing(PhysicsEntity attacker, int healValue, DamageType effectType) {
        // Both showHealing and onHealed route to the three-argument takeDamage, which is the heal
        // path.
        takeDamage(attacker, healValue, effectType);
    }

    public void onHealed(PhysicsEntity attacker, int healValue, DamageType effectType) {
        takeDamage(attacker, healValue, effectType);
    }

    /**
     * This four-argument takeDamage is a hit and goes through receiveDamage, unlike the
     * three-argument heal overload.
     */
    public void takeDamage(PhysicsEntity attacker, int rawDamage, DamageType damageType, float stagger) {
        receiveDamage(attacker, rawDamage, damageType, stagger);
    }

    protected SpriteAnimation createAnimator(String spriteAtlas, String spritePrefix) {
        return new SpriteAnimation(spriteAtlas, spritePrefix);
    }

    /** Leaves a fading copy of the current frame behind, lasting the given seconds. */
    public void advanceView(float duration) {
        view.emitFromOwner(duration);
    }

    public boolean castPendingSkill(boolean pressed) {
        return triggerSkill(pressed);
    }

    /** The open dialog the second button answers, or null when there is none. */
    public NpcDialog getSecondaryAction() {
        return dialog != null && dialog.isActive() ? dialog : null;
    }

    public void draw(Batch batch) {
        render(batch);
    }

    public void endWalkState() {
        stopWalking();
    }

    public void stopMoving() {
        applyEffects();
    }

    public void stopMotion() {
        applyEffects();
    }

    /** Stands in the current facing and sends the position to the network peer. */
    public void updatePosition() {
        recoverFromHit(getFacing());
    }

    /** Faces the given way and stands; BackstabMoveTask turns the dodger this way. */
    public void setFogTime(Facing facing) {
        recoverFromHit(facing);
    }

    /** Gives this creature an NPC dialog behavior, as castSkill does. */
    public void setBehavior(NpcBehavior npcBehavior) {
        castSkill(npcBehavior);
    }

    public float getCharge() {
        return getHitTimer();
    }

    public Attributes getCombatListener() {
        return getStats();
    }

    public float getReach() {
        return getHpRatio();
    }

    public BattleStage getStage() {
        return getWorld();
    }

    /** True while hits are not taken, as the spike traps test before they strike. */
    public boolean isImmune() {
        return isActive();
    }

    public void setAggroMode(AggroMode mode) {
        setAggro(mode);
    }

    public AggroMode getAggroMode() {
        return getHateMode();
    }

    public float getAnimSpeed() {
        return getAnimHeight();
    }

    /** The blink frames left, as setHitStun sets them. */
    public int getHitStun() {
        return stunFrames;
    }

    /**
     * Starts blinking without the invincible buff.
     */
    public void setHitStun(int period) {
        setHitStun(period, false);
    }

    public void resetDying() {
        revive();
    }

    /** Takes a behavior under the name MonsterFactory uses. */
    public void addListener(Controller behavior) {
        setBehavior(behavior);
    }

    /** Called after each hit has been resolved; SpikeTrap counts them. */
    public void onDamaged(PhysicsEntity attacker, int damage, DamageType type, float stagger) {
    }
}
