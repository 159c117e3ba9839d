package app.core;

import c.c.a.e_2;
import c.c.a.l;

/**
 * On the stage callback c, StoryScreen starts story 2; the other callbacks do nothing.
 */
class PropListener implements e_2.a_2 {
    final StoryScreen owner;
    PropListener(StoryScreen owner) {
        this.owner = owner;
    }
    @Override
    public void a(e_2.d_2 stage) {
    }

    @Override
    public void c(e_2.d_2 stage) {
        owner.startStory(2);
    }

    @Override
    public void d(e_2.d_2 stage) {
    }

    @Override
    public void b(e_2.d_2 stage) {
    }

    @Override
    public void e(e_2.d_2 stage) {
    }

    @Override
    public void a(e_2.d_2 stage, l actor) {
    }
}
