/*
 * Holds one reward notice: an icon, a title and text filled from the game registries according to
 * its RewardType, plus the timing state that RewardPanel uses to slide it in and drop it. The
 * constructor dispatches on type to one loader. Each loader sets only the fields its notice needs,
 * and SKILL and GEM leave icon null, so no icon is drawn for them.
 */
package ui.reward;

import app.core.GameAssets;
import app.constellation.ConstellationInstance;
import app.entity.StatHelper;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.gem.GemTemplate;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RewardEntry implements Rewardable {
  /**
   * Kept so RewardPanel can look up the gem colour for GET_GEM entries.
   */
  int id;
  /**
   * Stays 0 during the slide-in; any positive value means the hold phase has begun.
   */
  float elapsed;

  /**
   * Distance slid in from the right screen edge, from 0 to 400.
   */
  float slideX;

  TextureRegion icon;
  String title;
  String text;

  RewardType type;

  /**
   * value is read according to type: a level number for SKILL, which must parse as an int; display
   * text for GEM and GET_EQUIPMENT; and the message for MESSAGE. The other types ignore it.
   */
  public RewardEntry(RewardType type, int id, String value) {
    this.id = id;
    this.type = type;
    if (type == RewardType.SKILL) {
      loadSkill(id, Integer.parseInt(value));
    } else if (type == RewardType.GEM) {
      loadGem(id, value);
    } else if (type == RewardType.GET_EQUIPMENT) {
      loadEquipment(id, value);
    } else if (type == RewardType.GET_GEM) {
      loadGemReward(id, value);
    } else if (type == RewardType.GET_SKILL_SCROLL) {
      loadSkillScroll(id);
    } else if (type == RewardType.CONSTELLATION) {
      loadConstellation(id);
    } else if (type == RewardType.MESSAGE) {
      loadMessage(value);
    }
  }

  private void loadConstellation(int id) {
    ConstellationInstance ci = new ConstellationInstance(id);
    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
    this.icon = atlas.findRegion("cons" + id);
    this.title = "";
    this.text = ci.getDescription();
  }

  private void loadSkill(int id, int alvl) {
    SkillInfo info = SkillRegistry.createSkillData(id);
    // The title has two lines: the skill's icon name, then its level, e.g. Lv3.
    this.title = info.getIconName() + "\nLv" + alvl;

    String desc = "";

    if (info.hasParams()) {
      desc = info.getNameAt(alvl);
    } else {
      // Sets the level on the skill data before describing it, so the description reflects alvl.
      info.setLevel(alvl);
      desc = StatHelper.describe(info);
    }

    this.text = desc;
  }

  private void loadGem(int id, String text) {
    this.title = EquipmentRegistry.getTemplate(id).getName() + "\nGem actived";
    this.text = text;
  }

  private void loadMessage(String msg) {
    this.icon = null;
    this.title = "";
    this.text = msg;
  }

  private void loadSkillScroll(int id) {
    SkillDefinition skillDef = SkillRegistry.getTemplate(id);
    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
    this.icon = atlas.findRegion(skillDef.getIconNameValue());
    this.title = "";
    this.text = skillDef.getTitle();
  }

  private void loadEquipment(int id, String text) {
    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
    this.icon = atlas.findRegion("eicon" + id);
    this.title = "";
    this.text = text;
  }

  private void loadGemReward(int id, String text) {
    GemTemplate gemDef = GemRegistry.getTemplate(id);
    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
    this.icon = atlas.findRegion(gemDef.getSkin());
    this.title = "";
    this.text = gemDef.getDescription();
  }

  // Slides the entry in first, then counts its display time up to five seconds.
  public void update(float delta) {
    if (this.elapsed == 0.0F) {
      // At 700 px/s the 400 px slide takes about 0.57 s, about 11.7 px per frame at 60 fps.
      this.slideX += 700.0F * delta;
      if (this.slideX >= 400.0F) {
        this.slideX = 400.0F;
        // Adding delta here makes elapsed non-zero, which switches later calls to the hold branch.
        this.elapsed += delta;
      }
    } else {
      this.elapsed += delta;
      // Capped at 5 s, the value isExpired checks, so an entry stays on screen for about 5.57 s in
      // all.
      this.elapsed = (this.elapsed > 5.0F ? 5.0F : this.elapsed);
    }
  }

  public boolean isExpired() {
    return this.elapsed >= 5.0F;
  }
}
