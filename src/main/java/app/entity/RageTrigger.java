/*
 * Watches hits on the hero: hits less than 1 s apart are counted along with the health lost, and
 * three or more such hits costing at least 20% of max health put the hero into hit stun state 42.
 */
package app.entity;

import game.arena.PhysicsEntity;

public class RageTrigger implements HitListener {
	private Hero hero;
	private long lastHitTime;
	private float lastHealth;
	private float damageAccum;
	private int hitCount;
	
	public RageTrigger(Hero hero){
		this.hero = hero;
	}
	
	private void resetCounter(){
		hitCount = 0;
		damageAccum = 0;
	}
	
	@Override
	public void onHit(PhysicsEntity self, int createdThreat, DamageType type, float damageBuffRatio) {
		if(self instanceof Hero){
			return;
		}
		
		if(self instanceof Monster){
			Monster monster = (Monster) self;
			if(monster.isAggro()){
				return;
			}
		}
		
		long currTime = System.currentTimeMillis();
		long dx = currTime-lastHitTime;
		float totalHealth = hero.getStats2().getMaxHealth();
		float currentHealth = hero.getStats2().getHealth();
		float dh = lastHealth - currentHealth;
		if(dx<=1000){
			++hitCount;
			damageAccum+=dh;
			// Max health 1000: three quick hits losing 80, 70 and 60 (210 in total) trigger the
			// stun; more than four hits below 200 in total only reset the count.
			if(hitCount>=3&&damageAccum>=totalHealth*0.20F){
				resetCounter();
				hero.setHitStun(42, true);
			}else if(hitCount>4&&damageAccum<totalHealth*0.20F){
				resetCounter();
			}
		}else{
			resetCounter();
		}
		lastHitTime = currTime;
		lastHealth = currentHealth;
	}
}
