/*
 * Moves the hero forward along its facing to the farthest walkable cell reached within a
 * level-based range. It plays a teleport effect at the departure and arrival points and a sound.
 */
package app.skill;

import app.core.SoundPlayer;
import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;
import map.pathfind.PathGrid;

public class TeleportSkill extends Skill{
    private Hero hero;
    
    public TeleportSkill(Hero hero){
        super(50, Skill.TriggerType.NO_START_SKILL, hero, "iconteleport");     
        this.hero = hero;
    }
    
    @Override
    public boolean activate(){
        int level = getLevel();
        
        BattleStage world = hero.getWorld();
        world.addEffect(new AnimatedEntity(hero.getWorld(), hero.getX(), hero.getY() - 0.8f, "particle/teleport.p", false, 0.7f));
        
        int x = hero.getCellX(), y = hero.getCellY();
        float wx = hero.getX(), wy = hero.getY();
        
        /* find most viable tile to teleport to */
        float blocked = 0;
        PathGrid map = hero.getWorld().getMap();
        
        // Checks level * 2 + 2 cells, e.g. 4 at level 1 and 6 at level 2.
        for(int i = 0; i < level * 2 + 2; ++i){
            x += hero.getFacing().dx;
            y += hero.getFacing().dy;
            
            // Stops short of the last row and column as well as at negative indices.
            if(x < 0 || y < 0 || x >= map.getColumns()-1 || y >= map.getRows()-1) 
                break;
            
            // The blocked count is cumulative: at level 2 or above, up to two blocked cells are
            // passed over without becoming the destination and the third stops the search; below
            // level 2 the first one stops it.
            if(!map.isWalkable(x,y)){
                blocked++;
                if(level >= 2 && blocked <= 2)
                    continue;
            
                break;
            }
            
            // Only walkable cells update the destination, so it stays at the hero's own position
            // when the first cell is already blocked.
            wx = world.tileToWorld(x);
            wy = world.tileToWorld(y);
        }
        
        hero.advanceView(0.7f);
        hero.moveTo(wx, wy);
        
        AnimatedEntity effect = new AnimatedEntity(hero.getWorld(), wx, wy - 0.8f, "particle/teleport.p", false, 0.7f);
        // The arrival effect is added with its timer paused.
        effect.setTimerPaused(true);
        world.addEffect(effect);
        SoundPlayer.playTeleport();
        
        return true;
    }
}
