/*
 * On a touch on an equipment card, rebuilds RankScreen's shared detail panel. The previous panel
 * is cleared and removed. A new group then gets a tooltip for the touched item and, when the
 * player has an item equipped in the matching slot, a second tooltip at y 220 for comparison. The
 * group is scaled, placed relative to the screen's origin and scale, and added to mainPanel.
 */
package app.skilltree;

import app.core.PlayerData;
import app.equipment.EquipmentInstance;
import app.settings.ui.ItemTooltip;

class CardHoverListener extends com.badlogic.gdx.scenes.scene2d.InputListener {
  final RankScreen battle;
  final EquipmentInstance card;

  CardHoverListener(final RankScreen battle, final EquipmentInstance card) {
    this.battle = battle;
    this.card = card;
  }

  @Override
  public boolean touchDown(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y, final int pointer, final int button) {
    if (battle.oldDetailPanel != null) {
      battle.oldDetailPanel.clear();
      battle.oldDetailPanel.remove();
      battle.oldDetailPanel = null;
    }
    // The new group is stored back in oldDetailPanel so that the next touch, or
    // ToggleOptionListener, can remove it.
    battle.oldDetailPanel = new com.badlogic.gdx.scenes.scene2d.Group();
    ItemTooltip.showItemTooltip(battle.oldDetailPanel, card, 0, 0, true);

    final PlayerData pd = PlayerData.getInstance();
    final EquipmentInstance equipped = pd.getEquippedItem(pd.indexOfSlot(card.getType()));
    if (equipped != null) {
      ItemTooltip.showItemTooltip(battle.oldDetailPanel, equipped, 0, 220);
    }

    battle.oldDetailPanel.setScale(0.85f);
    // The offsets 630 and 20 are multiplied by battle.scale: with a scale of 1.5 the panel sits
    // 945 right of originX and 30 above originY.
    battle.oldDetailPanel.setPosition(battle.originX + (battle.scale * 630), battle.originY + (battle.scale * 20));
    battle.mainPanel.addActor(battle.oldDetailPanel);
    // Returns InputListener's default of false, so this listener receives no later touchUp or
    // touchDragged for this touch.
    return super.touchDown(event, x, y, pointer, button);
  }
}
