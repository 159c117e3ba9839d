/*
 * Shows the online matchmaking menu. On level init it builds a hidden status label and the create
 * and search buttons, then immediately starts a client connection from GameApp.Analytics.create.
 * Hosting or searching, by click, key or gamepad, hides both buttons and fades in a status
 * message; hosting also switches to the server role and attaches a PacketActionSender to the hero.
 * When the world initializes on a live connection, both players' names and icons are drawn on
 * opposite edges chosen by role. A disconnect restarts the client, restores the buttons, removes
 * and disposes the player widgets, and briefly shows a leave notice.
 */
package app.battle.net;

import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import app.skilltree.TextPrompt;
import app.entity.Creature.NetRole;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * This screen is for searching online opponent
 */

public class MultiplayerMenuScreen extends ArenaMatch
{
	private TextPrompt createButton, searchButton;
	private Label opponentNameLabel, ownNameLabel;
	private Texture opponentIcon, ownIcon;
	private Image opponentIconWidget, ownIconWidget;
	private Label statusLabel;
	/**
	 * Stats2 is zeroed and the connection flushed before switching role; the new sender registers
	 * itself as the hero's listener through setListener.
	 */
	final void startHosting() {
		createButton.setVisible(false);
		searchButton.setVisible(false);
		ownUnit.getStats2().setValue(0);
		connection.flush();
		role=Role.Server;
		new PacketActionSender(ownUnit, this);
		
		statusLabel.setVisible(true);
		statusLabel.setText("Waiting for player...");
		// The label is centered from its preferred size, so setText has to come first or the old
		// text's width would be used.
		statusLabel.setPosition(screenWidth/2-statusLabel.getPrefWidth()/2, screenHeight/2-statusLabel.getPrefHeight()/2);
		// Alpha is forced to 0 before the 0.3 s fade-in, so a label that is already visible
		// replays the fade each time.
		statusLabel.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.3f)));
	}
	
	/**
	 * The shared connection field is replaced and its Runnable started on a new thread before the
	 * net role and action sender are set.
	 */
	private void startClient() {
		connection=GameApp.Analytics.create(this);
		role=Role.Client;
		
		new Thread(connection).start();
		
		ownUnit.setNetRole(NetRole.LOCAL);
		new PacketActionSender(ownUnit, this);
	}
	
	final void startSearching() {
		createButton.setVisible(false);
		searchButton.setVisible(false);
		
		setBusy(true);
		
		// Busy is set before the connection is reset, and the buttons stay hidden until
		// onDisconnected shows them again.
		connection.reset();
		
		statusLabel.setVisible(true);
		statusLabel.setText("Searching...");
		statusLabel.setPosition(screenWidth/2-statusLabel.getPrefWidth()/2, screenHeight/2-statusLabel.getPrefHeight()/2);
		statusLabel.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.3f)));
	}
	
	/**
	 * Own name and icon come from getAddress and getInputStream, and the opponent's from getId and
	 * getOutputStream; each Pixmap is wrapped in a Texture that onDisconnected later disposes.
	 */
	private void showPlayerInfo() {
		Label.LabelStyle style=new Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
		// own name and icon
		String ownName=connection.getAddress();
		Pixmap ownHead=connection.getInputStream();
		ownIcon=new Texture(ownHead);
		// The server's own row sits at y=30 and the opponent's at the top; the client swaps them.
		// With screenHeight 480, the client's own row is at 420.
		int ownY=role==Role.Server?30:screenHeight-60;
		
		ownNameLabel=new Label(ownName,style);
		// Right-aligned with a 15 px margin: x = screenWidth - 15 - prefWidth. The icon goes 10 px
		// left of the label.
		ownNameLabel.setPosition(screenWidth-15-ownNameLabel.getPrefWidth(), ownY);
		getStage().addActor(ownNameLabel);
		
		ownIconWidget=new Image(ownIcon);
		ownIconWidget.setPosition(ownNameLabel.getX()-ownIconWidget.getWidth()-10, ownY);
		getStage().addActor(ownIconWidget);
		
		// opponent name and icon
		String opponentName=connection.getId();
		Pixmap opponentHead=connection.getOutputStream();
		opponentIcon=new Texture(opponentHead);
		int opponentY=role==Role.Server?screenHeight-60:30;
		opponentNameLabel=new Label(opponentName, style);
		opponentNameLabel.setPosition(screenWidth-15-opponentNameLabel.getPrefWidth(), opponentY);
		getStage().addActor(opponentNameLabel);
		
		opponentIconWidget=new Image(opponentIcon);
		opponentIconWidget.setPosition(opponentNameLabel.getX()-opponentIconWidget.getWidth()-10, opponentY);
		getStage().addActor(opponentIconWidget);
	}
	
	@Override
	public void initLevel() {
		super.initLevel();
		Label.LabelStyle fontStyle=new Label.LabelStyle(GameAssets.getInstance().getFont48(), com.badlogic.gdx.graphics.Color.WHITE);
		statusLabel=new Label("", fontStyle);
		// The status label covers the screen center, so it must not take touches meant for the
		// buttons.
		statusLabel.setTouchable(Touchable.disabled);
		statusLabel.setVisible(false);
		getStage().addActor(statusLabel);
		
		createButton=new TextPrompt("button", "padx", "C");
		createButton.setText(TextDb.getText("CREATE"));
		createButton.setPosition(150, 130);
		getStage().addActor(createButton);
		createButton.addListener(new CreateClickListener(this, createButton));
		
		searchButton=new TextPrompt("button", "pady", "_");
		searchButton.setText(TextDb.getText("SEARCH"));
		searchButton.setPosition(150, 80);
		getStage().addActor(searchButton);
		searchButton.addListener(new SearchClickListener(this, searchButton));
		
		// Runs last, so a connection exists before tickLevel or the button handlers use it.
		startClient();
	}
	@Override
	public void tickLevel() {
		super.tickLevel();
		// Key codes 31 and 62, and gamepad X and Y while a gamepad is active, only act while the
		// matching button is visible, so they do nothing once a mode has started.
		if(createButton.isVisible() && (KeyState.isKeyJustPressed(31)||Input.isActive()&&Input.isPressed(GamepadButton.X))) {
			startHosting();
		}else if(searchButton.isVisible() && (KeyState.isKeyJustPressed(62)||Input.isActive()&&Input.isPressed(GamepadButton.Y))) {
			startSearching();
		}
	}
	@Override
	public void initWorld() {
		// Player info is shown only on a live connection; the status label is hidden in either
		// case.
		if(connection.isConnected()) {
			ownUnit.getStats2().setValue(0);
			searchButton.setVisible(false);
			createButton.setVisible(false);
			showPlayerInfo();
		}
		statusLabel.setVisible(false);
	}
	@Override
	public void onDisconnected() {
		super.onDisconnected();
		// The old listener is cleared before startClient attaches a new sender to the hero.
		ownUnit.setListener(null);
		
		startClient();
		searchButton.setVisible(true);
		createButton.setVisible(true);
		// All four widgets and both textures are created together in showPlayerInfo, so this one
		// null check covers them all before the first match.
		if(opponentNameLabel!=null) {
			opponentNameLabel.remove();
			ownNameLabel.remove();
			opponentIconWidget.remove();
			ownIconWidget.remove();
			opponentIcon.dispose();
			ownIcon.dispose();
			
		}
		statusLabel.setVisible(true);
		statusLabel.setText("Player has left");
		statusLabel.setPosition(screenWidth/2-statusLabel.getPrefWidth()/2, screenHeight/2-statusLabel.getPrefHeight()/2);
		// The notice fades in over 0.3 s, holds for 0.8 s, fades out over 0.2 s and is then
		// hidden, about 1.3 s in all.
		statusLabel.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.3f), Actions.delay(0.8f), Actions.fadeOut(0.2f), Actions.visible(false)));
	}
	
}
