/*
 * A Spine animation listener that shows the stage built by CampsiteStage.createWideHero() once a
 * track entry completes; the other callbacks do nothing.
 */
package app.core;

import game.arena.CampsiteStage;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class PropListenerB implements AnimationState.AnimationStateListener {
    final StoryScreen owner;
    PropListenerB(StoryScreen owner) {
        this.owner = owner;
    }
    @Override
    public void end(AnimationState.TrackEntry stage) {
    }

    @Override
    public void complete(AnimationState.TrackEntry stage) {
        GameApp.instance.showStage(CampsiteStage.createWideHero());
    }

    @Override
    public void interrupt(AnimationState.TrackEntry stage) {
    }

    @Override
    public void dispose(AnimationState.TrackEntry stage) {
    }

    @Override
    public void start(AnimationState.TrackEntry stage) {
    }

    @Override
    public void event(AnimationState.TrackEntry stage, Event actor) {
    }
}
