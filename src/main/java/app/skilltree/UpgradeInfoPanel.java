/*
 * Builds the same two-slice info card as DescriptionPanel, but its text shows a skill's level and
 * effect, read from the player's slot for that skill. The body is assembled in a StringBuffer. It
 * holds an optional name line, a current-level block only when the slot is above 0, and a
 * next-level block only while the level is below getRequiredLevel.
 */
package app.skilltree;

import app.core.GameAssets;
import app.entity.SlotAccess;
import app.entity.StatHelper;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class UpgradeInfoPanel extends Group {
	public UpgradeInfoPanel(SlotAccess player, int skillId, float scale) {
		TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
		TextureRegion frame = atlas.findRegion("infoframe");
		int w = frame.getRegionWidth();
		float h = frame.getRegionHeight();
		setSize((float) w * scale, (0.6f * h) * scale);
		TextureRegion top = new TextureRegion(frame, 0, 0, w, (int) (0.3f * h));
		com.badlogic.gdx.scenes.scene2d.Actor topImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(top);
		topImage.setScale(scale);
		topImage.setPosition(0.0f, getHeight() - (topImage.getHeight() * scale));
		addActor(topImage);
		TextureRegion bottom = new TextureRegion(frame, 0, (int) (0.7f * h), w, (int) (0.3f * h));
		com.badlogic.gdx.scenes.scene2d.Actor bottomImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(bottom);
		bottomImage.setScale(scale);
		bottomImage.setPosition(0.0f, 1.0f);
		addActor(bottomImage);
		// The title label shows getIconName, and the name goes into the body text below.
		SkillInfo skill = SkillRegistry.createSkillData(skillId);
		Label titleLabel = new Label(
		        skill.getIconName(),
				new LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE));
		titleLabel.setPosition((getWidth() - titleLabel.getPrefWidth()) / 2.0f, 295.0f * scale);
		addActor(titleLabel);
		TextFieldStyle l = new TextFieldStyle();
		l.font = GameAssets.getInstance().getFont16();
		l.fontColor = Color.WHITE;
		StringBuffer sb = new StringBuffer();
		if (skill.getName() != null) {
			sb.append(skill.getName());
			sb.append('\n');
		}
		// The slot value is the skill's level; 0 skips the current block, so an unlearned skill
		// shows only the next-level block.
		int level = player.getSlot(skillId);
		if (level > 0) {
			sb.append("\ufffd\ufffd\u01f0\ufffd\u023c\ufffd:");
			sb.append(level);
			sb.append('/');
			// Shown as level/getRequiredLevel, for example 2/5.
			sb.append(skill.getRequiredLevel());
			sb.append('\n');
			// The level is set on the skill before StatHelper.describe receives it, and set again
			// to level + 1 below for the next-level text.
			skill.setLevel(level);
			if (skill.hasParams()) {
				sb.append(skill.getNameAt(level));
			} else {
				sb.append(StatHelper.describe(skill));
			}
			sb.append('\n');
		}
		// When the level has reached the required value, as in 5/5, the next-level block is left
		// out.
		if (level < skill.getRequiredLevel()) {
			sb.append("\ufffd\ufffd\u04bb\ufffd\u023c\ufffd\n");
			if (skill.hasParams()) {
				// getNameAt takes the level directly, so this branch needs no setLevel.
				sb.append(skill.getNameAt(level + 1));
			} else {
				skill.setLevel(level + 1);
				sb.append(StatHelper.describe(skill));
			}
		}
		// The text box is 200 wide and unscaled while its position scales, 40 narrower than
		// DescriptionPanel's.
		com.badlogic.gdx.scenes.scene2d.Actor label = new TextArea(sb.toString(), l);
		label.setTouchable(Touchable.disabled);
		label.setSize(200.0f, 180.0f);
		label.setPosition(60.0f * scale, 20.0f * scale);
		addActor(label);
	}
}
