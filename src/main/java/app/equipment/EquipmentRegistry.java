/*
 * Keeps every equipment template read from equipments.xml in a static map keyed by id, and builds
 * rolled equipment and stat pieces from those templates. load must run first, because every other
 * method reads the map. rollEquipment turns each template stat string into one modifier string on
 * an EquipmentInstance, then sets a quality and a hole count. createStats pairs those modifiers,
 * by index, with the template's stat names to fill an EquipmentPiece. buildSuitStats adds up the
 * pieces of a list of equipped instances, plus the suit bonuses whose required counts are met.
 */
package app.equipment;

import app.core.Config;
import app.effect.Geometry;
import app.entity.LayoutStyle;
import app.entity.StatHelper;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EquipmentRegistry {

   /**
    * Filled only by load and null until then, so calling any other method first throws
    * NullPointerException. Keys are the parsed "id" attributes, so a later template with the same
    * id replaces the earlier one.
    */
   private static HashMap<Integer, EquipmentTemplate> equipmentTemplates;

   /**
    * Draws a position from 0 to size-1 inclusive, then walks the key iterator that many steps.
    * Each key is therefore equally likely, even though HashMap order is unspecified.
    */
   public static int randomId() {
      int temp = MathUtils.random(equipmentTemplates.size() - 1);
      int result = 0;
      Iterator iterator = keyIterator();
      int count = 0;
      while (iterator.hasNext()) {
         int id = (Integer) iterator.next();
         if (count == temp) {
            result = id;
            break;
         }
         count++;
      }
      return result;
   }

   /**
    * Collects the ids of all templates of the requested type and returns one of them at random.
    * Returns 0 when none match, which callers cannot tell apart from a template whose id is 0.
    */
   public static int findIdByType(EquipmentType type) {

      ArrayList<Integer> stack = new ArrayList();

      Iterator iterator = equipmentTemplates.values().iterator();
      while (iterator.hasNext()) {
         EquipmentTemplate template = (EquipmentTemplate) iterator.next();
         int id = template.getId();
         if (template.getType() == type) {
            stack.add(id);
         }
      }
      if (stack.size() > 0) {
         int temp = MathUtils.random(stack.size() - 1);
         return stack.get(temp);
      } else {
         return 0;
      }

   }

   /**
    * The template must exist. Modifier i is applied under template stat name i, which lines up
    * because rollEquipment adds exactly one modifier per stat, in the same order.
    */
   public static EquipmentPiece createStats(EquipmentInstance instance) {
      EquipmentPiece result = new EquipmentPiece();
      EquipmentTemplate template = equipmentTemplates.get(instance.getTemplateId());
      result.setTextId(template.getId());
      result.setType(template.getType());
      result.setIconName(template.getKey());
      for (int i = 0; i < instance.getModifierCount(); i++) {
         StatHelper.applyAttribute(result, template.getStatName(i), instance.getModifier(i));
      }
      return result;
   }

   /**
    * Plain roll: no quality scale, so each numeric stat gets a random value inside its range.
    */
   public static EquipmentInstance createEquipment(int templateId) {
      return rollEquipment(templateId, false, 0f);
   }

   /**
    * Returns null for an unknown id.
    */
   public static EquipmentInstance rollEquipment(int templateId, boolean withQuality, float qualityScale) {
      EquipmentTemplate template = equipmentTemplates.get(templateId);
      if (template == null) {
         return null;
      } else {
         // The quality scale is capped at the last Config.damageScales entry. Without quality it
         // stays 0.
         float maxScale = Config.damageScales[Config.damageScales.length - 1];
         float rangeScale = 0f;
         if (withQuality) {
            rangeScale = qualityScale > maxScale ? maxScale : qualityScale;
         }

         // PROP and TICKET items get quality 0 and skip the hole roll, so their hole count is
         // never set.
         boolean forceGood = (template.getType() == EquipmentType.PROP)
               || (template.getType() == EquipmentType.TICKET);
         EquipmentInstance instance = new EquipmentInstance();
         instance.setTemplateId(template.getId());
         int statCount = template.getStatCount();
         float ratioSum = 0f;
         float ratioCount = 0f;
         for (int i = 0; i < statCount; i++) {
            String txt = template.getStatValue(i);
            // "RATE<percent>:<value>" stats only appear with the given chance
            if (txt.startsWith("RATE")) {
               String staticTemp[] = txt.split(":");
               float chance = Float.parseFloat(staticTemp[0].substring(4, staticTemp[0].length())) / 100f;
               float safeScale = Config.damageScales[0];
               float chanceScale = rangeScale > safeScale ? (rangeScale - safeScale) * 2f : 0f;
               if (MathUtils.random(1f) <= (chanceScale + 1f) * chance) {
                  // A successful rare roll adds 1 - chance to ratioSum, 0.75 in the example. It
                  // does not add to ratioCount here; only a numeric range in the value part does
                  // that below.
                  ratioSum += 1f - chance;
                  txt = staticTemp[1];
               } else {
                  // A failed roll still adds one modifier so the indexes stay aligned: "0" when
                  // the value looks numeric, an empty string otherwise.
                  txt = Geometry.isNumeric(staticTemp[1].split("~")[0]) ? "0" : "";
                  instance.addModifier(txt);
                  continue;
               }
            }

            // "<min>~<max>" is a numeric range, otherwise a choice between two values
            String statsTemp[] = txt.split("~");
            // A single value is kept as it is and does not count toward quality.
            if (statsTemp.length == 1) {
               instance.addModifier(statsTemp[0]);
            } else if (Geometry.isNumeric(statsTemp[0])) {
               float min = Float.parseFloat(statsTemp[0]);
               float max = Float.parseFloat(statsTemp[1]);
               float roll;
               float ratio;
               // A quality roll ignores min and the random draw. With max 50 and rangeScale 0.6,
               // the roll is Geometry.round(30) and the ratio is exactly 0.6.
               if (withQuality) {
                  roll = Geometry.round(max * rangeScale);
                  ratio = rangeScale;
               } else {
                  // Normally the roll stays within the lower 80% of the range. When the first draw
                  // falls below Config.spawnChance, the full range is allowed. For "10~20" that
                  // means [10,18] or [10,20], and a roll of 15 gives a ratio of 0.5.
                  float chance = MathUtils.random(1f) < Config.spawnChance ? 0.2f : 0f;
                  float range = (max - min);
                  roll = Geometry.round(MathUtils.random(min, min + (range * (0.8f + chance))));
                  ratio = (roll - min) / range;
               }

               instance.addModifier(String.valueOf(roll));
               ratioSum += ratio;
               ratioCount += 1f;
            } else {
               // A non-numeric "a~b" picks one of the first two parts, since random(1) returns 0
               // or 1.
               instance.addModifier(statsTemp[MathUtils.random(1)]);
            }
         }

         // Quality is the mean ratio over the numeric-range stats, plus any rare-stat bonuses
         // added to the sum.
         float quality = forceGood ? 0f : (ratioSum / ratioCount);
         if (forceGood) {
            instance.setQuality(quality);
            return instance;
         } else {
            float chance = MathUtils.random(1f);
            instance.setQuality(quality);
            int holeCount = 0;
            // Scans the drop rates from the last index down and keeps the first rate at or above
            // the roll. With rates {0.5, 0.2}, a roll of 0.1 gives 2 holes, 0.3 gives 1 and 0.7
            // gives 0.
            for (int index = Config.dropRates.length - 1; index >= 0; index--) {
               if (chance <= Config.dropRates[index]) {
                  holeCount = index + 1;
                  break;
               }
            }
            instance.setHoleCount(holeCount);
            return instance;
         }
      }
   }

   /**
    * The first pass counts the non-null items of each suit id greater than 0, keyed by the id's
    * string form. The second pass needs those counts to decide which bonuses apply.
    */
   public static LayoutStyle buildSuitStats(ArrayList<EquipmentInstance> items) {
      HashMap<String, Integer> suitCounts = new HashMap();

      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
         EquipmentInstance instance = (EquipmentInstance) iterator.next();
         if (instance == null) {
            continue;
         }

         int isuitId = instance.getTemplate().getPrimaryValue();
         if (isuitId > 0) {
            String suitId = String.valueOf(isuitId);
            Integer count = suitCounts.get(suitId);
            suitCounts.put(suitId, count == null ? 1 : count + 1);
         }
      }

      ArrayList<EquipmentPiece> equippedStats = new ArrayList();
      ArrayList<LayoutStyle> bonusStats = new ArrayList();
      iterator = items.iterator();
      while (iterator.hasNext()) {
         EquipmentInstance instance = (EquipmentInstance) iterator.next();
         if (instance == null) {
            continue;
         }

         // Each item's bonuses are added separately. With three items of one suit that each list a
         // 2-piece bonus, that bonus is added three times.
         equippedStats.add(instance.getPiece());
         EquipmentTemplate template = instance.getTemplate();
         int len = template.getEffectCount();
         int templateSuitId = template.getPrimaryValue();
         for (int index = 0; index < len; index++) {
            SuitBonus suitBonus = template.getEffect(index);
            // Looks up the count under the template's own primary value, not under the suitId
            // stored in the bonus.
            Integer count = suitCounts.get(String.valueOf(templateSuitId));
            if ((count == null ? 0 : count) >= suitBonus.getRequiredCount()) {
               bonusStats.add(suitBonus.getBonus());
            }
         }
      }
      return StatHelper.sum(StatHelper.sumPieces(equippedStats), StatHelper.sumList(bonusStats));
   }

   public static EquipmentTemplate getTemplate(int templateId) {
      return equipmentTemplates.get(templateId);
   }

   public static Iterator<Integer> keyIterator() {
      return equipmentTemplates.keySet().iterator();
   }

   /**
    * Builds a new map on each call, so templates loaded earlier are dropped.
    */
   public static void load() {
      equipmentTemplates = new HashMap<Integer, EquipmentTemplate>();
      XmlReader xml = new XmlReader();
      Array elements = xml.parse(Gdx.files.internal("equipments.xml")).getChildrenByName("equipment");
      for (int i = 0, n = elements.size; i < n; i++) {
         EquipmentTemplate equipment = new EquipmentTemplate();
         ObjectMap<String, String> attr = ((XmlReader.Element) elements.get(i)).getAttributes();
         ObjectMap.Entries<String, String> iterator = attr.entries();
         iterator.reset();
         // An optional comma list that fixes stat order. Without it, stats follow the attribute
         // map's iteration order. With it, attributes not listed are dropped, and a listed key
         // with no attribute is added with a null value.
         String sortStr = attr.get("sort");
         String[] sorts = null;
         if (sortStr != null) {
            sorts = sortStr.split(",");
         }

         HashMap<String, String> pairs = new HashMap();
         while (iterator.hasNext()) {
            ObjectMap.Entry entry = iterator.next();
            // "SUIT<suitId>-<count>:<value>" describes a suit bonus
            if (((String) entry.value).startsWith("SUIT")) {
               String temp[] = ((String) entry.value).split(":");
               String temp2[] = temp[0].split("-");
               int suitId = Integer.parseInt(temp2[0].substring(4));
               int count = Integer.parseInt(temp2[1]);
               String modifier = temp[1];
               equipment.addEffect(new SuitBonus(suitId, count, (String) entry.key, modifier));
            } else {
               if (((String) entry.key).equals("id")) {
                  equipment.setId(Integer.parseInt((String) entry.value));
               } else if (((String) entry.key).equals("type")) {

                  // Matched against each EquipmentType label. An unknown label leaves the type
                  // unset.
                  for (int s = 0, k = EquipmentType.values().length; s < k; s++) {
                     if (EquipmentType.values()[s].label.equals(entry.value)) {
                        equipment.setType(EquipmentType.values()[s]);
                        break;
                     }
                  }
               } else if (((String) entry.key).equals("name")) {
                  // not stored in the template
               } else if (((String) entry.key).equals("desc")) {
                  // not stored in the template
               } else if (((String) entry.key).equals("skin")) {
                  equipment.setKey((String) entry.value);
               } else if (sorts == null) {
                  equipment.addStat((String) entry.key, (String) entry.value);
               } else {
                  pairs.put((String) entry.key, (String) entry.value);
               }
            }
         }
         if (sorts != null) {
            for (int s = 0, k = sorts.length; s < k; s++) {
               String key = sorts[s];
               equipment.addStat(key, pairs.get(key));
            }
         }
         equipmentTemplates.put(equipment.getId(), equipment);
      }
   }

   /**
    * Returns a random id, not a fixed first one.
    */
   public static int firstId() {
      return randomId();
   }
}
