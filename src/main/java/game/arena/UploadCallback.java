/*
 * Initialization callback that, on success, builds an insert request with the player's name, hair,
 * active medal and skills, eight equipment slots, best survival wave, combat power and password,
 * then executes it with the campsite stage; for any other result it only prints the result.
 */
package game.arena;

import app.config.InitCallback;
import app.config.InitResult;
import c.g.a.request.InsertRequest;
import app.constellation.ConstellationInstance;
import app.core.PlayerData;
import app.equipment.EquipmentInstance;

class UploadCallback implements InitCallback
{
    final CampsiteStage owner;
    
    final String playerName;
    
    final String password;
    
    UploadCallback(CampsiteStage owner, String playerName, String password)
    {
        this.owner = owner;
        this.playerName = playerName;
        this.password = password;
    }

    @Override
    public void onResult(InitResult result, String message)
    {
        System.out.println("初始化结果：" + result);
        if(result == InitResult.SUCCESS)
        {
            PlayerData player = PlayerData.getInstance();
            InsertRequest r = new InsertRequest("mulite");
            r.addField("name", playerName);
            r.addField("hair", player.getHairName());
            ConstellationInstance con = player.getActiveMedal();
            r.addField("constellation", con.getConstellationId());
            // Skill ids are joined with semicolons and no trailing separator; for example, three
            // skills give "a;b;c" and zero skills give an empty string.
            StringBuilder sb = new StringBuilder();
            int count = con.getSkillCount();
            for(int i = 0; i < count; i++)
            {
                sb.append(con.getSkill(i));
                if(i != count - 1)
                    sb.append(";");
            }
            r.addField("skills", sb.toString());
            // Fields data0 to data7 are always sent, and an empty slot is sent as an empty string.
            for(int i = 0; i < 8; i++)
            {
                EquipmentInstance equi = player.getEquippedItem(i);
                r.addField("data" + i, equi != null ? equi.toSaveString() : "");
            }
            r.addField("score", player.getSurvivalTopWave());
            r.addField("power", owner.hero.getHeroStats().getCombatPower());
            r.addField("pwd", password);
            r.execute(0, owner);
        }
    }
}
