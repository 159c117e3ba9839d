/*
 * Makes a tower monster that prunes its list of summons every 3 s. While fewer than 4 summons are
 * alive, it adds one zombie or dog built by MonsterFactory, in its own group and of its own kind.
 * An endurance buff with draining disabled is installed at construction.
 */
package app.entity;

import game.arena.BattleStage;
import game.arena.PhysicsEntity;
import game.buff.EnduranceBuff;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

/**
 * 定时召唤僵尸和狗的塔
 */
public class ZombieTower extends Monster {
    private ArrayList<Monster> spawned;
    private float spawnTimer;
    
    public ZombieTower(Attributes attr,
            BattleStage world,
            float x, float y, float scale){
        super(attr, world, "tower.sprite", "tower.png", x, y, scale, true, false);
        setup();
    }

    private void setup() {
        EnduranceBuff buff = new EnduranceBuff(this, 5f, 0.1f);
        buff.setDrainEnabled(false);
        getStats().addModifier(buff);
        spawned = new ArrayList<Monster>();
    }
    
    @Override
    public void update(){
        super.update();
        spawnTimer += Gdx.graphics.getDeltaTime();
        // The timer resets whether or not a monster is spawned, so spawns are at least 3 s apart.
        if(spawnTimer > 3f){
            spawnTimer = 0f;
            // 放狗还是僵尸
            int dogCount = 0;
            // Walks backwards so removing an entry does not shift the ones still to be checked.
            for(int i = spawned.size() - 1; i >= 0; i--){
                Monster m = spawned.get(i);
                if(m.isDead() || m.getStats().getHealth() <= 0){
                    spawned.remove(i);
                }else{
                    if(m instanceof Dog)
                        dogCount++;
                }
            }
            if(spawned.size() < 4){
                String[] types = {"zombie", "dog"};
                // random(1) picks index 0 or 1.
                String name = types[MathUtils.random(types.length - 1)];
                // 狗最多同时存在2只
                if(dogCount >= 2){
                    // Example: 3 alive with 2 dogs gives a zombie, while 4 alive spawns nothing
                    // until one dies.
                    name = "zombie";
                }
                Monster m = MonsterFactory.createMonster(getWorld(), name, getX(), getY(), getStats().getKind());
                m.setGroup(getGroup());
                m.setSummoner(this, 0f);
                getWorld().addEntity((PhysicsEntity) m);
                spawned.add(m);
            }
        }
    }
}
