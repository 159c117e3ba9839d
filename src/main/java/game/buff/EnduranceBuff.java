/*
 * Lets the owner feed energy to nearby creatures at a cost to its own. update drains the owner
 * every quarter second and removes the buff once the owner's energy is 1 or below.
 * onTargetsChanged adds energy to each creature in the list once a second. render draws a
 * cyan-to-white beam from the owner to one target in screen coordinates. The constructor hands the
 * beam texture to DrawUtil before any render.
 */
package game.buff;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import app.core.Config;
import app.core.GameAssets;
import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;
import app.effect.DrawUtil;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class EnduranceBuff extends ContactSkill{
    private float pulseTimer, tickTimer;
    private float drain, multiplier;
    private boolean drainEnabled = true;
    public EnduranceBuff(Creature owner, float drain, float multiplier) {
        super(BuffType.ENDURANCE, owner,null, -1, DamageType.NONE,  0, 0, 0, 10);
        this.drain = drain;
        this.multiplier = multiplier;
        TextureRegion image = GameAssets.getInstance().getAtlas("ui.pack").findRegion("thunder");
        DrawUtil.setBeamTexture(image);
    }

    @Override
    public void update(Creature owner, float elapsed){
        super.update(owner, elapsed);
        this.tickTimer += elapsed;
        // drain is a per-second rate split into quarters: drain 8 takes 2 energy each tick, 8 per
        // second.
        if(this.tickTimer > 0.25f){
            tickTimer = 0;
            Creature hero = getOwner();
            // The energy check comes before the drain, so a tick either ends the buff or drains,
            // never both.
            if(hero.getStats().getEnergy() <= 1){
                this.dispose();
                hero.getStats().removeBuff(this);
            } else {
                // setDrainEnabled(false) stops the cost while targets keep receiving energy.
                if(drainEnabled){
                    hero.getStats().addEnergy(-drain * 0.25f);
                }
            }
        }
    }

    @Override
    public BaseBuff createEffect() {
        return null;
    }
    @Override
    public void render(Batch batch, Creature target) {
        PhysicsEntity hero = getOwner();
        float deltaX = hero.getWorld().getOffsetX();
        float deltaY = hero.getWorld().getOffsetY();
        // World to screen: subtract the world offset, scale by 30 pixels per unit and shift to the
        // screen centre; x 12 with offset 10 gives 60 + defaultWidth/2.
        float x = (hero.getX() - deltaX) * 30 + Config.defaultWidth/2;
        float y = (hero.getY() - deltaY) * 30 + Config.defaultHeight/2;
        float tx = (target.getX() - deltaX) * 30 + Config.defaultWidth/2;
        float ty = (target.getY() - deltaY) * 30 + Config.defaultHeight/2;
        DrawUtil.drawBeam(batch, x, y, tx, ty, 12, Color.CYAN, Color.WHITE);
    }


    /**
     * 每隔一秒为列表中的每个目标增加体力
     * @param currentCreatures
     */
    @Override
    public void onTargetsChanged(ArrayList<Creature> currentCreatures){
        // Sums the frame delta on each call, so the one-second pulse holds only if this runs once
        // per frame. Example: drain 8 with multiplier 0.5 gives each target 4 energy per pulse.
        this.pulseTimer += Gdx.graphics.getDeltaTime();
        if(this.pulseTimer > 1){
            this.pulseTimer = 0;
            for(Creature creature: currentCreatures){
                creature.getStats().addEnergy(drain * multiplier);
            }
        }
    }
    public void setDrainEnabled(boolean enabled){
        this.drainEnabled = enabled;
    }
}
