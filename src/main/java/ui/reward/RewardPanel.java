/*
 * Draws the queued reward notices as a column of framed rows that enter from the right edge, and
 * removes each one once it expires. addEntry builds a RewardEntry; act advances every entry's
 * timer, and draw lays the rows out from three quarters of the screen height downward. The actor
 * ignores touches and takes the full default screen size.
 */
package ui.reward;

import app.effect.Geometry;
import app.core.Config;
import app.core.GameAssets;
import app.core.PlayerData;
import app.gem.GemRegistry;
import app.gem.GemTemplate;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class RewardPanel extends com.badlogic.gdx.scenes.scene2d.Actor implements Rewardable {

  private TextureRegion tipFrame;
  private com.badlogic.gdx.graphics.g2d.BitmapFont font;
  private com.badlogic.gdx.graphics.g2d.BitmapFont altFont;
  private ArrayList<RewardEntry> entries;

  public RewardPanel() {
    setTouchable(Touchable.disabled);
    this.setSize(Config.defaultWidth, Config.defaultHeight);

    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().getAtlas("ui.pack");
    this.tipFrame = atlas.findRegion("tipframe");
    this.font = GameAssets.getInstance().getFont16();
    this.altFont = GameAssets.getInstance().getFont13();

    this.entries = new ArrayList<RewardEntry>();
  }

  public void addEntry(RewardType type, int id, String value) {
    this.entries.add(new RewardEntry(type, id, value));
  }

  @Override
  public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    com.badlogic.gdx.graphics.Color oldColor = new com.badlogic.gdx.graphics.Color(batch.getColor());
    com.badlogic.gdx.graphics.g2d.BitmapFont currentFont;
    // Language 0 uses altFont, and every other language uses font.
    if (PlayerData.getInstance().languageId == 0) {
      currentFont = this.altFont;
    } else {
      currentFont = this.font;
    }

    float startY = Config.defaultHeight * 0.75F;
    float y = startY;
    // Rows are 80 px apart; their positions are absolute and ignore the actor's own position.
    for (RewardEntry entry : this.entries) {
      // x = width - slideX, so at the full 400 px slide the 400 px frame ends at the right edge.
      float x = Config.defaultWidth - entry.slideX;
      batch.draw(this.tipFrame, x, y, 400.0F, 60.0F);

      currentFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      currentFont.draw(batch, entry.title, x, y + 44.0F);

      float offy;
      // Text of two or more lines starts 10 px higher than single-line text.
      if (Geometry.lineCount(entry.text) >= 2)
        offy = 54.0F;
      else {
        offy = 44.0F;
      }
      currentFont.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
      if (entry.type == RewardType.MESSAGE) {
        currentFont.draw(batch, entry.text, x, y + offy);
      } else {
        // Non-message text is shifted 100 px right, leaving room for the icon at the frame's left.
        currentFont.draw(batch, entry.text, x + 100.0F, y + offy);
      }

      if (entry.icon != null) {
        if (entry.type == RewardType.GET_GEM) {
          GemTemplate gemTemplate = GemRegistry.getTemplate(entry.id);
          // Gem icons are tinted with the gem's colour, and the tint is reset to white right after
          // the draw.
          batch.setColor(gemTemplate.getColor());
        }
        batch.draw(entry.icon, x, y + 12.0F, 38.0F, 38.0F);
        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      }

      y -= 80.0F;
    }

    currentFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
    // Restores the batch colour saved at the start, so later draws are not tinted by these rows.
    batch.setColor(oldColor);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Iterating backwards lets expired entries be removed without skipping the next one.
    for (int i = this.entries.size() - 1; i >= 0; i--) {
      RewardEntry entry = (RewardEntry)this.entries.get(i);
      entry.update(delta);
      if (entry.isExpired())
        this.entries.remove(i);
    }
  }
}
