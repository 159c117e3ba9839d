package app.skilltree;

import app.core.GameAssets;
import app.entity.SlotAccess;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Compact skill tree for a given id list, scaled by 0.8 with 70-unit cells.
 */
public class SkillTreeGroup extends c.a.a.i.a.e_2
{
	
	private int[] skillIds;
	private com.badlogic.gdx.graphics.g2d.p atlas;
	private c.a.a.i.a.b.c_2.a_2 labelStyle;
	private ArrayList<SkillDefinition> skills;
	private int maxTier;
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
		labelStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(),c.a.a.e.b_2.c);
		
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

			// maxTier is the highest required level and sets the group height: (maxTier+1)*70*0.8.
			if(it.getRequiredLevel() > this.maxTier){
				this.maxTier = it.getRequiredLevel();
			}
			
			if(it.getOrder() > 0){
				this.skillsByTier[it.getOrder()].add(it);
			}
		}

		positions = new HashMap<>();
		// Columns come from cooldown and must be 0 to 16.
		boolean[] usedSlots = new boolean[17];

		
		for (SkillDefinition it : this.skills){
			positions.put(it.getId(), it.getCooldown());
			usedSlots[it.getCooldown()] = true;
		}

		// close the gaps left by unused columns
		for(int i =usedSlots.length-1;i>=0;i--){
			if(!usedSlots[i]){
				for (Map.Entry<Integer, Integer> entry : positions.entrySet()){
					if(entry.getValue()>i){
						entry.setValue(entry.getValue()-1);
					}
				}

			}


		}


		f(300,(maxTier+1)*70*scale);
		
		buildLayout();
	}



	private void addIconListener(c.a.a.i.a.b.b_2 image, int skillId){
		image.b(new SkillIconListener(this,skillId));
	}

	private void buildLayout(){
		
		float factor = 70*scale;
		
		for (SkillDefinition it : this.skills){
			
			if(readOnly){
				// Read-only mode hides skills the tracker has no points in.
				if(tracker.getSlot(it.getId()) == 0 ){
					continue;
				}
			}
			
			if(it.getOrder() <= 0){
				continue;
			}
			
			float priorLevel;
			int priorRankSlot;
			int levelY;
			int nextSlot;

			// The prerequisite must be among skillIds, or its positions lookup is null and
			// unboxing fails.
			SkillInfo priorRank = SkillRegistry.createSkillData(it.getOrder());
			nextSlot = positions.get(it.getId());
			priorRankSlot = positions.get(priorRank.getId());
			levelY = it.getRequiredLevel();
			priorLevel = ((float)levelY*factor);
			float nextSlotPosX = ((float)nextSlot*factor);
			float priorLevelY = ((float)priorRank.getOrder()*factor);



				c.a.a.i.a.b_2 img = new c.a.a.i.a.b.b_2(atlas.b("white"));
				img.a(c.a.a.e.b_2.z);
				img.c(nextSlotPosX + 25 * this.scale,
						priorLevelY + 25 * this.scale,
						(float) priorRankSlot * factor - nextSlotPosX, 10);
				b(img);
				// Vertical segment only when rows differ.
				if (priorLevelY != priorLevel) {
					img = new c.a.a.i.a.b.b_2(atlas.b("white"));
					img.a(c.a.a.e.b_2.z);
					img.c(nextSlotPosX + 25 * this.scale,
							priorLevelY + 25 * this.scale,
							10, priorLevel - priorLevelY);
					b(img);
				}


		}
		
		for (SkillDefinition it : this.skills){
			if(readOnly){
				if(tracker.getSlot(it.getId()) == 0 ){
					continue;
				}
			}
			
			int nextSlot = positions.get(it.getId());
			float levelY = ((float)it.getRequiredLevel()*factor);
			float nextSlotPosX = ((float)nextSlot*factor);
			
			c.a.a.i.a.b.b_2 img = null;
			
			
			if(it.getOrder() != 0){
				if(tracker.getSlot(it.getOrder()) <= 0){
					c.a.a.i.a.b.c_2 label = new c.a.a.i.a.b.c_2("???",this.labelStyle);
					label.a(c.a.a.i.a.j.disabled);
					label.d(img.N() + img.M()/2 - label.t()/2, img.O() + 30);
					b(label);
					
					continue;
				}
			}

			String fineIconName = it.getIconNameValue();
			if(fineIconName != null){
				img = new c.a.a.i.a.b.b_2(new com.badlogic.gdx.graphics.g2d.q(this.atlas.b(fineIconName)));
				img.f(56*scale,56*scale);
				img.a(c.a.a.e.b_2.e);
				img.d(nextSlotPosX,levelY);

				b(img);
			}
			
			c.a.a.i.a.b.c_2 label = new c.a.a.i.a.b.c_2(it.getTitle(),this.labelStyle);
			label.a(c.a.a.i.a.j.disabled);
			// Labels sit higher in read-only mode to leave room for the level line below.
			label.d(img.N() + img.M()/2 - label.t()/2, img.O() + (readOnly?30:20)*scale);
			b(label);
			
			if(readOnly){
				int requiredValue = tracker.getSlot(it.getId());
				label = new c.a.a.i.a.b.c_2("Lv"+requiredValue,this.labelStyle);
				label.a(c.a.a.i.a.j.disabled);
				label.d(img.N() + img.M()/2 - label.t()/2, img.O() + 10);
				b(label);
			}
			
			addIconListener(img,it.getId());
		}
	}

	
	public void dismiss(){
		if(listener!=null) {
			listener.onDismiss();
		}
	}

	public interface SkillTreeListener{
		public void onSelect(c.a.a.i.a.e_2 group);
		public void onDismiss();
	}


}
