package app.skilltree;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.effect.Geometry;
import app.equipment.EquipmentInstance;
import app.gem.GemSlot;
import app.screen.BaseScreen;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import app.entity.StatHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Skill tree screen: lays out every skill template on an 80-unit grid, tracks unspent points and
 * opens a detail panel per skill.
 */
public class SkillTreeScreen extends BaseScreen {

	c.a.a.i.a.i stage;
	private com.badlogic.gdx.graphics.g2d.p atlas;
	private boolean initialized;
	private float offsetX,offsetY;
	private c.a.a.i.a.b.g treeGroup;
	private c.a.a.i.a.b.c_2.a_2 labelStyle;
	private c.a.a.i.a.b.c_2 pointsLabel;
	private ArrayList<SkillDefinition> skills;
	private ArrayList<SkillDefinition>[] skillsByTier;
	int skillPoints;
	PlayerData player = PlayerData.getInstance();

	public SkillTreeScreen() {
		super(GameApp.instance);
		c.a.a.f_2.d.a(true);
		stage = new c.a.a.i.a.i(new com.badlogic.gdx.utils.c.b_2(Config.defaultWidth,Config.defaultHeight));
		c.a.a.f_2.d.a(stage);
	}

	/**
	 * Builds a full-screen modal for one skill; the black backdrop listener receives this group so
	 * it can close it.
	 */
	final c.a.a.i.a.e_2 createDetailPanel(final int skillId){

		c.a.a.i.a.e_2 rootGroup = new c.a.a.i.a.e_2();
		rootGroup.f(Config.defaultWidth,Config.defaultHeight);

		// Current level of the skill, read from the player's slot for this id.
		int skillLevel = player.getSlot(skillId);
		final SkillInfo skillInfo = SkillRegistry.createSkillData(skillId);

		//BG
		c.a.a.i.a.b_2 blackBg = new c.a.a.i.a.b.b_2(atlas.b("black"));
		blackBg.f(Config.defaultWidth,Config.defaultHeight);
		rootGroup.b(blackBg);
		blackBg.b(new BackdropListener(this, rootGroup));

		//Bg1
		c.a.a.i.a.b_2 whiteBg = new c.a.a.i.a.b.b_2(atlas.b("white"));
		whiteBg.f(230,278);
		// Centres the 230x278 panel on the default-sized screen.
		float currX = Config.defaultWidth/2 - whiteBg.M()/2;
		float currY = Config.defaultHeight/2 - whiteBg.D()/2;
		whiteBg.d(currX,currY);
		rootGroup.b(whiteBg);

		//Title
		c.a.a.i.a.b.c_2 titleLabel = new c.a.a.i.a.b.c_2(skillInfo.getIconName()+" id"+skillInfo.getId(),labelStyle);
		titleLabel.d(currX + whiteBg.M() / 2 - titleLabel.t() / 2, currY + whiteBg.D() - 30);
		rootGroup.b(titleLabel);



		//add?
		if(skillLevel < skillInfo.getRequiredLevel() && skillPoints >0) {
			c.a.a.i.a.b_2 addonButton = new c.a.a.i.a.b.b_2(atlas.b("addon"));
			addonButton.d(currX + 15, currY + 205);
			rootGroup.b(addonButton);
			addonButton.b(new IncrementLevelListener(this, addonButton, skillId, skillLevel, rootGroup));

		}

		//sub?
		boolean noPointsAssigned = true;
		for (SkillDefinition skill : skillsByTier[skillId]){
			if (player.getSlot(skill.getId()) > 0){
				noPointsAssigned = false;
				break;
			}
		}
		// Decrement needs a level above zero and must not drop to zero while a skill listed under
		// this one still has points.
		if(skillLevel > 0 && (noPointsAssigned || skillLevel > 1)) {
			c.a.a.i.a.b_2 subButton = new c.a.a.i.a.b.b_2(atlas.b("subon"));
			subButton.d(currX + 50, currY + 205);
			rootGroup.b(subButton);
			subButton.b(new SlotRemoveAction(this, subButton,skillId,skillLevel,rootGroup));
		}





		c.a.a.i.a.b.u.g labelStyle = new c.a.a.i.a.b.u.g();
		labelStyle.a = GameAssets.getInstance().getFont16();
		labelStyle.b = c.a.a.e.b_2.c;


		//desc
		StringBuffer descBuffer = new StringBuffer();

		if (skillInfo.getOrder() > 0){
			descBuffer.append("\ufffd\ufffd\u026b").append(skillInfo.getOrder()).append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n");

		}

		if (skillInfo.getName() != null){
			descBuffer.append(skillInfo.getName()).append('\n');
		}

		// Current-level text appears only once a point is spent; setLevel changes skillInfo before
		// it is described.
		if(skillLevel > 0) {
			descBuffer.append("\ufffd\ufffd\u01f0\ufffd\u023c\ufffd:").append(skillLevel).append('/').append(skillInfo.getRequiredLevel()).append('\n');
			skillInfo.setLevel(skillLevel);

			String description = skillInfo.hasParams()?skillInfo.getNameAt(skillLevel):StatHelper.describeSkill(skillInfo);
			descBuffer.append(description).append('\n');
		}

		String nextLvDesc;
		// Next-level text is shown only below the cap; in the non-param branch skillInfo is left
		// at skillLevel+1.
		if (skillLevel < skillInfo.getRequiredLevel()) {
			descBuffer.append("\ufffd\ufffd\u04bb\ufffd\u023c\ufffd\n");

			if (skillInfo.hasParams()){
				nextLvDesc = skillInfo.getNameAt(skillLevel+1);
			}else{
				skillInfo.setLevel(skillLevel+1);
				nextLvDesc = StatHelper.describeSkill(skillInfo);
			}

			descBuffer.append(nextLvDesc);
		}

		c.a.a.i.a.b_2 descLabel = new c.a.a.i.a.b.t(descBuffer.toString(), labelStyle);
		descLabel.a(c.a.a.i.a.j.disabled);
		descLabel.f(200, 190);
		descLabel.d(currX + 15, currY + 10);
		rootGroup.b(descLabel);

		return rootGroup;
	}

	/**
	 * Rebuilds the scroll view from scratch; a positive openPanelSkillId also reopens that skill's
	 * detail panel on top.
	 */
	final void rebuildTree(int openPanelSkillId){

		// Keeps the old pane's scroll value so the view does not jump after a rebuild; 1 is used
		// on the first build.
		float offset = 1;
		if (treeGroup != null){
			treeGroup.T();
			offset = treeGroup.ja();
		}

		c.a.a.i.a.e_2 rootGroup = new c.a.a.i.a.e_2();

		rootGroup.f(1200,1680);

		// Point budget is three per max level, minus every level already spent; for example max
		// level 10 with 12 spent leaves 18.
		skillPoints = player.getMaxLevel()*3;

		//skillPoints consumption



		for(final SkillDefinition param : skills){
			int level = player.getSlot(param.getId());
			skillPoints -= level;
			// skillsByTier is not cleared here, so each rebuild appends to it again; index range
			// is 0 to 79.
			if (param.getOrder() > 0) {
				skillsByTier[param.getOrder()].add(param);
			}
		}

		//draw connection links
		for(SkillDefinition template : skills){
			// Stops at the first template above the player's max level, so the loop assumes
			// templates come ordered by required level.
			if (template.getRequiredLevel() > player.getMaxLevel()){
				break;
			}

			if (template.getOrder() > 0){
				SkillInfo order = SkillRegistry.createSkillData(template.getOrder());
				// Grid cell is 80 units: cooldown gives the column and required level the row.
				int currentLvOffset = template.getRequiredLevel()*80;
				int startOffset = template.getCooldown()*80;
				int endOffset = order.getOrder() * 80;

				int priorRankOffset = order.getSlot() * 80;

				c.a.a.i.a.b_2 line = new c.a.a.i.a.b.b_2(atlas.b("white"));
				line.a(c.a.a.e.b_2.z);

				// Horizontal link drawn at the prerequisite's row, offset 25 into the cell,
				// spanning from this column to the prerequisite's slot column.
				line.c(startOffset + 25, endOffset + 25, priorRankOffset - startOffset, 10);
				rootGroup.b(line);

				// A vertical segment is added only when this skill sits on a different row from
				// its prerequisite.
				if (endOffset != currentLvOffset){
					c.a.a.i.a.b_2 vert = new c.a.a.i.a.b.b_2(atlas.b("white"));
					vert.a(c.a.a.e.b_2.z);
					vert.c(startOffset+25,endOffset+25,10,currentLvOffset-endOffset);
					rootGroup.b(vert);
				}
			}
		}

		for(SkillDefinition template : skills){
			if (template.getRequiredLevel() > player.getMaxLevel()){
				break;
			}

			final int posX = template.getCooldown();
			final int posY = template.getRequiredLevel();

			c.a.a.i.a.b_2 frame = new c.a.a.i.a.b.b_2(atlas.b("frame"));
			frame.d(posX*80,posY*80);

			rootGroup.b(frame);
			// A skill whose prerequisite has no points shows "???" instead of its icon and gets no
			// click listener.
			if(template.getOrder()!=0) {
				if (player.getSlot(template.getOrder()) <= 0) {
					c.a.a.i.a.b.c_2 label = new c.a.a.i.a.b.c_2("???", labelStyle);
					label.a(c.a.a.i.a.j.disabled);
					label.d(frame.N() + frame.M() / 2 - label.t() / 2, frame.O() + 30);
					rootGroup.b(label);
					continue;
				}
			}
			String iconName = template.getIconNameValue();
			if(iconName!=null) {
				c.a.a.i.a.b_2 img = new c.a.a.i.a.b.b_2(new com.badlogic.gdx.graphics.g2d.q(atlas.b(iconName)));
				img.f(48,48);
				img.a(c.a.a.e.b_2.e);
				img.d(posX*80+(frame.M()-img.M())/2, posY*80+(frame.D()-img.D())/2);
				// The icon ignores touches so clicks reach the frame beneath it.
				img.a(c.a.a.i.a.j.disabled);
				rootGroup.b(img);
			}

			// Frames of skills with points are tinted differently so learned skills stand out.
			c.a.a.e.b_2 itemColor = c.a.a.e.b_2.c;
			if (player.getSlot(template.getId()) > 0) {
				itemColor = c.a.a.e.b_2.l;
			}

			frame.a(itemColor);
			frame.b(new SelectItemListener(this,frame,itemColor,template));
		}

		pointsLabel.a(TextDb.getText("LEFT_SKILL_POINT") + skillPoints);
		pointsLabel.d(Config.defaultWidth/2 - pointsLabel.t()/2,30);

		c.a.a.i.a.b.g.a_2 st = new c.a.a.i.a.b.g.a_2();

		treeGroup = new c.a.a.i.a.b.g(rootGroup,st);
		// Scroll enabled on one axis only; the 1200x560 viewport shows part of the 1200x1680
		// content.
		treeGroup.b(true,false);
		treeGroup.f(1200,560);
		treeGroup.d(offsetX + 18, offsetY + 80);
		treeGroup.ca();
		treeGroup.n(offset);
		treeGroup.na() ;

		stage.a(treeGroup);

		if (openPanelSkillId>0){
			stage.a(createDetailPanel(openPanelSkillId));

		}

	}
	/**
	 * One-time setup, run on the first frame after assets load; fills skills from the registry
	 * before the first rebuild.
	 */
	private void buildUi() {

		skills = new ArrayList<SkillDefinition>();
		Iterator<SkillDefinition> it = SkillRegistry.iterateTemplates();
		while(it.hasNext()){
			SkillDefinition item = it.next();
			skills.add(item);
		}
		// Fixed 80 entries; an order value of 80 or more would be out of bounds.
		skillsByTier = new ArrayList[80];

		for (int i = 0; i< skillsByTier.length;i++){
			skillsByTier[i] = new ArrayList<SkillDefinition>();
		}

		atlas = GameAssets.getInstance().loadAtlas("ui.pack");

		c.a.a.i.a.b.c_2.a_2 labelStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);

		this.labelStyle = labelStyle;

		c.a.a.i.a.b_2 returnButton = new c.a.a.i.a.b.b_2(atlas.b("button"));
		returnButton.d(Config.defaultWidth-180, 10);
		stage.a(returnButton);

		returnButton.b(new ReturnToMenuListener(this, returnButton));

		c.a.a.i.a.b.c_2.a_2 labelStyle2 = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getFont24(), c.a.a.e.b_2.c);
		c.a.a.i.a.b.c_2 titleLabel = new c.a.a.i.a.b.c_2("Fight",labelStyle2);
		titleLabel.a(c.a.a.i.a.j.disabled);
		titleLabel.d(returnButton.N() + 26, returnButton.O() + 6);
		stage.a(titleLabel);

		c.a.a.i.a.b_2 historyButton = new c.a.a.i.a.b.b_2(atlas.b("button"));
		historyButton.d(60, 10);
		stage.a(historyButton);

		historyButton.b(new OpenHelpListener(this, historyButton));

		c.a.a.i.a.b.c_2 helpLabel = new c.a.a.i.a.b.c_2("Back",labelStyle2);
		helpLabel.a(c.a.a.i.a.j.disabled);
		helpLabel.d(historyButton.N() + 26, historyButton.O() + 6);
		stage.a(helpLabel);

		c.a.a.i.a.b_2 mapButton = new c.a.a.i.a.b.b_2(atlas.b("button"));
		mapButton.d(180,10);
		stage.a(mapButton);

		mapButton.b(new ResetProgressListener(this, mapButton));

		c.a.a.i.a.b.c_2 mapLabel = new c.a.a.i.a.b.c_2("Reset",labelStyle2);
		mapLabel.a(c.a.a.i.a.j.disabled);
		mapLabel.d(mapButton.N() + 26, mapButton.O() + 6);
		stage.a(mapLabel);

        pointsLabel = new c.a.a.i.a.b.c_2("",labelStyle);
		stage.a(pointsLabel);


        rebuildTree(0);
	}

	/**
	 * Prints the player's current build as a hero XML block to standard output.
	 */
	final void exportXml() {
		StringBuilder xmlStringBuilder = new StringBuilder();

		String heroId = "";
		xmlStringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		heroId = player.getActiveMedal().getId();
		xmlStringBuilder.append("<hero " + "constellation=\"" + heroId + "\"" +  ">\n");
		xmlStringBuilder.append("<ai_basic\n");

		int alertRange = 25;
		float maxAttckInterval = 0.6f;
		float minAttckInterval = 0.2f;
		int keepDistance = 6;

		xmlStringBuilder.append("alertRange=\"" + alertRange + "\"\n");
		xmlStringBuilder.append("keepDistance=\"" + keepDistance + "\"\n");
		// Floats carry an "f" suffix inside the attribute values.
		xmlStringBuilder.append("maxAttckInterval=\"" + maxAttckInterval + "f\"\n");
		xmlStringBuilder.append("minAttckInterval=\"" + minAttckInterval + "f\"\n");

		xmlStringBuilder.append("/>\n");

		
		for(SkillDefinition item : skills){

			
			int skillId =  item.getId();
			String title = item.getTitle();

			// AI entries are written only for learned skills that have params.
			if (player.getSlot(skillId)  > 0 && item.hasParams()) {
				xmlStringBuilder.append("\n<!-- AI:" + title + " " +"-->" + "<ai_skill\n");
				int fireDistance = 5;
				float fireRate = 0.5f;
				xmlStringBuilder.append("fireDistance=\"" + fireDistance + "\"\n");
				xmlStringBuilder.append("fireRate=\"" + fireRate + "f\"\n");
				xmlStringBuilder.append("skillId=\"" + skillId + "\"" + "\n");
				xmlStringBuilder.append(" />\n");


			}
		}
		// Walks the eight equipment slots; empty slots are skipped.
		for(int equipItem = 0; equipItem < 8;equipItem++){
			EquipmentInstance instance = player.getEquippedItem(equipItem);
			if(instance!=null) {
				String title = instance.getItem().getName();
				xmlStringBuilder.append("\n<!-- " + title + " " +"-->" + "<equipment\n");
				xmlStringBuilder.append("id=\"" + instance.getId() + "\"\n");
				xmlStringBuilder.append("quality=\"" + Geometry.formatQuality(instance.getQuality()) + "\"\n");

				xmlStringBuilder.append("gems=\"");
				ArrayList<GemSlot> slots = instance.getGems();

				for(int gemItem = 0; gemItem <  slots.size(); gemItem++){
					GemSlot slot = slots.get(gemItem);
					xmlStringBuilder.append(slot.getId());
					// Gem ids are comma-joined with no trailing comma; an empty gem list gives
					// gems="".
					if (gemItem != slots.size()-1){
						xmlStringBuilder.append(",");
					}

				}
				xmlStringBuilder.append("\"" + " />\n");
			}
		}








		for(SkillDefinition item : skills){
			int skillId =  item.getId();
			String title = item.getTitle();
			int lv = player.getSlot(skillId);
			if(lv >0) {
				xmlStringBuilder.append("\n<!-- " + title + " " +"-->" + "<skill\n");
				xmlStringBuilder.append("id=\"" + skillId + "\"" + "\n");
				xmlStringBuilder.append("level=\"" + lv + "\"" + "\n");
				xmlStringBuilder.append(" />\n");
			}
		}

		xmlStringBuilder.append("</hero>");

		System.out.println(xmlStringBuilder.toString());
	}

	@Override
	public c.a.a.k getInputProcessor() {
		return stage;
	}

	@Override
	public void a(float delta) {
		c.a.a.f_2.g.glClearColor(0, 0, 0, 1);
		// 16384 is the OpenGL colour-buffer bit, so only colour is cleared.
		c.a.a.f_2.g.glClear(16384);

		// UI is built lazily once assets report loaded; until then frames only clear the screen.
		if (GameAssets.getInstance().isLoaded() && !initialized){
			initialized = true;
			buildUi();

		}

		if (!initialized){
			return;
		}

		stage.b(delta);

		stage.s();

	}

	@Override
	public void a(int width, int height) {

	}

	@Override
	public void e() {

	}

	@Override
	public void f() {

	}

	@Override
	public void h() {

	}


}
