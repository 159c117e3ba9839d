/*
 * A stat style for one gem, carrying its kind id, a rank and a second label. Instances are ordered
 * by rank, and the kind name is looked up in TextDb.
 */
package app.gem;

import app.core.TextDb;
import app.entity.LayoutStyle;

public class GemStats extends LayoutStyle implements Comparable<GemStats> {

   private int kindId;
   private int rank;
   private String label2;

   public GemStats() {
   }

   public int getRank() {
      return rank;
   }

   public String getKindName() {
      return TextDb.getGemDesc(kindId);
   }

   @Override
   public int compareTo(GemStats other) {
      if (this.getRank() > other.getRank()) {
         return 1;
      }
      if (this.getRank() < other.getRank()) {
         return -1;
      }
      return 0;
   }

   public void setLabel2(String label2) {
      this.label2 = label2;
   }

   public void setRank(int rank) {
      this.rank = rank;
   }

   public void setKindId(int kindId) {
      this.kindId = kindId;
   }

   public String getSummary() {
      // Summary and description both use LayoutStyle's single label.
      return getLabel();
   }

   public void setDescription(String description) {
      setLabel(description);
   }
}
