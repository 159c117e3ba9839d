/*
 * Kinds of reward; RewardEntry picks its loader and its reading of value by kind.
 */
package ui.reward;

public enum RewardType {
  SKILL(),
  GEM(),
  CONSTELLATION(),
  GET_EQUIPMENT(),
  GET_GEM(),
  GET_SKILL_SCROLL(),
  MESSAGE();

  private RewardType() {
  }
}
