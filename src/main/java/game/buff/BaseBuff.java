/*
 * Base for timed status effects on a Creature. It holds the type, owner, duration and a periodic
 * damage or heal tick, and offers hooks with empty bodies (onTrigger, onDamaged, draw,
 * blocksAttack) for subclasses to override. The constructor loads the type's icon from the ui.pack
 * atlas when the type has an icon name. update is fed the frame time. It ends the buff once the
 * summed time reaches duration, unless duration is -1. Then, for any damage type but NONE with a
 * positive interval, it applies amount to the creature passed in and credits this.owner as the
 * source.
 */
package game.buff;

import app.core.GameAssets;
import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BaseBuff {
    //消息观察者，观察当前entity受到的伤害或者当前entity攻击出的伤害
    //DamageType 伤害类型
    //PhysicsEntity attacker 攻击者
    //damage 实际的伤害
    private BuffType type;
    private Creature owner;
    private LayoutStyle config;
    private DamageType damageType;
    private float duration;//持续时间
    /**
     * Starts as UNKOWN until setSource changes it; PoisonBuff passes the source to getBuff
     * together with the type.
     */
    private BuffSource source = BuffSource.UNKOWN;

    public enum BuffSource{UNKOWN,EQUIPMENT,SKILL}
    /**
     * Total time summed by update; separate from the update parameter of the same name.
     */
    private float elapsed;
    private float timer;
    private int amount;
    private float interval;
    private float power;
    private TextureRegion icon;
    private boolean active;
    public BaseBuff(
            BuffType type,
            Creature owner,
            LayoutStyle config,
            float duration,
            DamageType damageType,
            int amount,
            float interval,
            float power
    ) {
        this.type = type;
        this.owner = owner;
        this.config = config;
        this.duration = duration;
        this.damageType = damageType;
        this.amount =  amount;
        this.interval = interval;
        this.power = power;

        this.active = true;
        // Starting the timer full makes the first periodic tick fire on the first update, not one
        // interval later.
        this.timer = interval;
        if(type.iconName != null) {
            this.icon = GameAssets.getInstance().getAtlas("ui.pack").findRegion(type.iconName);
        }
    }

    public LayoutStyle getConfig() {
        return config;
    }

    public void setSource(BuffSource source){
        this.source = source;
    }
    public void update(Creature owner, float elapsed) {
        if(!active) {
            return;
        }
        // The value -1 marks an endless buff. The expiry check runs before the tick, so no tick
        // happens on the update that ends the buff.
        if(duration != -1) {
            this.elapsed += elapsed;
            if(this.elapsed >= duration) {
                //持续时间结束，当前buff失效
                this.active = false;
                return;
            }
        }
        //进入伤害或者治疗阶段
        if(damageType != DamageType.NONE && interval > 0) {
            this.timer += elapsed;
            if(timer >= interval) {
                // Resetting to 0 instead of subtracting drops any overshoot: with interval 1 and
                // 0.4-second frames, ticks fall at 0.4, 1.6 and 2.8 seconds, 1.2 apart.
                this.timer = 0;
                //根据不同的damageType计算不同的伤害
                if(damageType == DamageType.HEAL) {
                    // The owner parameter is the creature being ticked on and this.owner is passed
                    // as the source; HEAL goes through showHealing, every other type through
                    // receiveDamage with power.
                    owner.showHealing(this.owner, amount, damageType);
                } else {
                    owner.receiveDamage(this.owner, amount, damageType, power);
                }
            }
        }
    }
    
    /**
     * Hooks with empty bodies, so subclasses override only what they need; the counter, heal,
     * bounce, poison and shield buffs override onDamaged.
     */
    public void onTrigger(Creature owner, DamageType damageType) {
    }
    public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
        
    }
    public void draw(Batch batch, float x, float y) {
    }
    public BuffType getType() {
        return type;
    }

    /**
     * Returns false here, so a plain buff never blocks a hit.
     */
    public boolean blocksAttack(PhysicsEntity enemy, int damage, DamageType damageType, float power){
        return false;
    }
    public float getDuration() {
        return duration;
    }
    public TextureRegion getIcon() {
        return this.icon;
    }

    public BuffSource getSource() {
        return source;
    }

    public Creature getOwner(){
        return owner;
    }
    public boolean getActive(){
        return active;
    }
}
