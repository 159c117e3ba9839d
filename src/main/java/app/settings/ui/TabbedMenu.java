/*
 * Builds a full-screen menu: a centred main frame, a close button, a column of tab buttons and
 * input hints, then one content panel for the selected tab. selectTab is the only place that swaps
 * the content panel and rewires tab listeners; it runs at construction, from TabClickListener and
 * from act. act polls the keyboard and gamepad every 0.12 seconds to cycle tabs forward or back,
 * or to close the menu, resume and save on START. The game stage and player data held here are
 * read by the listener and callback classes in this package.
 */
package app.settings.ui;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.input.GamepadButton;
import app.input.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import game.arena.CampsiteStage;

/**
 * 标签-页签界面. 用来显示角色, 背包, 星座, 宝石镶嵌, 设置.
 */
public class TabbedMenu extends com.badlogic.gdx.scenes.scene2d.Group {
	public enum Tab {
		/**
		 * Each index must equal its ordinal, since selectTab indexes tabButtons by it and act
		 * indexes Tab.values() by it; it also matches the tabbutton image number minus one.
		 */
		ROLE(0), BACKPACK(1), CONSTELATION(2), EMBED(3), SETUP(4);
		int index;

		Tab(int index) {
			this.index = index;
		}
	}

	private static final Tab DEFAULT_TAB = Tab.ROLE;
	private TextureAtlas atlas;

	PlayerData state = PlayerData.getInstance();
	CampsiteStage game;
	private com.badlogic.gdx.scenes.scene2d.ui.Image tabButtons[];
	private Tab currentTab;
	/**
	 * Seconds left before act polls input again; 0 means a poll is due.
	 */
	private float cooldown;
	private com.badlogic.gdx.scenes.scene2d.Group content;
	/**
	 * Bottom-left corner of the centred main frame; most widgets and every content panel are
	 * placed relative to it.
	 */
	private float originX;
	private float originY;

	public TabbedMenu(CampsiteStage game) {
		this(game, DEFAULT_TAB);
	}

	public TabbedMenu(CampsiteStage game, Tab defaultTab) {
		this.game = game;
		this.setSize(Config.defaultWidth, Config.defaultHeight);

		buildLayout(defaultTab);
	}

	private void buildLayout(Tab defaultTab) {
		// 根据是不是手柄在场, 然后放一些东西.
		boolean gamepad = Input.isActive();

		atlas = GameAssets.getInstance().loadAtlas("ui.pack");

		// mainframe
		com.badlogic.gdx.scenes.scene2d.Actor mainFrame = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("mainframe"));
		// Centres the frame; e.g. a 960-wide frame on a 1280-wide screen gives originX 160.
		originX = (Config.defaultWidth - mainFrame.getWidth()) / 2;
		originY = (Config.defaultHeight - mainFrame.getHeight()) / 2;
		mainFrame.setPosition(originX, originY);
		addActor(mainFrame);

		// close button
		com.badlogic.gdx.scenes.scene2d.Actor closeButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("closebutton2"));
		float y;
		closeButton.setPosition(originX + 876, originY + 543);
		closeButton.addListener(new CloseListener(this, closeButton));
		addActor(closeButton);

		// op icon for gamepad menu
		com.badlogic.gdx.scenes.scene2d.Actor padIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("padmenu"));
		// The pad icon sits just left of the close button, vertically centred on it, and is shown
		// only when a gamepad is active.
		padIcon.setPosition(closeButton.getX() - padIcon.getWidth(),
				closeButton.getY() + (closeButton.getHeight() - padIcon.getHeight()) / 2);
		padIcon.setVisible(gamepad);
		addActor(padIcon);

		// tab button, from top to down
		tabButtons = new com.badlogic.gdx.scenes.scene2d.ui.Image[Tab.values().length];
		// Buttons stack downward from 70% of screen height, each placed below the previous by its
		// own height and 35 left of the frame.
		y = Config.defaultHeight * 0.7f;
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i] = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("tabbutton" + (i + 1)));
			tabButtons[i].setPosition(originX - 35, y);
			y -= tabButtons[i].getHeight();
			addActor(tabButtons[i]);
		}
		// 如果有手柄, 在左上角放置手柄图标, 否则有键盘时放置键盘图标和 Tab提示.
		if (gamepad) {
			com.badlogic.gdx.scenes.scene2d.Actor padIcon2 = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("padlt"));
			padIcon2.setPosition(originX - 50, originY + 556);
			addActor(padIcon2);

			padIcon2 = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("padrt"));
			padIcon2.setPosition(originX - 13, originY + 556);
			addActor(padIcon2);
		} else if (GameApp.host.hasKeyboard()) {
			com.badlogic.gdx.scenes.scene2d.Actor padIcon2 = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("keyboard"));
			padIcon2.setSize(45, 30);
			padIcon2.setPosition(originX - 25, originY + 543);
			addActor(padIcon2);

			com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle hintStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getFont16(),
					com.badlogic.gdx.graphics.Color.BLACK);
			com.badlogic.gdx.scenes.scene2d.ui.Label tab = new com.badlogic.gdx.scenes.scene2d.ui.Label("Tab", hintStyle);
			tab.setPosition(padIcon2.getX() + (padIcon2.getWidth() - tab.getPrefWidth()) / 2,
					padIcon2.getY() + 5);
			addActor(tab);
		}

		// default tab
		selectTab(defaultTab);
	}

	public void selectTab(Tab tab) {
		currentTab = tab;
		for (int i = 0; i < tabButtons.length; i++) {
			// Listeners are rebuilt on every call so that only unselected tabs respond; the
			// selected tab gets none, so clicking it again does nothing.
			tabButtons[i].clearListeners();
			tabButtons[i].setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);

			if (i != tab.index) {
				tabButtons[i].addListener(new TabClickListener(this, i));
			}
		}
		tabButtons[tab.index].setColor(com.badlogic.gdx.graphics.Color.WHITE);

		// The old panel is detached before a new one is built; content is null only on the first
		// call.
		if (content != null) {
			content.remove();
		}
		// Every case creates a fresh panel instance and places it 40 right of the frame origin.
		switch (tab) {
		case ROLE:
			content = new EquipmentPanel();
			content.setPosition(originX + 40, originY);
			break;
		case BACKPACK:
			content = new InventoryPanel(game);
			content.setPosition(originX + 40, originY);
			break;
		case CONSTELATION:
			content = new LoadoutScreen();
			content.setPosition(originX + 40, originY);
			break;
		case EMBED: {
			content = new GemEmbedScreen(game);
			content.setPosition(originX + 40, originY);
			break;
		}

		case SETUP:
			// Settings changes are saved and the HUD refreshed through SetupSaveCallback.
			content = new SettingsScreen(new SetupSaveCallback(this), game);
			content.setPosition(originX + 40, originY);
			break;
		}
		addActor(content);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Counts down by frame time and clamps at 0 so the equality check below can fire.
		cooldown -= delta;
		if (cooldown < 0) {
			cooldown = 0;
		}

		boolean gamepad = Input.isActive();
		if (cooldown == 0) {
			// Rearmed on every poll, even when nothing is pressed, so a held key switches tabs at
			// most about 8 times per second.
			cooldown = 0.12f;
			Tab nextTab;

			// 61: Tab 键
			if (gamepad && Input.isBlocked() || com.badlogic.gdx.Gdx.input.isKeyPressed(61)) {
				// Forward wraps around: from SETUP (4) the index becomes 5, past the last, and
				// resets to ROLE (0).
				int index = currentTab.index + 1;
				if (index > Tab.values().length - 1) {
					index = 0;
				}
				nextTab = Tab.values()[index];
			} else if (gamepad && Input.isTouchActive()) {
				// Backward wraps around: from ROLE (0) the index becomes -1 and resets to SETUP
				// (4).
				int index = currentTab.index - 1;
				if (index < 0) {
					index = Tab.values().length - 1;
				}
				nextTab = Tab.values()[index];
			} else {
				// With no tab input, START closes the menu, resumes and saves in the same order as
				// CloseListener; either way no tab is selected on this tick.
				if (Input.isJustPressed(GamepadButton.START)) {
					game.closeTopMenu();
					game.resumeGame();
					// 存盘.
					state.save();
					return;
				}
				return;
			}

			selectTab(nextTab);
		}
	}

	public void refresh() {
	}
}
