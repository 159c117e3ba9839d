/*
 * While active, drains the hero owner's mana in ticks of 0.4 and drops fire wall zones at the
 * owner's position. Each tick costs damageRatio * 0.4; when mana cannot cover a tick, the skill
 * schedules its own removal. Zones appear on the first update, then every 0.4 while the target
 * walks, or every radius * 0.7 otherwise.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.skill.FireWallZone;

public class FirewallWalkSkill extends BaseBuff {
    private float tickTimer;
    private float tickInterval = 0.4f;
    private Creature owner;
    private int particleId;
    private float radius;
    private float damageRatio;
    private float moveTimer;
    private boolean firstTick;

    public FirewallWalkSkill(Creature owner, int particleId, float radius, float damageRatio) {
        super(BuffType.WALK_TO_FIREWALL, owner, null, -1, DamageType.NONE, 0, 0, 0);
        this.owner = owner;
        this.particleId = particleId;
        this.radius = radius;
        this.damageRatio = damageRatio;
        this.firstTick = true;
    }

    @Override
    public void update(Creature target, float dt) {
        super.update(target, dt);
        tickTimer += dt;
        if (tickTimer >= tickInterval) {
            tickTimer = 0f;
            if (owner instanceof Hero) {
                Hero hero = (Hero) owner;
                float currentMana = hero.getStats2().getMana();
                // For example, damageRatio 5 costs 2 mana per tick, which is 5 per unit of time.
                float manaCost = damageRatio * tickInterval;
                if (currentMana >= manaCost) {
                    hero.getStats2().setMana(currentMana - manaCost);
                } else {
                    hero.getStats2().scheduleRemoval(this);
                }
            }
        }

        // For example, radius 2 while standing still spawns a zone every 1.4 instead of every 0.4.
        float spawnInterval = target.isWalking() ? tickInterval : radius * 0.7f;
        moveTimer += dt;
        if (moveTimer > spawnInterval || firstTick) {
            firstTick = false;
            moveTimer = 0f;
            float ox = owner.getX();
            float oy = owner.getY();
            FireWallZone zone = new FireWallZone(owner, ox, oy, radius, particleId, radius, 1f);
            zone.onResume(owner.getGroup());
            owner.getWorld().addEntity(zone);
        }
    }
}
