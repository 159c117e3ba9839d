/*
 * Combines and formats stat bonuses held in LayoutStyle objects, whose layout-named fields each
 * carry one stat, as applyAttribute's key mapping shows (shield into count, minattack into rows,
 * and so on). Bonuses are parsed key by key into a LayoutStyle with applyAttribute, added field by
 * field with sum or one of its list wrappers, and rendered by describe as one localized line per
 * nonzero field, which sum also stores as the result's label. A static map pairs each LayoutStyle
 * with its pending buff name and level, so buff and bufflevel keys can arrive in either order.
 */
package app.entity;

import static java.lang.Float.parseFloat;

import app.core.TextDb;

import app.equipment.EquipmentPiece;
import app.gem.GemStats;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StatHelper {

	/**
	 * Shared by every applyAttribute call, with entries only added or updated here; lookups rely
	 * on LayoutStyle's equals and hashCode.
	 */
	private static HashMap<LayoutStyle, Buff> buffs = new HashMap<LayoutStyle, Buff>();

	/**
	 * 将多个加成属性组合在一起
	 */
	public final static LayoutStyle sumList(ArrayList<LayoutStyle> items) {
		// Copying into a LayoutStyle array lets sum take the list as varargs; an empty list yields
		// a fresh LayoutStyle labelled by describe.
		LayoutStyle[] arr = new LayoutStyle[items.size()];
		items.toArray(arr);
		return sum(arr);
	}

	/**
	 * Builds a new LayoutStyle rather than changing any input: each numeric field is added across
	 * items, every buff entry of every item is passed to addEntry, and describe's text becomes the
	 * label. A null element throws NullPointerException at its first getter.
	 */
	public final static LayoutStyle sum(LayoutStyle... items) {
		LayoutStyle s = new LayoutStyle();
		for (LayoutStyle style : items) {
			// 额外属性相加
			s.setColumns(s.getColumns() + style.getColumns());
			s.setRows(s.getRows() + style.getRows());
			s.setMarginTop(s.getMarginTop() + style.getMarginTop());
			s.setMarginBottom(s.getMarginBottom() + style.getMarginBottom());
			s.setMarginRight(s.getMarginRight() + style.getMarginRight());
			s.setPadding(s.getPadding() + style.getPadding());
			s.setLines(s.getLines() + style.getLines());
			s.setDepth(s.getDepth() + style.getDepth());
			s.setCount(s.getCount() + style.getCount());
			s.setMarginLeft(s.getMarginLeft() + style.getMarginLeft());
			s.setHGap(s.getHGap() + style.getHGap());
			s.setGapY(s.getGapY() + style.getGapY());
			s.setStretch(s.getStretch() + style.getStretch());
			s.setBorderTop(s.getBorderTop() + style.getBorderTop());
			s.setWeight(s.getWeight() + style.getWeight());
			s.setBorderLeft(s.getBorderLeft() + style.getBorderLeft());
			s.setBorderRight(s.getBorderRight() + style.getBorderRight());
			s.setShadowX(s.getShadowX() + style.getShadowX());
			s.setShadowY(s.getShadowY() + style.getShadowY());
			s.setBorderBottom(s.getBorderBottom() + style.getBorderBottom());
			s.setShadowBlur(s.getShadowBlur() + style.getShadowBlur());
			s.setMinWidth(s.getMinWidth() + style.getMinWidth());
			s.setMaxWidth(s.getMaxWidth() + style.getMaxWidth());
			s.setMinHeight(s.getMinHeight() + style.getMinHeight());
			s.setMaxHeight(s.getMaxHeight() + style.getMaxHeight());
			s.setWidth(s.getWidth() + style.getWidth());
			s.setFixedWidth(s.getFixedWidth() + style.getFixedWidth());
			// 合并BUFF
			for (LayoutStyle.Entry entry : style.getEntries()) {
				s.addEntry(entry.name, entry.count);
			}
		}
		// describe runs after all items are added, so the label shows totals: two items with
		// critRate 0.05 each give one line reading +10%.
		s.setLabel(describe(s));
		return s;
	}

	/**
	 * 以字符串的形式描述额外属性
	 */
	public final static String describe(LayoutStyle extraAttribute) {
		// Fields are checked in a fixed order and only nonzero ones produce a line, each ending in
		// a newline, so a style with every field zero gives an empty string.
		StringBuffer buf = new StringBuffer();

		if (extraAttribute.getCount() != 0) {
			int val = extraAttribute.getCount();
			buf.append(TextDb.getText("SHEILD"));
			// Integer fields print as-is after the label, with + added only for positive values;
			// negatives carry their own minus sign.
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		// Attack prints as min - max with no sign, and only when the minimum in rows is nonzero; a
		// style with only columns set shows no attack line.
		if (extraAttribute.getRows() != 0) {
			int min = extraAttribute.getRows();
			int max = extraAttribute.getColumns();
			buf.append(TextDb.getText("PHYSICAL_ATTACK"));
			buf.append(":");
			buf.append(min);
			buf.append(" - ");
			buf.append(max);
			buf.append("\n");
		}

		if (extraAttribute.getMarginTop() != 0) {
			float val = extraAttribute.getMarginTop();
			buf.append(TextDb.getText("ATTACK_SPEED"));
			if (val > 0) {
				buf.append("+");
			}
			// Percent fields are scaled by 100 and cast to int, which truncates toward zero: 0.155
			// shows as 15%, -0.155 as -15%.
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getMarginBottom() != 0) {
			float val = extraAttribute.getMarginBottom();
			buf.append(TextDb.getText("CRIT_RATE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getMarginRight() != 0) {
			float val = extraAttribute.getMarginRight();
			buf.append(TextDb.getText("CRIT_MULTIPLE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getPadding() != 0) {
			float val = extraAttribute.getPadding();
			buf.append(TextDb.getText("RUN_SPEED"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getLines() != 0) {
			int val = extraAttribute.getLines();
			buf.append(TextDb.getText("HP"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		if (extraAttribute.getDepth() != 0) {
			int val = extraAttribute.getDepth();
			buf.append(TextDb.getText("MP"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		if (extraAttribute.getHGap() != 0) {
			float val = extraAttribute.getHGap();
			buf.append(TextDb.getText("EXP"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getGapY() != 0) {
			float val = extraAttribute.getGapY();
			buf.append(TextDb.getText("HP_RECOVERY"));
			if (val > 0) {
				buf.append("+");
			}
			// Recovery values keep two decimals instead of a percent: 0.456 becomes round(45.6) =
			// 46, shown as 0.46.
			buf.append(MathUtils.round(val * 100) / 100f);
			buf.append("\n");
		}

		if (extraAttribute.getStretch() != 0) {
			float val = extraAttribute.getStretch();
			buf.append(TextDb.getText("MP_RECOVERY"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(MathUtils.round(val * 100) / 100f);
			buf.append("\n");
		}

		if (extraAttribute.getWeight() != 0) {
			float val = extraAttribute.getWeight();
			buf.append(TextDb.getText("DAMAGE_REFLEX"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getBorderLeft() != 0) {
			float val = extraAttribute.getBorderLeft();
			buf.append(TextDb.getText("DRAIN_LIFE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getBorderRight() != 0) {
			float val = extraAttribute.getBorderRight();
			buf.append(TextDb.getText("DODGE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getMarginLeft() != 0) {
			float val = extraAttribute.getMarginLeft();
			buf.append(TextDb.getText("ATTACK_RANGE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getBorderTop() != 0) {
			float val = extraAttribute.getBorderTop();
			buf.append(TextDb.getText("BEAK_BACK"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getBorderBottom() != 0) {
			float val = extraAttribute.getBorderBottom();
			buf.append(TextDb.getText("MAGIC_RESISTANCE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getMinWidth() != 0) {
			float val = extraAttribute.getMinWidth();
			buf.append(TextDb.getText("MAGIC_ATTACK"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getMaxWidth() != 0) {
			int val = extraAttribute.getMaxWidth();
			buf.append(TextDb.getText("STRENGTH"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		if (extraAttribute.getMinHeight() != 0) {
			int val = extraAttribute.getMinHeight();
			buf.append(TextDb.getText("AGILITY"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		if (extraAttribute.getMaxHeight() != 0) {
			int val = extraAttribute.getMaxHeight();
			buf.append(TextDb.getText("INTELLIGENCE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append(val);
			buf.append("\n");
		}

		if (extraAttribute.getShadowX() != 0) {
			float val = extraAttribute.getShadowX();
			buf.append(TextDb.getText("DIZZY"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getShadowY() != 0) {
			float val = extraAttribute.getShadowY();
			buf.append(TextDb.getText("DIZZY_RESISTANCE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getShadowBlur() != 0) {
			float val = extraAttribute.getShadowBlur();
			buf.append(TextDb.getText("IGNORE_SHEID_RATE"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getWidth() != 0) {
			float val = extraAttribute.getWidth();
			buf.append(TextDb.getText("ACCURACY"));
			if (val > 0) {
				buf.append("+");
			}
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		if (extraAttribute.getFixedWidth() != 0) {
			float val = extraAttribute.getFixedWidth();
			// Cooldown reduction is the one signed field printed without a leading +, so 0.1 shows
			// the label followed by 10%.
			buf.append(TextDb.getText("REDUCE_CD"));
			buf.append((int) (val * 100));
			buf.append("%");
			buf.append("\n");
		}

		return buf.toString();
	}

	/**
	 * Parses one key/value pair into the matching field; every value goes through
	 * Float.parseFloat, so integer fields are truncated ("3.7" sets 3), a malformed value throws
	 * NumberFormatException, and unknown keys are ignored. Keys are case-sensitive and overwrite
	 * the field rather than add to it.
	 */
	public final static void applyAttribute(LayoutStyle extraAttribute, String key, String value) {
		if (key.equals("shield")) {
			extraAttribute.setCount((int) parseFloat(value));
		} else if (key.equals("runSpeed")) {
			extraAttribute.setPadding(parseFloat(value));
		} else if (key.equals("attackSpeed")) {
			extraAttribute.setMarginTop(parseFloat(value));
		} else if (key.equals("minattack")) {
			extraAttribute.setRows((int) parseFloat(value));
		} else if (key.equals("maxattack")) {
			extraAttribute.setColumns((int) parseFloat(value));
		} else if (key.equals("critRate")) {
			extraAttribute.setMarginBottom(parseFloat(value));
		} else if (key.equals("critMultiple")) {
			extraAttribute.setMarginRight(parseFloat(value));
		} else if (key.equals("hp")) {
			extraAttribute.setLines((int) parseFloat(value));
		} else if (key.equals("mp")) {
			extraAttribute.setDepth((int) parseFloat(value));
		} else if (key.equals("exp")) {
			extraAttribute.setHGap(parseFloat(value));			
		} else if (key.equals("hpRecovery")) {
			extraAttribute.setGapY(parseFloat(value));
		} else if (key.equals("mpRecovery")) {
			extraAttribute.setStretch(parseFloat(value));
		} else if (key.equals("damageReflex")) {
			extraAttribute.setWeight(parseFloat(value));
		} else if (key.equals("drainLife")) {
			extraAttribute.setBorderLeft(parseFloat(value));
		} else if (key.equals("dodge")) {
			extraAttribute.setBorderRight(parseFloat(value));
		} else if (key.equals("attackRange")) {
			extraAttribute.setMarginLeft(parseFloat(value));
		} else if (key.equals("beakBack")) {
			extraAttribute.setBorderTop(parseFloat(value));
		} else if (key.equals("magicResistance")) {
			extraAttribute.setBorderBottom(parseFloat(value));
		} else if (key.equals("magicAttack")) {
			extraAttribute.setMinWidth(parseFloat(value));
		} else if (key.equals("strength")) {
			extraAttribute.setMaxWidth((int) parseFloat(value));
		} else if (key.equals("agility")) {
			extraAttribute.setMinHeight((int) parseFloat(value));
		} else if (key.equals("intelligence")) {
			extraAttribute.setMaxHeight((int) parseFloat(value));
		} else if (key.equals("dizzy")) {
			extraAttribute.setShadowX(parseFloat(value));
		} else if (key.equals("dizzyResistance")) {
			extraAttribute.setShadowY(parseFloat(value));
		} else if (key.equals("ignoreSheidRate")) {
			extraAttribute.setShadowBlur(parseFloat(value));
		} else if (key.equals("accuracy")) {
			extraAttribute.setWidth(parseFloat(value));
		} else if (key.equals("reduceCd")) {
			extraAttribute.setFixedWidth(parseFloat(value));
		} else if (key.equals("buff")) {
			// buff records the skill name and at once adds an entry at the stored level, which is
			// 1 by default or taken from an earlier bufflevel key.
			Buff buff = buffs.get(extraAttribute);
			if (buff == null) {
				buff = new Buff();
				buff.skill = value;
				buffs.put(extraAttribute, buff);
			} else {
				buff.skill = value;
			}
			extraAttribute.addEntry(buff.skill, buff.level);
		} else if (key.equals("bufflevel")) {
			// bufflevel before any buff key only stores the level for later; after a buff key it
			// updates the level and adds a second entry, so buff=x then bufflevel=3 calls addEntry
			// with (x, 1) and then (x, 3).
			int level = (int) parseFloat(value);
			Buff buff = buffs.get(extraAttribute);
			if (buff == null) {
				buff = new Buff();
				buff.level = level;
				buffs.put(extraAttribute, buff);
			} else {
				if (buff.skill != null) {
					buff.level = level;
					extraAttribute.addEntry(buff.skill, buff.level);
				}
			}
		}
	}

	/**
	 * Each element must be a LayoutStyle at run time, since toArray into a LayoutStyle array
	 * otherwise throws ArrayStoreException.
	 */
	public static final LayoutStyle sumOfEquipment(ArrayList<EquipmentPiece> allItems) {
		LayoutStyle[] arr = new LayoutStyle[allItems.size()];
		allItems.toArray(arr);
		return sum(arr);
	}

	public static final LayoutStyle sumOfGems(ArrayList<GemStats> runes) {
		LayoutStyle[] arr = new LayoutStyle[runes.size()];
		runes.toArray(arr);
		return sum(arr);
	}

	/**
	 * Pending buff data for one LayoutStyle; level starts at 1 so a buff with no bufflevel key
	 * gets level 1.
	 */
	private static class Buff {
		String skill = null;
		int level = 1;
	}

	// The names other callers use.
	public static final LayoutStyle addSkillStats(LayoutStyle stats, app.skill.SkillInfo skill) {
		return sum(stats, skill);
	}

	/**
	 * The skill's bonuses are formatted like any other LayoutStyle.
	 */
	public static final String describeSkill(app.skill.SkillInfo skill) {
		return describe(skill);
	}

	/**
	 * Forwards unchanged to sumOfGems.
	 */
	public static final LayoutStyle sumOfE(ArrayList<GemStats> runes) {
		return sumOfGems(runes);
	}

	/**
	 * Forwards unchanged to sumOfEquipment.
	 */
	public static final LayoutStyle sumPieces(ArrayList<EquipmentPiece> allItems) {
		return sumOfEquipment(allItems);
	}
}
