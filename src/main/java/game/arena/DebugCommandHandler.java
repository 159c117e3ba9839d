/*
 * Executes text commands typed into a MessageBox. Each command is matched by the prefix of its
 * trimmed text, in a fixed order, and the first match switches screens, edits the PlayerData
 * singleton, unlocks campsite layers or forwards to a CampsiteStage method. Unmatched text does
 * nothing, and cancel has no effect. Some commands read arguments from the untrimmed text after
 * the keyword.
 */
package game.arena;

import app.core.Config;
import app.core.GameApp;
import app.core.PlayerData;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.skilltree.MessageBox;
import app.skilltree.RankScreen;
import app.skilltree.SkillTreeScreen;
import app.skill.SkillRegistry;
import app.constellation.ConstellationInstance;
import app.battle.net.MultiplayerMenuScreen;
import app.battle.net.RoleSelectScreen;

import java.util.Iterator;

class DebugCommandHandler implements MessageBox.CommandListener {
    final CampsiteStage screen;

    DebugCommandHandler(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void onConfirm(String command) {
        // Prefix matching ignores trailing text, e.g. "pkmod now" behaves like "pkmod"; the host's
        // connection state picks which multiplayer screen opens.
        if (command.trim().startsWith("pkmod")) {
            if (GameApp.host.isConnected()) {
                GameApp.instance.setScreen(new MultiplayerMenuScreen());
            }
            else {
                GameApp.instance.setScreen(new RoleSelectScreen());
            }
        }
        else if (command.trim().startsWith("testskill")) {
            GameApp.instance.setScreen(new SkillTreeScreen());
        }
        else if (command.trim().startsWith("skipguide")) {
            for (PlayerData.GuideStep step : PlayerData.GuideStep.values()) {
                PlayerData.getInstance().markGuideShown(step);
            }
        }
        else if (command.trim().startsWith("88equipment")) {
            // Rolls one item per registered equipment id and gives it two holes unless its type is
            // PROP or TICKET; the hole count is set after the item is already in the backpack.
            Iterator<Integer> iter = EquipmentRegistry.keyIterator();
            while (iter.hasNext()) {
                int id = iter.next();
                EquipmentInstance equipment = EquipmentRegistry.rollEquipment(id, true, 2.0f);
                PlayerData.getInstance().addBackpackEquipment(equipment);
                if (equipment.getType() != EquipmentType.PROP
                        && equipment.getType() != EquipmentType.TICKET) {
                    equipment.setHoleCount(2);
                }
            }
        }
        else if (command.trim().startsWith("88allskill")) {
            PlayerData playerData = PlayerData.getInstance();
            // Enables every medal the player owns and adds its skills, then also adds a scroll for
            // every id in SkillRegistry.
            for (ConstellationInstance medal : playerData.getMedals()) {
                medal.setEnabled(true);
                playerData.addSkillScrolls(medal.getSkills());
            }
            Iterator<Integer> iter = SkillRegistry.iterateIds();
            while (iter.hasNext()) {
                playerData.addSkillScroll(iter.next());
            }
        }
        else if (command.trim().startsWith("open2")) {
            // Either layer may be null, in which case the command does nothing.
            if (screen.undergroundLayer != null) {
                screen.undergroundLayer.setLocked(false);
            }
        }
        else if (command.trim().startsWith("open3")) {
            if (screen.forestLayer != null) {
                screen.forestLayer.setLocked(false);
            }
        }
        else if (command.trim().startsWith("88letter")) {
            for (int i = 0; i < 30; i++) {
                PlayerData.getInstance().addBackpackEquipment(EquipmentRegistry.createEquipment(70));
            }
        }
        else if (command.trim().startsWith("88gem")) {
            // Adds three gems of every registered gem id.
            for (Iterator<Integer> iter = GemRegistry.keyIterator(); iter.hasNext(); ) {
                int gem = iter.next();
                for (int i = 0; i < 3; i++) {
                    GemSlot slot = GemRegistry.createGem(gem);
                    PlayerData.getInstance().addGem(slot);
                }
            }
        }
        else if (command.trim().startsWith("88gold")) {
            PlayerData.getInstance().setGold(88224);
        }
        else if (command.trim().startsWith("fps")) {
            Config.cheat = true;
        }
        else if (command.trim().startsWith("touch")) {
            screen.openScaleMenu();
        }
        else if (command.trim().startsWith("gift")) {
            PlayerData data = PlayerData.getInstance();
            // The level is the text right after "gift", e.g. "gift5" gives 5, and record 20 holds
            // the highest level already granted. With record 2 and level 5, rewards 3, 4 and 5 are
            // granted and the record becomes 5; if level is not above the record, nothing changes.
            int level = Integer.parseInt(command.substring(4));
            int record = data.getRecord(20);
            boolean flag = false;
            for (int i = 1; i <= level; i++) {
                if (record < i) {
                    screen.grantReward(i);
                    flag = true;
                }
            }
            if (flag) {
                data.setRecordValue(20, level);
            }
        }
        else if (command.trim().startsWith("upload")) {
            // Expects the form upload_A_B: the parts after the first and second underscores go to
            // login as its two arguments.
            String[] splits = command.split("_");
            screen.login(splits[1], splits[2]);
        }
        else if (command.trim().startsWith("notice")) {
            screen.sendNotification();
        }
        else if (command.trim().startsWith("rank")) {
            screen.showScreen(new RankScreen(screen));
        }
    }

    @Override
    public void cancel() {
    }
}
