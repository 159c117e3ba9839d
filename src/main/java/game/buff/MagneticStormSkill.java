/*
 * On any hit type against non-chest targets, rolls the chance. On success, it spawns a ThunderBolt
 * at the owner's position carrying stormValue and stormDuration, tagged with the owner's group,
 * and plays an electricity sound. A local owner also gets notifyDamage(3.0, stormDuration).
 */
package game.buff;

import app.core.SoundPlayer;
import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;
import app.skill.ThunderBolt;

public class MagneticStormSkill extends BaseBuff
{
    private Creature owner;
    private float chance;
    private int stormValue;
    private int stormDuration;

    /**
     * The type parameter lets other buff types reuse this behavior; the shorter constructor fixes
     * it to ATTACK_WITH_MAGENTICSTORM.
     */
    public MagneticStormSkill(BuffType buffType, Creature owner, float chance, int value, int duration) {
        super(buffType, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
        this.chance = chance;
        this.owner = owner;
        this.stormValue = value;
        this.stormDuration = duration;
    }

    public MagneticStormSkill(Creature owner, float chance, int value, int duration){
        this(BuffType.ATTACK_WITH_MAGENTICSTORM, owner, chance, value, duration);
    }

    @Override
    public void onTrigger(Creature target, DamageType type)
    {
        if(target instanceof Chest){
            return;
        }
        if(com.badlogic.gdx.math.MathUtils.random(1f)<=chance){
            ThunderBolt bolt = new ThunderBolt(owner, owner.getX(), owner.getY(), 3.00f, stormValue, stormDuration, 0.3f);
            bolt.onResume(owner.getGroup());
            owner.getWorld().addEntity(bolt);
            if(owner.isLocal()){
                owner.notifyDamage(3.0f, stormDuration);
            }
            //播放声音
            SoundPlayer.playElectricity();
        }
    }
}
