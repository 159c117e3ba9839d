package app.npc.dialog;

import game.arena.ArenaScene;

/**
 * Forwards arena show and hide events to the dialog state for one fixed slot; the event argument
 * is ignored.
 */
class SlotListener implements ArenaScene.ResultListener {
  final NpcDialog controller;
  final int slot;

  SlotListener(NpcDialog parent, int resultSlot) {
    this.controller = parent;
    this.slot = resultSlot;
  }

  @Override
  public void onShow(int x) {
    controller.state.show(slot);
  }

  @Override
  public void onHide(int x) {
    controller.state.hide(slot);
  }
}
