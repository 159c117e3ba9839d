/*
 * Stands for one owned gem: its template id, one rolled value string per template attribute,
 * in-use and locked flags, and a markId. save and load store these in Preferences under keys that
 * end with the slot index. Stats and ratio are cached on first use and never reset, so the values
 * must be filled first, through createGem or load.
 */
package app.gem;

import app.core.Config;
import app.effect.Geometry;
import app.entity.StatHelper;
import app.gem.GemTemplate.GemType;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.math.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GemSlot implements Comparable<GemSlot> {

   private boolean inUse;
   private int gemId;
   private float ratio;

   private GemStats stats;

   private ArrayList<String> values;
   private boolean locked;
   private String markId;

   public GemSlot() {
      gemId = -1;
      ratio = -1;
      values = new ArrayList<String>();
      String time = new SimpleDateFormat("mmddhhmmss").format(new Date());
      // The mark is a time string from the "mmddhhmmss" pattern followed by a random number from 0
      // to 999.
      markId = time + MathUtils.random(999);
   }

   /**
    * A Bless gem gives 180. Any other gem gives (ratio + 1) * 40, truncated, so a ratio of 0.5
    * gives 60.
    */
   public int getPower() {
      return getTemplate().getType() == GemType.Bless ? 180 : (int) ((getRatio() + 1f) * 40);
   }

   @Override
   public int compareTo(GemSlot other) {
      GemType type = getTemplate().getType();
      if (type != other.getTemplate().getType()) {
         return type == GemType.Bless ? -1 : 1;
      }
      if (getId() > other.getId()) {
         return 1;
      }
      if (getId() < other.getId()) {
         return -1;
      }
      return 0;
   }

   public String getValueAt(int index) {
      return values.get(index);
   }

   public void addValue(String value) {
      values.add(value);
   }

   public void setInUse(boolean inUse) {
      this.inUse = inUse;
   }

   public GemStats getStats() {
      // Built on first call only, so later value changes do not show up.
      if (stats == null) {
         stats = GemRegistry.createStats(this);
         String desc = StatHelper.describe(stats);
         stats.setDescription("" + desc);
      }
      return stats;
   }

   public void setId(int id) {
      this.gemId = id;
   }

   /**
    * Values are appended to the existing list, so call this on a fresh slot. The stored id must
    * exist in GemRegistry, or getTemplate fails.
    */
   public void load(Preferences pref, int index) {
      gemId = pref.getInteger("gemid" + index);
      inUse = pref.getBoolean("geminuse" + index);
      markId = pref.getString("markId" + index);

      String temp = pref.getString("gemData" + index);
      if (!temp.equals("")) {
         String temps[] = temp.split(",");
         for (int i = 0, n = temps.length; i < n; i++) {
            values.add(temps[i]);
         }
      }
      // Drops stored values when the template has no attributes.
      if (getTemplate().getValueCount() == 0 && values.size() > 0) {
         values.clear();
      }
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public void save(Preferences pref, int index) {
      pref.putInteger("gemid" + index, gemId);
      pref.putBoolean("geminuse" + index, inUse);
      pref.putString("markId" + index, markId);
      // Values are joined with commas and split on commas again by load, so a value must not
      // contain a comma.
      StringBuilder builder = new StringBuilder();
      int size = values.size();
      for (int i = 0; i < size; i++) {
         builder.append(values.get(i));
         if (i < size - 1) {
            builder.append(",");
         }
      }
      pref.putString("gemData" + index, values.size() > 0 ? builder.toString() : "");
   }

   public int getValueCount() {
      return values.size();
   }

   public int getId() {
      return gemId;
   }

   public GemTemplate getTemplate() {
      return GemRegistry.getTemplate(getId());
   }

   public String getMarkId() {
      return markId;
   }

   /**
    * -1 marks "not computed". The ratio is the mean over all values, where non-numeric or
    * single-value attributes count as 1. With "10~20" and a value of 15, the term is 0.5.
    */
   public float getRatio() {
      if (ratio == -1) {
         GemTemplate temp = GemRegistry.getTemplate(gemId);
         int len = values.size();
         float ratioSum = 0f;
         for (int i = 0; i < len; i++) {
            String value = values.get(i);
            if (false == Geometry.isNumeric(value)) {
               ratioSum += 1f;
            } else {
               String statsTemp[] = temp.getAttributeValue(i).split("~");
               if (statsTemp.length == 1) {
                  ratioSum += 1f;
               } else {
                  float min = Float.parseFloat(statsTemp[0]);
                  float max = Float.parseFloat(statsTemp[1]);
                  float crtRatio = (Float.parseFloat(value) - min) / (max - min);
                  ratioSum += crtRatio;
               }
            }
         }
         ratio = ratioSum / values.size();
      }
      return ratio;
   }

   /**
    * Returns the first index whose Config.speedScales entry is at or above the ratio, or the last
    * index if none is. With {0.3, 0.6, 1} and a ratio of 0.5, the tier is 1.
    */
   public int getTier() {
      float ratio = getRatio();
      for (int i = 0; i < Config.speedScales.length; i++) {
         if (ratio <= Config.speedScales[i] || i == Config.speedScales.length - 1) {
            return i;
         }
      }
      return 0;
   }

   public boolean isInUse() {
      return inUse;
   }

   public boolean isLocked() {
      return locked;
   }

   /**
    * Only sets the locked flag.
    */
   public void setNew(boolean isNew) {
      setLocked(isNew);
   }

   public GemTemplate getKind() {
      return getTemplate();
   }

   public GemTemplate getGem() {
      return getTemplate();
   }
}
