/*
 * Adds a particle effect to a buff. The constructor loads the effect by path from GameAssets and
 * starts it. draw moves the effect to the given point and advances it by the frame delta. Because
 * draw also advances the animation, it should be called once per frame.
 */
package game.buff;

import com.badlogic.gdx.Gdx;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class ParticleBuff extends BaseBuff {
    private ParticleEffect effect;
    private String effectPath;
    private float scale = 1;
    public ParticleBuff(
            BuffType type,
            Creature owner,
            String effectPath,
            LayoutStyle config,
            float duration, int damage, float amount, float power) {
        // This short form defaults the damage type to MAGIC. It passes damage as BaseBuff's amount
        // and amount as its interval, so an amount of 0 means no periodic tick.
        this(type, owner, effectPath, config, duration, DamageType.MAGIC, damage, amount, power);
    }
    public ParticleBuff(
            BuffType type,
            Creature owner,
            String effectPath,
            LayoutStyle config,
            float duration,
            DamageType damageType,
            int damage, float amount, float power) {
        super(type, owner, config, duration, damageType, damage, amount, power);
        this.effectPath = effectPath;
        effect = GameAssets.getInstance().createParticle(effectPath);
        effect.start();
    }
    /**
     * The field keeps the last value passed in, for getScale.
     */
    public void setScale(float scale){
        effect.scaleEffect(scale);
        this.scale = scale;
    }
    @Override
    public void draw(Batch batch, float x, float y) {
        this.effect.setPosition(x, y);
        effect.draw(batch, Gdx.graphics.getDeltaTime());
    }

    public String getEffectPath(){
        return this.effectPath;
    }
    public float getScale(){
        return this.scale;
    }
}
