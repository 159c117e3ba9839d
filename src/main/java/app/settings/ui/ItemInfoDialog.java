/*
 * Builds a fixed 260x300 hover panel for one equipment instance: a widened title strip with the
 * rarity-coloured name, then a text area listing the piece name, its info, each suit bonus and the
 * gem description. Suit bonus headers are coloured by comparing the player's equipped-level counts
 * with each bonus's required count. The name label and text area are made untouchable.
 */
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
public class ItemInfoDialog extends com.badlogic.gdx.scenes.scene2d.Group {
	public ItemInfoDialog(EquipmentInstance item) {
		this.setSize(260, 300);

		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");

		com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle titleStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(),
				com.badlogic.gdx.graphics.Color.WHITE);

		// name
		com.badlogic.gdx.scenes.scene2d.ui.Image back = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("tipback"));
		// The strip is drawn at 1.5 times its natural width and centred; e.g. a 120-wide region
		// becomes 180 wide at x = (260 - 180) / 2 = 40.
		float BACK_WIDTH = back.getPrefWidth() * 1.5f;
		back.setWidth(BACK_WIDTH);
		back.setPosition((this.getWidth() - BACK_WIDTH) / 2, 275);
		addActor(back);

		HashMap<String, Integer> counts = PlayerData.getInstance().countEquippedLevels();

		EquipmentTemplate temp = item.getTemplate();
		EquipmentPiece pi = item.getPiece();

		int rarity = item.getRating();
		String n = pi.getDescription();
		// Rating 0 gets no prefix; any positive rating prepends its rarity name.
		if (rarity > 0) {
			n = TextDb.getRarityName(rarity) + " " + n;
		}
		// A stack count is appended only for props and tickets holding more than one, e.g.
		// "Name(3)".
		if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
			if (item.getOverlayCount() > 1) {
				n += "(" + item.getOverlayCount() + ")";
			}
		}

		com.badlogic.gdx.scenes.scene2d.ui.Label name = new com.badlogic.gdx.scenes.scene2d.ui.Label(n, titleStyle);
		// Names wider than 220 are scaled down to fit; e.g. a 275-wide name gets scale 0.8.
		if (name.getPrefWidth() > 220) {
			float sc = 220 / name.getPrefWidth();
			name.setFontScale(sc);
		}
		name.setPosition(back.getX() + (BACK_WIDTH - name.getPrefWidth()) / 2, back.getY()
				+ (back.getPrefHeight() - name.getPrefHeight()) / 2);
		// The rating also indexes Config.particleTypes for the name colour, so it must be a valid
		// index there.
		name.setColor(Config.particleTypes[rarity]);
		name.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		addActor(name);

		// desc
		com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle style = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
		style.font = GameAssets.getInstance().getFont16();
		style.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
		StringBuilder str = new StringBuilder();

		str.append(pi.getName()).append("\n");
		str.append(pi.getInfo()).append("\n");
		int eff = temp.getEffectCount();
		int val = temp.getPrimaryValue();
		for (int i = 0; i < eff; i++) {
			SuitBonus eff0 = temp.getEffect(i);
			int lv = eff0.getRequiredCount();
			// The key is the template's primary value as a string, the same for every bonus; a
			// missing key counts as zero equipped.
			Integer avail = counts.get(String.valueOf(val));
			if (avail == null) {
				avail = 0;
			}

			// A met requirement is tagged purple, otherwise gray, and the trailing [] ends the
			// colour; e.g. 2 equipped against a required 3 gives gray.
			str.append(avail >= lv ? "[PURPLE]" : "[GRAY]");
			str.append(lv).append(" ").append(TextDb.getText("SETS")).append(":\n");
			eff0.refreshText();
			str.append(eff0.getText());
			str.append("[]\n");
		}
		str.append(item.describeGems());

		com.badlogic.gdx.scenes.scene2d.ui.TextArea desc = new com.badlogic.gdx.scenes.scene2d.ui.TextArea(str.toString(), style);
		// 自动换行
		desc.getStyle().font.getData().markupEnabled = true;
		// Fills the panel below the title with a 20 inset on each side: 220 wide, 230 tall, at y
		// 10.
		desc.setSize(this.getWidth() - 40, 230);
		desc.setPosition(20, 10);
		desc.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		addActor(desc);
	}
}
