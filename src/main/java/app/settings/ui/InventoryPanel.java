/*
 * Shows the backpack as a scrollable five-column grid of item slots beside a detail area with
 * equip, sell and unequip buttons. rebuildGrid copies the sorted backpack from the PlayerData
 * singleton into items and frames. selectItem then moves the highlight and calls refreshDetail,
 * which rebuilds the tooltips and picks which buttons show. Slot clicks and act, which polls
 * gamepad and keys, lead to selectItem or to the three actions. Equip and unequip change
 * PlayerData, rebuild the grid, select again and save through the CampsiteStage, because a rebuild
 * replaces the arrays the selection points into.
 */
package app.settings.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.core.Config;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.CampsiteStage;
import app.skilltree.ConfirmDialog;
import app.skilltree.TextPrompt;

public class InventoryPanel extends Group {
	/**
	 * Backpack items in sorted order as of the last rebuildGrid; each index matches a slot's grid
	 * position and the same index in frames.
	 */
	EquipmentInstance[] items;
	PlayerData inventory = PlayerData.getInstance();
	ConfirmDialog confirmDialog;
	/**
	 * Index into items and frames; starts at 0 and is assigned only inside selectItem.
	 */
	int selectedIndex;
	int itemCount;
	private com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle buttonStyle;
	private ScrollPane  gridScroll;
	private Group  itemGrid;
	private Group  detailGroup;
	private Label.LabelStyle  labelStyle;
	private Label  coinsLabel;
	private TextPrompt  equipButton;
	private TextPrompt  sellButton;
	private TextPrompt  unequipButton;
	/**
	 * Hidden highlight image of each slot, parallel to items; selectItem hides the previous one
	 * and shows the new one.
	 */
	private Image[]    frames;
	/**
	 * Seconds left until act reads input again; counts down to 0.
	 */
	private float repeatDelay;
	private CampsiteStage screen;
	private TextureAtlas atlas;
	/**
	 * Scales the 84-unit cell pitch, the 70-unit top margin and the coins label position; slot and
	 * icon sizes stay fixed.
	 */
	private float gridScale = 0.8f;

	public InventoryPanel (CampsiteStage screen) {
		this.screen = screen;
		setSize(820, 500);
		// Everything is built here, so the panel comes out of the constructor with its grid filled
		// and slot 0 selected.
		initButtons();
	}

	/**
	 * Builds one slot from a frame, a hidden highlight, the item icon and its gem icons, plus
	 * stack count, equipped and new-item tags where they apply. Every decoration ignores touches,
	 * so clicks reach the slot Group's listener.
	 */
	private Group createSlot (EquipmentInstance item, int index) {
		int id = item.getTemplateId();
		Group slot = new Group();
		slot.setSize(60.8f, 60.8f);
		Image frame = new Image(atlas.findRegion("frame"));
		frame.setSize(57.600002f, 57.600002f);
		slot.addActor(frame);
		Image eframe = new Image(atlas.findRegion("eframe2"));
		eframe.setSize(60.8f, 60.8f);
		// Centers the larger highlight over the frame: (57.6 - 60.8) / 2 = -1.6 on each axis, so
		// it overhangs the frame by 1.6.
		eframe.setPosition((frame.getWidth() - eframe.getWidth()) / 2, (frame.getHeight() - eframe.getHeight()) / 2);
		eframe.setVisible(false);
		slot.addActor(eframe);
		// frames must already be sized to itemCount, which rebuildGrid does before creating any
		// slot.
		frames[index] = eframe;
		Image eicon = new Image(atlas.findRegion("eicon" + id));
		eicon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		eicon.setSize(44.8f, 44.8f);
		eicon.setPosition((frame.getWidth() - eicon.getWidth()) / 2, (frame.getHeight() - eicon.getHeight()) / 2);
		slot.addActor(eicon);
		int holes = item.getHoleCount();
		for (int i = 0; i < holes; i++) {
			GemSlot gem = item.getGem(i);
			if (gem != null) {
				Image icon = new Image(atlas.findRegion(gem.getTemplate().getSkin()));
				icon.setSize(20, 20);
				icon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				// Gems fill two per row from the bottom-left: hole 0 at (7,7), 1 at (31,7), 2 at
				// (7,31), 3 at (31,31).
				icon.setPosition(i % 2 * 24 + 7, i / 2 * 24 + 7);
				icon.setColor(gem.getTemplate().getColor());
				slot.addActor(icon);
			}
			else {
				Image icon = new Image(atlas.findRegion("hole"));
				icon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				icon.setPosition(i % 2 * 24 + 7, i / 2 * 24 + 7);
				slot.addActor(icon);
			}
		}
		// Props and tickets stack, so they show their count, for example x3.
		if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
			Label.LabelStyle style = new Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.ORANGE);
			Label label = new Label("x" + item.getOverlayCount(), style);
			label.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			label.setPosition(4, 4);
			slot.addActor(label);
		}
		if (item.isEquipped()) {
			Image icon = new Image(atlas.findRegion("equipedtag"));
			icon.setSize(24, 24);
			icon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			// Centered on the frame's top-right corner, offset by half the tag's preferred size.
			icon.setPosition(57.600002f - icon.getPrefWidth() / 2, 57.600002f - icon.getPrefHeight() / 2);
			slot.addActor(icon);
		}
		// This tag sits 8 units further in. refreshDetail clears the flag, but the tag stays
		// visible until the grid is rebuilt.
		if (item.isFavorite()) {
			Image icon = new Image(atlas.findRegion("newtag"));
			icon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			icon.setPosition(57.600002f - icon.getPrefWidth() / 2 - 8, 57.600002f - icon.getPrefHeight() / 2 - 8);
			slot.addActor(icon);
		}
		// The listener keeps this index, so it is valid only until rebuildGrid replaces every
		// slot.
		slot.addListener(new SlotClickListener(index));
		return slot;
	}

	private void selectItem (int i) {
		int last = selectedIndex;
		// The bound check skips hiding when the old index lies past the end of a rebuilt, shorter
		// grid; frames from a rebuild start hidden anyway.
		if (last >= 0 && last < itemCount) frames[last].setVisible(false);
		selectedIndex = i;
		// refreshDetail reads selectedIndex, so the index must be assigned before this call.
		refreshDetail();
		frames[selectedIndex].setVisible(true);
	}

	/** Selects slot i of the rebuilt grid, as selectItem does. */
	final void selectIndex (int i) {
		selectItem(i);
	}

	final void equipSelected () {
		EquipmentInstance item = items[selectedIndex];
		inventory.equipItem(item);
		// Equipping can reorder the backpack, so the grid is rebuilt before selecting again.
		rebuildGrid();
		// the grid is re-sorted, so look the item up again
		int index = 0;
		// Matches by identity; if the item is not found, the selection falls back to slot 0.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				index = i;
				break;
			}
		}
		selectItem(index);
		screen.saveHero();
	}

	final void sellSelected () {
		ConfirmDialog.DialogCallback callback = new SellCallback(this);
		EquipmentInstance item = items[selectedIndex];
		// Items rated 2 or higher ask first through a dialog centered on the default screen size;
		// lower ratings run the callback at once.
		if (item.getRating() >= 2) {
			confirmDialog = new ConfirmDialog(TextDb.getText("SURE_TO_DO"), callback);
			confirmDialog.setPosition(Config.defaultWidth / 2 - confirmDialog.getWidth() / 2, Config.defaultHeight / 2 - confirmDialog.getHeight() / 2);
			screen.getStage().addActor(confirmDialog);
		}
		else {
			callback.confirmed();
		}
	}

	final void unequipSelected () {
		EquipmentInstance item = items[selectedIndex];
		// Only the item's flag is cleared here; unlike equipSelected, no PlayerData method is
		// called.
		if (item.isEquipped()) {
			item.setEquipped(false);
		}
		rebuildGrid();
		// Selects the same position again instead of searching for the item as equipSelected does.
		selectItem(selectedIndex);
		screen.saveHero();
	}

	private void initButtons () {
		// The atlas and coinsLabel must exist before rebuildGrid at the end, which uses both.
		atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		labelStyle = new Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
		buttonStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
		buttonStyle.font = GameAssets.getInstance().getFont16();
		buttonStyle.fontColor = com.badlogic.gdx.graphics.Color.DARK_GRAY;
		coinsLabel = new Label("", labelStyle);
		coinsLabel.setColor(com.badlogic.gdx.graphics.Color.GOLD);
		coinsLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		addActor(coinsLabel);
		// Added before the grid, which rebuildGrid appends later, so the list draws on top of this
		// background.
		Image back = new Image(atlas.findRegion("listback1"));
		back.setPosition(20, 65);
		addActor(back);
		equipButton = new TextPrompt("button", "pada", "J");
		equipButton.setText(TextDb.getText("PUTON"));
		equipButton.setPosition(480, 50);
		equipButton.setVisible(false);
		addActor(equipButton);
		equipButton.addListener(new ApplyListener(this, equipButton));
		sellButton = new TextPrompt("button", "pady", "K");
		sellButton.setPosition(660, 50);
		addActor(sellButton);
		sellButton.setVisible(false);
		sellButton.addListener(new RebuildListener(this, sellButton));
		unequipButton = new TextPrompt("button", "padx", "L");
		// Shares the sell button's spot. refreshDetail shows unequip only for equipped non-weapon
		// items, and sell for unequipped items or any prop or ticket.
		unequipButton.setPosition(660, 50);
		unequipButton.setText(TextDb.getText("PUTOFF"));
		addActor(unequipButton);
		unequipButton.setVisible(false);
		unequipButton.addListener(new NextValueButtonListener(this, unequipButton));
		// Grid first, then selection: selectItem reads the items and frames that rebuildGrid
		// allocates.
		rebuildGrid();
		selectItem(0);
	}

	final void rebuildGrid () {
		// Old actors are removed and replaced, not reused, so any reference to an earlier slot or
		// frame goes stale.
		if (itemGrid != null) itemGrid.remove();
		if (gridScroll != null) gridScroll.remove();
		itemGrid = new Group();
		itemGrid.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);
		// Sorting before reading means index i here is position i of the sorted backpack.
		inventory.sortBackpack();
		itemCount = inventory.backpackCount();
		frames = new Image[itemCount];
		items = new EquipmentInstance[itemCount];
		// five slots per row
		int rows = itemCount / 5 + (itemCount % 5 == 0 ? 0 : 1);
		// For example, 12 items give rows = 2 + 1 = 3 and a height of 3 * 84 * 0.8 = 201.6, raised
		// to the pane's 435 so short lists still start at the top.
		float height = rows * 84 * gridScale;
		if (height < 435) height = 435;
		itemGrid.setSize(360, height);
		int rolling = 0;
		for (int i = 0; i < itemCount; i++) {
			EquipmentInstance item = inventory.getBackpackItem(i);
			items[i] = item;
			Group slot = createSlot(item, i);
			// Rows fill from the top down. Index 7 in a 435-high grid gets x = 2 * 67.2 = 134.4
			// and y = 435 - 56 - 67.2 - 11.6 = 300.2; the last term centers the 60.8 slot in an
			// unscaled 84 cell.
			slot.setPosition(rolling % 5 * 84 * gridScale, height - 70 * gridScale - rolling / 5 * 84 * gridScale - (84 - slot.getHeight()) / 2);
			itemGrid.addActor(slot);
			rolling++;
		}
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		style.vScrollKnob = new TextureRegionDrawable(atlas.findRegion("scrollnab"));
		gridScroll = new ScrollPane(itemGrid, style);
		gridScroll.setSize(360, 435);
		gridScroll.setPosition(34, 80);
		gridScroll.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);
		// Slot listeners keep touch focus while the pane drags, so a touch that scrolls can still
		// end in a slot's touchUp.
		gridScroll.setCancelTouchFocus(false);
		gridScroll.setFadeScrollBars(false);
		gridScroll.setVariableSizeKnobs(false);
		// Scrolling and overscroll are vertical only, bars stay shown and the knob has a fixed
		// size.
		gridScroll.setOverscroll(false, true);
		gridScroll.setScrollingDisabled(true, false);
		// Applies the size and scroll position now, without waiting for the next frame's scroll
		// animation.
		gridScroll.layout();
		gridScroll.updateVisualScroll();
		addActor(gridScroll);
		coinsLabel.setText(TextDb.getText("COINS") + ":" + inventory.getGold());
		// Centered on (56, 64) by its preferred size, which is measured after the new text is set.
		coinsLabel.setPosition(gridScale * 70 - coinsLabel.getPrefWidth() / 2, gridScale * 80 - coinsLabel.getPrefHeight() / 2);
	}

	private void refreshDetail () {
		// The detail area is rebuilt from scratch and all three buttons start hidden; the checks
		// below turn the needed ones back on.
		if (detailGroup != null) detailGroup.remove();
		sellButton.setVisible(false);
		equipButton.setVisible(false);
		unequipButton.setVisible(false);
		detailGroup = new Group();
		detailGroup.setSize(400, 430);
		detailGroup.setPosition(425, 114);
		addActor(detailGroup);
		EquipmentInstance entry = items[selectedIndex];
		EquipmentInstance other = null;
		// Viewing an item clears its new-item flag.
		items[selectedIndex].setFavorite(false);
		if (entry.isEquipped() && entry.getType() != EquipmentType.WEAPON) {
			unequipButton.setVisible(true);
		}
		// Unequipped gear gets a comparison: the item equipped in the same slot type goes in the
		// top half (y 215) and the selected one at y 0.
		if (entry.getType() != EquipmentType.PROP && entry.getType() != EquipmentType.TICKET && !entry.isEquipped()) {
			other = inventory.getEquippedItem(inventory.indexOfSlot(entry.getType()));
			if (other != null) {
				ItemTooltip.addTo(detailGroup, other, 0, detailGroup.getHeight() / 2);
			}
			ItemTooltip.addTo(detailGroup, entry, 0, 0);
			equipButton.setVisible(true);
		}
		else {
			// Props, tickets and equipped gear are shown alone in the top half and cannot be
			// equipped from here.
			ItemTooltip.addTo(detailGroup, entry, 0, detailGroup.getHeight() / 2);
			equipButton.setVisible(false);
		}
		if (entry.getType() == EquipmentType.PROP || entry.getType() == EquipmentType.TICKET || !entry.isEquipped()) {
			sellButton.setVisible(true);
			StringBuffer sb = new StringBuffer();
			String val = null;
			// Rating-0 items show the REMOVE text when analytics is enabled. Otherwise the label
			// is SELL with power / 5 in integer math, so power 123 gives SELL(24).
			if (items[selectedIndex].getRating() == 0 && GameApp.Analytics.isEnabled()) val = TextDb.getText("REMOVE");
			else {
				int price = items[selectedIndex].getPower() / 5;
				sb.append(TextDb.getText("SELL"));
				sb.append("(").append(price).append(")");
				val = sb.toString();
			}
			sellButton.setText(val);
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		// The delay falls each frame and is clamped at 0. On reaching 0 it resets to 0.12 s
		// whether or not input is down, so input is read about 8 times a second and a press may
		// wait up to 0.12 s.
		repeatDelay -= delta;
		repeatDelay = repeatDelay < 0 ? 0 : repeatDelay;
		boolean cont = Input.isActive();
		if (repeatDelay == 0) {
			repeatDelay = 0.12f;
			int goTo = selectedIndex;
			float axisY, axisX = axisY = 0f;
			// The action keys act once per press (KeyState keeps the press between these 0.12 s
			// polls); a held key read each poll would sell a second item. All three are read on
			// every poll, so a key used while its button was hidden still counts next time.
			boolean equipKey = app.input.KeyState.isKeyJustPressed(38), sellKey = app.input.KeyState.isKeyJustPressed(39), unequipKey = app.input.KeyState.isKeyJustPressed(40);
			// Checked in this order and each one returns, so one poll does at most one action and
			// then no navigation.
			if (equipButton.isVisible() && (cont && Input.isJustPressed(GamepadButton.A) || equipKey)) {
				equipSelected();
				return;
			}
			if (sellButton.isVisible() && (cont && Input.isJustPressed(GamepadButton.Y) || sellKey)) {
				sellSelected();
				return;
			}
			if (unequipButton.isVisible() && (cont && Input.isJustPressed(GamepadButton.X) || unequipKey)) {
				unequipSelected();
				return;
			}
			if (cont) {
				axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
				// Negated so that a positive value means up.
				axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
			}
			// One direction per poll, vertical first. Up moves 5 back, and past the start it wraps
			// to the last item rather than the same column: index 2 of 12 goes to 11.
			if (cont && (axisY > 0.4f || Input.isEnabled()) || Gdx.input.isKeyPressed(51)) {
				goTo -= 5;
				if (goTo < 0) goTo = itemCount - 1;
			}
			else if (cont && (axisY < -0.4f || Input.isMouseLocked()) || Gdx.input.isKeyPressed(47)) {
				// Down past the end wraps to 0: index 9 of 12 gives 14, which becomes 0.
				goTo += 5;
				if (goTo >= itemCount) goTo = 0;
			}
			else if (cont && (axisX < -0.4f || Input.isAnyPressed()) || Gdx.input.isKeyPressed(29)) {
				goTo--;
				if (goTo < 0) goTo = itemCount - 1;
			}
			else if ((cont && (axisX > 0.4f || Input.isConnected()) || Gdx.input.isKeyPressed(32))) {
				goTo++;
				if (goTo >= itemCount) goTo = 0;
			}
			if (goTo != selectedIndex) {
				selectItem(goTo);
				// keep the selected row inside the visible part of the grid
				float scrollTo = goTo >= itemCount - 5 ? 1 : (float)(goTo / 5 * 84 * gridScale) / itemGrid.getHeight();
				// The last five indices scroll fully down. Otherwise the value is the row's top
				// offset over the grid height, with integer division first: index 7 of 20 gives 1
				// * 67.2 / 435 ≈ 0.15.
				gridScroll.setScrollPercentY(scrollTo);
			}
		}
	}

	/**
	 * Selects the slot at its fixed index when a touch is released on it, after ClickListener's
	 * own handling.
	 */
	private class SlotClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
		int index;

		public SlotClickListener (int i) {
			index = i;
		}

		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			SoundPlayer.playButton();
			selectItem(index);
		}
	}
}
