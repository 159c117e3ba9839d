/*
 * Drives an online ranking screen: it connects to a remote table service, finds or registers the
 * player's account, refreshes that account's stored build, then lists the top rows and shows the
 * selected row's avatar and either its equipment or its skills. Each request is sent with `this`
 * as its Callback and an integer tag, and onResult dispatches on that tag, so one reply triggers
 * the next request: 1 leads to 4 (or a registration dialog), and 2, 4 and 5 lead to 3 on success.
 * The `cards` list, `btArr` and the scroll pane's content are rebuilt together on every ranking
 * reply and share row indexes. Battles, challenge records and notifications hang off the same tag
 * dispatch.
 */
package app.skilltree;

import app.config.ConfigInfo;
import app.constellation.ConstellationInstance;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.HeroActor;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.data.Callback;
import app.data.ResultCode;
import app.data.Status;
import app.data.Table;
import app.equipment.EquipmentInstance;
import app.gem.GemSlot;
import c.g.a.request.InsertRequest;
import c.g.a.request.QueryRequest;
import c.g.a.request.UpdateRequest;
import app.skill.SkillRegistry;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import game.arena.ArenaScene;
import game.arena.CampsiteStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen root is a Group holding the main panel and any dialogs; it implements Callback so
 * every request it sends reports back to onResult.
 */
public class RankScreen extends Group implements Callback{
	
	private Label nameLb, ticketLb;
	/**
	 * Created on the first selection and reused afterwards, so later selections only change its
	 * appearance.
	 */
	private HeroActor selectionMarker;
	private Group detailPanel;
	/**
	 * If set, showDetails clears and detaches it before building the new detail panel, then drops
	 * the reference.
	 */
	Group oldDetailPanel;
	private Label.LabelStyle ls;
	private TextureAtlas atlas;
	/**
	 * Stays hidden until a ranking reply (tag 3) arrives; updateScore hides it again until the
	 * next ranking reply.
	 */
	Group mainPanel;
	/**
	 * Its content is replaced by buildMenu on each ranking reply, and it is hidden while the
	 * challenge-record panel is shown.
	 */
	private com.badlogic.gdx.scenes.scene2d.ui.ScrollPane menuPanel;
	/**
	 * Built from a challenge-record reply (tag 7); clearSelection removes it and shows the menu
	 * again.
	 */
	Group challengePanel;
	
	
	/**
	 * Multiplies the layout offsets, which are given in units of the unscaled background image.
	 */
	float scale = 1.2f;
	
	CampsiteStage stage;
	/**
	 * Rows of the last ranking reply, in server order, so index i is shown as rank i+1.
	 */
	ArrayList<CardData> cards;
	/**
	 * Bottom-left corner of the scaled background, computed in buildUi; most layout positions are
	 * offsets from here.
	 */
	float originX;
	float originY;
	/**
	 * Server id of the player's own account, taken from the account lookup (tag 1) or from the
	 * player's own row in a ranking reply.
	 */
	int selectedId;
	/**
	 * Chooses the ranking query's sort column and which figure comes first in each row; its
	 * default, false, sorts by power.
	 */
	boolean orderByScore;
	/**
	 * When false, the detail panel shows the row's equipment cards; when true, it shows skill
	 * icons.
	 */
	boolean equipDisplay;
	ConfirmDialog messageDialog;
	/** The same list as cards, under the name the listeners use. */
	ArrayList<CardData> rankings;
	/** What the listeners close the screen through: closing it closes this menu on the stage. */
	final MenuCloser game = new MenuCloser();
	
	/**
	 * Builds the UI and starts the connection right away; the panel remains invisible until the
	 * chain of replies reaches a ranking result.
	 */
	public RankScreen(CampsiteStage stage){
		this.stage = stage;
		setSize(Config.defaultWidth, Config.defaultHeight);
		buildUi();
		
	}
	
	/**
	 * Builds one 70x70 equipment card: a 72x72 frame, the item icon centred at (72-56)/2 = 8, and
	 * one marker per gem slot laid out two per row. Slot i sits at ((i%2)*24+7, (i/2)*24+7); for
	 * example slot 3 lands at (31, 31). A filled slot shows its gem icon tinted with the gem
	 * colour; an empty (null) slot shows the plain hole image.
	 */
	private Group createCard(EquipmentInstance d) {
		
		int id = d.getId();
		
		Group card = new Group();
		
		card.setSize(70, 70);
		
		
		Actor frame = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("frame"));
		frame.setSize(72, 72);
		card.addActor(frame);
	
		Actor bt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("eicon"+id));
		bt.setTouchable(Touchable.disabled);
		bt.setSize(56, 56);
		bt.setPosition((frame.getWidth()-bt.getWidth())/2, (frame.getHeight()-bt.getHeight())/2);
		card.addActor(bt);
		
		int maxHole = d.getHoleCount();
		for (int i = 0; i < maxHole; i++){
			GemSlot hole = d.getHole(i);
			if(hole!=null){
				bt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(hole.getGem().getIconName()));
				bt.setSize(20, 20);
				bt.setTouchable(Touchable.disabled);
				bt.setPosition((i%2)*24+7, (i/2)*24+7);
				bt.setColor(hole.getGem().getColor());
				card.addActor(bt);
				
				
			}else{
				bt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("hole"));
				bt.setTouchable(Touchable.disabled);
				bt.setPosition((i%2)*24+7, (i/2)*24+7);
				card.addActor(bt);
			}
			
		}
		
		// Hovering the card hands this screen and the equipment instance to the listener.
		card.addListener(new CardHoverListener(this, d));
		
		
		return card;
		
	}
	
	
	
	/**
	 * Turns row i of a reply table into a CardData. The numeric columns are cast straight to int,
	 * so the table must return integer values for them.
	 */
	private CardData parseRank(int i, Table table){
		CardData rank = new CardData();
		rank.setConstellation((int)table.getValue(i, "constellation"));
		rank.setId((int)table.getValue(i, "id"));
		rank.setScore((int)table.getValue(i, "score"));
		rank.setPower((int)table.getValue(i, "power"));
		rank.setHair((String)table.getValue(i, "hair"));
		rank.setName((String)table.getValue(i, "name"));
		rank.setPwd((String)table.getValue(i, "pwd"));
		
		//skills
		String s = (String)table.getValue(i, "skills");
		// String.split drops trailing empty parts, and the check below skips inner ones; for
		// example "3;;7" yields skills 3 and 7.
		String[] skills = s.split(";");
		for (String string : skills) {
			
			// A constellation with no skill loaded is stored as an empty string.
			if(string.isEmpty()) continue;
			rank.addSkill(Integer.parseInt(string));
			
		}
		
		//equipments
		for(int j = 0; j <= 7; j++){
			String data = (String)table.getValue(i, "data"+j);
			if(data!=null && !data.equals("")){
				
				EquipmentInstance e = new EquipmentInstance();
				e.deserialize(data);
				rank.addEquipment(e);
			}
			
		}
		
		return rank;
		
	}
	
	/**
	 * Shows the avatar for cards[index]. The marker is created once, at scale 2 and at origin +
	 * (533, 185)*scale, and is then only re-dressed with the row's hair and equipment.
	 */
	private void selectRank(int index){
		if (selectionMarker==null){
			selectionMarker = new HeroActor();
			selectionMarker.d(true);
			
			selectionMarker.setScale(2);
			
			selectionMarker.setPosition(originX+533*scale, originY+185*scale);
			mainPanel.addActor(selectionMarker);
			
		}
		CardData data = cards.get(index);
		selectionMarker.setAppearance(data.getHair(), data.getEquipments());
		
		
	}
	
	
	
	
	/**
	 * Inserts one challenge record under tag 8. onResult has no branch for 8, so its reply is not
	 * acted on.
	 */
	final void uploadRecord(int challengerId, int id, String challengerName, String result, int power ,int scoreChange) {
		InsertRequest request = new InsertRequest("mulite_record");
		request.put("challenger_id", challengerId);
		request.put("account_id", id);
		request.put("result", result);
		request.put("challenger_name", challengerName);
		request.put("challenger_power", power);
		request.put("change_score", scoreChange);
		
		request.send(8, this);
		
		
	}
	
	/**
	 * Requires at least one of item 70; with none it plays the locked sound and returns before
	 * anything else happens. Otherwise one is consumed before the arena is created, so it is spent
	 * as soon as the battle opens, whatever the result.
	 */
	void startBattle(CardData data){
		//检查挑战次数，并消耗一次
		if(PlayerData.getInstance().getItemCount(70) <= 0) {
			SoundPlayer.playLocked();
			return;
		}
		PlayerData.getInstance().consumeItem(70, 1);
		
		// These come from the opponent's row; lvl is the same player value that uploadPlayer and
		// updateOwnData store as "power".
		int ownPower = data.getPower();
		int targetId = data.getId();
		String titleId = data.getName();
		int lvl = stage.getPlayer().na().E();
		
		BattleResultListener callback = new BattleResultListener(this, targetId, titleId, ownPower, lvl);
		// Runs the arena in RANK mode with the opponent's full row; BattleResultListener receives
		// the outcome together with the opponent's id and name.
		ArenaScene scene = new ArenaScene(stage, ArenaScene.ArenaMode.RANK, 0, ownPower, data, callback);

		// Hands the new arena scene to the application.
		GameApp.instance.b(scene);
		
		
	}
	
	/**
	 * Sends analytics event 7 with the battle type, the language name and a level bucket of
	 * lvl/100 followed by "00+": 1234 gives "1200+", and 57 gives "000+".
	 */
	void trackBattleStart(String type) {
		int lvl = stage.getPlayer().na().E();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("language", TextDb.languages[PlayerData.getInstance().languageId]);
		map.put("level", lvl/100+"00+");
		
		GameApp.host.trackEvent(7, map);
		
	}
	
	
	/**
	 * Puts a centred connection-error dialog on this screen; DialogCloseHandler receives its
	 * close.
	 */
	final void showServerError(){
		Actor dialog = new ConfirmDialog(TextDb.getText("SERVER_NO_CONNECT"), new DialogCloseHandler(this), true);
		dialog.setPosition(Config.defaultWidth/2-dialog.getWidth()/2, Config.defaultHeight/2-dialog.getHeight()/2);
		addActor(dialog);
	}
	
	/**
	 * Used when the account lookup finds no matching row: it opens a centred LoginDialog whose
	 * NameSubmitListener takes the entered details.
	 */
	final void showEmptyNotice(){
		Actor dialog = new LoginDialog(new NameSubmitListener(this));
		dialog.setPosition(Config.defaultWidth/2-dialog.getWidth()/2, Config.defaultHeight/2-dialog.getHeight()/2);
		addActor(dialog);
	}
	
	
	/**
	 * Registers a new account row (tag 2) from the current player: name, hair, constellation,
	 * skills joined with ';' and no trailing separator (for example [4, 9, 12] becomes "4;9;12"),
	 * eight equipment columns, score, power and pwd. A successful reply leads to a ranking query.
	 */
	void uploadPlayer(String name, String pwd) {
		PlayerData data = PlayerData.getInstance();
		
		InsertRequest request = new InsertRequest("mulite");
		
		request.put("name", name);
		request.put("hair", data.getHair());
		ConstellationInstance constellation = data.getConstellation();
		request.put("constellation", constellation.getId());
		
		//向服务器 提交技能列表
		StringBuilder builder = new StringBuilder();
		int max = constellation.getSkillCount();
		for (int i = 0; i < max; i++) {
			builder.append(constellation.getSkill(i));
			if(i!=max-1){
				builder.append(";");
			}
			
		}
		request.put("skills", builder.toString());
		
		for(int i =0; i < 8; i++){
			EquipmentInstance instance = data.getEquipped(i);
			if(instance == null){
				// An empty slot is stored as an empty string, which parseRank skips when reading
				// rows.
				request.put("data"+i, "");
			}else{
				request.put("data"+i, instance.serialize());
			}
		}
		
		
		
		// The starting score is five times the player's level; level 12 gives 60.
		request.put("score", data.getLevel()*5);
		
		request.put("power", stage.getPlayer().na().E());
		request.put("pwd", pwd);
		
		
		request.send(2, this);
		
		
	}
	
	/**
	 * Fetches a single account row by numeric id under tag 9. A reply with at least one row is
	 * parsed and a battle is started against it.
	 */
	void queryPlayer(int playerId) {
		QueryRequest request = new QueryRequest("mulite", "id", "name", "hair", "constellation", "skills","data0","data1","data2","data3","data4","data5","data6","data7","score", "power");
		request.where("id="+playerId);
		request.send(9, this);
		
	}
	
	
	
	/**
	 * Name labels of the current menu rows, index-aligned with cards; showDetails recolours them.
	 */
	private Label[] btArr;
	int lastSelected;
	
	/**
	 * Requests at most 10 challenge records for the given account, ordered by id, under tag 7.
	 */
	void queryRecords(int id){
		
		QueryRequest request1 = new QueryRequest("mulite_record", "challenger_id","result","challenger_name","challenger_power","change_score");
		request1.orderBy("id", true);
		request1.where("account_id="+id);
		request1.limit(0, 10);
		request1.send(7, this);
		
		
	}
	
	
	/**
	 * Builds the scrolling ranking list. Row i sits at y = 6+(i+1)*45 below the top; with 30 rows
	 * the list is 1362 high, the first label is at 1311, and the last is at 6 with its separator
	 * at 0.
	 */
	private Group buildMenu() {
		PlayerData data = PlayerData.getInstance();
		int challengeTicket = PlayerData.getInstance().getItemCount(70);
		int num = cards.size();
		
		Group list = new Group();
		// Rows sit 6 below their 45-high slots: room for the last one and its button.
		list.setSize(378*scale, 45*num + 12);
		
		btArr = new Label[num];
		for(int i = 0; i < num; i++){
			CardData card = cards.get(i);
			
			float y = 6+(i+1)*45;
			String name = card.getName();
			
			Label bt = new Label(""+(i+1)+". "+name, ls);
			bt.setPosition(6, list.getHeight()-y);
			
			bt.setColor(com.badlogic.gdx.graphics.Color.WHITE);
			list.addActor(bt);
			btArr[i] = bt;
			
			
			
			// The listener keeps its row index, so clicking a name selects that row.
			bt.addListener(new RowClickListener(i));
			
			StringBuilder builder = new StringBuilder();
			
			
			// The figure used for sorting comes first in the text.
			if(orderByScore){
				builder.append(card.getScore())
				.append(TextDb.getText("SCORE")).append("       ").append(card.getPower()).append(TextDb.getText("FIGHT_POWER"));
			}else{
				builder.append(card.getPower())
				.append(TextDb.getText("FIGHT_POWER")).append("       ").append(card.getScore()).append(TextDb.getText("SCORE"));
			}

			
			
			String ower = builder.toString();
			
			
			Label label = new Label(ower, ls);
			
			// The score/power text is centred on x = 240 in the list.
			label.setPosition(240-label.getPrefWidth()/2, list.getHeight()-y);
			
			com.badlogic.gdx.graphics.Color clr  = com.badlogic.gdx.graphics.Color.WHITE;
			
			// Rank colours: rows 1 to 3 are purple, 4 to 10 gold, 11 to 20 cyan, and the rest
			// white.
			if(i<3){
				clr = com.badlogic.gdx.graphics.Color.PURPLE;
			}else if(i <10){
				clr = com.badlogic.gdx.graphics.Color.GOLD;
				
			}else if(i <20){
				clr = com.badlogic.gdx.graphics.Color.CYAN;
				
			}
			
			label.setColor(clr);
			list.addActor(label);
			
			
			// A fight button is added only while item 70 is above zero and the row's name differs
			// from the player's own rankName; own rows are recognised by name alone.
			if(challengeTicket>0){
				if(!card.getName().equals(data.rankName)){
					//不能挑战自己
					Actor fightbt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("fightbtn"));
					fightbt.setPosition(380, list.getHeight()-y);
					fightbt.setScale(0.85f);
					list.addActor(fightbt);
					
					//点击挑战
					fightbt.addListener(new CardClickListener(this, fightbt, i));
				}
				
			}
			
			Actor line = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("itemline"));
			line.setTouchable(Touchable.disabled);
			line.setPosition(35, list.getHeight()-y-6);
			list.addActor(line);
			
			
			
		}
		return list;
	}
	
	
	/** Shows the row at index as selected, with its avatar and details. */
	void onRankSelected(int index){
		showDetails(index);
	}
	
	/**
	 * Greys every row label, highlights the chosen one in cyan, updates the avatar, and replaces
	 * the detail panel. Equipment cards use a 4-column grid spaced 50*scale apart, growing
	 * downwards; with scale 1.2, item 5 sits at (60, -60). Skills use 4 columns of 42*scale icons,
	 * or, above 8 skills, 5 columns of 32*scale icons spaced 40*scale apart.
	 */
	private void showDetails(int index){
		//高亮显示 索引对应的 选项
		for(Label bt:btArr){
			bt.setColor(com.badlogic.gdx.graphics.Color.GRAY);
		}
		lastSelected = index;
		btArr[index].setColor(com.badlogic.gdx.graphics.Color.CYAN);
		
		
		selectRank(lastSelected);
		
		if(oldDetailPanel!=null){
			oldDetailPanel.clear();
			oldDetailPanel.remove();
			oldDetailPanel = null;
		}
		// The previous panel is detached first, so only one detail panel is on the main panel at a
		// time.
		if(detailPanel!=null){
			detailPanel.remove();
		}
		detailPanel = new Group();
		
		CardData card = cards.get(index);
		
		if(!equipDisplay){
			ArrayList<EquipmentInstance> equipi = card.getEquipments();
			
			float size = 0.6f*scale;
			float sf = 50*scale;
			
			
			for (int i = 0; i < equipi.size(); i++) {
				EquipmentInstance equip = equipi.get(i);
				
				Group bt = createCard(equip);
				
				bt.setScale(size);
				
				bt.setPosition((i%4)*sf, -((i/4))*sf);
				
				detailPanel.addActor(bt);
				
			}
		}else{
			float size = 42*scale;
			
			ArrayList<Integer> skills = card.getSkills();
			int skillNum = skills.size();
			float interv = 50*scale;
			int maxCol = 4;
			float offsetY = 0;
			
			if(skillNum > 8){
				maxCol = 5;
				size = 32*scale;
				interv = 40*scale;
				// Above 10 skills the grid has three rows, so it is raised by 16*scale (19.2 at
				// scale 1.2); for example 11 skills fill rows 0 to 2.
				if(skills.size()>10){
					offsetY = 16;
				}
				offsetY *= scale;
			}
			for(int i = 0 ; i < skills.size() ; i++){
				String skillIconName = SkillRegistry.getSkill(skills.get(i)).getIconName();
				Actor bt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(skillIconName));
				bt.setSize(size, size);
				
				bt.setPosition((i%maxCol)*interv, offsetY-(i/maxCol)*interv);
				detailPanel.addActor(bt);
				
			}
		}
		
		detailPanel.setPosition(originX+440*scale, originY+85*scale);
		mainPanel.addActor(detailPanel);
		
		
	}
	
	/**
	 * Does nothing when no record panel is shown; otherwise it removes that panel and makes the
	 * ranking list visible again.
	 */
	final void clearSelection(){
		if(challengePanel!=null){
			challengePanel.remove();
			challengePanel = null;
			if(menuPanel!=null){
				menuPanel.setVisible(true);
			}
		}
		
		
	}
	
	/**
	 * i is the player's index in cards, or -1 when the player is not among the returned rows,
	 * which shows "__" instead of a rank; i = 4 shows "5. ".
	 */
	private void updateLabels(int i){
		PlayerData p = PlayerData.getInstance();
		
		
		int power = stage.getPlayer().na().E();
		 
		StringBuilder sb = new StringBuilder();
		
		if(i >= 0){
			sb.append(i+1);
			
		}else{
			sb.append("__");
		}
		
		
		
		sb.append(". ").append(p.rankName).append("   ").append(power).append(TextDb.getText("FIGHT_POWER")).append("   ").append(p.rankScore).append(TextDb.getText("SCORE"));
		
		
		int chTicket = p.getItemCount(70);
		
		// The ticket label shows the current count of item 70 as "X" plus the count.
		ticketLb.setText("X"+chTicket);
		
		nameLb.setText(sb.toString());
		
		
		
	}
	
	
	
	/**
	 * Creates every fixed widget, keeps the main panel hidden, and opens the connection, whose
	 * LoginCallback continues the request chain.
	 */
	private void buildUi(){
		
		cards = new ArrayList<CardData>();
		// Both fields point to the same list object. Ranking replies clear and refill it in place,
		// so any reassignment of cards would split the two names.
		rankings = cards;
		atlas = GameAssets.getInstance().getAtlas("ui.pack");
		this.ls = new Label.LabelStyle(GameAssets.getInstance().getFont(), com.badlogic.gdx.graphics.Color.WHITE);
		
		mainPanel = new Group();
		mainPanel.setSize(Config.defaultWidth, Config.defaultHeight);
		
		//background
		Actor bg = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("rankframe"));
		bg.setScale(scale);
		
		// Centres the scaled background within the left 80% of the screen width; for example, with
		// a width of 800 and a 500-wide image at 1.2, the offset is (640-600)/2 = 20.
		float offsetx = (Config.defaultWidth*0.8f-bg.getWidth()*scale)/2;
		
		originX = offsetx;
		originY = (Config.defaultHeight-bg.getHeight()*scale)/2;
		bg.setPosition(originX, originY);
		mainPanel.addActor(bg);
		
		//x
		Actor xBt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("closebutton"));
		xBt.setScale(scale);
		xBt.setPosition(originX+623*scale, originY+383*scale);
		xBt.addListener(new CloseListener(this, xBt));
		mainPanel.addActor(xBt);
		
		
		
		//switch ranking
		Actor switchBt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("switchbt"));
		switchBt.setPosition(originX-3, originY+200*scale);
		switchBt.setScale(0.85f);
		switchBt.addListener(new ToggleListener(this, switchBt));
		mainPanel.addActor(switchBt);
		
		
		//display equip or skills
		Actor switch2Bt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("switchbt"));
		switch2Bt.setPosition(originX+595*scale, originY+135*scale);
		switch2Bt.setScale(0.7f);
		switch2Bt.addListener(new ToggleOptionListener(this, switch2Bt));
		mainPanel.addActor(switch2Bt);
		
		
		//name label
		nameLb = new Label("", ls);
		nameLb.setTouchable(Touchable.disabled);
		nameLb.setPosition(originX+35*scale, originY+58*scale);
		mainPanel.addActor(nameLb);
		 
		//history bt
		Actor hisBt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("button3"));
		hisBt.setScaleX(0.7f);
		hisBt.setPosition(originX+270*scale, originY+44*scale);
		mainPanel.addActor(hisBt);
		
		//history bt label
		Label hisLb = new Label(TextDb.getText("HISTORY"), ls);
		hisLb.setPosition(originX+270*scale+(hisBt.getWidth()*hisBt.getScaleX()-hisLb.getPrefWidth())/2, originY+44*scale+5);
		mainPanel.addActor(hisLb);
		// The label sits on top of the button, so it is made untouchable to let taps reach the
		// button beneath it.
		hisLb.setTouchable(Touchable.disabled);
		hisBt.addListener(new ActionListener(this, hisBt));
		
		
		//ticket icon
		Actor ticketIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("eicon"+70));
		ticketIcon.setPosition(originX+370*scale, originY+44*scale);
		mainPanel.addActor(ticketIcon);
		
		//ticket label
		ticketLb = new Label("", ls);
		ticketLb.setTouchable(Touchable.disabled);
		ticketLb.setPosition(originX+400*scale, originY+58*scale);
		mainPanel.addActor(ticketLb);

		
		//list panel
		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle style = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle();
		// Starts with an empty Group; buildMenu supplies the real content when rankings arrive.
		menuPanel = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(new Group(), style);
		menuPanel.setSize(378*scale, 260*scale);
		menuPanel.setPosition(originX+45*scale, originY+115*scale);
		menuPanel.layout();
		menuPanel.setScrollbarsOnTop(true);
		menuPanel.updateVisualScroll();
		mainPanel.addActor(menuPanel);
		
		
		this.addActor(mainPanel);
		
		mainPanel.setVisible(false);
		
		// Sets the client's timeout before the connection below is opened.
		ConfigInfo.setTimeout(30);
		
		ConfigInfo.connect("mulite", Config.rankUrl, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", new LoginCallback(this));
		
		
		
	}
	
	/**
	 * Static, so it is shared by every RankScreen in the process: the notification query is sent
	 * only after the first successful own-data update.
	 */
	private static boolean notified;

	
	/**
	 * Asks for one notification row under tag 6; a non-empty reply is shown in a confirm dialog.
	 */
	private void queryNotification(){
		QueryRequest request2 = new QueryRequest("mulite_notification", "id", "text");
		request2.orderBy("id", false);
		request2.limit(0, 1);
		request2.send(6, this);
	
	}
	
	
	//doubles single quotes so user text cannot break out of the where clause
	private static String escapeQuotes(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Looks up the account by stored name and password under tag 1. Each value is quote-escaped
	 * and wrapped in single quotes; for example O'Neil becomes 'O''Neil'.
	 */
	final void queryOwnRank(){
		PlayerData data = PlayerData.getInstance();
		//根据名称和密码 在服务器 匹配账号数据
		QueryRequest request = new QueryRequest("mulite", "id", "name", "pwd","score");
		request.where("name='"+escapeQuotes(data.rankName)+"'"+" and "+"pwd='"+escapeQuotes(data.rankPwd)+"'");
		
		request.send(1, this);
		
	}
	
	
	/**
	 * Requests at most 30 rows under tag 3, sorted by score or by power according to orderByScore;
	 * the reply rebuilds the list.
	 */
	final void queryTopRanks(){
		//排名列表
		QueryRequest request1 = new QueryRequest("mulite", "id", "name", "hair","constellation", "skills","data0","data1","data2","data3","data4","data5","data6","data7", "score", "power");
		
		request1.orderBy(orderByScore?"score":"power", true);
		
		request1.limit(0, 30);
		request1.send(3, this);
		
		
	}
	
	/**
	 * Rewrites the matching account's build (everything uploadPlayer sends except score) under tag
	 * 4, so the server keeps the existing score. Success leads to a ranking query.
	 */
	private void updateOwnData(){
		PlayerData player = PlayerData.getInstance();
		
		
		//根据账号名称 更新 数据
		UpdateRequest request = new UpdateRequest("mulite");
		
		request.put("name", player.rankName);
		request.put("hair", player.getHair());
		ConstellationInstance constellation = player.getConstellation();
		request.put("constellation", constellation.getId());
		
		//向服务器 提交技能列表
		StringBuilder builder = new StringBuilder();
		int max = constellation.getSkillCount();
		
		for (int i = 0; i < max; i++) {
			builder.append(constellation.getSkill(i));
			if(i!=max-1){
				builder.append(";");
			}
			
		}
		request.put("skills", builder.toString());
		
		for(int i =0; i < 8; i++){
			EquipmentInstance instance = player.getEquipped(i);
			if(instance == null){
				
				request.put("data"+i, "");
			}else{
				
				request.put("data"+i, instance.serialize());
			}
		}
		
		request.put("power", stage.getPlayer().na().E());
		
		request.put("pwd", player.rankPwd);
		
		
		request.where("name='"+escapeQuotes(player.rankName)+"'"+" and "+"pwd='"+escapeQuotes(player.rankPwd)+"'");
		
		request.send(4, this);
		
	}
	
	
	/**
	 * Hides the main panel, then sends only the player's score under tag 5; a successful reply
	 * re-queries the rankings, and that reply shows the panel again.
	 */
	final void updateScore(){
		
		mainPanel.setVisible(false);
		
		PlayerData player = PlayerData.getInstance();
		
		
		//根据账号名称 更新 数据
		UpdateRequest request = new UpdateRequest("mulite");
		
		request.put("score", player.rankScore);
		
		request.where("name='"+escapeQuotes(player.rankName)+"'"+" and "+"pwd='"+escapeQuotes(player.rankPwd)+"'");
		
		request.send(5, this);
		
	}
	
	

	
	
	@Override
	public void onResult(int requestType, ResultCode result, Table data) {
		
		if(requestType == 6){
			if (result==ResultCode.OK) {
				
				int dataNum = data.getRowCount();
				
				// An empty notification table shows nothing.
				if(dataNum<=0) return;
				
				String text = (String) data.getValue(0, "text");
				
				messageDialog = new ConfirmDialog(text, new ConfirmListener(this), true);
				
				messageDialog.setPosition((Config.defaultWidth-messageDialog.getWidth())/2,(Config.defaultHeight-messageDialog.getHeight())/2);
						
				addActor(messageDialog);
				
				
				
			}
			return;
			
		}
		
		
		//查到对手数据，开始战斗
		if(requestType == 9){
			
			if (result==ResultCode.OK) {
				
				int dataNum = data.getRowCount();
				
				if(dataNum<=0) return;
				CardData enemy = parseRank(0, data);
				
				
				// Starting the battle is deferred to the application thread through postRunnable
				// rather than done inside this callback.
				com.badlogic.gdx.Gdx.app.postRunnable(new CardRunnable(this, enemy));
				
			}
			
			return;
			
			
		}
		
		
		//查询挑战记录
		if(requestType == 7){
			
			if (result==ResultCode.OK) {
				int dataNum = data.getRowCount();
				
				if(dataNum<=0) return;
				
				menuPanel.setVisible(false);
				
				challengePanel = new Group();
				
				PlayerData player = PlayerData.getInstance();
				int challengeTicket = player.getItemCount(70);
				
				//iterate...
				for(int i = 0; i < dataNum; i++){
					int enemyId = (int)data.getValue(i, "challenger_id");
					String result1 = (String) data.getValue(i, "result");
					String enemyName = (String)data.getValue(i, "challenger_name");
					int enemyPower = (int)data.getValue(i, "challenger_power");
					
					// result has the form "role;outcome", for example "passive;win"; a value
					// without ';' would make result1Arr[1] throw ArrayIndexOutOfBoundsException.
					String[] result1Arr = result1.split(";");
					com.badlogic.gdx.graphics.Color color = com.badlogic.gdx.graphics.Color.GREEN;
					
					StringBuilder infoLabel = new StringBuilder();
					infoLabel.append("[");
					if(result1Arr[1].equals("win")){
						infoLabel.append(TextDb.getText("WIN"));
					}else{
						infoLabel.append(TextDb.getText("LOSE"));
						color = com.badlogic.gdx.graphics.Color.RED;
					}
					infoLabel.append("]       ");
					
					//是挑战者，还是被挑战者
					boolean card = false;
					// "passive" marks a record where the named player challenged this account;
					// only those rows can get a fight-back button.
					if(result1Arr[0].equals("passive")){
						infoLabel.append(TextDb.getText("CHALLENGER"));
						card = true;
						
					}else{
						infoLabel.append(TextDb.getText("COMPETITOR"));
					}
					
					String s = infoLabel.append(": ").append(enemyName).append(" (").append(enemyPower).append(TextDb.getText("FIGHT_POWER")).append(")").toString();
					
					Label bt = new Label(s, ls);
					bt.setColor(color);
					// Rows are 30 apart from y = 420, so the tenth row sits at 150.
					bt.setPosition(60, 420-i*30);
					challengePanel.addActor(bt);
					
					
					if(challengeTicket>0){
						if(card){
							//可以对进攻
							Actor fightbt = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("fightbtn"));
							fightbt.setPosition(430, bt.getY()-4);
							fightbt.setScale(0.8f);
							challengePanel.addActor(fightbt);
							
							//点击挑战
							fightbt.addListener(new IndexedClickListener(this, fightbt, enemyId));
							
						}
					}
					
					
				}
				
				
				challengePanel.setPosition(originX, originY);
				addActor(challengePanel);
				return;
			}
			
		}
		
		
		
		
		
		
		if(requestType == 3){
			if (result==ResultCode.OK) {
				
			
				PlayerData player = PlayerData.getInstance();
				// cards is refilled in place; selected stays -1 when the player's name is not
				// among the returned rows.
				cards.clear();
				
				int selected = -1;
				
				
				int num = data.getRowCount();
				for (int i = 0; i < num; i++) {
					
					CardData card = parseRank(i, data);
					cards.add(card);
					
					if(card.getName().equals(player.rankName)){
						selected = i;
						// The own row gives the account's id and score, which an account just
						// registered (request 2, no request 1) has not learned yet.
						selectedId = card.getId();
						player.rankScore = card.getScore();
					}
					
				}
				
				
				// Rebuilding the menu also replaces btArr, keeping it aligned with the new cards.
				menuPanel.clearChildren();
				menuPanel.setActor(buildMenu());
				
				
				com.badlogic.gdx.Gdx.app.postRunnable(new ResetRunnable(this));
				
				
				updateLabels(selected);
				mainPanel.setVisible(true);
				System.out.println("Got rank data!");
			}else{
				System.out.println(result.toString());
			}
			return;
			
		}
		
		if(requestType == 1){
			if (result==ResultCode.OK) {
				//服务器有账号数据
				
				if(data.getRowCount() > 0){
					//返回账号列表
					selectedId = (int)data.getValue(0, "id");
					
					PlayerData d = PlayerData.getInstance();
					
					d.rankScore = (int)data.getValue(0, "score");
					
					// Once the account is found, its stored build is refreshed before the rankings
					// are requested.
					updateOwnData();
					
					
				}else{
					//服务器无  账号数据
					showEmptyNotice();
					
				}
				
			}else{
				System.out.println(result.toString());
			}
			return;
		}
		
		
		if(requestType == 4){
			
			if (result==ResultCode.OK) {
				Status p = data.getStatus();
				if(p == Status.OK){
					System.out.println("update own data success!");
					queryTopRanks();
					
					if(!notified){
						notified=true;
						queryNotification();
					}
					
				}else{
					System.out.println("update own data fail!");
					
					// Called when the update reply is OK but its status is not.
					stage.G();
				}
			}else{
				System.out.println(result.toString());
			}
			return;
		}
		
		
		if(requestType == 5){
			
			if (result==ResultCode.OK) {
				Status p = data.getStatus();
				if(p == Status.OK){
					System.out.println("update own data success!");
					queryTopRanks();

					
				}else{
					System.out.println("update own data fail!");
					
					stage.G();
				}
			}else{
				System.out.println(result.toString());
			}
			return;
		}

		
		//注册
		if(requestType == 2){
			if (result==ResultCode.OK) {
				Status p = data.getStatus();
				if(p == Status.OK){
					System.out.println("registered new success!");
					queryTopRanks();
					
				}else{
					
					// A failed registration clears the stored name and password.
					PlayerData.getInstance().rankName = "";
					PlayerData.getInstance().rankPwd = "";
					System.out.println("registered new fail!");
					
					stage.G();
				}
			}else{
				System.out.println(result.toString());
			}
			return;
		}
		
	
		
	}
	
	//辅助类
	
	final class MenuCloser {
		void close() {
			stage.closeTopMenu();
		}
	}
	
	 class RowClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
		int i;

		public RowClickListener(int i) {
			super();
			this.i = i;
		}
		
		@Override
		public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			
			showDetails(i);
			
		}
		
	}
	
}
