/*
 * Loads skill templates once from the skills.xml internal file into a static map keyed by id.
 * Callers then read templates, build per-skill SkillInfo objects from a template's free-form
 * params, list ids, or pick a random one. load must run before any other method, because the map
 * is null until then. describe composes a multi-line text from a fresh SkillInfo and localized
 * labels.
 */
package app.skill;

import app.core.TextDb;
import app.entity.StatHelper;
import app.effect.Geometry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SkillRegistry
{
	/**
	 * Set only after every skill element has been parsed, making load a no-op afterwards.
	 */
	private static boolean loaded;
	/**
	 * Keyed by the id attribute. A later element with the same id replaces an earlier one.
	 */
	private static HashMap<Integer, SkillDefinition> templates;
	
	public static int randomSkillId() {
		// Every loaded id has equal chance. MathUtils.random(int) is inclusive, hence size − 1 as
		// the upper bound.
		final List ids = Geometry.toList(iterateIds());
		return (Integer) ids.get(MathUtils.random(ids.size() - 1));
	}
	
	/**
	 * Returns null for an unknown id. Otherwise each extra attribute stored on the template is
	 * applied to a new SkillInfo in insertion order.
	 */
	public static SkillInfo createSkillData(final int n) {
		final SkillDefinition template = SkillRegistry.templates.get(n);
		if (template == null) {
			return null;
		}
		final SkillInfo skillInfo = new SkillInfo(template);
		int i = 0;
		while (i < template.getParamCount()) {
			StatHelper.applyAttribute(skillInfo, template.getParamName(i), template.getParamValue(i));
			++i;
		}
		return skillInfo;
	}
	
	/**
	 * Expects a loaded id, because createSkillData's result is used without a null check.
	 */
	public static String describe(final int n) {
		final SkillInfo skillData = createSkillData(n);
		final StringBuffer sb = new StringBuffer();
		if (skillData.getOrder() > 0) {
			sb.append(TextDb.getText("NEED_LV"));
			sb.append(":");
			sb.append(skillData.getOrder());
			sb.append('\n');
		}
		if (skillData.getName() != null) {
			sb.append(skillData.getName());
			sb.append('\n');
		}
		// Level is fixed at 1 before the text is built, so the level-dependent parts describe the
		// first level.
		skillData.setLevel(1.0f);
		if (skillData.hasParams()) {
			sb.append(skillData.getNameAt(1));
			sb.append('\n');
		}
		else {
			sb.append(TextDb.getText("GROWTH_PER_LV"));
			sb.append(":\n");
			sb.append(StatHelper.describe(skillData));
		}
		final int maxLevel = skillData.getMaxLevel();
		if (maxLevel > 0) {
			sb.append(TextDb.getText("NEED_SKILL"));
			sb.append(":");
			// The maxLevel value, read from the line attribute, is used as the id of another
			// template whose title is printed. The call needs that id to be loaded.
			sb.append(getTemplate(maxLevel).getTitle());
		}
		return sb.append("\n").append(TextDb.getText("MAX_LEVEL")).append(":").append(skillData.getRequiredLevel()).toString();
	}
	
	public static Iterator<Integer> iterateIds() {
		// Follows HashMap key order, which is unspecified and need not match file order.
		return SkillRegistry.templates.keySet().iterator();
	}
	
	public static SkillDefinition getTemplate(final int n) {
		final SkillDefinition skillDefinition = SkillRegistry.templates.get(n);
		return (skillDefinition == null) ? null : skillDefinition;
	}
	
	public static Iterator<SkillDefinition> iterateTemplates() {
		return SkillRegistry.templates.values().iterator();
	}
	
	public static void load() {
		// Repeated calls return immediately, so templates read once are kept for the process.
		if (SkillRegistry.loaded) {
			return;
		}
		SkillRegistry.templates = new HashMap<Integer, SkillDefinition>();
		final Array skillNodes = new XmlReader().parse(Gdx.files.internal("skills.xml")).getChildrenByName("skill");
		for (int i = 0; i < skillNodes.size; ++i) {
			final SkillDefinition definition = new SkillDefinition();
			// Each skill element is read attribute by attribute. Known keys fill fixed fields, and
			// all other keys become named params.
			final ObjectMap.Entries<String, String> entries = ((XmlReader.Element) skillNodes.get(i)).getAttributes().entries();
			entries.reset();
			while (entries.hasNext()) {
				final ObjectMap.Entry<String, String> entry = entries.next();
				if (entry.key.equals("id")) {
					definition.setId(Integer.parseInt(entry.value));
				}
				else if (entry.key.equals("name")) {
					// The name, desc and special attributes are skipped.
					continue;
				}
				else if (entry.key.equals("needLevel")) {
					definition.setRequiredLevel(Integer.parseInt(entry.value));
				}
				else if (entry.key.equals("maxUpdate")) {
					// The maxUpdate attribute is stored as the slot value.
					definition.setSlot(Integer.parseInt(entry.value));
				}
				else if (entry.key.equals("needSkill")) {
					definition.setOrder(Integer.parseInt(entry.value));
				}
				else if (entry.key.equals("icon")) {
					definition.setIconName(entry.value);
				}
				else if (entry.key.equals("line")) {
					definition.setMaxLevel(Integer.parseInt(entry.value));
				}
				else if (entry.key.equals("desc")) {
					continue;
				}
				else if (entry.key.equals("special")) {
					continue;
				}
				else if (entry.key.equals("costMp")) {
					// The array is one longer than the list. For example, "5,8,12" becomes [0, 5,
					// 8, 12], so index n holds level n's cost.
					final String[] costs = entry.value.split(",");
					// index 0 stays unused so that entries line up with skill levels starting at 1
					final int[] intValues = new int[costs.length + 1];
					for (int j = 0; j < costs.length; ++j) {
						intValues[j + 1] = Integer.parseInt(costs[j]);
					}
					definition.setIntValues(intValues);
				}
				else if (entry.key.equals("cd")) {
					final String[] cooldowns = entry.value.split(",");
					// Same layout as costMp: "1.5,1.2" becomes [0, 1.5, 1.2].
					final float[] floatValues = new float[cooldowns.length + 1];
					for (int k = 0; k < cooldowns.length; ++k) {
						floatValues[k + 1] = Float.parseFloat(cooldowns[k]);
					}
					definition.setFloatValues(floatValues);
				}
				else if (entry.key.equals("scrollable")) {
					// Only a value whose trimmed form ends with "false" clears the usable flag.
					// Any other value keeps the definition's default.
					if (!entry.value.trim().endsWith("false")) {
						continue;
					}
					definition.setUsable(false);
				}
				else if (entry.key.equals("noActionAllow")) {
					// Same rule as scrollable, but it clears the visible flag.
					if (!entry.value.trim().endsWith("false")) {
						continue;
					}
					definition.setVisible(false);
				}
				else if (entry.key.equals("ai")) {
					final String[] aiValues = entry.value.split(",");
					// Expects at least four comma-separated values. Positions 0, 1 and 3 are
					// floats and position 2 is a boolean, so the order passed differs from the
					// order in the attribute.
					definition.setParticleParams(Float.parseFloat(aiValues[0]), Float.parseFloat(aiValues[1]), Float.parseFloat(aiValues[3]), Boolean.parseBoolean(aiValues[2]));
				}
				else {
					// Any unrecognised attribute becomes a named param that createSkillData later
					// copies into SkillInfo.
					definition.addParam(entry.key, entry.value);
				}
			}
			SkillRegistry.templates.put(definition.getId(), definition);
		}
		SkillRegistry.loaded = true;
	}

	public static SkillInfo getSkillInfo(final int n) {
		return createSkillData(n);
	}

	public static SkillDefinition getDefinition(final int n) {
		return getTemplate(n);
	}

	public static SkillDefinition getSkill(final int n) {
		return getTemplate(n);
	}
}
