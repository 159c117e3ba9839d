/*
 * After Monster's update, advanceView(0.7) is called at most once every 0.1 s, and only when the
 * position has changed since the last call. The timer keeps growing while the monster stands
 * still, so the first move after a pause triggers it at once.
 */
package app.entity;

import game.arena.BattleStage;
import com.badlogic.gdx.Gdx;

public class MovingMonster extends Monster {
   private float lastX;
   private float lastY;
   private float moveTimer2;

   public MovingMonster(Attributes attributes, BattleStage stage, String spriteFile, String imageFile, float x, float y, float size) {
      super(attributes, stage, spriteFile, imageFile, x, y, size);
   }

   @Override
   public void update() {
      super.update();
      float x = this.getX();
      float y = this.getY();
      this.moveTimer2 += Gdx.graphics.getDeltaTime();
      if (this.moveTimer2 >= 0.1F && (x != this.lastX || y != this.lastY)) {
         this.moveTimer2 = 0.0F;
         this.lastX = x;
         this.lastY = y;
         this.advanceView(0.7F);
      }

   }
}
