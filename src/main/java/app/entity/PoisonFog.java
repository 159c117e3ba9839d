/*
 * Makes a poisonous monster that builds a spawn timer while it is drawn. Once the timer is full
 * and the world has at most one enemy, update queues a SpiderSpawner, which hatches spiders and
 * restarts the timer. accept remembers the last attacker it accepted, and burst does an area hit
 * whose success poisons that remembered creature with a particle buff. When its death sparks are
 * spawned it may also drop a closed chest.
 */
package app.entity;

import app.core.SoundPlayer;
import game.arena.BattleStage;
import app.dungeon.map.Chest;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

/**
 * 带毒雾的怪物，会周期性召唤小蜘蛛
 */
public class PoisonFog extends Monster {
    private Creature target;
    float spawnTimer;
    private boolean spawnEnabled = true;
    private boolean dropsChest = true;
    
    float spawnInterval = 5f;
    
    public PoisonFog(Attributes attributes, BattleStage world,
            String animFileName, String pngFileName, float x, float y,
            float scale){
        super(attributes, world, animFileName, pngFileName, x, y, scale);
        setEffect("particle/posionfog.p", 1.0f);
    }
    
    @Override
    public void drawExtra(Batch canvas, float x, float y){
        super.drawExtra(canvas, x, y);
        // 统计时间
        spawnTimer += Gdx.graphics.getDeltaTime();
        // The timer is clamped at spawnInterval, so a long wait never banks more than one spawn.
        spawnTimer = spawnTimer >= spawnInterval ? spawnInterval : spawnTimer;
    }
    
    @Override
    public boolean accept(Creature attacker){
        boolean hit = super.accept(attacker);
        if(hit){
            // Only accepted attackers are remembered; burst later puts the poison buff on this
            // creature.
            target = attacker;
        }
        return hit;
    }
    
    @Override
    public void loadText(){
        super.loadText();
    }
    
    @Override
    public void spawnSparks(){
        super.spawnSparks();
        // 掉落一个宝箱
        if(dropsChest) {
            Chest chest = new Chest(Chest.ChestState.CLOSED,
                    getWorld(), getX(), getY());
            // The chest bonus is a random float from 1.2 to 2.2.
            chest.setDropBonus(MathUtils.random(1.2f, 2.2f));
            getWorld().addEntity(chest);
        }
    }
    
    @Override
    public void burst(){
        // The hurt sound plays only if the monster is in view; the area hit below still runs either
        // way.
        if(getWorld().isEnemyInRange(this)){
            SoundPlayer.playHurt4();
        }
        int range = getStats().rollAttackRange(false);
        // Power grows with spell power: a spell power of 1 gives (1 + 1) * 0.42 = 0.84.
        float power = (getStats().getSpellPower() + 1) * 0.42f + 0f;
        boolean hit = getWorld().applyHitInArea(this, range, 
                DamageType.GENERAL, power, false);
        if(hit && target != null){
            BaseBuff buff = new ParticleBuff(BuffType.MAGIC_POSION, this, 
                    "particle/posionbuff.p", null, 3f, 6, 1f, 0.7f);
            buff.setSource(BaseBuff.BuffSource.SKILL);
            target.getStats().addModifier(buff);
        }
    }
    
    @Override
    public void update(){
        super.update();
        // The timer is reset only inside SpiderSpawner.run, so this check stays true, and queues
        // again each update, until that runnable has executed.
        if(spawnEnabled && spawnTimer >= spawnInterval && getWorld().getEnemyCount() <= 1){
            getWorld().runOnRender(new SpiderSpawner(this));
        }
    }

    public void setSpawnEnabled(boolean spawnEnabled) {
        this.spawnEnabled = spawnEnabled;
    }

    public void setDropsChest(boolean dropsChest) {
        this.dropsChest = dropsChest;
    }

    // The names MonsterFactory uses for the setters above.
    public void setSummoning(boolean spawnEnabled) {
        setSpawnEnabled(spawnEnabled);
    }

    public void setRanged(boolean dropsChest) {
        setDropsChest(dropsChest);
    }
}
