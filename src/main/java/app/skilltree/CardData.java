/*
 * Holds one ranked player's data as RankScreen builds it: stats, title, constellation, id, score,
 * hair, a pwd string, and two lists. Both lists are created empty by the constructor and handed
 * out by the getters as the live instances, so callers fill and read the same objects. Each list
 * has two sets of accessors that reach it: addSkill and getSkills write and return the same list
 * as addIndex and getIndices, and addEquipment and getEquipments do the same as addCard and
 * getCards.
 */
package app.skilltree;

import app.equipment.EquipmentInstance;
import java.util.ArrayList;

public class CardData {
  private int level;
  private String name;
  private String icon;
  private int power;
  private int speed;
  private int hp;
  private String title;
  private ArrayList<EquipmentInstance> cards;
  private ArrayList<Integer> indices;
  private int constellation;
  private int id;
  private int score;
  private String hair;
  private String pwd;

  /**
   * The lists start empty and never null, so the getters can be iterated right away.
   */
  public CardData() {
    cards = new ArrayList<>();
    indices = new ArrayList<>();
  }

  public int getPower() {
    return power;
  }

  public void addIndex(final int i) {
    indices.add(i);
  }

  public void addCard(final EquipmentInstance card) {
    cards.add(card);
  }

  public void setName(final String s) {
    name = s;
  }

  /**
   * Returns the field itself, so changes made through it show in this object.
   */
  public ArrayList<EquipmentInstance> getCards() {
    return cards;
  }

  /**
   * The parameter is named score, but it sets power, which is separate from the score field that
   * setScore sets.
   */
  public void setPower(final int score) {
    power = score;
  }

  public void setIcon(final String icon) {
    this.icon = icon;
  }

  public String getName() {
    return name;
  }

  public void setLevel(final int level) {
    this.level = level;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public int getLevel() {
    return level;
  }

  public void setSpeed(final int speed) {
    this.speed = speed;
  }

  public String getIcon() {
    return icon;
  }

  public void setHp(final int hp) {
    this.hp = hp;
  }

  public int getSpeed() {
    return speed;
  }

  public String getTitle() {
    return title;
  }

  public int getHp() {
    return hp;
  }

  public ArrayList<Integer> getIndices() {
    return indices;
  }

  // RankScreen's names. The name and power above are the player's name and fight power; the
  // skill ids are kept in indices and the equipment in cards.

  public void setConstellation(final int constellation) {
    this.constellation = constellation;
  }

  public int getConstellation() {
    return constellation;
  }

  public void setId(final int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setScore(final int score) {
    this.score = score;
  }

  public int getScore() {
    return score;
  }

  public void setHair(final String hair) {
    this.hair = hair;
  }

  public String getHair() {
    return hair;
  }

  public void setPwd(final String pwd) {
    this.pwd = pwd;
  }

  public String getPwd() {
    return pwd;
  }

  /**
   * Writes the same list as addIndex, so a skill added here also shows in getIndices.
   */
  public void addSkill(final int skillId) {
    addIndex(skillId);
  }

  public ArrayList<Integer> getSkills() {
    return indices;
  }

  /**
   * Writes the same list as addCard.
   */
  public void addEquipment(final EquipmentInstance equipment) {
    addCard(equipment);
  }

  public ArrayList<EquipmentInstance> getEquipments() {
    return cards;
  }
}
