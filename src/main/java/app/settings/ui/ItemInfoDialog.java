package app.settings.ui;

import app.core.Config;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentPiece;
import app.equipment.EquipmentTemplate;
import app.equipment.EquipmentType;
import app.equipment.SuitBonus;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;

/**
 * 显示道具信息的悬停框. 描述该道具的名字, 说明, 套装效果以及宝石,
 * 每一行都字号比较小.
 */
public class ItemInfoDialog extends c.a.a.i.a.e_2 {
	/**
	 * Every line of this dialog is a fixed-size hover box; all positions below assume this
	 * 260-by-300 box.
	 */
	public ItemInfoDialog(EquipmentInstance item) {
		this.f(260, 300);

		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");

		c.a.a.i.a.b.c_2.a_2 titleStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(),
				c.a.a.e.b_2.c);

		// name
		c.a.a.i.a.b.b_2 back = new c.a.a.i.a.b.b_2(atlas.b("tipback"));
		// The tip background is stretched to 1.5 times its atlas width and centred horizontally
		// near the top.
		float BACK_WIDTH = back.t() * 1.5f;
		back.h(BACK_WIDTH);
		back.d((this.M() - BACK_WIDTH) / 2, 275);
		b(back);

		HashMap<String, Integer> counts = PlayerData.getInstance().countEquippedLevels();

		EquipmentTemplate temp = item.getTemplate();
		EquipmentPiece pi = item.getPiece();

		int rarity = item.getRating();
		String n = pi.getDescription();
		// A rating of zero adds no rarity prefix; the rating also indexes Config.particleTypes, so
		// it must stay within that array.
		if (rarity > 0) {
			n = TextDb.getRarityName(rarity) + " " + n;
		}
		// Only stackable props and tickets show a count, and only when more than one is stacked.
		if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
			if (item.getOverlayCount() > 1) {
				n += "(" + item.getOverlayCount() + ")";
			}
		}

		c.a.a.i.a.b.c_2 name = new c.a.a.i.a.b.c_2(n, titleStyle);
		// Names wider than 220 are scaled down to fit; for a 275-wide name the scale is 220/275 =
		// 0.8.
		if (name.t() > 220) {
			float sc = 220 / name.t();
			name.k(sc);
		}
		name.d(back.N() + (BACK_WIDTH - name.t()) / 2, back.O()
				+ (back.r() - name.r()) / 2);
		name.a(Config.particleTypes[rarity]);
		name.a(c.a.a.i.a.j.disabled);
		b(name);

		// desc
		c.a.a.i.a.b.u.g style = new c.a.a.i.a.b.u.g();
		style.a = GameAssets.getInstance().getFont16();
		style.b = c.a.a.e.b_2.c;
		StringBuilder str = new StringBuilder();

		str.append(pi.getName()).append("\n");
		str.append(pi.getInfo()).append("\n");
		int eff = temp.getEffectCount();
		int val = temp.getPrimaryValue();
		for (int i = 0; i < eff; i++) {
			SuitBonus eff0 = temp.getEffect(i);
			int lv = eff0.getRequiredCount();
			// Every effect looks up the same key, the template's primary value, so all effects
			// compare against one equipped count; a missing key counts as zero.
			Integer avail = counts.get(String.valueOf(val));
			if (avail == null) {
				avail = 0;
			}

			// An effect is shown purple when enough pieces are equipped, otherwise gray; the
			// trailing "[]" closes the colour.
			str.append(avail >= lv ? "[PURPLE]" : "[GRAY]");
			str.append(lv).append(" ").append(TextDb.getText("SETS")).append(":\n");
			// Text is refreshed before it is read, so the shown value matches the current state.
			eff0.refreshText();
			str.append(eff0.getText());
			str.append("[]\n");
		}
		str.append(item.describeGems());

		c.a.a.i.a.b.t desc = new c.a.a.i.a.b.t(str.toString(), style);
		// 自动换行
		desc.ba().a.q().p = true;
		desc.f(this.M() - 40, 230);
		desc.d(20, 10);
		desc.a(c.a.a.i.a.j.disabled);
		b(desc);
	}
}
