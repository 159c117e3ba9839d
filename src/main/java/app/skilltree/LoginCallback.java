/*
 * Handles an init result for RankScreen. On SUCCESS it queries the player's own rank when rankName
 * is non-empty, and shows the empty notice otherwise; any other result shows the server error.
 */
package app.skilltree;

import app.core.PlayerData;
import app.config.InitCallback;
import app.config.InitResult;

class LoginCallback implements InitCallback {
  final RankScreen battle;

  LoginCallback(final RankScreen battle) {
    this.battle = battle;
  }

  @Override
  public void onResult(final InitResult result, final String message) {
    if (result == InitResult.SUCCESS) {
      if (!PlayerData.getInstance().rankName.equals("")) {
        battle.queryOwnRank();
      } else {
        battle.showEmptyNotice();
      }
    } else {
      battle.showServerError();
    }
  }
}
