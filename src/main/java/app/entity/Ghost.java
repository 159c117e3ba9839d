/*
 * Makes a monster that cycles between fading in, staying visible, fading out and staying nearly
 * invisible. It does this by changing the alpha of a tint colour that render applies before each
 * draw. update advances the cycle from the frame delta: fades take 0.7 s and move alpha between 0
 * and 0.4, and each visible or hidden phase lasts a whole number of seconds from 1 to 5. Taking
 * damage while hidden or fading out restarts the fade-in, and a dead ghost is drawn fully opaque.
 */
package app.entity;

import app.core.SoundPlayer;
import game.arena.BattleStage;
import game.arena.PhysicsEntity;
import app.skill.ThunderBolt;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

/**
 * 会周期性隐身和显形的幽灵
 */
public class Ghost extends Monster {
    private FadeState state;
    private Color color;
    private float fadeTimer;
    private float visibleTimer;
    
    enum FadeState{
        FADE_IN, FADE_OUT, VISIABLE, UNVISIABLE
    }
    
    public Ghost(Attributes attr, BattleStage world,
            float x, float y){
        super(attr, world, "ghost.sprite", "ghost.png", x, y, 1f);
        color = new Color(1f, 1f, 1f, 0.4f);
        startFade(true);
    }
    
    private void rollVisibleTime(){
        // MathUtils.random(4) yields an int from 0 to 4 inclusive, so a phase lasts 1 to 5
        // seconds.
        visibleTimer = MathUtils.random(4) + 1;
    }
    
    /**
     * A fade-out always starts from 0.4 alpha and a fade-in from 0, so a fade cut off midway jumps
     * to the starting alpha.
     */
    private void startFade(boolean in){
        state = in ? FadeState.FADE_IN : FadeState.FADE_OUT;
        fadeTimer = 0.7f;
        color.a = in ? 0f : 0.4f;
    }
    
    @Override
    public void receiveDamage(PhysicsEntity from, int damage, DamageType type, float power){
        super.receiveDamage(from, damage, type, power);
        if(state == FadeState.UNVISIABLE || state == FadeState.FADE_OUT){
            startFade(true);
        }
    }
    
    @Override
    public void render(Batch canvas){
        setColor(color);
        super.render(canvas);
    }

    @Override
    public boolean accept(Creature attacker) {
        return super.accept(attacker);
    }
    
    /**
     * 开始攻打
     */
    @Override
    public void burst() {
        // Damage is rolled between the minimum and maximum attack, both ends included.
        int damage = MathUtils.random(getStats().getMinAttack(), getStats().getMaxAttack());
        PhysicsEntity bolt = new ThunderBolt(this, getX(), getY(), getHpRatio(), 
                damage, 0f, 0f);
        bolt.setGroup(getGroup());
        getWorld().addEntity(bolt);
    }
    
    @Override
    public void update(){
        super.update();
        float delta = Gdx.graphics.getDeltaTime();
        
        // 隐身、可见的逻辑
        if(state == FadeState.FADE_IN){
            // Alpha rises linearly with elapsed fade time: with 0.35 s left it is (0.7 - 0.35) /
            // 0.7 * 0.4 = 0.2.
            color.a = (0.7f - fadeTimer) / 0.7f * 0.4f;
            fadeTimer -= delta;
            if(fadeTimer <= 0){
                state = FadeState.VISIABLE;
                rollVisibleTime();
            }
        }else if(state == FadeState.FADE_OUT){
            color.a = fadeTimer / 0.7f * 0.4f;
            fadeTimer -= delta;
            if(fadeTimer <= 0){
                color.a = 0.03f;
                state = FadeState.UNVISIABLE;
                rollVisibleTime();
            }
        }else if(state == FadeState.UNVISIABLE){
            visibleTimer -= delta;
            if(visibleTimer <= 0){
                startFade(true);
            }
        }else if(state == FadeState.VISIABLE){
            visibleTimer -= delta;
            if(visibleTimer <= 0){
                startFade(false);
                SoundPlayer.playGhostDisappear();
            }
        }
        
        if(isDead()){
            color.a = 1f;
        }
    }
}
