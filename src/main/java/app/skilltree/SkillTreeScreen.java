/*
 * Shows the player's full skill tree and lets points be spent and refunded. The constructor sets
 * up a stretch-viewport stage as the input processor. a(float) builds the UI once assets are
 * loaded, then acts and draws the stage. buildUi collects every registry template, adds the bottom
 * buttons and the points label, and calls rebuildTree. rebuildTree recomputes the remaining
 * points, replaces the scrollable grid of connectors and frames, and can reopen a skill's detail
 * panel. createDetailPanel reads skillPoints and the per-prerequisite lists that rebuildTree
 * fills, so it runs after rebuildTree. exportXml prints the player's setup as XML.
 */
package app.skilltree;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.TextDb;
import app.effect.Geometry;
import app.equipment.EquipmentInstance;
import app.gem.GemSlot;
import app.base.BaseScreen;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import app.entity.StatHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SkillTreeScreen extends BaseScreen {

	com.badlogic.gdx.scenes.scene2d.Stage stage;
	private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
	private boolean initialized;
	private float offsetX,offsetY;
	private com.badlogic.gdx.scenes.scene2d.ui.ScrollPane treeGroup;
	private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle;
	private com.badlogic.gdx.scenes.scene2d.ui.Label pointsLabel;
	private ArrayList<SkillDefinition> skills;
	/**
	 * Indexed by prerequisite id (getOrder); each list holds the skills that name that id.
	 */
	private ArrayList<SkillDefinition>[] skillsByTier;
	/**
	 * Set by rebuildTree to maxLevel * 3 minus every assigned level; gates the add button in
	 * createDetailPanel.
	 */
	int skillPoints;
	PlayerData player = PlayerData.getInstance();

	public SkillTreeScreen() {
		super(GameApp.instance);
		// Back-key presses are delivered to the app instead of being handled by the system.
		com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
		stage = new com.badlogic.gdx.scenes.scene2d.Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(Config.defaultWidth,Config.defaultHeight));
		com.badlogic.gdx.Gdx.input.setInputProcessor(stage);
	}

	/**
	 * Builds a full-screen overlay for one skill: a black backdrop with a TouchDownListener, a
	 * 230x278 dark panel centred on screen, a title, optional add and remove buttons, and a
	 * description.
	 */
	final com.badlogic.gdx.scenes.scene2d.Group createDetailPanel(final int skillId){

		com.badlogic.gdx.scenes.scene2d.Group rootGroup = new com.badlogic.gdx.scenes.scene2d.Group();
		rootGroup.setSize(Config.defaultWidth,Config.defaultHeight);

		int skillLevel = player.getSlot(skillId);
		final SkillInfo skillInfo = SkillRegistry.createSkillData(skillId);

		//BG
		com.badlogic.gdx.scenes.scene2d.Actor blackBg = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("black"));
		blackBg.setSize(Config.defaultWidth,Config.defaultHeight);
		rootGroup.addActor(blackBg);
		blackBg.addListener(new TouchDownListener(this, rootGroup));

		//Bg1
		com.badlogic.gdx.scenes.scene2d.Actor whiteBg = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
		whiteBg.setSize(230,278);
		// The shared white region, darkened so the panel's white text reads.
		whiteBg.setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);
		// Centres the panel; a screen 1280 wide gives x = 640 - 115 = 525.
		float currX = Config.defaultWidth/2 - whiteBg.getWidth()/2;
		float currY = Config.defaultHeight/2 - whiteBg.getHeight()/2;
		whiteBg.setPosition(currX,currY);
		rootGroup.addActor(whiteBg);

		//Title
		com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(skillInfo.getIconName()+" id"+skillInfo.getId(),labelStyle);
		titleLabel.setPosition(currX + whiteBg.getWidth() / 2 - titleLabel.getPrefWidth() / 2, currY + whiteBg.getHeight() - 30);
		rootGroup.addActor(titleLabel);



		//add?
		if(skillLevel < skillInfo.getRequiredLevel() && skillPoints >0) {
			// Shown only while the level is below getRequiredLevel and at least one point is left;
			// getRequiredLevel acts as the level cap here, as the level/cap line in the
			// description also shows.
			com.badlogic.gdx.scenes.scene2d.Actor addonButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("addon"));
			addonButton.setPosition(currX + 15, currY + 205);
			rootGroup.addActor(addonButton);
			addonButton.addListener(new IncrementLevelListener(this, addonButton, skillId, skillLevel, rootGroup));

		}

		//sub?
		boolean noPointsAssigned = true;
		// A point can be removed when the level is above 1, or when it is 1 and no skill naming
		// this one as prerequisite has points, so dependents keep their prerequisite. Example: at
		// level 1 with a dependent at level 2, no remove button appears.
		for (SkillDefinition skill : skillsByTier[skillId]){
			if (player.getSlot(skill.getId()) > 0){
				noPointsAssigned = false;
				break;
			}
		}
		if(skillLevel > 0 && (noPointsAssigned || skillLevel > 1)) {
			com.badlogic.gdx.scenes.scene2d.Actor subButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("subon"));
			subButton.setPosition(currX + 50, currY + 205);
			rootGroup.addActor(subButton);
			subButton.addListener(new SlotRemoveAction(this, subButton,skillId,skillLevel,rootGroup));
		}





		// This local style shadows the labelStyle field and is used only for the description
		// TextArea.
		com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
		labelStyle.font = GameAssets.getInstance().getFont16();
		labelStyle.fontColor = com.badlogic.gdx.graphics.Color.WHITE;


		//desc
		StringBuffer descBuffer = new StringBuffer();

		// Lines are appended in order: prerequisite, name, current level and effect, then the next
		// level's effect.
		if (skillInfo.getOrder() > 0){
			descBuffer.append("\ufffd\ufffd\u026b").append(skillInfo.getOrder()).append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n");

		}

		if (skillInfo.getName() != null){
			descBuffer.append(skillInfo.getName()).append('\n');
		}

		if(skillLevel > 0) {
			descBuffer.append("\ufffd\ufffd\u01f0\ufffd\u023c\ufffd:").append(skillLevel).append('/').append(skillInfo.getRequiredLevel()).append('\n');
			// setLevel changes skillInfo before describeSkill reads it; the current text is
			// appended before the level is raised to skillLevel + 1 below.
			skillInfo.setLevel(skillLevel);

			// Skills with params use their per-level text; all others are described by
			// StatHelper.describeSkill.
			String description = skillInfo.hasParams()?skillInfo.getNameAt(skillLevel):StatHelper.describeSkill(skillInfo);
			descBuffer.append(description).append('\n');
		}

		String nextLvDesc;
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

		com.badlogic.gdx.scenes.scene2d.Actor descLabel = new com.badlogic.gdx.scenes.scene2d.ui.TextArea(descBuffer.toString(), labelStyle);
		// The text area takes no touch input, so it cannot gain focus or be edited.
		descLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		descLabel.setSize(200, 190);
		descLabel.setPosition(currX + 15, currY + 10);
		rootGroup.addActor(descLabel);

		return rootGroup;
	}

	final void rebuildTree(int openPanelSkillId){

		// The first build starts at scroll percent 1; later builds keep the previous pane's
		// vertical scroll percent.
		float offset = 1;
		if (treeGroup != null){
			treeGroup.remove();
			offset = treeGroup.getScrollPercentY();
		}

		com.badlogic.gdx.scenes.scene2d.Group rootGroup = new com.badlogic.gdx.scenes.scene2d.Group();

		rootGroup.setSize(1200,1680);

		// Example: max level 10 with levels 5 and 7 assigned leaves 30 - 5 - 7 = 18 points.
		skillPoints = player.getMaxLevel()*3;

		//skillPoints consumption



		for(final SkillDefinition param : skills){
			int level = player.getSlot(param.getId());
			skillPoints -= level;
			if (param.getOrder() > 0) {
				skillsByTier[param.getOrder()].add(param);
			}
		}

		//draw connection links
		for(SkillDefinition template : skills){
			// break, not continue: the pass ends at the first skill above the player's max level,
			// so every later skill in iteration order is skipped too.
			if (template.getRequiredLevel() > player.getMaxLevel()){
				break;
			}

			if (template.getOrder() > 0){
				SkillInfo order = SkillRegistry.createSkillData(template.getOrder());
				// Each grid cell is 80 pixels, with the row taken from getRequiredLevel and the
				// column from getCooldown.
				int currentLvOffset = template.getRequiredLevel()*80;
				int startOffset = template.getCooldown()*80;
				int endOffset = order.getOrder() * 80;

				int priorRankOffset = order.getSlot() * 80;

				com.badlogic.gdx.scenes.scene2d.Actor line = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
				line.setColor(com.badlogic.gdx.graphics.Color.RED);

				// Horizontal bar at the prerequisite's getOrder row, reaching towards its getSlot
				// column; column 2 with prerequisite slot 4 and order 1 gives bounds (185, 105,
				// 160, 10).
				line.setBounds(startOffset + 25, endOffset + 25, priorRankOffset - startOffset, 10);
				rootGroup.addActor(line);

				// A vertical bar joins that row to this skill's row; required level 3 over order 1
				// gives a height of 240 - 80 = 160.
				if (endOffset != currentLvOffset){
					com.badlogic.gdx.scenes.scene2d.Actor vert = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("white"));
					vert.setColor(com.badlogic.gdx.graphics.Color.RED);
					vert.setBounds(startOffset+25,endOffset+25,10,currentLvOffset-endOffset);
					rootGroup.addActor(vert);
				}
			}
		}

		// Frames are added after all connectors so they draw over the bars.
		for(SkillDefinition template : skills){
			if (template.getRequiredLevel() > player.getMaxLevel()){
				break;
			}

			final int posX = template.getCooldown();
			final int posY = template.getRequiredLevel();

			com.badlogic.gdx.scenes.scene2d.Actor frame = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("frame"));
			frame.setPosition(posX*80,posY*80);

			rootGroup.addActor(frame);
			if(template.getOrder()!=0) {
				// Locked skills show a frame with "???" but get no icon and no SelectItemListener.
				if (player.getSlot(template.getOrder()) <= 0) {
					com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label("???", labelStyle);
					label.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
					label.setPosition(frame.getX() + frame.getWidth() / 2 - label.getPrefWidth() / 2, frame.getY() + 30);
					rootGroup.addActor(label);
					continue;
				}
			}
			String iconName = template.getIconNameValue();
			if(iconName!=null) {
				com.badlogic.gdx.scenes.scene2d.Actor img = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.TextureRegion(atlas.findRegion(iconName)));
				img.setSize(48,48);
				img.setColor(com.badlogic.gdx.graphics.Color.GRAY);
				// Centres the 48x48 icon inside the frame.
				img.setPosition(posX*80+(frame.getWidth()-img.getWidth())/2, posY*80+(frame.getHeight()-img.getHeight())/2);
				// Not touchable, so taps pass through to the frame's listener.
				img.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				rootGroup.addActor(img);
			}

			com.badlogic.gdx.graphics.Color itemColor = com.badlogic.gdx.graphics.Color.WHITE;
			// Cyan marks skills with at least one point; the colour is also handed to
			// SelectItemListener.
			if (player.getSlot(template.getId()) > 0) {
				itemColor = com.badlogic.gdx.graphics.Color.CYAN;
			}

			frame.setColor(itemColor);
			frame.addListener(new SelectItemListener(this,frame,itemColor,template));
		}

		// Set after the loops, once skillPoints is final, and centred horizontally at y 30.
		pointsLabel.setText(TextDb.getText("LEFT_SKILL_POINT") + skillPoints);
		pointsLabel.setPosition(Config.defaultWidth/2 - pointsLabel.getPrefWidth()/2,30);

		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle st = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle();

		treeGroup = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(rootGroup,st);
		// The content is 1200x1680 inside a 1200x560 view; overscroll is allowed only
		// horizontally.
		treeGroup.setOverscroll(true,false);
		treeGroup.setSize(1200,560);
		treeGroup.setPosition(offsetX + 18, offsetY + 80);
		// layout computes the scroll limits that setScrollPercentY needs, and updateVisualScroll
		// jumps straight to the restored position instead of animating there.
		treeGroup.layout();
		treeGroup.setScrollPercentY(offset);
		treeGroup.updateVisualScroll() ;

		stage.addActor(treeGroup);

		// A positive id reopens that skill's detail panel, added after the pane so it sits on top.
		if (openPanelSkillId>0){
			stage.addActor(createDetailPanel(openPanelSkillId));

		}

	}
	/**
	 * One-time setup called from a(float); it sets atlas, labelStyle, skillsByTier and pointsLabel
	 * first, because rebuildTree needs all of them.
	 */
	private void buildUi() {

		skills = new ArrayList<SkillDefinition>();
		Iterator<SkillDefinition> it = SkillRegistry.iterateTemplates();
		while(it.hasNext()){
			SkillDefinition item = it.next();
			skills.add(item);
		}
		skillsByTier = new ArrayList[80];

		for (int i = 0; i< skillsByTier.length;i++){
			skillsByTier[i] = new ArrayList<SkillDefinition>();
		}

		atlas = GameAssets.getInstance().loadAtlas("ui.pack");

		com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);

		this.labelStyle = labelStyle;

		com.badlogic.gdx.scenes.scene2d.Actor returnButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button"));
		returnButton.setPosition(Config.defaultWidth-180, 10);
		stage.addActor(returnButton);

		returnButton.addListener(new ReturnToMenuListener(this, returnButton));

		com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle2 = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont24(), com.badlogic.gdx.graphics.Color.WHITE);
		com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Fight",labelStyle2);
		// Button captions ignore touches so taps reach the button image underneath.
		titleLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		titleLabel.setPosition(returnButton.getX() + 26, returnButton.getY() + 6);
		stage.addActor(titleLabel);

		com.badlogic.gdx.scenes.scene2d.Actor historyButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button"));
		historyButton.setPosition(60, 10);
		stage.addActor(historyButton);

		historyButton.addListener(new OpenHelpListener(this, historyButton));

		com.badlogic.gdx.scenes.scene2d.ui.Label helpLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Back",labelStyle2);
		helpLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		helpLabel.setPosition(historyButton.getX() + 26, historyButton.getY() + 6);
		stage.addActor(helpLabel);

		com.badlogic.gdx.scenes.scene2d.Actor mapButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button"));
		mapButton.setPosition(180,10);
		stage.addActor(mapButton);

		mapButton.addListener(new ResetProgressListener(this, mapButton));

		com.badlogic.gdx.scenes.scene2d.ui.Label mapLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Reset",labelStyle2);
		mapLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		mapLabel.setPosition(mapButton.getX() + 26, mapButton.getY() + 6);
		stage.addActor(mapLabel);

        // Must exist before rebuildTree runs, since rebuildTree sets its text and position.
        pointsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("",labelStyle);
		stage.addActor(pointsLabel);


        rebuildTree(0);
	}

	/**
	 * Builds an XML description of the player's setup and prints it to standard output. It holds
	 * the active medal id and fixed AI settings, then an ai_skill entry for each assigned skill
	 * with params. It adds each item in equipment slots 0 to 7 with its gem ids, and ends with a
	 * skill entry for each assigned skill.
	 */
	final void exportXml() {
		StringBuilder xmlStringBuilder = new StringBuilder();

		String heroId = "";
		xmlStringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		heroId = String.valueOf(player.getActiveMedal().getId());
		xmlStringBuilder.append("<hero " + "constellation=\"" + heroId + "\"" +  ">\n");
		xmlStringBuilder.append("<ai_basic\n");

		int alertRange = 25;
		float maxAttckInterval = 0.6f;
		float minAttckInterval = 0.2f;
		int keepDistance = 6;

		xmlStringBuilder.append("alertRange=\"" + alertRange + "\"\n");
		xmlStringBuilder.append("keepDistance=\"" + keepDistance + "\"\n");
		// Float values get an f suffix, so 0.6 is written as 0.6f.
		xmlStringBuilder.append("maxAttckInterval=\"" + maxAttckInterval + "f\"\n");
		xmlStringBuilder.append("minAttckInterval=\"" + minAttckInterval + "f\"\n");

		xmlStringBuilder.append("/>\n");

		
		for(SkillDefinition item : skills){

			
			int skillId =  item.getId();
			String title = item.getTitle();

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
		for(int equipItem = 0; equipItem < 8;equipItem++){
			EquipmentInstance instance = player.getEquippedItem(equipItem);
			if(instance!=null) {
				String title = instance.getItem().getName();
				xmlStringBuilder.append("\n<!-- " + title + " " +"-->" + "<equipment\n");
				xmlStringBuilder.append("id=\"" + instance.getId() + "\"\n");
				xmlStringBuilder.append("quality=\"" + Geometry.formatQuality(instance.getQuality()) + "\"\n");

				xmlStringBuilder.append("gems=\"");
				ArrayList<GemSlot> slots = instance.getGems();

				// Comma-joined without a trailing comma: gems 3 and 7 give "3,7", and no gems give
				// an empty attribute.
				for(int gemItem = 0; gemItem <  slots.size(); gemItem++){
					GemSlot slot = slots.get(gemItem);
					xmlStringBuilder.append(slot.getId());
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
	public com.badlogic.gdx.InputProcessor getInputProcessor() {
		return stage;
	}

	/**
	 * Builds the UI on the first call after assets finish loading; until then it only makes the
	 * two GL calls and returns.
	 */
	@Override
	public void a(float delta) {
		com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 1);
		com.badlogic.gdx.Gdx.gl.glClear(16384);

		// initialized is set before buildUi so the setup runs only once.
		if (GameAssets.getInstance().isLoaded() && !initialized){
			initialized = true;
			buildUi();

		}

		if (!initialized){
			return;
		}

		stage.act(delta);

		stage.draw();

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
