/*
 * Login dialog listener: a submit stores the entered name and password in PlayerData as rankName
 * and rankPwd, then uploads them through RankScreen; a cancel closes the game.
 */
package app.skilltree;

import app.core.PlayerData;

class NameSubmitListener implements LoginDialog.LoginListener {
  final RankScreen battle;

  NameSubmitListener(final RankScreen battle) {
    this.battle = battle;
  }

  @Override
  public void onSubmit(final String name, final String password) {
    PlayerData.getInstance().rankName = name;
    PlayerData.getInstance().rankPwd = password;
    battle.uploadPlayer(name, password);
  }

  @Override
  public void cancel() {
    battle.game.close();
  }
}
