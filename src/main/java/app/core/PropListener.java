/*
 * A Spine animation listener that makes its StoryScreen start story 2 whenever a track entry
 * completes; the other callbacks do nothing.
 */
package app.core;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class PropListener implements AnimationState.AnimationStateListener {
    final StoryScreen owner;
    PropListener(StoryScreen owner) {
        this.owner = owner;
    }
    @Override
    public void end(AnimationState.TrackEntry stage) {
    }

    @Override
    public void complete(AnimationState.TrackEntry stage) {
        owner.startStory(2);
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
