/*
 * Empty marker interface, implemented by RewardEntry and RewardPanel, with no members.
 */
package ui.reward;

public interface Rewardable {
}
