/*
 * Closes a gem list: removes the given group, resets the screen's selected gem to 0 before
 * refreshing gems, embeddables and info, then clears detailOpen.
 */
package app.settings.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

class ResetRunnable
implements Runnable {
    final GemEmbedScreen screen;
    final Group list;

    ResetRunnable(GemEmbedScreen screen, Group group) {
        this.screen = screen;
        this.list = group;
    }

    @Override
    public void run() {
        this.list.remove();
        this.screen.selectedGem = 0;
        this.screen.refreshGems();
        this.screen.refreshEmbeddables();
        this.screen.showGemInfo();
        this.screen.detailOpen = false;
    }
}
