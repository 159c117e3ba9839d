/*
 * Treasure chest placed in a battle stage as a sensor body. Its drops are rolled once in the
 * constructor, and it opens when a player-side Hero touches it. beginContact moves it from CLOSED
 * to OPENING, either at once or, for ad-reward chests, after a confirm dialog and reward video
 * handled by ChestCallback and ChestOpenAction. update then waits a short delay, switches to
 * OPENED, spawns the stored equipment and gem pickups, coins and blood pickups, grants skill
 * scrolls and calls the OpenCallback. A lock, drawn while enemies remain, blocks opening until the
 * stage's enemy count reaches zero.
 */
package app.dungeon.map;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.entity.Creature;
import app.entity.Hero;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.skill.SkillRegistry;
import app.skilltree.ConfirmDialog;
import game.arena.PhysicsEntity;
import game.arena.BattleStage;
import game.arena.BloodPickup;
import game.arena.ContactCallback;
import game.arena.EquipmentPickup;
import game.arena.GemPickup;
import game.arena.GoldCoinPickup;
import game.arena.MapScreen;
import game.arena.Effect;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class Chest extends PhysicsEntity implements ContactCallback, Effect {

    /**
     * Seconds spent in OPENED; it is only used to remove an auto-closing chest after 2.5 s.
     */
    private float openedTimer;
    private TextureRegion chestSprite;
    /**
     * Seconds spent in OPENING; once past 0.18 s the chest opens and spawns its loot.
     */
    private float openTimer;
    ChestState state;
    /**
     * Equipment rolled at construction, which becomes EquipmentPickup entities when the chest
     * opens.
     */
    private ArrayList<EquipmentInstance> goldDrops;
    private ArrayList<GemSlot> gemDrops;
    BattleStage level;
    private TextureRegion rewardVideoSprite;
    /**
     * When set, opening asks the player to watch a reward video first, if one is ready.
     */
    private boolean hasAdReward;
    /**
     * When set, the chest cannot be opened and shows the lock particle while the stage still has
     * enemies.
     */
    private boolean hasLock;
    private ParticleEffect lockEffect;
    private boolean canDropSkill;
    private ArrayList<Integer> skillScrollIds;
    /**
     * Zero means equipment is created plainly; any other value is passed to rollEquipment.
     */
    private float dropBonus;
    /**
     * Chance, compared against a roll in [0,1), of spawning blood pickups on opening; 1.0 forces
     * seven of them.
     */
    private float luckChance = 0.0f;
    private boolean autoClose = false;
    private Chest.OpenCallback listener;

    public Chest(Chest.ChestState state, BattleStage level, float x, float y) {
        this(state, level, x, y, false, false, null);
    }

    public Chest(Chest.ChestState state, BattleStage level, float x, float y, boolean hasReward, boolean hasLock, Chest.OpenCallback listener) {
        super(level);
        this.level = level;
        this.state = state;
        this.hasAdReward = hasReward;
        this.hasLock = hasLock;
        this.listener = listener;
        TextureAtlas pack = GameAssets.getInstance().loadAtlas("ui.pack");
        this.chestSprite = pack.findRegion("chest");
        if (hasReward) {
            this.rewardVideoSprite = pack.findRegion("rewardvideo1");
        }
        if (hasLock) {
            this.lockEffect = GameAssets.getInstance().createParticle("particle/lock.p");
            this.lockEffect.scaleEffect(0.5f);
            this.lockEffect.start();
        }
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        // Square half-extents of 35/30 world units, which is a 70-pixel box at the 30
        // pixels-per-unit scale used in render.
        shape.setAsBox(35.0f / 30.0f, 35.0f / 30.0f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.2f;
        // As a sensor, the hero passes through it and only contact callbacks fire.
        fixtureDef.isSensor = true;
        this.createBody(bodyDef, fixtureDef);
        // Drops are rolled here, once; setters such as setDropBonus called after construction do
        // not reroll them.
        this.generateDrops();
    }

    private void generateDrops() {
        this.goldDrops = new ArrayList();
        this.gemDrops = new ArrayList();
        this.skillScrollIds = new ArrayList();
        // Stays 1 if none of the tier rolls below succeeds.
        int rollCount = 1;
        
        // every tier gets a fresh roll; the first hit decides how many drops are rolled
        for (int i = 0; i < Config.comboChances.length; ++i) {
            if (MathUtils.random(1.0f) > (Config.comboChances[i] + 0.0f)) {
                continue;
            }
            // Example: with chances {0.1, 0.5}, a first roll of 0.3 misses and a second roll of
            // 0.4 hits, giving two drop rolls.
            rollCount = i + 1;
            break;
        }
        for (int i = 0; i < rollCount; ++i) {
            float roll = MathUtils.random(1.0f);
            // Each drop roll picks one category: a skill scroll for a roll of at most 0.1 when
            // skills may drop, else a gem for a roll of at most Config.shakeX, else equipment.
            if (this.canDropSkill && roll <= 0.1f) {
                PlayerData data = PlayerData.getInstance();
                int skillId = 1;
                // Rerolls up to six times while the player already owns the scroll; if the final
                // id is still owned, nothing is added.
                for (int j = 0; j < 6 && data.hasSkillScroll(skillId); ++j) {
                    skillId = SkillRegistry.randomSkillId();
                }
                if (!data.hasSkillScroll(skillId)) {
                    this.skillScrollIds.add(skillId);
                }
                continue;
            }
            if (roll <= Config.shakeX) {
                boolean base = MathUtils.random(1.0f) < Config.shakeY;
                int gid = GemRegistry.rollGemId(base);
                // An id of 0 means no gem, so this roll yields nothing.
                if (gid == 0) continue;
                GemSlot slot = GemRegistry.createGem(gid);
                this.gemDrops.add(slot);
                continue;
            }
            
            int eid;
            EquipmentInstance equip;
            // The equipment id comes from the map screen when the stage is one, else from the
            // registry's first id; an id of 0 skips the drop.
            if (this.level instanceof MapScreen) {
                eid = ((MapScreen)this.level).initWorld();
            } else {
                eid = EquipmentRegistry.firstId();
            }
            if (eid == 0) continue;
            if (this.dropBonus == 0.0f) {
                equip = EquipmentRegistry.createEquipment(eid);
            } else {
                equip = EquipmentRegistry.rollEquipment(eid, true, this.dropBonus);
            }
            this.goldDrops.add(equip);
        }
    }

    private float randomDropX() {
        // Scatters drops within one world unit (30 px) horizontally and two thirds of a unit (20
        // px) vertically around the chest.
        return this.getX() + MathUtils.random(-1.0f, 1.0f);
    }

    private float randomDropY() {
        return this.getY() + MathUtils.random(-0.6666667f, 0.6666667f);
    }

    public void setLuckChance(float chance) {
        this.luckChance = chance;
    }

    @Override
    public void endContact(PhysicsEntity entity, Fixture fixtureSelf, Fixture fixtureOther) {
    }

    @Override
    public void render(Batch batch) {
        TextureRegion sprite;
        // World position becomes screen pixels: the offset from the point given by
        // getViewWidth/getViewHeight, times 30, added to the screen centre.
        float screenX = (float)(Config.defaultWidth / 2) + (0.0f - (this.getWorld().getViewWidth() - this.getX())) * 30.0f;
        float screenY = (float)(Config.defaultHeight / 2) + (0.0f - (this.getWorld().getViewHeight() - this.getY())) * 30.0f;
        ChestState currentState = this.state;
        
        if (currentState == Chest.ChestState.CLOSED) {
            // The atlas region holds three frames side by side (closed, opening, opened), and each
            // is drawn at half its pixel size.
            sprite = new TextureRegion(this.chestSprite, 0, 0, 90, 99);
            batch.draw(sprite, screenX, screenY, sprite.getRegionWidth() / 2, sprite.getRegionHeight() / 2);
        } else if (currentState == Chest.ChestState.OPENING) {
            sprite = new TextureRegion(this.chestSprite, 91, 0, 97, 99);
            batch.draw(sprite, screenX, screenY, sprite.getRegionWidth() / 2, sprite.getRegionHeight() / 2);
        } else if (currentState == Chest.ChestState.OPENED) {
            sprite = new TextureRegion(this.chestSprite, 187, 0, 109, 99);
            batch.draw(sprite, screenX, screenY, sprite.getRegionWidth() / 2, sprite.getRegionHeight() / 2);
        }
        
        // The lock takes precedence over the ad icon; once enemies are gone, the ad icon shows
        // instead.
        if (this.hasLock && this.level.getEnemyCount() > 0) {
            this.lockEffect.setPosition(screenX + 26.0f, screenY + 10.0f);
            this.lockEffect.draw(batch, Gdx.graphics.getDeltaTime());
        } else if (this.hasAdReward) {
            batch.draw(this.rewardVideoSprite, screenX + 16.0f, screenY, 25.0f, 15.0f);
        }
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void loadText() {
        super.loadText();
    }

    public void setDropBonus(float bonus) {
        this.dropBonus = bonus;
    }

    @Override
    public void beginContact(PhysicsEntity entity, Fixture fixtureSelf, Fixture fixtureOther) {
        // Only a CLOSED chest reacts, and only to a Hero of the player faction.
        if (this.state == Chest.ChestState.CLOSED && entity instanceof Hero) {
            if (this.hasLock && this.level.getEnemyCount() > 0) {
                return;
            }
            if (((Hero)entity).side == Creature.Faction.PLAYER) {
                if (this.hasAdReward) {
                    // With a video ready, the game pauses and the dialog takes over; the chest
                    // stays CLOSED until ChestOpenAction sets OPENING after the video.
                    if (GameApp.host.isRewardVideoReady(false)) {
                        this.level.setPaused(true);
                        String message = TextDb.getText("QUEST_WATCH_AD");
                        ConfirmDialog dialog = new ConfirmDialog(message, new ChestCallback(this));
                        dialog.setPosition((float)(Config.defaultWidth / 2) - dialog.getWidth() / 2.0f, (float)(Config.defaultHeight / 2) - dialog.getHeight() / 2.0f);
                        dialog.setSelection(true);
                        this.level.showPopup(dialog);
                        return;
                    }
                    // With no video ready, one is requested and the chest opens right away without
                    // the ad.
                    GameApp.host.loadRewardVideo(new ChestResultListener(this));
                }
                this.state = Chest.ChestState.OPENING;
            }
        }
    }

    public void setAutoClose(boolean flag) {
        this.autoClose = flag;
    }

    @Override
    public void update() {
        super.update();
        
        ChestState currentState = this.state;
        if (currentState == Chest.ChestState.CLOSED) {
            return;
        }
        
        if (currentState == Chest.ChestState.OPENED) {
            this.openedTimer += Gdx.graphics.getDeltaTime();
            // Auto-closing chests are queued for removal once they have stayed open for more than
            // 2.5 s.
            if (openedTimer > 2.5f && autoClose) {
                this.level.queueRemoval(this);
            }
        } else if (currentState == Chest.ChestState.OPENING) {
            this.openTimer += Gdx.graphics.getDeltaTime();
            if (this.openTimer > 0.18f) {
                // Switching to OPENED before spawning makes the loot spawn only once, because
                // later updates take the OPENED branch.
                this.state = Chest.ChestState.OPENED;
                
                PlayerData data = PlayerData.getInstance();
                
                for (EquipmentInstance equip : this.goldDrops) {
                    EquipmentPickup pickup = new EquipmentPickup(this.level, equip, this.randomDropX(), this.randomDropY());
                    this.level.addEntity(pickup);
                }
                
                for (GemSlot gem : this.gemDrops) {
                    GemPickup gemPickup = new GemPickup(this.level, gem, this.randomDropX(), this.randomDropY());
                    this.level.addEntity(gemPickup);
                }
                
                // Scrolls are granted and saved directly instead of being spawned as pickups, and
                // each one is also added to the player's skills.
                for (int sid : this.skillScrollIds) {
                    data.addSkillScroll(sid);
                    data.saveSkillScrolls();
                    this.level.logEvent(RewardType.GET_SKILL_SCROLL, sid, "");
                    this.level.getPlayer().getStats2().addSkill(sid, false);
                }
                
                // Between 0 and 6 coins, inclusive.
                int coinCount = MathUtils.random(6);
                
                for (int i = 0; i < coinCount; ++i) {
                    GoldCoinPickup coin = new GoldCoinPickup(this.level, this.randomDropX(), this.randomDropY());
                    this.level.addEntity(coin);
                }
                
                float roll = MathUtils.random(1.0f);
                if (roll <= this.luckChance) {
                    // Normally two to five blood pickups; a luck chance of exactly 1.0 gives
                    // seven.
                    int drops = MathUtils.random(2, 5);
                    if (this.luckChance == 1.0f) drops = 7;
                    
                    for (int i = 0; i < drops; ++i) {
                        BloodPickup pickup = new BloodPickup(this.getWorld(), this.getX(), this.getY());
                        this.level.addEntity(pickup);
                    }
                }
                
                // Runs after all loot has been added, so the listener sees the chest already
                // OPENED.
                OpenCallback callback = this.listener;
                if (callback != null) {
                    callback.run();
                }
                
                SoundPlayer.playChestOpen();
            }
        }
    }

    public enum ChestState {
        
        CLOSED,
        OPENING,
        OPENED;
    }

    public interface OpenCallback {
        
        void run();
    }
}
