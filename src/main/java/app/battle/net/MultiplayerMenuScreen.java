package app.battle.net;

import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import app.skilltree.TextPrompt;
import app.entity.Creature.NetRole;
import c.a.a.e.m;
import c.a.a.e.p;
import c.a.a.i.a.a.a_2;
import c.a.a.i.a.b.b_2;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.j;

/**
 * This screen is for searching online opponent
 */

public class MultiplayerMenuScreen extends ArenaMatch
{
	private TextPrompt createButton, searchButton;
	private c_2 opponentNameLabel, ownNameLabel;
	private p opponentIcon, ownIcon;
	private b_2 opponentIconWidget, ownIconWidget;
	private c_2 statusLabel;
	/**
	 * Both buttons are hidden first so a second press cannot start hosting again.
	 */
	final void startHosting() {
		createButton.c(false);
		searchButton.c(false);
		ownUnit.getStats2().setValue(0);
		connection.flush();
		role=Role.Server;
		// The constructor registers itself as the hero's listener, so no reference is kept.
		new PacketActionSender(ownUnit, this);
		
		statusLabel.c(true);
		statusLabel.a("Waiting for player...");
		statusLabel.d(screenWidth/2-statusLabel.t()/2, screenHeight/2-statusLabel.r()/2);
		statusLabel.a(a_2.b(a_2.a(0f), a_2.c(0.3f)));
	}
	
	/**
	 * Replaces the connection and starts it on its own thread; called again after every
	 * disconnect.
	 */
	private void startClient() {
		connection=GameApp.Analytics.create(this);
		role=Role.Client;
		
		new Thread(connection).start();
		
		ownUnit.setNetRole(NetRole.LOCAL);
		new PacketActionSender(ownUnit, this);
	}
	
	final void startSearching() {
		createButton.c(false);
		searchButton.c(false);
		
		// The screen stays busy until the search ends.
		setBusy(true);
		
		connection.reset();
		
		statusLabel.c(true);
		statusLabel.a("Searching...");
		statusLabel.d(screenWidth/2-statusLabel.t()/2, screenHeight/2-statusLabel.r()/2);
		statusLabel.a(a_2.b(a_2.a(0f), a_2.c(0.3f)));
	}
	
	private void showPlayerInfo() {
		c_2.a_2 style=new c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
		// own name and icon
		String ownName=connection.getAddress();
		m ownHead=connection.getInputStream();
		ownIcon=new p(ownHead);
		// The server's own row sits near the bottom (y 30) and the client's near the top; the
		// opponent takes the other row.
		int ownY=role==Role.Server?30:screenHeight-60;
		
		ownNameLabel=new c_2(ownName,style);
		ownNameLabel.d(screenWidth-15-ownNameLabel.t(), ownY);
		getStage().a(ownNameLabel);
		
		ownIconWidget=new b_2(ownIcon);
		// The icon is placed left of the name label with a 10 pixel gap.
		ownIconWidget.d(ownNameLabel.N()-ownIconWidget.M()-10, ownY);
		getStage().a(ownIconWidget);
		
		// opponent name and icon
		String opponentName=connection.getId();
		m opponentHead=connection.getOutputStream();
		opponentIcon=new p(opponentHead);
		int opponentY=role==Role.Server?screenHeight-60:30;
		opponentNameLabel=new c_2(opponentName, style);
		opponentNameLabel.d(screenWidth-15-opponentNameLabel.t(), opponentY);
		getStage().a(opponentNameLabel);
		
		opponentIconWidget=new b_2(opponentIcon);
		opponentIconWidget.d(opponentNameLabel.N()-opponentIconWidget.M()-10, opponentY);
		getStage().a(opponentIconWidget);
	}
	
	@Override
	public void initLevel() {
		super.initLevel();
		c_2.a_2 fontStyle=new c_2.a_2(GameAssets.getInstance().getFont48(), c.a.a.e.b_2.c);
		statusLabel=new c_2("", fontStyle);
		statusLabel.a(j.disabled);
		statusLabel.c(false);
		getStage().a(statusLabel);
		
		createButton=new TextPrompt("button", "padx", "C");
		createButton.setText(TextDb.getText("CREATE"));
		createButton.d(150, 130);
		getStage().a(createButton);
		createButton.b(new CreateClickListener(this, createButton));
		
		searchButton=new TextPrompt("button", "pady", "_");
		searchButton.setText(TextDb.getText("SEARCH"));
		searchButton.d(150, 80);
		getStage().a(searchButton);
		searchButton.b(new SearchClickListener(this, searchButton));
		
		// The client connection starts as soon as the level opens, before any button is pressed.
		startClient();
	}
	@Override
	public void tickLevel() {
		super.tickLevel();
		// Key code 31 or gamepad X hosts, and 62 or gamepad Y searches, but only while that button
		// is shown.
		if(createButton.R() && (KeyState.isKeyJustPressed(31)||Input.isActive()&&Input.isPressed(GamepadButton.X))) {
			startHosting();
		}else if(searchButton.R() && (KeyState.isKeyJustPressed(62)||Input.isActive()&&Input.isPressed(GamepadButton.Y))) {
			startSearching();
		}
	}
	@Override
	public void initWorld() {
		// Player info is shown only once connected; the status label is hidden either way.
		if(connection.isConnected()) {
			ownUnit.getStats2().setValue(0);
			searchButton.c(false);
			createButton.c(false);
			showPlayerInfo();
		}
		statusLabel.c(false);
	}
	@Override
	public void onDisconnected() {
		super.onDisconnected();
		// Detaching the listener stops the old hero from sending on the new connection.
		ownUnit.setListener(null);
		
		startClient();
		searchButton.c(true);
		createButton.c(true);
		// The labels exist only if showPlayerInfo ran, so one null check covers all four widgets
		// and both icons.
		if(opponentNameLabel!=null) {
			opponentNameLabel.T();
			ownNameLabel.T();
			opponentIconWidget.T();
			ownIconWidget.T();
			opponentIcon.i();
			ownIcon.i();
			
		}
		statusLabel.c(true);
		statusLabel.a("Player has left");
		statusLabel.d(screenWidth/2-statusLabel.t()/2, screenHeight/2-statusLabel.r()/2);
		// The message fades in, stays 0.8 s, fades out over 0.2 s and then hides itself.
		statusLabel.a(a_2.a(a_2.a(0f), a_2.c(0.3f), a_2.b(0.8f), a_2.d(0.2f), a_2.a(false)));
	}
	
}
