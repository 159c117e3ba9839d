/*
 * Runnable that PoisonFog queues to run on the render pass. It restarts the fog's spawn timer with
 * a new random interval of 5 to 10 s and adds three small chasing spiders at the fog's position.
 */
package app.entity;

import game.arena.BloodSplatter;
import game.arena.PhysicsEntity;
import ai.ChaseAi;

import com.badlogic.gdx.math.MathUtils;

class SpiderSpawner implements Runnable {
    final PoisonFog fog;
    SpiderSpawner(PoisonFog fog){
        this.fog = fog;
    }
    
    @Override
    public void run() {
        // Resetting here is what makes PoisonFog.update's spawn condition false again.
        fog.spawnTimer = 0;
        fog.spawnInterval = MathUtils.random(5f, 10f);
        
        for(int i = 0; i < 3; i++){
            Attributes attributes = new Attributes(6);
            attributes.setDamage(1.5f);
            attributes.setAttackSpeed(0.6f);
            attributes.setMaxHealth(80);
            attributes.setHealth(80f);
            attributes.setMinRange(20);
            attributes.setMaxRange(38);
            Monster baby = new Monster(attributes, fog.getWorld(), "spider.sprite", "spider.png",
                    fog.getX(), fog.getY());
            baby.setLevel(2);
            baby.setBehavior(new ChaseAi(baby, 0.5f, 1f, true, true, 9f));
            baby.setScale(0.65f);
            baby.setBloodColor(BloodSplatter.BloodColor.GREEN);
            fog.getWorld().addEntity((PhysicsEntity) baby);
        }
    }
}
