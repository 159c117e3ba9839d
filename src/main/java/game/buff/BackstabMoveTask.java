/*
 * Deferred step of a backstab dodge: when run, it moves the skill's owner to the stored point and
 * passes the attacker's facing to setFogTime.
 */
package game.buff;

import app.entity.Creature;

class BackstabMoveTask implements Runnable {
    final BackstabSkill owner;
    final float x;
    final float y;
    final Creature target;

    BackstabMoveTask(BackstabSkill owner, float x, float y, Creature target) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.target = target;
    }

    @Override
    public void run() {
        owner.owner.moveTo(x, y);
        owner.owner.setFogTime(target.getFacing());
    }
}
