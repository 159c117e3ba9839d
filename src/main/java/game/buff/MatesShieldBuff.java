/*
 * Shows a shield over each mate and hands the mates a marker buff. createEffect returns an endless
 * MATES_ADD_SHEILD BaseBuff with a layout count of 5 and SKILL as its source. render draws the
 * shield image for one mate per call.
 */
package game.buff;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class MatesShieldBuff extends ContactSkill{
	private Creature owner;
	private TextureRegion shieldImage;
	private float shieldWidth,shieldHeight;
	public MatesShieldBuff(Creature owner) {
        super(BuffType.MATES_SHEILD, owner, null, -1, DamageType.NONE, 0, 0, 0, 10);
        this.owner = owner;
        this.shieldImage =
        		GameAssets.getInstance().getAtlas("ui.pack").findRegion("sheild");
        // The image is drawn at 65% of its region size, computed once here.
        this.shieldWidth = shieldImage.getRegionWidth()*0.65f;
        this.shieldHeight = shieldImage.getRegionHeight()*0.65f;
    }
	 @Override
	 public void render(Batch batch, Creature mate){
		 float deltaX = owner.getWorld().getOffsetX();
		 float deltaY = owner.getWorld().getOffsetY();
		 // The same world-to-screen mapping as the beam buff, using the owner's world offset: 30
		 // pixels per unit around the screen centre.
		 float x = (mate.getX() - deltaX) * 30 + Config.defaultWidth/2;
	     float y = (mate.getY() - deltaY) * 30 + Config.defaultHeight/2;
	     // Centred horizontally on the mate and raised 65 pixels above its position.
	     batch.draw(shieldImage,x-shieldWidth/2f,y+65,shieldWidth,shieldHeight);
	    }
	 @Override
	 public void onTargetsChanged(ArrayList<Creature> creatures){
		 //do nothing
		 
	 }
	 @Override
	 public BaseBuff createEffect() {
	      LayoutStyle layout = new LayoutStyle();
		  layout.setCount(5);
	      BaseBuff mateEffect =  new BaseBuff(
					              BuffType.MATES_ADD_SHEILD,
					              owner,
					              layout,
					              -1,
					              DamageType.NONE,
					              0, 0, 0);
	      // Replaces the default UNKOWN source.
	      mateEffect.setSource(BuffSource.SKILL);
	      return mateEffect;
	 }
}
