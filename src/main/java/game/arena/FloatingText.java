/*
 * Draws a short text that drifts away from a world position and reports when it is done. The
 * caller sets the origin and motion, then calls draw every frame; each draw both advances the
 * animation and renders it. FLY_UP rises and fades, the two parabola motions arc sideways and
 * land. The three fonts are static and shared, loaded on the first construction.
 */
package game.arena;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import app.core.Config;
import app.core.GameAssets;

public class FloatingText {
   private String text;
   private FloatingText.FontSize size;
   private Color color;
   private float originX;
   private float originY;
   private float offsetX;
   private float offsetY;
   private FloatingText.Motion motion;
   private float velocityX;
   private float velocityY;
   private float gravity;
   private boolean finished;
   private static BitmapFont font16;
   private static BitmapFont font24;
   private static BitmapFont font48;

   public FloatingText(String text, FloatingText.FontSize size, Color color) {
      this.motion = FloatingText.Motion.FLY_UP;
      this.text = text;
      this.size = size;
      this.color = color;
      if(font16 == null || font24 == null || font48 == null) {
         font16 = GameAssets.getInstance().getFont16();
         font24 = GameAssets.getInstance().getFont24();
         font48 = GameAssets.getInstance().getFont48();
      }

   }

   public void setOrigin(float originX, float originY) {
      this.originY = originY;
      this.originX = originX;
   }

   /**
    * Distance d is 40 to 60, gravity g = -352/d² and slope g*d, so offsetY rises to 88 at d/2 and
    * returns to 0 at d for every d; d = 40 gives g = -0.22. FLY_UP starts 60 up, while the
    * constructor's default starts at 0.
    */
   public void setMotion(FloatingText.Motion motion) {
      this.motion = motion;
      if(motion == FloatingText.Motion.FLY_UP) {
         this.offsetY = 60.0F;
      } else {
         // parabola that ends after the random horizontal distance
         float distance = (float)(40 + MathUtils.random(20));
         this.gravity = -352.0F / (distance * distance);
         this.velocityY = this.gravity * distance;
         if(motion == FloatingText.Motion.PARABOLA_LEFT) {
            this.velocityX = -distance;
         } else {
            this.velocityX = distance;
            this.velocityY = -this.velocityY;
         }

         this.offsetX = 0.0F;
      }
   }

   public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y) {
      // World distance from the origin is scaled by 30 and subtracted from the screen centre.
      float screenX = (float)(Config.defaultWidth / 2) - (x - this.originX) * 30.0F;
      float screenY = (float)(Config.defaultHeight / 2) - (y - this.originY) * 30.0F;
      if(this.motion == FloatingText.Motion.FLY_UP) {
         // Rises 0.715 per draw; alpha falls linearly from 1 at 90 to 0 at 110, e.g. 100 gives
         // 0.5, so from 60 it ends after about 70 draws. The alpha is written into the Color given
         // to the constructor.
         this.offsetY += 0.715F;
         if(this.offsetY > 90.0F && this.offsetY < 110.0F) {
            this.color.a = 1.0F - (this.offsetY - 90.0F) / 20.0F;
         } else {
            this.color.a = 1.0F;
         }

         if(this.offsetY >= 110.0F) {
            this.finished = true;
            this.color.a = 0.0F;
         }
      } else {
         if(this.velocityX < 0.0F) {
            this.offsetX -= 1.1F;
         } else {
            this.offsetX += 1.1F;
         }

         this.offsetY = this.gravity * this.offsetX * this.offsetX + this.velocityY * this.offsetX;
         // Steps 1.1 sideways per draw and stops at distance d or when the arc reaches the ground.
         if(Math.abs(this.offsetX) >= Math.abs(this.velocityX) || this.offsetY <= 0.0F) {
            this.finished = true;
         }
      }

      if(this.size == FloatingText.FontSize.FONT48) {
         // The font is shared, so its colour is saved and restored around each draw.
         Color previous = new Color(font48.getColor());
         font48.setColor(this.color);
         font48.draw(batch, this.text, screenX + this.offsetX, screenY + this.offsetY);
         font48.setColor(previous);
      } else if(this.size == FloatingText.FontSize.FONT24) {
         Color previous = new Color(font24.getColor());
         font24.setColor(this.color);
         font24.draw(batch, this.text, screenX + this.offsetX, screenY + this.offsetY);
         font24.setColor(previous);
      } else if(this.size == FloatingText.FontSize.FONT16) {
         Color previous = new Color(font16.getColor());
         font16.setColor(this.color);
         font16.draw(batch, this.text, screenX + this.offsetX, screenY + this.offsetY);
         font16.setColor(previous);
      }

   }

   public boolean isFinished() {
      return this.finished;
   }

   public static enum FontSize {
      FONT16,
      FONT24,
      FONT48
   }

   public static enum Motion {
      PARABOLA_LEFT,
      PARABOLA_RIGHT,
      FLY_UP
   }

   // Name BattleStage uses for the font sizes.
   public static final class Font {
      public static final FloatingText.FontSize FONT16 = FontSize.FONT16;
      public static final FloatingText.FontSize FONT24 = FontSize.FONT24;
      public static final FloatingText.FontSize FONT48 = FontSize.FONT48;
   }

   /**
    * Same as setOrigin.
    */
   public void setPosition(float x, float y) {
      this.setOrigin(x, y);
   }
}
