/*
 * Keeps every gem template read from gems.xml in a static map keyed by id. load must run before
 * anything else. createGem rolls one value string per template attribute, and createStats pairs
 * those values, by index, with the attribute names to fill a GemStats. rollGemId picks a random
 * template and draws again when it lands on a Bless gem that is not allowed.
 */
package app.gem;

import app.core.Config;
import app.effect.ColorParser;
import app.effect.Geometry;
import app.entity.StatHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Iterator;

public class GemRegistry {

   private static HashMap<Integer, GemTemplate> gemTemplates;

   /**
    * Never returns a Bless gem id.
    */
   public static int randomGemId() {
      return rollGemId(false);
   }

   /**
    * Value i goes with attribute name i, which holds because createGem adds exactly one value per
    * attribute. The gem id must exist in the map.
    */
   public static GemStats createStats(GemSlot gem) {
      GemStats result = new GemStats();
      GemTemplate template = gemTemplates.get(gem.getId());
      result.setKindId(template.getId());
      // Rank comes from the template's activeLevel, and the second label comes from its skin.
      result.setRank(template.getActiveLevel());
      result.setLabel2(template.getSkin());
      for (int i = 0; i < gem.getValueCount(); i++) {
         StatHelper.applyAttribute(result, template.getAttributeName(i), gem.getValueAt(i));
      }
      return result;
   }

   public static int rollGemId(boolean allowBless) {
      // Picks a key position uniformly, the same way EquipmentRegistry.randomId does.
      int temp = MathUtils.random(gemTemplates.size() - 1);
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
      // reroll bless gems unless they are allowed
      if (!allowBless && getTemplate(result).getType() == GemTemplate.GemType.Bless) {
         return rollGemId(false);
      }
      return result;
   }

   public static GemSlot createGem(int gemId) {
      GemTemplate template = gemTemplates.get(gemId);
      if (template == null) {
         return null;
      } else {
         GemSlot result = new GemSlot();
         result.setId(template.getId());
         int len = template.getAttributeCount();
         for (int i = 0; i < len; i++) {
            String text = null;
            // Each attribute is rolled under three rules. A single value is kept as it is. A
            // numeric "min~max" usually rolls within the lower 80%, so "0~10" gives [0,8], or the
            // full range when the first draw is below Config.spawnChance. Otherwise one of the two
            // parts is picked.
            String statsTemp[] = template.getAttributeValue(i).split("~");
            if (statsTemp.length == 1) {
               text = statsTemp[0];
            } else if (Geometry.isNumeric(statsTemp[0])) {
               float min = Float.parseFloat(statsTemp[0]);
               float max = Float.parseFloat(statsTemp[1]);
               float chance = MathUtils.random(1f) < Config.spawnChance ? 0.2f : 0f;
               float range = (max - min);
               float roll = Geometry.round(MathUtils.random(min, min + (range * (0.8f + chance))));
               text = String.valueOf(roll);
            } else {
               text = statsTemp[MathUtils.random(1)];
            }
            result.addValue(text);
         }
         return result;
      }
   }

   public static GemTemplate getTemplate(int gemId) {
      return gemTemplates.get(gemId);
   }

   public static Iterator<Integer> keyIterator() {
      return gemTemplates.keySet().iterator();
   }

   /**
    * Replaces the map on each call.
    */
   public static void load() {
      gemTemplates = new HashMap<Integer, GemTemplate>();

      XmlReader xml = new XmlReader();
      Array elements = xml.parse(Gdx.files.internal("gems.xml")).getChildrenByName("gem");

      for (int i = 0, n = elements.size; i < n; i++) {
         GemTemplate gem = new GemTemplate();

         ObjectMap<String, String> attr = ((XmlReader.Element) elements.get(i)).getAttributes();

         ObjectMap.Entries<String, String> iterator = attr.entries();
         iterator.reset();

         while (iterator.hasNext()) {
            ObjectMap.Entry entry = iterator.next();

            if (((String) entry.key).equals("id")) {
               gem.setId(Integer.parseInt((String) entry.value));
            } else if (((String) entry.key).equals("activeLevel")) {
               gem.setActiveLevel(Integer.parseInt((String) entry.value));
            } else if (((String) entry.key).equals("name")) {
               // not stored in the template
            } else if (((String) entry.key).equals("desc")) {
               // not stored in the template
            } else if (((String) entry.key).equals("skin")) {
               gem.setSkin((String) entry.value);
            } else if (((String) entry.key).equals("color")) {
               Color color = ColorParser.parse((String) entry.value);
               if (color != null) {
                  gem.setColor(color);
               }
            } else if (((String) entry.key).equals("limit")) {
               // A comma list of EquipmentType labels that the gem may go into.
               String limits[] = ((String) entry.value).split(",");
               for (String limit : limits) {
                  gem.addAllowedType(limit);
               }
            } else if (((String) entry.key).equals("gemType")) {
               // Any value ending in "Bless" marks a Bless gem. Everything else leaves the Insert
               // default.
               if (((String) entry.value).endsWith("Bless")) {
                  gem.setType(GemTemplate.GemType.Bless);
               }
            } else {
               // Any other attribute becomes a stat, in the attribute map's iteration order.
               gem.addAttribute((String) entry.key, (String) entry.value);
            }
         }

         gemTemplates.put(gem.getId(), gem);
      }
   }

}
