/*
 * Base for NPC dialog behaviors: the defaults report no availability and ignore resume and leave
 * results, leaving choices, opening and text loading to subclasses.
 */
package app.npc.dialog;

import app.entity.Hero;

public abstract class NpcBehavior {
  protected NpcDialog controller;

  public NpcDialog.Availability getAvailability() {
    return NpcDialog.Availability.NONE;
  }

  public void onResume(int returnResult) {
  }

  /**
   * Must run before any method that uses controller.
   */
  public void attach(NpcDialog parent) {
    this.controller = parent;
  }

  public abstract boolean onChoice(int index, boolean allowColumns);
  public abstract boolean begin(Hero interaction);
  public abstract void loadText();

  /** Loads the text again, into the dialog's cleared lines. */
  public void reset() {
    loadText();
  }

  public void onLeave(int returnResult) {
  }
}
