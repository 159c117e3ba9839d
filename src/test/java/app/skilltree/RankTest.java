package app.skilltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.CampSteps;
import app.GameHarness;
import app.core.GameApp;
import app.core.PlayerData;
import app.entity.Hero;
import app.equipment.EquipmentRegistry;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import game.arena.ArenaScene;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The rank screen against the rank server stand-in: register, the top list, a challenge and its record. */
class RankTest {
  static String url;

  static String ask(String message) throws Exception {
    try (InputStream in = new URL(url + URLEncoder.encode(message, "UTF-8").replace("+", "%2B")).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void registerSeeTheTopListChallengeAndUploadTheResult() throws Exception {
    int port;
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    rank.RankServer.main(new String[] {"" + port});
    url = "http://127.0.0.1:" + port + "/";
    System.setProperty("rank.url", url);
    String seed = ask("login,gameName:mulite,user:seed,pwd:x").substring(8);
    ask("insert,session:" + seed + ",gameName:mulite,tableName:mulite,fields:{name,hair,constellation,skills,data1,score,power,pwd},"
        + "values:{'Rival','hair3',1,'1;6','12;0.5;3;5.0;2.5;1.0;0;0',90,900,'secret1'}");

    CampsiteStage camp = CampSteps.toCamp();
    RankScreen screen = GameHarness.onGame(() -> {
      PlayerData.getInstance().addBackpackEquipment(EquipmentRegistry.createEquipment(70));
      CampSteps.input().keyDown(46);
      return CampSteps.find(camp.getStage().getRoot(), RankScreen.class);
    });
    // No account yet: the server is reached, then the login form asks for a name and a password.
    assertTrue(GameHarness.waitFor(() -> CampSteps.find(screen, LoginDialog.class) != null, 10));
    TextField nameField = GameHarness.onGame(() -> {
      String[] typed = {"Tester", "secret9"};
      int k = 0;
      for (Actor a : CampSteps.find(screen, LoginDialog.class).getChildren()) {
        if (a instanceof TextField) {
          ((TextField) a).setText(typed[k++]);
        }
      }
      TextField first = CampSteps.find(screen, TextField.class);
      first.getStage().setKeyboardFocus(first);
      return first;
    });
    // A J typed into the name field goes into it (the headless input types no characters, so the
    // test adds it) and does not submit the form; Enter does.
    CampSteps.tap(38);
    GameHarness.onGame(() -> {
      nameField.appendText("j");
      return null;
    });
    CampSteps.tap(66);
    // Registered: the top list holds the players stored on the server, strongest first.
    assertTrue(GameHarness.waitFor(() -> screen.mainPanel.isVisible(), 10));
    List<String> names = GameHarness.onGame(() -> screen.cards.stream().map(CardData::getName).collect(Collectors.toList()));
    assertEquals(List.of("Rival", "Testerj"), names);
    // The list does not carry the players' passwords.
    assertEquals(Arrays.asList(null, null), GameHarness.onGame(() -> screen.cards.stream().map(CardData::getPwd).collect(Collectors.toList())));
    String[] own = ask("query,session:" + seed + ",gameName:mulite,tableName:mulite,condition:{name='Testerj' and pwd='secret9'},fields:{id,score}").split(",");

    // The fight button on Rival's row starts the rank fight; the fight is won.
    GameHarness.onGame(() -> {
      CampSteps.click(CampSteps.find(screen, Actor.class, a -> a.getListeners().size > 0 && a.getListeners().first() instanceof CardClickListener));
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof ArenaScene, 10));
    assertEquals(0, (int) GameHarness.onGame(() -> PlayerData.getInstance().getItemCount(70)));
    assertTrue(GameHarness.waitFor(() -> {
      for (Object e : CampSteps.entities((BattleStage) GameApp.instance.getScreen())) {
        if (e instanceof Hero && "Rival".equals(((Hero) e).getName())) {
          ((Hero) e).die();
          return true;
        }
      }
      return false;
    }, 10));
    // Back in the camp, the result is on the server: the score and a record on each side.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() == camp, 15));
    List<String> records = new ArrayList<>();
    for (int i = 0; i < 50 && records.size() < 2; i++) {
      Thread.sleep(100);
      String[] r = ask("query,session:" + seed + ",gameName:mulite,tableName:mulite_record,condition:{},fields:{challenger_id,account_id,result,change_score}").split(",");
      records.clear();
      for (int k = 0; k + 3 < r.length; k += 4) {
        records.add(String.join(",", Arrays.copyOfRange(r, k, k + 4)));
      }
    }
    records.sort(Comparator.comparing(x -> x.split(",")[2]));
    // The player's record of the fight they started and won against Rival, and Rival's mirrored loss.
    assertTrue(records.get(0).startsWith("1," + own[0] + ",initiative;win,"), records.toString());
    assertEquals(own[0] + ",1,passive;lose,0", records.get(1));
    // The win adds its change to the score the account was registered with.
    String expected = Integer.parseInt(own[1]) + Integer.parseInt(records.get(0).split(",")[3]) + "";
    String score = "";
    for (int i = 0; i < 30 && !score.equals(expected); i++) {
      Thread.sleep(100);
      score = ask("query,session:" + seed + ",gameName:mulite,tableName:mulite,condition:{id=" + own[0] + "},fields:{score}");
    }
    assertEquals(expected, score);
  }
}
