/*
 * Holds the static data for one gem kind, filled in by GemRegistry.load. Attribute names and raw
 * value strings sit in parallel lists indexed together. It also stores the active level, skin,
 * color, gem type and the equipment types it allows. New templates start as Insert with a white
 * color.
 */
package app.gem;

import app.core.TextDb;
import app.equipment.EquipmentType;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public class GemTemplate {

   public enum GemType {
      Insert, Bless
   }

   private String skin;
   /**
    * Kept in step with attributeValues by addAttribute, so index i in one list matches index i in
    * the other.
    */
   private ArrayList<String> attributeNames;
   private ArrayList<String> attributeValues;
   private int activeLevel;
   private int id;
   private GemType gemType;
   private ArrayList<EquipmentType> allowedTypes;
   private Color color;

   public GemTemplate() {
      gemType = GemType.Insert;
      color = Color.WHITE;

      attributeNames = new ArrayList<String>();
      attributeValues = new ArrayList<String>();
      allowedTypes = new ArrayList<EquipmentType>();
   }

   public int getActiveLevel() {
      return activeLevel;
   }

   public String getAttributeName(int index) {
      return attributeNames.get(index);
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public void setType(GemType gemType) {
      this.gemType = gemType;
   }

   /**
    * Adds the first EquipmentType whose label matches and that is not already listed. Unknown
    * labels and repeats add nothing.
    */
   public void addAllowedType(String label) {
      for (EquipmentType type : EquipmentType.values()) {
         if (!allowedTypes.contains(type)) {
            if (type.label.equals(label)) {
               allowedTypes.add(type);
               break;
            }
         }
      }
   }

   public void addAttribute(String name, String value) {
      attributeNames.add(name);
      attributeValues.add(value);
   }

   public boolean allowsType(EquipmentType type) {
      return allowedTypes.contains(type);
   }

   public Color getColor() {
      return color;
   }

   public void setSkin(String skin) {
      this.skin = skin;
   }

   public String getAttributeValue(int index) {
      return attributeValues.get(index);
   }

   public int getAttributeCount() {
      return attributeNames.size();
   }

   public void setActiveLevel(int value) {
      activeLevel = value;
   }

   public String getName() {
      // The name text comes from TextDb.getGemDesc for this id.
      return TextDb.getGemDesc(id);
   }

   public void setId(int id) {
      this.id = id;
   }

   public GemType getType() {
      return gemType;
   }

   public int getId() {
      return id;
   }

   public String getDescription() {
      // The description text comes from TextDb.getGemName for this id.
      return TextDb.getGemName(id);
   }

   /**
    * Same count as getAttributeCount, which GemSlot.load uses to drop stored values when a
    * template has no attributes.
    */
   public int getValueCount() {
      return attributeNames.size();
   }

   public String getSkin() {
      return skin;
   }

   public int getParamCount() {
      return getAttributeCount();
   }

   public int getMinLevel() {
      return getActiveLevel();
   }

   public String getIconName() {
      return getSkin();
   }

   public String getIcon() {
      return getSkin();
   }

   public Color getRarityColor() {
      return getColor();
   }
}
