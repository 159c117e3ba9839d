/*
 * Builds a modal panel that lists every pair of unequipped backpack items sharing an equipment id
 * (props and tickets excluded as the first item). The player picks a pair by click, gamepad or
 * keys and fuses it into a freshly rolled item for gold. The constructor lays out fixed widgets
 * around a centred frame, then calls buildList, which fills pairs and rowBackgrounds in step and
 * selects the first row. select and updateSelection read pairs by selectedIndex to show the
 * projected result, its cost and tooltips for both inputs. After fuse, showFusionResult sets
 * previewShown, which freezes row clicks and polled input.
 */
package app.skilltree;

import app.effect.ActorAction;
import app.effect.ParticleActor;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import game.arena.BattleStage;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import app.settings.ui.ItemTooltip;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class FusionMenu extends Group {
	/**
	 * Index into pairs and rowBackgrounds; -1 means nothing is selected, which makes fuse return
	 * at once.
	 */
	private int selectedIndex = -1;
	private ScrollPane scrollPane;
	private Image selectedIcon;
	/**
	 * Starts at half a second so polled input is ignored right after opening; act reloads it to
	 * 0.12 s after each poll.
	 */
	private float cooldown = 0.5f;
	private Group previewTop;
	private Group previewBottom;
	BattleStage host;
	/**
	 * Set by buildList when no pair exists; nothing in this class sets it back to false.
	 */
	private boolean noPairs;
	/**
	 * Each vector holds two backpack indices stored as floats, x for the left item and y for the
	 * right, cast back to int on every read.
	 */
	private ArrayList<Vector2> pairs;
	/**
	 * One hidden highlight per row, in the same order as pairs; null when the list is empty.
	 */
	private Image[] rowBackgrounds;
	/**
	 * While true, row clicks and all polled input in act are ignored.
	 */
	boolean previewShown;
	private PlayerData player;
	private TextureAtlas atlas;
	/**
	 * Bottom-left corner of the centred main frame; every fixed widget is placed at an offset from
	 * it.
	 */
	private float originX;
	private float originY;
	private Label.LabelStyle labelStyle;
	private Image fuseButton;
	private Image hintIcon;
	private Label hintLabel;
	private Label nameLabel;
	private Label costLabel;
	private Label coinsLabel;
	public FusionMenu(BattleStage host){
		this.host = host;
		player = PlayerData.getInstance(); 

		atlas = GameAssets.getInstance().getAtlas("ui.pack");
		Image b = new Image(atlas.findRegion("mainframe"));
		// Centres the frame within the default virtual resolution.
		originX = (Config.defaultWidth - b.getPrefWidth()) / 2;
		originY = (Config.defaultHeight - b.getPrefHeight()) / 2;
		b.setPosition(originX,originY);
		addActor(b);

		labelStyle = new Label.LabelStyle(GameAssets.getInstance().getFont(),Color.WHITE);
		fuseButton = new Image(atlas.findRegion("button"));
		fuseButton.setPosition(originX + 690,originY + 50);
		addActor(fuseButton);

		Label fuseLabel = new Label(TextDb.getText("FUSION"),labelStyle);
		fuseLabel.setTouchable(Touchable.disabled);
		// The label does not take touches, so clicks fall through to the button image underneath.
		fuseLabel.setPosition(fuseButton.getX() + (fuseButton.getWidth() - fuseLabel.getPrefWidth()) / 2,fuseButton.getY() + (fuseButton.getHeight() - fuseLabel.getPrefHeight()) / 2);
		addActor(fuseLabel);

		fuseButton.addListener(new ActorAction(fuseButton){
				@Override
				public void clicked(InputEvent event, float x, float y){
					fuse();
				}
			});

		// The keyboard icon is used only when a keyboard exists and no gamepad is active; the icon
		// and its J label are shown only when a keyboard is present.
		if (GameApp.host.hasKeyboard() && !Input.isActive()){
			hintIcon = new Image(atlas.findRegion("keyboard"));
			hintIcon.setSize(32,32);
		}
		else{
			hintIcon = new Image(atlas.findRegion("pada"));
		}
		hintIcon.setPosition(fuseButton.getX() - hintIcon.getWidth(),fuseButton.getY() + (fuseButton.getHeight() - hintIcon.getHeight()) / 2);
		hintIcon.setVisible(GameApp.host.hasKeyboard());
		addActor(hintIcon);
		hintLabel = new Label("J",labelStyle);
		hintLabel.setColor(Color.BLACK);
		hintLabel.setPosition(hintIcon.getX() + (hintIcon.getWidth() - hintLabel.getPrefWidth()) / 2,hintIcon.getY() + 7);
		hintLabel.setVisible(GameApp.host.hasKeyboard());		
		addActor(hintLabel);

		Image closeButton = new Image(atlas.findRegion("closebutton2"));
		closeButton.setPosition(originX + 880,originY + 551);
		closeButton.addListener(new ActorAction(closeButton){
				@Override
				public void clicked(InputEvent event, float x, float y){
					FusionMenu.this.host.closeTopMenu();
				}
			});
		addActor(closeButton);

		Image padMenu = new Image(atlas.findRegion("padmenu"));
		padMenu.setPosition(closeButton.getX() - padMenu.getWidth(),closeButton.getY() + (closeButton.getHeight() - padMenu.getHeight()) / 2);
		// The gamepad hint beside the close button is shown only while gamepad input is active.
		padMenu.setVisible(Input.isActive());
		addActor(padMenu);

		Image itemBack = new Image(atlas.findRegion("itemback"));
		itemBack.setPosition(originX + 48,originY + 50);
		itemBack.setSize(440,80);
		addActor(itemBack);

		Label attrLabel = new Label(TextDb.getText("G_RN_ATTR"),labelStyle);
		attrLabel.setPosition(originX + 70, originY + 92);
		addActor(attrLabel);

		nameLabel = new Label(" ",labelStyle);
		nameLabel.setPosition(originX + 70, originY + 68);
		addActor(nameLabel);

		costLabel = new Label(" ",labelStyle);
		costLabel.setPosition(originX + 274,originY + 70);
		addActor(costLabel);

		// This gold text is rewritten after each successful fuse.
		coinsLabel = new Label(TextDb.getText("COINS") + ":" + player.getGold(),labelStyle);
		coinsLabel.setColor(Color.GOLD);
		coinsLabel.setPosition(originX + 514,originY + 58);
		addActor(coinsLabel);

		Image frame = new Image(atlas.findRegion("frame"));
		frame.setSize(58,58);
		frame.setPosition(originX + 200,originY + 60);
		addActor(frame);

		Image listBack = new Image(atlas.findRegion("listback1"));
		listBack.setPosition(originX + 42,originY + 150);
		listBack.setSize(456,380);
		addActor(listBack);

		// The pair list is built last, so it draws above the list backdrop.
		buildList();
	}

	// framed item icon with one small marker per hole (gem or empty)
	private Group createItemSlot(EquipmentInstance item){
		int eid = item.getEquipmentId();
		Group slot = new Group();
		slot.setSize(58,58);
		Image frame = new Image(atlas.findRegion("frame"));
		frame.setSize(58,58);
		slot.addActor(frame);

		Image icon = new Image(atlas.findRegion("eicon" + eid));
		icon.setTouchable(Touchable.disabled);
		icon.setSize(48,48);
		icon.setPosition((frame.getWidth() - icon.getWidth()) / 2,(frame.getHeight() - icon.getHeight()) / 2);
		slot.addActor(icon);

		// Hole markers sit in a two-column grid of 24-pixel cells offset by 7: hole 0 at (7,7), 1
		// at (31,7), 2 at (7,31), 3 at (31,31).
		int size = item.getHoleCount();
		for(int i = 0;i < size;i++){
			Image im;
			GemSlot a = item.getGem(i);
			// A filled hole shows the gem icon tinted by its kind; an empty hole shows the hole
			// image at its native size.
			if (a != null){
				im = new Image(atlas.findRegion(a.getKind().getIconName()));
				im.setSize(20,20);
				im.setTouchable(Touchable.disabled);
				im.setPosition(i % 2 * 24 + 7,i / 2 * 24 + 7);
				im.setColor(a.getKind().getColor());
				slot.addActor(im);
			}
			else{
				im = new Image(atlas.findRegion("hole"));
				im.setTouchable(Touchable.disabled);
				im.setPosition(i % 2 * 24 + 7,i / 2 * 24 + 7);
				slot.addActor(im);
			}
		}

		return slot;
	}

	/**
	 * Moves the highlight from the old row to row i, bounds-checking both so -1 or an out-of-range
	 * index is skipped, then refreshes the detail area; updateSelection needs i to be a valid
	 * index into pairs.
	 */
	private void select(int i){
		if (selectedIndex >= 0 && rowBackgrounds != null && selectedIndex < rowBackgrounds.length)rowBackgrounds[selectedIndex].setVisible(false);
		selectedIndex = i;
		if (selectedIndex >= 0 && rowBackgrounds != null && selectedIndex < rowBackgrounds.length)rowBackgrounds[selectedIndex].setVisible(true);
		updateSelection();
	}
	private Color tierColor(EquipmentInstance a){
		// The tier indexes Config.particleTypes directly, so it must lie within that array.
		return Config.particleTypes[a.getTier()];
	}
	private String displayName(EquipmentInstance a){
		int g = a.getTier();
		String name = a.getDefinition().getLabel();
		// Tier 0 shows the plain label; higher tiers get their rarity name prefixed.
		return g > 0 ? TextDb.getRarityName(g) + " " + name : name;
	}
	/**
	 * Replaces both tooltips with one for the new item in the upper slot and plays a particle
	 * burst centred on the selected icon. After two seconds it runs DelayedResetTask with this
	 * menu and the particle.
	 */
	private void showFusionResult(EquipmentInstance h){
		if (previewTop != null)previewTop.remove();
		if (previewBottom != null)previewBottom.remove();

		previewShown = true;
		previewTop = new Group();
		ItemTooltip.showItemTooltip(previewTop,h,0, 0);
		previewTop.setPosition(originX + 500,originY + 340);
		addActor(previewTop);

		ParticleActor p = new ParticleActor("particle/embed.p",GameAssets.getInstance());
		p.d(selectedIcon.getX() + selectedIcon.getWidth() / 2,selectedIcon.getY() + selectedIcon.getHeight() / 2);
		p.d(true);
		addActor(p);

		p.addAction(Actions.sequence(Actions.delay(2f),Actions.run(new DelayedResetTask(this,p))));
	}

	/**
	 * Empties the detail area and drops the selection; buildList calls this before discarding the
	 * old scroll pane.
	 */
	private void clearSelection(){
		nameLabel.setText(" ");
		costLabel.setText(" ");
		if (previewTop != null){
			previewTop.remove();
			previewTop = null;
		}
		if (previewBottom != null){
			previewBottom.remove();
			previewBottom = null;
		}
		if (selectedIcon != null)selectedIcon.remove();

		if (selectedIndex > 0 && rowBackgrounds != null && selectedIndex < rowBackgrounds.length){
			rowBackgrounds[selectedIndex].setVisible(false);
			rowBackgrounds[selectedIndex] = null;
		}
		selectedIndex = -1;
	}

	/**
	 * Works on the selected pair, and the gold check runs before any state changes, so a short
	 * purse leaves the backpack and gold untouched.
	 */
	final void fuse(){
		if (selectedIndex < 0) return;
		Vector2 d = pairs.get(selectedIndex); 
		EquipmentInstance a = player.getItem((int)d.x);
		EquipmentInstance b = player.getItem((int)d.y);
		int eid = a.getEquipmentId();
		// The result's experience is 80% of the sum: inputs with 10 and 15 give 20, which costs
		// 30*20+10 = 610 coins on non-console builds.
		float exp = (a.getExp() + b.getExp()) * 0.8f;
		int maxHole;
		int minHole;
		if (b.getHoleCount() < a.getHoleCount()){
			minHole = b.getHoleCount();
			maxHole = a.getHoleCount();
		}
		else{
			minHole = a.getHoleCount();
			maxHole = b.getHoleCount();
		}
		// The hole count is drawn uniformly between the two inputs' counts, inclusive, then capped
		// at 4: inputs with 1 and 3 holes give 1, 2 or 3.
		maxHole = MathUtils.random(minHole,maxHole);
		if (maxHole > 4)maxHole = 4;
		int coins = fuseCost(exp);
		if (player.getGold() < coins){
			SoundPlayer.playLocked();
			return;
		}
		SoundPlayer.playChestOpen();

		player.activateMedal(a);
		player.activateMedal(b);
		// rollEquipment receives the first input's id and the pooled experience; the rolled item's
		// hole count is then overwritten.
		EquipmentInstance result = EquipmentRegistry.rollEquipment(eid,true,exp);
		result.setHoleCount(maxHole);
		player.addItem(result);
		// Gold is deducted after the item is added, and both are saved only after the result
		// preview is built.
		player.setGold(player.getGold() - coins);
		coinsLabel.setText(TextDb.getText("COINS") + ":" + player.getGold());
		showFusionResult(result);
		player.saveBackpack();
		player.saveGold();
	}

	/** Called by DelayedResetTask: rebuilds the pair list. */
	final void buildPairs(){
		buildList();
	}

	/**
	 * Rebuilds pairs, rowBackgrounds and the scroll pane from the backpack; any previous pane is
	 * cleared and removed first, so old rows and their listeners go away.
	 */
	final void buildList(){
		if (scrollPane != null){
			clearSelection();
			scrollPane.clear();
			scrollPane.remove();
		}
		rowBackgrounds = null;
		pairs = new ArrayList<Vector2> ();
		// collect each unordered pair of items of the same kind that may be fused
		int surface = player.getItemCount();
		for(int i = 0;i < surface;i++){
			EquipmentInstance a = player.getItem(i);
			// The left item excludes props, tickets and equipped items; the right item only needs
			// the same id and must be unequipped.
			if (a.getEquipmentType() == EquipmentType.PROP || a.getEquipmentType() == EquipmentType.TICKET || a.isEquipped())continue;
			for(int j = 0;j < surface;j++){
				if (j == i)continue;
				EquipmentInstance b = player.getItem(j);
				boolean insertNew = true;
				int eid = a.getEquipmentId();
				if (eid != b.getEquipmentId())continue;
				if (b.isEquipped())continue;
				// A linear scan keeps each unordered pair once: if items 0 and 2 match, (0,2) is
				// stored and (2,0) is skipped.
				for(Vector2 d:pairs){
					int x = (int)d.x;
					int y = (int)d.y;
					if (x == i && y == j || x == j && y == i){
						insertNew = false;
						break;
					}
				}	
				if (insertNew)pairs.add(new Vector2(i,j));
			}
		}
		// With no pairs, no pane is built and the method returns before select.
		if (pairs.size() == 0){
			noPairs = true;
			return;
		}
		rowBackgrounds = new Image[pairs.size()];
		int index = 0;
		Group list = new Group();
		// Rows are 72 high, and the content is at least 360, the pane height, so a short list
		// still fills the pane from the top.
		float listH = pairs.size() * 72;
		if (listH < 360)listH = 360;
		list.setSize(435,listH);
		for(Vector2 d:pairs){
			EquipmentInstance left = player.getItem((int)d.x);
			EquipmentInstance right = player.getItem((int)d.y);

			Group pair = new Group();
			pair.setSize(435,72);

			Image back = new Image(atlas.findRegion("white"));
			back.setColor(Color.FOREST);
			back.setVisible(false);
			back.setSize(400,72);
			pair.addActor(back);
			rowBackgrounds[index] = back;

			Group slot = createItemSlot(left);
			slot.setTouchable(Touchable.disabled);
			slot.setPosition(5,(72 - slot.getHeight()) / 2);
			pair.addActor(slot);

			Label name = new Label(displayName(left),labelStyle);
			name.setPosition(64,(72 - name.getPrefHeight()) / 2);
			name.setColor(tierColor(left));
			name.setTouchable(Touchable.disabled);
			pair.addActor(name);

			Group slot2 = createItemSlot(right);
			slot2.setTouchable(Touchable.disabled);
			slot2.setPosition(217.5f,(72 - slot2.getHeight()) / 2);
			pair.addActor(slot2);

			Label name2 = new Label(displayName(right),labelStyle);
			name2.setPosition(slot2.getX() + 58 + 6,(72 - name.getPrefHeight()) / 2);
			name2.setColor(tierColor(right));
			name2.setTouchable(Touchable.disabled);
			pair.addActor(name2);

			// Rows are laid out from the top: with 3 pairs, listH is 360 and the rows sit at y
			// 288, 216 and 144.
			pair.setPosition(0,listH - (index + 1) * 72);
			list.addActor(pair);
			// Each row carries its own index, so a click maps straight to its entry in pairs.
			pair.addListener(new SlotClickListener(index));
			index++;
		}
		float x = originX + 50;
		float y = originY + 160;
		ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
		scrollStyle.vScrollKnob = new TextureRegionDrawable(atlas.findRegion("scrollnab"));
		scrollPane = new ScrollPane(list,scrollStyle);
		scrollPane.setSize(435,360);
		scrollPane.setPosition(x,y);
		// The pane ignores touches itself but passes them to its rows; only vertical scrolling is
		// allowed, with vertical overscroll enabled.
		scrollPane.setTouchable(Touchable.childrenOnly);	
		scrollPane.setCancelTouchFocus(false);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setVariableSizeKnobs(false);
		scrollPane.setOverscroll(false,true);
		scrollPane.setScrollingDisabled(true,false);
		scrollPane.layout();
		scrollPane.updateVisualScroll();
		addActor(scrollPane);

		// Starts with the first pair selected.
		select(0);
	}

	// console builds pay 1.4 times the base price
	private int fuseCost(float exp){
		// The base price is 30 coins per unit of pooled experience plus 10, truncated to int.
		return (int)((30 * exp + 10) * (GameApp.host.isConsole() ? 1.4f : 1f));
	}
	/**
	 * Shows what the selected pair would produce; the tier comes from the pooled experience via
	 * EquipmentInstance.tierOf, so the name and colour can differ from both inputs.
	 */
	private void updateSelection(){
		if (selectedIcon != null)selectedIcon.remove();
		if (previewTop != null)previewTop.remove();
		if (previewBottom != null)previewBottom.remove();

		// Callers must ensure pairs is non-empty and selectedIndex is in range.
		Vector2 d = pairs.get(selectedIndex);
		EquipmentInstance left = player.getItem((int)d.x);
		EquipmentInstance right = player.getItem((int)d.y);
		float exp = (left.getExp() + right.getExp()) * 0.8f;
		int eid = left.getEquipmentId();
		int g = EquipmentInstance.tierOf(exp);
		String name = left.getDefinition().getLabel();
		name = g > 0 ? TextDb.getRarityName(g) + " " + name : name;
		nameLabel.setText(name);
		nameLabel.setColor(Config.particleTypes[g]);
		selectedIcon = new Image(atlas.findRegion("eicon" + eid));
		selectedIcon.setTouchable(Touchable.disabled);
		selectedIcon.setSize(48, 48);
		selectedIcon.setPosition(originX + 204,originY + 65);
		addActor(selectedIcon);
		costLabel.setText(TextDb.getText("NEED_COINS") + ":" + fuseCost(exp));

		previewTop = new Group();
		// The left input's tooltip goes in the upper slot and the right input's in the lower.
		ItemTooltip.showItemTooltip(previewTop,left,0, 0);
		previewTop.setPosition(originX + 500,originY + 340);
		addActor(previewTop);

		previewBottom = new Group();
		ItemTooltip.showItemTooltip(previewBottom,right,0, 0);
		previewBottom.setPosition(originX + 500,originY + 106);
		addActor(previewBottom);
	}

	/**
	 * Click handler bound to one row's index; it changes the selection only while no fusion result
	 * is on screen.
	 */
	class SlotClickListener extends ClickListener {
		private int slotIndex;
		public SlotClickListener(int i){
			slotIndex = i;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			if (!previewShown)select(slotIndex);
		}
	}

	@Override
	public void act(float t) {
		super.act(t);
		cooldown -= t;
		if (cooldown < 0)
			cooldown = 0;
		// Polling runs only when no result is shown and the cooldown has run out; each poll then
		// blocks input for 0.12 s.
		if (!previewShown && cooldown == 0) {	
			cooldown = 0.12f;
			int index = selectedIndex;
			int size = pairs.size();
			boolean isActive = Input.isActive();
			// Fusing is checked first and returns, so a fuse press never also moves the selection;
			// the gamepad needs a fresh press, while the key fires while held, limited by the
			// cooldown.
			if (isActive && Input.isJustPressed(GamepadButton.A) || Gdx.input.isKeyPressed(38)) {
					fuse();
				return;
			}
			else if (isActive && Input.isJustPressed(GamepadButton.START)){
				host.closeTopMenu();
				return;
			}
			// After the last pair is fused the list is empty and there is nothing to select.
			if (size == 0)
				return;
			// The axis is negated; a value above 0.4 moves to the previous row and one below -0.4
			// moves to the next.
			float axis = isActive ? -Input.getAxis(GamepadButton.DPAD_AXIS_Y) : 0;
			if (isActive && (axis > 0.4f || Input.isEnabled()) || Gdx.input.isKeyPressed(51)) {
				// Movement wraps: stepping back from row 0 goes to the last row, and stepping
				// forward from the last row goes to row 0.
				if (--index < 0)
					index = size - 1;
			} else if (isActive && (axis < -0.4f || Input.isMouseLocked()) || Gdx.input.isKeyPressed(47)) {
				if (++index >= size)
					index = 0;
			}

			if (selectedIndex != index) {
				select(index);

				// Scroll follows the index as a fraction of the list, and the last five rows pin
				// it to the bottom; with size 10, index 2 scrolls to 0.2 and index 6 to 1.
				float n = (float) index / size;
				if (index >= size - 5)n = 1;
				scrollPane.setScrollPercentY(n);

			}
		}
	}
	/**
	 * True once buildList has found nothing to fuse.
	 */
	public boolean hasNoPairs() {
		return noPairs;
	}
}
