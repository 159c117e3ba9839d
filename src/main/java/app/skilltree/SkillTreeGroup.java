/*
 * Lays out a compact skill tree for a given list of skill ids. The constructor fetches each
 * template, tracks the highest required level, which sets the height, and maps each skill's
 * getCooldown column to a compacted column with the empty columns removed. buildLayout then draws
 * red connector bars to each prerequisite, followed by icons and titles. In read-only mode only
 * skills with a nonzero tracker level appear, each labelled with that level. Hovers reach
 * SkillTreeListener through SkillIconListener, which reads the package-visible fields.
 */
package app.skilltree;

import app.core.GameAssets;
import app.entity.SlotAccess;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SkillTreeGroup extends com.badlogic.gdx.scenes.scene2d.Group
{
	
	private int[] skillIds;
	private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
	private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle;
	private ArrayList<SkillDefinition> skills;
	/**
	 * Largest getRequiredLevel among the skills, starting from 0; each level is one 70*scale row.
	 */
	private int maxTier;
	/**
	 * Indexed by getOrder, so order values must stay below 80.
	 */
	private ArrayList<SkillDefinition>[] skillsByTier;
	private HashMap<Integer, Integer> positions;
	float scale = 0.8f;
	SlotAccess tracker;
	SkillTreeListener listener;
	boolean readOnly;
	
	public SkillTreeGroup(SkillTreeListener listener, boolean readOnly, int[] skillIds, SlotAccess tracker, int option){
		this.skillIds = skillIds;
		this.tracker = tracker;
		this.listener = listener;
		this.readOnly = readOnly;
		this.atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(),com.badlogic.gdx.graphics.Color.WHITE);
		
		skills = new ArrayList<SkillDefinition>();
		
		for (int i1=0;i1<skillIds.length;i1++){
			SkillDefinition template = SkillRegistry.getTemplate(skillIds[i1]);
			skills.add(template);
		}
		
		skillsByTier = new ArrayList[80];
		
		for (int i1 = 0;i1<skillsByTier.length;i1++){
			skillsByTier[i1] = new ArrayList<>();
		}
		
		for (SkillDefinition it : this.skills){

			if(it.getRequiredLevel() > this.maxTier){
				this.maxTier = it.getRequiredLevel();
			}
			
			if(it.getOrder() > 0){
				this.skillsByTier[it.getOrder()].add(it);
			}
		}

		positions = new HashMap<>();
		// Columns come from getCooldown, which must lie in 0..16 to index this array.
		boolean[] usedSlots = new boolean[17];

		
		for (SkillDefinition it : this.skills){
			positions.put(it.getId(), it.getCooldown());
			usedSlots[it.getCooldown()] = true;
		}

		// close the gaps left by unused columns
		for(int i =usedSlots.length-1;i>=0;i--){
			// Scanning from the highest column down lets each gap shift only the columns above it.
			// Example: used columns 0, 2 and 5 become 0, 1 and 2 once the gaps at 4, 3 and 1 are
			// closed.
			if(!usedSlots[i]){
				for (Map.Entry<Integer, Integer> entry : positions.entrySet()){
					if(entry.getValue()>i){
						entry.setValue(entry.getValue()-1);
					}
				}

			}


		}


		// With maxTier 4 and scale 0.8 the height is 5 * 56 = 280; the width is fixed at 300.
		setSize(300,(maxTier+1)*70*scale);
		
		buildLayout();
	}



	private void addIconListener(com.badlogic.gdx.scenes.scene2d.ui.Image image, int skillId){
		image.addListener(new SkillIconListener(this,skillId));
	}

	private void buildLayout(){
		
		float factor = 70*scale;
		
		for (SkillDefinition it : this.skills){
			
			if(readOnly){
				if(tracker.getSlot(it.getId()) == 0 ){
					continue;
				}
			}
			
			// Skills with no prerequisite id get no connector.
			if(it.getOrder() <= 0){
				continue;
			}
			
			float priorLevel;
			int priorRankSlot;
			int levelY;
			int nextSlot;

			// The prerequisite must also be among skillIds, because its column is read from
			// positions. The horizontal bar runs at the prerequisite's getOrder row, from this
			// skill's column to the prerequisite's column. With scale 0.8, column 1 and
			// prerequisite column 3, it starts at x = 56 + 20 = 76 and is 168 - 56 = 112 wide.
			SkillInfo priorRank = SkillRegistry.createSkillData(it.getOrder());
			nextSlot = positions.get(it.getId());
			priorRankSlot = positions.get(priorRank.getId());
			levelY = it.getRequiredLevel();
			priorLevel = ((float)levelY*factor);
			float nextSlotPosX = ((float)nextSlot*factor);
			float priorLevelY = ((float)priorRank.getOrder()*factor);



				com.badlogic.gdx.scenes.scene2d.Actor img = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
				img.setColor(com.badlogic.gdx.graphics.Color.RED);
				img.setBounds(nextSlotPosX + 25 * this.scale,
						priorLevelY + 25 * this.scale,
						(float) priorRankSlot * factor - nextSlotPosX, 10);
				addActor(img);
				// A second, vertical bar spanning to this skill's required-level row is added only
				// when the two rows differ.
				if (priorLevelY != priorLevel) {
					img = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
					img.setColor(com.badlogic.gdx.graphics.Color.RED);
					img.setBounds(nextSlotPosX + 25 * this.scale,
							priorLevelY + 25 * this.scale,
							10, priorLevel - priorLevelY);
					addActor(img);
				}


		}
		
		// Icons are added after every connector so they draw above the bars.
		for (SkillDefinition it : this.skills){
			if(readOnly){
				if(tracker.getSlot(it.getId()) == 0 ){
					continue;
				}
			}
			
			int nextSlot = positions.get(it.getId());
			float levelY = ((float)it.getRequiredLevel()*factor);
			float nextSlotPosX = ((float)nextSlot*factor);
			
			com.badlogic.gdx.scenes.scene2d.ui.Image img = null;
			
			
			if(it.getOrder() != 0){
				// For a skill with a nonzero prerequisite id whose tracker level is 0 or less,
				// only a centred "???" shows, with no icon or listener.
				if(tracker.getSlot(it.getOrder()) <= 0){
					com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label("???",this.labelStyle);
					label.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
					label.setPosition(nextSlotPosX + 56*scale/2 - label.getPrefWidth()/2, levelY + 30);
					addActor(label);
					
					continue;
				}
			}

			String fineIconName = it.getIconNameValue();
			if(fineIconName != null){
				img = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.TextureRegion(this.atlas.findRegion(fineIconName)));
				img.setSize(56*scale,56*scale);
				img.setColor(com.badlogic.gdx.graphics.Color.GRAY);
				img.setPosition(nextSlotPosX,levelY);

				addActor(img);
			}
			
			com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label(it.getTitle(),this.labelStyle);
			label.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			// Titles are centred over the icon and raised to 30*scale in read-only mode, which
			// leaves room for the level label at 10.
			label.setPosition(img.getX() + img.getWidth()/2 - label.getPrefWidth()/2, img.getY() + (readOnly?30:20)*scale);
			addActor(label);
			
			if(readOnly){
				int requiredValue = tracker.getSlot(it.getId());
				label = new com.badlogic.gdx.scenes.scene2d.ui.Label("Lv"+requiredValue,this.labelStyle);
				label.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				label.setPosition(img.getX() + img.getWidth()/2 - label.getPrefWidth()/2, img.getY() + 10);
				addActor(label);
			}
			
			addIconListener(img,it.getId());
		}
	}

	
	/**
	 * Called by SkillIconListener on exit and on touches; does nothing without a listener.
	 */
	public void dismiss(){
		if(listener!=null) {
			listener.onDismiss();
		}
	}

	public interface SkillTreeListener{
		public void onSelect(com.badlogic.gdx.scenes.scene2d.Group group);
		public void onDismiss();
	}


}
