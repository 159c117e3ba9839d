/*
 * Relays an arena outcome to the dialog's ai behavior, victory as onLeave and defeat as onResume,
 * passing the stored slot and ignoring x.
 */
package app.npc.dialog;

import game.arena.ArenaScene;

class SlotListener implements ArenaScene.ResultListener {
  final NpcDialog controller;
  final int slot;

  SlotListener(NpcDialog parent, int resultSlot) {
    this.controller = parent;
    this.slot = resultSlot;
  }

  @Override
  public void onVictory(int x) {
    controller.ai.onLeave(slot);
  }

  @Override
  public void onDefeat(int x) {
    controller.ai.onResume(slot);
  }
}
