package app.core;

import game.arena.CampsiteStage;
import c.c.a.e_2;
import c.c.a.l;

/**
 * On the stage callback c, the app moves to the wide-hero campsite stage; the other callbacks do
 * nothing.
 */
class PropListenerB implements e_2.a_2 {
    final StoryScreen owner;
    PropListenerB(StoryScreen owner) {
        this.owner = owner;
    }
    @Override
    public void a(e_2.d_2 stage) {
    }

    @Override
    public void c(e_2.d_2 stage) {
        GameApp.instance.showStage(CampsiteStage.createWideHero());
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
