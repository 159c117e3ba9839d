/*
 * Builds a fixed-layout info card for one skill. The top and bottom 30% slices of the atlas frame
 * are drawn as separate images, and the registry's title and description text are laid over them.
 * The group is 60% of the frame's scaled height, so the middle 40% of the frame texture is never
 * drawn.
 */
package app.skilltree;

import app.core.GameAssets;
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

public class DescriptionPanel extends Group {
	public DescriptionPanel(int skillId, float scale) {
		TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
		TextureRegion frame = atlas.findRegion("infoframe");
		int w = frame.getRegionWidth();
		float h = frame.getRegionHeight();
		// Height is 0.6 of the frame, exactly the two 0.3 slices stacked; for example, a 400-pixel
		// frame at scale 1 gives a group 240 high.
		setSize((float) w * scale, (0.6f * h) * scale);
		TextureRegion top = new TextureRegion(frame, 0, 0, w, (int) (0.3f * h));
		com.badlogic.gdx.scenes.scene2d.Actor topImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(top);
		topImage.setScale(scale);
		// getHeight returns the unscaled region height, so it is multiplied by scale to pin the
		// scaled slice to the group's top edge.
		topImage.setPosition(0.0f, getHeight() - (topImage.getHeight() * scale));
		addActor(topImage);
		// The bottom slice starts at 70% of the frame height, skipping the middle 40%.
		TextureRegion bottom = new TextureRegion(frame, 0, (int) (0.7f * h), w, (int) (0.3f * h));
		com.badlogic.gdx.scenes.scene2d.Actor bottomImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(bottom);
		bottomImage.setScale(scale);
		bottomImage.setPosition(0.0f, 1.0f);
		addActor(bottomImage);
		String title = SkillRegistry.getTemplate(skillId).getTitle();
		Label titleLabel = new Label(
		        title,
				new LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE));
		// The title is centred using its preferred width, and its y of 295 is scaled like the
		// frame, but the text area's fixed 240x180 size below is not scaled.
		titleLabel.setPosition((getWidth() - titleLabel.getPrefWidth()) / 2.0f, 295.0f * scale);
		addActor(titleLabel);
		TextFieldStyle l = new TextFieldStyle();
		l.font = GameAssets.getInstance().getFont16();
		l.fontColor = Color.WHITE;
		String text = SkillRegistry.describe(skillId);
		com.badlogic.gdx.scenes.scene2d.Actor label = new TextArea(text, l);
		// With touch disabled, hits skip the text area, so it is display-only.
		label.setTouchable(Touchable.disabled);
		label.setSize(240.0f, 180.0f);
		label.setPosition(45.0f * scale, 20.0f * scale);
		addActor(label);
	}
}
