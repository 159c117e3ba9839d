/*
 * Holds one suit bonus. At construction it applies its stat name and value to a new LayoutStyle,
 * and it caches readable text built from that style.
 */
package app.equipment;

import app.entity.LayoutStyle;
import app.entity.StatHelper;

public class SuitBonus {

   private String text;
   private LayoutStyle bonus;
   private int suitId;
   private int requiredCount;
   private String suitName;
   private String description;

   public SuitBonus(int suitId, int requiredCount, String suitName, String description) {
      this.suitId = suitId;
      this.requiredCount = requiredCount;
      this.suitName = suitName;
      this.description = description;
      bonus = new LayoutStyle();
      // The description string is used as the attribute value.
      StatHelper.applyAttribute(bonus, suitName, description);
      refreshText();
   }

   public int getRequiredCount() {
      return requiredCount;
   }

   public LayoutStyle getBonus() {
      return bonus;
   }

   public String getText() {
      return text;
   }

   public int getSuitId() {
      return suitId;
   }

   /**
    * Must be called again if the bonus style changes, or the cached text goes stale.
    */
   public void refreshText() {
      text = StatHelper.describe(bonus);
   }

   public int getValue() {
      return getSuitId();
   }
}
