package app.skilltree;

import app.core.GameAssets;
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
 * Same frame layout as UpgradeInfoPanel, showing the template title and the registry description
 * without any level data.
 */
public class DescriptionPanel extends e_2 {
	public DescriptionPanel(int skillId, float scale) {
		p atlas = GameAssets.getInstance().getAtlas("ui.pack");
		q frame = atlas.b("infoframe");
		int w = frame.b();
		float h = frame.a();
		// Keeps 60% of the frame height, made from the 30% top and bottom slices.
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
		String title = SkillRegistry.getTemplate(skillId).getTitle();
		c_2 titleLabel = new c_2(
		        title,
				new a_2(GameAssets.getInstance().getFont16(), b_2.c));
		titleLabel.d((M() - titleLabel.t()) / 2.0f, 295.0f * scale);
		b(titleLabel);
		g l = new g();
		l.a = GameAssets.getInstance().getFont16();
		l.b = b_2.c;
		String text = SkillRegistry.describe(skillId);
		c.a.a.i.a.b_2 label = new t(text, l);
		label.a(j.disabled);
		// Text area is wider than in the upgrade panel because there is no level block.
		label.f(240.0f, 180.0f);
		label.d(45.0f * scale, 20.0f * scale);
		b(label);
	}
}
