/*
 * Scene2d group that shows the player's eight equipped items as clickable slots, the active
 * medal's info, a mirrored hero avatar, and a detail panel. The detail panel shows either the
 * selected item's info or the hero's computed attributes. Selection and mode live in selectedSlot
 * and mode, and every change rebuilds the detail panel through refreshDetail. The items and
 * slotFrames arrays are indexed by navigation slot, while the positions come from the player's
 * equip index. Mouse clicks, keyboard polling and gamepad polling in act all end in selectSlot or
 * a mode toggle.
 */
package app.settings.ui;

import app.core.GameAssets;
import app.core.HeroActor;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.constellation.ConstellationInstance;
import app.effect.Geometry;
import app.entity.Hero2;
import app.entity.StatHelper;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import app.skilltree.TextPrompt;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

public class EquipmentPanel extends Group {

	/**
	 * Position tables indexed by equip index i; slotOrder maps i to a navigation slot. Traced
	 * through, even slots sit in the left column (x 41) and odd slots in the right (x 377), with
	 * rows from top y 569 (slots 0,1) down to y 263 (slots 6,7). This is why a step of 1 moves
	 * across a row and 2 moves up or down a column.
	 */
	private static final int[] slotX = { 41, 41, 377, 41, 377,  41,  377, 377 };
	private static final int[] slotY = { 468, 263, 263, 368, 368, 569, 569, 468 };
	private static final int[] slotOrder = { 2, 6, 7, 4, 5, 0, 1, 3 };
	private static final String[] slotFrameNames = { 
		"frame1", "frame", "frame3", "frame4", "frame5", "frame6", "frame7", "frame7" };

	/** the UI atlas */
	private TextureAtlas atlas;
	
	/** group contains the equipment attached */
	private Group slotGroup;
	
	/** the selection frames of the equipment slots */
	private Image[] slotFrames;
	
	/** array of equipment instances */
	private EquipmentInstance[] items;
	
	/** the selected slot index */
	private int selectedSlot;
	
	/** the medal info group */
	private Group infoGroup;
	
	/** the hero avatar */
	private HeroActor roleList;
	
	/** the detail panel (item info or role attributes) */
	private Group detailGroup;
	
	/** current equipment/role panel state */
	PanelMode mode;
	
	/** role/equipment toggle button */
	private TextPrompt modeButton;
	
	/** ui scaling */
	private float scale = 0.8f;
	
	/** player data */
	private PlayerData playerData = PlayerData.getInstance();
	
	/** input cooldown */
	private float inputCooldown;
	
	/**
	 * mode must be set before buildLayout, because buildLayout reaches refreshDetail, which reads
	 * it.
	 */
	public EquipmentPanel() {
		mode = PanelMode.EQUIPMENT;
		setSize(820, 500);
		buildLayout();
	}
	
	/**
	 * slot frame click listener
	 */
	private class SlotClickListener extends ClickListener {
		
		/**
		 * Navigation slot index, not equip index.
		 */
		int slot;

		public SlotClickListener(int slot) {
			super();
			this.slot = slot;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			SoundPlayer.playButton();
			selectSlot(slot);
		}

	}

	/**
	 * Creates the equipment icon with gem holes
	 * 
	 * @param item the equipment instance
	 * @param slot the slot ID
	 * @return the a group instance contains the equipment icon, holes and gem icons
	 */
	private Group createSlot(EquipmentInstance item, int slot) {
		
		int templateId = item.getTemplateId();
		
		Group slotIcon = new Group();
		slotIcon.setSize(70 * scale, 70 * scale);
		
		// At scale 0.8 the frame is 57.6 wide and the selection frame 60.8, so centering offsets
		// the selection frame by -1.6 and it overhangs each edge.
		Actor frame = new Image(atlas.findRegion("frame"));
		frame.setSize(72 * scale, 72 * scale);
		slotIcon.addActor(frame);
		
		Image eframe = new Image(atlas.findRegion("eframe2"));
		eframe.setSize(76 * scale, 76 * scale);
		eframe.setPosition((frame.getWidth() - eframe.getWidth()) / 2, (frame.getHeight() - eframe.getHeight()) / 2);
		eframe.setVisible(false);
		slotIcon.addActor(eframe);
		
		// Only occupied slots get an entry; selectSlot null-checks because empty slots stay null.
		slotFrames[slot] = eframe;
		
		Actor icon = new Image(atlas.findRegion("eicon" + templateId));
		icon.setTouchable(Touchable.disabled);
		icon.setSize(56 * scale, 56 * scale);
		// 44.8-wide icon centered in the 57.6 frame, offset 6.4 on each axis.
		icon.setPosition((frame.getWidth() - icon.getWidth()) / 2, (frame.getHeight() - icon.getHeight()) / 2);
		slotIcon.addActor(icon);
		
		int holes = item.getHoleCount();
		for (int i = 0; i < holes; i++) {
			GemSlot gem = item.getGem(i);
			if (gem != null) {
				Actor img = new Image(atlas.findRegion(gem.getTemplate().getSkin()));
				img.setSize(20, 20);
				img.setTouchable(Touchable.disabled);
				// Two-column grid with a 24 pitch: holes 0..3 land at (7,7), (31,7), (7,31),
				// (31,31). Gem images are a fixed 20x20 and are not scaled.
				img.setPosition(i % 2 * 24 + 7, i / 2 * 24 + 7);
				img.setColor(gem.getTemplate().getColor());
				slotIcon.addActor(img);
			} else {
				Actor img = new Image(atlas.findRegion("hole"));
				img.setTouchable(Touchable.disabled);
				img.setPosition(i % 2 * 24 + 7, i / 2 * 24 + 7);
				slotIcon.addActor(img);
			}
		}
		
		// Only PROP and TICKET items show a stack count.
		if (item.getType() == EquipmentType.PROP || 
			item.getType() == EquipmentType.TICKET) {
			LabelStyle style = new LabelStyle(GameAssets.getInstance().getFont16(), Color.ORANGE);
			Label countLabel = new Label("x" + item.getOverlayCount(), style);
			countLabel.setTouchable(Touchable.disabled);
			countLabel.setPosition(4, 4);
			slotIcon.addActor(countLabel);
		}
		
		// Icon, gems and count label are untouchable, so hits land on the frame images and bubble
		// to this group listener.
		slotIcon.addListener(new SlotClickListener(slot));
		return slotIcon;
	}
	
	/**
	 * Changes the selected slot
	 * 
	 * @param slot the slot index to select
	 */
	private void selectSlot(int slot) {
		// Hides the previous frame before changing the index, so only one selection frame is ever
		// visible.
		if (slotFrames[selectedSlot] != null) {
			slotFrames[selectedSlot].setVisible(false);
		}
		selectedSlot = slot;
		// The detail panel is rebuilt before the new frame shows, and it uses the updated
		// selectedSlot.
		refreshDetail();
		if (slotFrames[selectedSlot] != null) {
			slotFrames[selectedSlot].setVisible(true);
		}
	}

	/**
	 * Moves change equipment frame to next equipped item
	 * 
	 * @param slot the current equipment slot index
	 * @param dir the direction
	 * @return the new equipment slot index 0 ~ 7
	 */
	private int nextSlot(int slot, int dir) {
		// Steps with wrap-around and skips empty entries. If all eight entries are null this never
		// ends, so at least one item must be equipped. With a step of 2, wrapping past 7 goes to
		// the start of its own column, so the column stays.
		do {
			slot += dir;
			if (slot >= 8) slot -= 8;
			if (slot < 0) slot += 8;
		} while (items[slot] == null);
		return slot;
	}

	/**
	 * Build the layout
	 */
	private void buildLayout() {
		
		// Loaded first, since every region lookup below uses it.
		atlas = GameAssets.getInstance().get("ui.pack");
		
		Image roleBack = new Image(atlas.findRegion("roleback"));
		roleBack.setPosition(2, 170);
		addActor(roleBack);
		
		Image infoBack = new Image(atlas.findRegion("infoback"));
		infoBack.setPosition(423, 55);
		addActor(infoBack);
		
		Image consFrame = new Image(atlas.findRegion("consframe3"));
		consFrame.setSize(382, 110);
		consFrame.setPosition(5, 50);
		addActor(consFrame);
		
		com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle style = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
		style.font = GameAssets.getInstance().getFont16();
		style.fontColor = Color.WHITE;
		
		roleList = new HeroActor();
		roleList.setMirrored(true);
		roleList.setScale(2f);
		// Scaled to (192, 228).
		roleList.setPosition(240 * scale, 285 * scale);
		addActor(roleList);
		
		// Created before refreshSlots, because refreshSlots ends in refreshDetail, which clears
		// and re-adds modeButton listeners.
		modeButton = new TextPrompt("button", "pada", "J");
		modeButton.setPosition(735, 45);
		addActor(modeButton);
		
		// Also requires roleList to exist, since refreshSlots calls refreshRoleList.
		refreshSlots();
		refreshInfo();
	}

	/**
	 * Rebuilds the medal info
	 */
	private void refreshInfo() {
		// Drops the previous group so repeated calls do not stack copies.
		if (infoGroup != null) {
			infoGroup.clearChildren();
			infoGroup.remove();
		}
		infoGroup = new Group();
		infoGroup.setX(30);
		
		ConstellationInstance medal = playerData.getActiveMedal();
		
		Actor iconImage = new Image(atlas.findRegion("cons" + medal.getConstellationId()));
		iconImage.setScale(scale);
		iconImage.setPosition(-34 * scale, 50 * scale);
		infoGroup.addActor(iconImage);
		
		LabelStyle style = new LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);
		// Integer percentage that truncates: 45 of 120 gives 4500/120 = 37. getMaxExp must be
		// nonzero or the division throws.
		int percent = medal.getExperience() * 100 / medal.getMaxExp();
		Actor nameLabel = new Label(medal.getDescription() + "(" + percent + "%)", style);
		nameLabel.setPosition(115 * scale, 145 * scale);
		infoGroup.addActor(nameLabel);
		
		String desc = StatHelper.describe(medal.getConstellation());
		String desc2 = medal.getName();
		// The name is appended with no separator, and only when it is non-empty.
		if (desc2 != null && !desc2.equals("")) {
			desc += desc2;
		}
		
		int lines = Geometry.countLines(desc);
		Actor descLabel = new Label(desc, style);
		descLabel.setColor(Color.LIGHT_GRAY);
		// Drops the label 16 units per extra line, so 3 lines put it at 72 - 32 = 40.
		descLabel.setPosition(115 * scale, 90 * scale - (lines - 1) * 16);
		infoGroup.addActor(descLabel);
		
		Actor strLabel = new Label(TextDb.getText("STRENGTH") + "+" + medal.getStrengthGrowth(), style);
		strLabel.setColor(Color.ORANGE);
		strLabel.setPosition(330 * scale, 146 * scale);
		infoGroup.addActor(strLabel);
		
		Actor agiLabel = new Label(TextDb.getText("AGILITY") + "+" + medal.getAgilityGrowth(), style);
		agiLabel.setColor(Color.FOREST);
		agiLabel.setPosition(330 * scale, 117 * scale);
		infoGroup.addActor(agiLabel);
		
		Actor intLabel = new Label(TextDb.getText("INTELLIGENCE") + "+" + medal.getIntelligenceGrowth(), style);
		intLabel.setPosition(330 * scale, 86 * scale);
		intLabel.setColor(Color.CYAN);
		infoGroup.addActor(intLabel);
		
		addActor(infoGroup);
	}

	/**
	 * Rebuild the equipment slots
	 */
	private void refreshSlots() {
		
		// Clears the old slot group; slotFrames and items are then replaced with fresh arrays, so
		// stale frames are never shown.
		if (slotGroup != null) {
			slotGroup.clearChildren();
			slotGroup.remove();
		}
		
		slotGroup = new Group();
		// The group itself ignores hits but passes them to its slot actors.
		slotGroup.setTouchable(Touchable.childrenOnly);
		addActor(slotGroup);
		
		slotFrames = new Image[8];
		items = new EquipmentInstance[8];
		for (int i = 0; i < 8; i++) {
			EquipmentInstance eq = playerData.getEquippedItem(i);
			int slot = slotOrder[i];
			
			// Stored by navigation slot, so nextSlot and refreshDetail see the grid order. For
			// example, equip index 0 is stored in slot 2.
			items[slot] = eq;
			
			Actor item;
			if (eq != null) {
				item = createSlot(eq, slot);
				item.setPosition(slotX[i] * scale, slotY[i] * scale);
			} else {
				// Empty slots get a plain placeholder with no listener and no selection frame, so
				// clicks on it do nothing.
				item = new Image(atlas.findRegion(slotFrameNames[i]));
				item.setSize(72 * scale, 72 * scale);
				item.setPosition(slotX[i] * scale, slotY[i] * scale);
			}

			slotGroup.addActor(item);
		}
		
		refreshRoleList();
		// Initial selection is slot 6 (left column, bottom row), chosen whether or not it holds an
		// item.
		selectSlot(6);
	}

	/**
	 * Refresh the role actor to reflect the equipment
	 */
	private void refreshRoleList() {
		// Reads straight from playerData in equip-index order, independent of the items array.
		ArrayList<EquipmentInstance> list = new ArrayList<EquipmentInstance>();
		for (int i = 0; i < 8; i++) {
			EquipmentInstance eq = playerData.getEquippedItem(i);
			if (eq != null) {
				list.add(eq);
			}
		}
		roleList.setEquipment(PlayerData.getInstance().getHairName(), list);
	}
	
	@Override
	public void act(float delta) {

		super.act(delta);
		
		// Counts down to zero and clamps there. Each poll resets the count to 0.12, so a held
		// direction moves at most once per 0.12 s.
		inputCooldown -= delta;
		if (inputCooldown < 0) {
			inputCooldown = 0;
		}
		
		if (inputCooldown == 0) {
			boolean joystickConnected = Input.isActive();
			inputCooldown = 0.12f;
			
			int slot = selectedSlot;
			// key codes: 38 = J, 66 = ENTER
			// Each switches once per press (KeyState keeps the press between these 0.12 s polls).
			boolean switchKey = app.input.KeyState.isKeyJustPressed(38) | app.input.KeyState.isKeyJustPressed(66);
			if ((joystickConnected && Input.isJustPressed(GamepadButton.A)) ||
				switchKey) {
				if (mode == PanelMode.EQUIPMENT) {
					mode = PanelMode.ROLE;
				} else {
					mode = PanelMode.EQUIPMENT;
				}
				// The toggle rebuilds the detail panel immediately for the new mode.
				refreshDetail();
			}
			
			float stickX = 0;
			float stickY = 0;
			if (joystickConnected) {
				stickX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
				// Negated so a positive value takes the -2 step, toward the top row.
				stickY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
			}
			
			// key codes: 51 = W, 47 = S, 29 = A, 32 = D
			if ((joystickConnected && (stickY > 0.4f || Input.isEnabled())) || Gdx.input.isKeyPressed(51)) {
				// Only one direction is applied per poll, checked in order up, down, left, right.
				slot = nextSlot(slot, -2);
			} else if ((joystickConnected && (stickY < -0.4f || Input.isMouseLocked())) || Gdx.input.isKeyPressed(47)) {
				slot = nextSlot(slot, 2);
			} else if ((joystickConnected && (stickX < -0.4f || Input.isAnyPressed())) || Gdx.input.isKeyPressed(29)) {
				slot = nextSlot(slot, -1);
			} else if ((joystickConnected && (stickX > 0.4f || Input.isConnected())) || Gdx.input.isKeyPressed(32)) {
				slot = nextSlot(slot, 1);
			}

			// Reselects only on change, so the detail panel is not rebuilt on every poll.
			if (slot != selectedSlot) {
				selectSlot(slot);
			}
		}
	}
	
	public void refreshDetail() {
		// Removes the previous mode listener so exactly one mode listener is added back below,
		// which stops repeated refreshes from piling up listeners.
		modeButton.clearListeners();
		if (detailGroup != null) {
			detailGroup.remove();
		}
		if (mode == PanelMode.EQUIPMENT) {
			// Gets null when the selected slot is empty. That can only happen for the initial slot
			// 6, because navigation skips empty slots and placeholders have no listener.
			detailGroup = new ItemInfoDialog(items[selectedSlot]);
			detailGroup.setPosition(482, 195);
			modeButton.addListener(new RoleButtonListener(this, modeButton));
			modeButton.setText(TextDb.getText("ATTRIBUTES"));
		} else if (mode == PanelMode.ROLE) {
			detailGroup = new Group();
			detailGroup.setSize(345, 350);
			detailGroup.setPosition(450, 170);
			
			// A temporary hero built each time: items are added, then applyEquipment, then
			// updateAttributes, before fight power and info are read.
			Hero2 hero = new Hero2(1, playerData.getActiveMedal());
			for (EquipmentInstance item : items) {
				if (item != null) {
					hero.addEquipment(item);
				}
			}
			hero.applyEquipment();
			hero.updateAttributes();
			
			String attr = TextDb.getText("FIGHT_POWER");
			int dmg = hero.getFightPower();
			
			String info = hero.getAttributeInfo();
			
			com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle style = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
			style.font = GameAssets.getInstance().getFont16();
			style.fontColor = Color.WHITE;
			
			com.badlogic.gdx.scenes.scene2d.ui.TextArea text = new com.badlogic.gdx.scenes.scene2d.ui.TextArea(attr + ":" + dmg + "\n" + info, style);
			// 20-unit margins on each side give a 305 by 310 area.
			text.setSize(detailGroup.getWidth() - 40, detailGroup.getHeight() - 40);
			text.setPosition(20, 20);
			text.setTouchable(Touchable.disabled);
			
			detailGroup.addActor(text);

			modeButton.addListener(new EquipmentButtonListener(this, modeButton));
			modeButton.setText(TextDb.getText("EQUIPMENT"));
		}
		addActor(detailGroup);
	}


	
	/**
	 * EQUIPMENT shows the selected item's dialog; ROLE shows the computed attributes. The act
	 * switch key flips between the two.
	 */
	enum PanelMode {
		EQUIPMENT,
		ROLE,
	}

}
