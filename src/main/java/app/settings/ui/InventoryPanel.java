package app.settings.ui;

import c.a.a.f_2;
import c.a.a.i.a.b.b_2;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.b.g;
import c.a.a.i.a.c.o;
import c.a.a.i.a.e_2;
import c.a.a.i.a.f;
import com.badlogic.gdx.graphics.g2d.p;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import com.game.tower.Tower;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import game.arena.CampsiteStage;
import app.skilltree.ConfirmDialog;
import app.skilltree.TextPrompt;

/**
 * Backpack screen: a five-column grid of items on the left, tooltip details on the right, and
 * equip, sell and unequip actions driven by mouse, keyboard or gamepad.
 */
public class InventoryPanel extends e_2 {
	EquipmentInstance[] items;
	PlayerData inventory = PlayerData.getInstance();
	ConfirmDialog confirmDialog;
	int selectedIndex;
	int itemCount;
	private c.a.a.i.a.b.u.g buttonStyle;
	private g  gridScroll;
	private e_2  itemGrid;
	private e_2  detailGroup;
	private c_2.a_2  labelStyle;
	private c_2  coinsLabel;
	private TextPrompt  equipButton;
	private TextPrompt  sellButton;
	private TextPrompt  unequipButton;
	private b_2[]    frames;
	private float repeatDelay;
	private CampsiteStage screen;
	private p atlas;
	private float gridScale = 0.8f;

	public InventoryPanel (CampsiteStage screen) {
		this.screen = screen;
		f(820, 500);
		initButtons();
	}

	private e_2 createSlot (EquipmentInstance item, int index) {
		int id = item.getTemplateId();
		e_2 slot = new e_2();
		slot.f(60.8f, 60.8f);
		b_2 frame = new b_2(atlas.b("frame"));
		frame.f(57.600002f, 57.600002f);
		slot.b(frame);
		b_2 eframe = new b_2(atlas.b("eframe2"));
		eframe.f(60.8f, 60.8f);
		eframe.d((frame.M() - eframe.M()) / 2, (frame.D() - eframe.D()) / 2);
		eframe.c(false);
		slot.b(eframe);
		frames[index] = eframe;
		b_2 eicon = new b_2(atlas.b("eicon" + id));
		eicon.a(c.a.a.i.a.j.disabled);
		eicon.f(44.8f, 44.8f);
		eicon.d((frame.M() - eicon.M()) / 2, (frame.D() - eicon.D()) / 2);
		slot.b(eicon);
		int holes = item.getHoleCount();
		for (int i = 0; i < holes; i++) {
			GemSlot gem = item.getGem(i);
			if (gem != null) {
				b_2 icon = new b_2(atlas.b(gem.getTemplate().getIcon()));
				icon.f(20, 20);
				icon.a(c.a.a.i.a.j.disabled);
				icon.d(i % 2 * 24 + 7, i / 2 * 24 + 7);
				icon.a(gem.getTemplate().getRarityColor());
				slot.b(icon);
			}
			else {
				b_2 icon = new b_2(atlas.b("hole"));
				icon.a(c.a.a.i.a.j.disabled);
				icon.d(i % 2 * 24 + 7, i / 2 * 24 + 7);
				slot.b(icon);
			}
		}
		if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
			c_2.a_2 style = new c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.v);
			c_2 label = new c_2("x" + item.getOverlayCount(), style);
			label.a(c.a.a.i.a.j.disabled);
			label.d(4, 4);
			slot.b(label);
		}
		if (item.isEquipped()) {
			b_2 icon = new b_2(atlas.b("equipedtag"));
			icon.f(24, 24);
			icon.a(c.a.a.i.a.j.disabled);
			icon.d(57.600002f - icon.t() / 2, 57.600002f - icon.r() / 2);
			slot.b(icon);
		}
		if (item.isFavorite()) {
			b_2 icon = new b_2(atlas.b("newtag"));
			icon.a(c.a.a.i.a.j.disabled);
			icon.d(57.600002f - icon.t() / 2 - 8, 57.600002f - icon.r() / 2 - 8);
			slot.b(icon);
		}
		slot.b(new SlotClickListener(index));
		return slot;
	}

	/**
	 * Clears the highlight on the previous slot only if that index still exists, since a rebuild
	 * can shrink the grid. The new index must be below itemCount, because frames is indexed by it
	 * directly.
	 */
	private void selectItem (int i) {
		int last = selectedIndex;
		if (last >= 0 && last < itemCount) frames[last].c(false);
		selectedIndex = i;
		refreshDetail();
		frames[selectedIndex].c(true);
	}

	/**
	 * The item is found again by reference because equipping re-sorts the backpack. If it isn't
	 * found, selection falls back to slot 0.
	 */
	final void equipSelected () {
		EquipmentInstance item = items[selectedIndex];
		inventory.equipItem(item);
		rebuildGrid();
		// the grid is re-sorted, so look the item up again
		int index = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				index = i;
				break;
			}
		}
		selectItem(index);
		screen.saveHero();
	}

	/**
	 * Items rated 2 or higher ask for confirmation first. Lower-rated items are sold at once
	 * through the same callback.
	 */
	final void sellSelected () {
		ConfirmDialog.DialogCallback callback = new SellConfirmCallback(this);
		EquipmentInstance item = items[selectedIndex];
		if (item.getRating() >= 2) {
			confirmDialog = new ConfirmDialog(TextDb.getText("SURE_TO_DO"), callback);
			confirmDialog.d(Tower.SCREEN_WIDTH / 2 - confirmDialog.M() / 2, Tower.SCREEN_HEIGHT / 2 - confirmDialog.D() / 2);
			screen.getStage().a(confirmDialog);
		}
		else {
			callback.confirmed();
		}
	}

	/**
	 * Keeps the same index after the rebuild, so the selection may land on a different item once
	 * the list is re-sorted.
	 */
	final void unequipSelected () {
		EquipmentInstance item = items[selectedIndex];
		if (item.isEquipped()) {
			item.setEquipped(false);
		}
		rebuildGrid();
		selectItem(selectedIndex);
		screen.saveHero();
	}

	private void initButtons () {
		atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		labelStyle = new c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
		buttonStyle = new c.a.a.i.a.b.u.g();
		buttonStyle.a = GameAssets.getInstance().getFont16();
		buttonStyle.b = c.a.a.e.b_2.f;
		coinsLabel = new c_2("", labelStyle);
		coinsLabel.a(c.a.a.e.b_2.t);
		coinsLabel.a(c.a.a.i.a.j.disabled);
		b(coinsLabel);
		b_2 back = new b_2(atlas.b("listback1"));
		back.d(20, 65);
		b(back);
		equipButton = new TextPrompt("button", "pada", "J");
		equipButton.setText(TextDb.getText("PUTON"));
		equipButton.d(480, 50);
		equipButton.c(false);
		b(equipButton);
		equipButton.b(new EquipButtonListener(this, equipButton));
		sellButton = new TextPrompt("button", "pady", "K");
		sellButton.d(660, 50);
		b(sellButton);
		sellButton.c(false);
		sellButton.b(new SellButtonListener(this, sellButton));
		unequipButton = new TextPrompt("button", "padx", "L");
		unequipButton.d(660, 50);
		unequipButton.setText(TextDb.getText("PUTOFF"));
		b(unequipButton);
		unequipButton.c(false);
		unequipButton.b(new UnequipButtonListener(this, unequipButton));
		rebuildGrid();
		selectItem(0);
	}

	/**
	 * Drops the old grid and scroller and builds them again from the sorted backpack. items and
	 * frames are resized to backpackCount every time.
	 */
	final void rebuildGrid () {
		if (itemGrid != null) itemGrid.T();
		if (gridScroll != null) gridScroll.T();
		itemGrid = new e_2();
		itemGrid.a(c.a.a.i.a.j.childrenOnly);
		inventory.sortBackpack();
		itemCount = inventory.backpackCount();
		frames = new b_2[itemCount];
		items = new EquipmentInstance[itemCount];
		// five slots per row
		int rows = itemCount / 5 + (itemCount % 5 == 0 ? 0 : 1);
		// Each row is 84 units scaled by 0.8, so about 67.2. The height never goes below the 435
		// viewport, so short lists still fill the scroller.
		float height = rows * 84 * gridScale;
		if (height < 435) height = 435;
		itemGrid.f(360, height);
		int rolling = 0;
		for (int i = 0; i < itemCount; i++) {
			EquipmentInstance item = inventory.getBackpackItem(i);
			items[i] = item;
			e_2 slot = createSlot(item, i);
			// Rows are laid out from the top down. For example, item 7 sits in column 2 of row 1,
			// at x = 2*67.2 = 134.4.
			slot.d(rolling % 5 * 84 * gridScale, height - 70 * gridScale - rolling / 5 * 84 * gridScale - (84 - slot.D()) / 2);
			itemGrid.b(slot);
			rolling++;
		}
		g.a_2 style = new g.a_2();
		style.f = new o(atlas.b("scrollnab"));
		gridScroll = new g(itemGrid, style);
		gridScroll.f(360, 435);
		gridScroll.d(34, 80);
		gridScroll.a(c.a.a.i.a.j.childrenOnly);
		gridScroll.e(false);
		gridScroll.f(false);
		gridScroll.h(false);
		gridScroll.b(false, true);
		gridScroll.c(true, false);
		gridScroll.ca();
		gridScroll.na();
		b(gridScroll);
		coinsLabel.a(TextDb.getText("COINS") + ":" + inventory.getGold());
		coinsLabel.d(gridScale * 70 - coinsLabel.t() / 2, gridScale * 80 - coinsLabel.r() / 2);
	}

	/**
	 * Rebuilds the detail pane for items[selectedIndex] and shows only the buttons that apply.
	 * Viewing an item also clears its favorite flag, which controls the "newtag" badge.
	 */
	private void refreshDetail () {
		if (detailGroup != null) detailGroup.T();
		sellButton.c(false);
		equipButton.c(false);
		unequipButton.c(false);
		detailGroup = new e_2();
		detailGroup.f(400, 430);
		detailGroup.d(425, 114);
		b(detailGroup);
		EquipmentInstance entry = items[selectedIndex];
		EquipmentInstance other = null;
		items[selectedIndex].setFavorite(false);
		// Weapons can never be unequipped from here.
		if (entry.isEquipped() && entry.getType() != EquipmentType.WEAPON) {
			unequipButton.c(true);
		}
		// For gear that isn't worn, the currently equipped item in the same slot is shown above
		// for comparison.
		if (entry.getType() != EquipmentType.PROP && entry.getType() != EquipmentType.TICKET && !entry.isEquipped()) {
			other = inventory.getEquippedItem(inventory.indexOfSlot(entry.getType()));
			if (other != null) {
				ItemTooltip.addTo(detailGroup, other, 0, detailGroup.D() / 2);
			}
			ItemTooltip.addTo(detailGroup, entry, 0, 0);
			equipButton.c(true);
		}
		else {
			ItemTooltip.addTo(detailGroup, entry, 0, detailGroup.D() / 2);
			equipButton.c(false);
		}
		// Worn gear cannot be sold; props and tickets can always be sold.
		if (entry.getType() == EquipmentType.PROP || entry.getType() == EquipmentType.TICKET || !entry.isEquipped()) {
			sellButton.c(true);
			StringBuffer sb = new StringBuffer();
			String val = null;
			if (items[selectedIndex].getRating() == 0 && GameApp.Analytics.isEnabled()) val = TextDb.getText("REMOVE");
			else {
				// Sale price is power / 5 using integer division, so a power of 123 sells for 24.
				int price = items[selectedIndex].getPower() / 5;
				sb.append(TextDb.getText("SELL"));
				sb.append("(").append(price).append(")");
				val = sb.toString();
			}
			sellButton.setText(val);
		}
	}

	@Override
	public void b (float delta) {
		super.b(delta);
		repeatDelay -= delta;
		repeatDelay = repeatDelay < 0 ? 0 : repeatDelay;
		boolean cont = Input.isActive();
		if (repeatDelay == 0) {
			repeatDelay = 0.12f;
			int goTo = selectedIndex;
			float axisY, axisX = axisY = 0f;
			if (equipButton.R() && (cont && Input.isJustPressed(GamepadButton.A) || f_2.d.b(38))) {
				equipSelected();
				return;
			}
			if (sellButton.R() && (cont && Input.isJustPressed(GamepadButton.Y) || f_2.d.b(39))) {
				sellSelected();
				return;
			}
			if (unequipButton.R() && (cont && Input.isJustPressed(GamepadButton.X) || f_2.d.b(40))) {
				unequipSelected();
				return;
			}
			if (cont) {
				axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
				axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
			}
			// Up and down move by a full row of 5, left and right by 1. Going past either end
			// wraps to the other end.
			if (cont && (axisY > 0.4f || Input.isEnabled()) || f_2.d.b(51)) {
				goTo -= 5;
				if (goTo < 0) goTo = itemCount - 1;
			}
			else if (cont && (axisY < -0.4f || Input.isMouseLocked()) || f_2.d.b(47)) {
				goTo += 5;
				if (goTo >= itemCount) goTo = 0;
			}
			else if (cont && (axisX < -0.4f || Input.isAnyPressed()) || f_2.d.b(29)) {
				goTo--;
				if (goTo < 0) goTo = itemCount - 1;
			}
			else if ((cont && (axisX > 0.4f || Input.isConnected()) || f_2.d.b(32))) {
				goTo++;
				if (goTo >= itemCount) goTo = 0;
			}
			if (goTo != selectedIndex) {
				selectItem(goTo);
				// keep the selected row inside the visible part of the grid
				float scrollTo = goTo >= itemCount - 5 ? 1 : (float)(goTo / 5 * 84 * gridScale) / itemGrid.D();
				gridScroll.n(scrollTo);
			}
		}
	}

	private class SlotClickListener extends c.a.a.i.a.c.f {
		int index;

		public SlotClickListener (int i) {
			index = i;
		}

		@Override
		public void b (f event, float x, float y, int pointer, int button) {
			super.b(event, x, y, pointer, button);
			SoundPlayer.playButton();
			selectItem(index);
		}
	}
}
