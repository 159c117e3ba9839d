package app.skilltree;

import app.core.GameAssets;
import app.entity.SlotAccess;
import app.entity.StatHelper;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import c.a.a.e.b_2;
import c.a.a.i.a.e_2;
import c.a.a.i.a.j;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.b.c_2.a_2;
import c.a.a.i.a.b.t;
import c.a.a.i.a.b.u.g;
import com.badlogic.gdx.graphics.g2d.p;
import com.badlogic.gdx.graphics.g2d.q;

/**
 * Skill frame showing the current level and the effect of the next one.
 */
public class UpgradeInfoPanel extends e_2 {
	public UpgradeInfoPanel(SlotAccess player, int skillId, float scale) {
		p atlas = GameAssets.getInstance().getAtlas("ui.pack");
		q frame = atlas.b("infoframe");
		int w = frame.b();
		float h = frame.a();
		// Panel height is 60% of the frame: the top and bottom 30% slices are drawn, and the
		// middle is left out.
		f((float) w * scale, (0.6f * h) * scale);
		q top = new q(frame, 0, 0, w, (int) (0.3f * h));
		c.a.a.i.a.b_2 topImage = new c.a.a.i.a.b.b_2(top);
		topImage.f(scale);
		topImage.d(0.0f, D() - (topImage.D() * scale));
		b(topImage);
		q bottom = new q(frame, 0, (int) (0.7f * h), w, (int) (0.3f * h));
		c.a.a.i.a.b_2 bottomImage = new c.a.a.i.a.b.b_2(bottom);
		bottomImage.f(scale);
		bottomImage.d(0.0f, 1.0f);
		b(bottomImage);
		SkillInfo skill = SkillRegistry.createSkillData(skillId);
		c_2 titleLabel = new c_2(
		        skill.getIconName(),
				new a_2(GameAssets.getInstance().getFont16(), b_2.c));
		titleLabel.d((M() - titleLabel.t()) / 2.0f, 295.0f * scale);
		b(titleLabel);
		g l = new g();
		l.a = GameAssets.getInstance().getFont16();
		l.b = b_2.c;
		StringBuffer sb = new StringBuffer();
		if (skill.getName() != null) {
			sb.append(skill.getName());
			sb.append('\n');
		}
		int level = player.getSlot(skillId);
		// The current-level block appears only after at least one level has been bought.
		if (level > 0) {
			sb.append("\ufffd\ufffd\u01f0\ufffd\u023c\ufffd:");
			sb.append(level);
			sb.append('/');
			sb.append(skill.getRequiredLevel());
			sb.append('\n');
			// setLevel changes the skill object in place, and the text after it depends on that
			// level.
			skill.setLevel(level);
			if (skill.hasParams()) {
				sb.append(skill.getNameAt(level));
			} else {
				sb.append(StatHelper.describe(skill));
			}
			sb.append('\n');
		}
		// The next-level preview is left out once the level reaches getRequiredLevel.
		if (level < skill.getRequiredLevel()) {
			sb.append("\ufffd\ufffd\u04bb\ufffd\u023c\ufffd\n");
			if (skill.hasParams()) {
				sb.append(skill.getNameAt(level + 1));
			} else {
				skill.setLevel(level + 1);
				sb.append(StatHelper.describe(skill));
			}
		}
		c.a.a.i.a.b_2 label = new t(sb.toString(), l);
		label.a(j.disabled);
		label.f(200.0f, 180.0f);
		label.d(60.0f * scale, 20.0f * scale);
		b(label);
	}
}
