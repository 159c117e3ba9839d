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
import c.a.a.i.a.b_2;
import c.a.a.i.a.e_2;
import c.a.a.i.a.j;
import c.a.a.i.a.b.c_2;
import com.badlogic.gdx.graphics.g2d.p;
import game.arena.ArenaScene;
import game.arena.CampsiteStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankScreen extends e_2 implements Callback{
	
	private c_2 nameLb, ticketLb;
	private HeroActor selectionMarker;
	private e_2 detailPanel;
	e_2 oldDetailPanel;
	private c_2.a_2 ls;
	private p atlas;
	e_2 mainPanel;
	private c.a.a.i.a.b.g menuPanel;
	e_2 challengePanel;
	
	
	float scale = 1.2f;
	
	CampsiteStage stage;
	ArrayList<CardData> cards;
	float originX;
	float originY;
	int idSelected;
	boolean orderByScore;
	boolean equipDisplay;
	ConfirmDialog messageDialog;
	
	public RankScreen(CampsiteStage stage){
		this.stage = stage;
		f(Config.defaultWidth, Config.defaultHeight);
		buildUi();
		
	}
	
	private e_2 createCard(EquipmentInstance d) {
		
		int id = d.getId();
		
		e_2 card = new e_2();
		
		card.f(70, 70);
		
		
		b_2 frame = new c.a.a.i.a.b.b_2(atlas.b("frame"));
		frame.f(72, 72);
		card.b(frame);
	
		b_2 bt = new c.a.a.i.a.b.b_2(atlas.b("eicon"+id));
		bt.a(j.disabled);
		bt.f(56, 56);
		bt.d((frame.M()-bt.M())/2, (frame.D()-bt.D())/2);
		card.b(bt);
		
		int maxHole = d.getHoleCount();
		for (int i = 0; i < maxHole; i++){
			GemSlot hole = d.getHole(i);
			if(hole!=null){
				bt = new c.a.a.i.a.b.b_2(atlas.b(hole.getGem().getIconName()));
				bt.f(20, 20);
				bt.a(j.disabled);
				bt.d((i%2)*24+7, (i/2)*24+7);
				bt.a(hole.getGem().getColor());
				card.b(bt);
				
				
			}else{
				bt = new c.a.a.i.a.b.b_2(atlas.b("hole"));
				bt.a(j.disabled);
				bt.d((i%2)*24+7, (i/2)*24+7);
				card.b(bt);
			}
			
		}
		
		card.b(new CardHoverListener(this, d));
		
		
		return card;
		
	}
	
	
	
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
		String[] skills = s.split(";");
		for (String string : skills) {
			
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
	
	private void selectRank(int index){
		if (selectionMarker==null){
			selectionMarker = new HeroActor();
			selectionMarker.d(true);
			
			selectionMarker.f(2);
			
			selectionMarker.d(originX+533*scale, originY+185*scale);
			mainPanel.b(selectionMarker);
			
		}
		CardData data = cards.get(index);
		selectionMarker.setAppearance(data.getHair(), data.getEquipments());
		
		
	}
	
	
	
	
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
	
	private void startBattle(CardData data){
		//检查挑战次数，并消耗一次
		if(PlayerData.getInstance().getItemCount(70) <= 0) {
			SoundPlayer.playLocked();
			return;
		}
		PlayerData.getInstance().consumeItem(70, 1);
		
		int ownPower = data.getPower();
		int targetId = data.getId();
		String titleId = data.getName();
		int lvl = stage.getPlayer().na().E();
		
		BattleResultListener callback = new BattleResultListener(this, targetId, titleId, ownPower, lvl);
		ArenaScene scene = new ArenaScene(stage, ArenaScene.ArenaMode.RANK, 0, ownPower, data, callback);

		GameApp.instance.b(scene);
		
		
	}
	
	private void trackBattleStart(String type) {
		int lvl = stage.getPlayer().na().E();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("language", TextDb.languages[PlayerData.getInstance().language]);
		map.put("level", lvl/100+"00+");
		
		GameApp.host.trackEvent(7, map);
		
	}
	
	
	final void showServerError(){
		b_2 dialog = new ConfirmDialog(TextDb.getText("SERVER_NO_CONNECT"), new DialogCloseHandler(this), true);
		dialog.d(Config.defaultWidth/2-dialog.M()/2, Config.defaultHeight/2-dialog.D()/2);
		b(dialog);
	}
	
	final void showEmptyNotice(){
		b_2 dialog = new LoginDialog(new NameSubmitListener(this));
		dialog.d(Config.defaultWidth/2-dialog.M()/2, Config.defaultHeight/2-dialog.D()/2);
		b(dialog);
	}
	
	
	private void uploadPlayer(String name, String pwd) {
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
				request.put("data"+i, "");
			}else{
				request.put("data"+i, instance.serialize());
			}
		}
		
		
		
		request.put("score", data.getLevel()*5);
		
		request.put("power", stage.getPlayer().na().E());
		request.put("pwd", pwd);
		
		
		request.send(2, this);
		
		
	}
	
	private void queryPlayer(int playerId) {
		QueryRequest request = new QueryRequest("mulite", "id", "name", "hair", "constellation", "skills","data0","data1","data2","data3","data4","data5","data6","data7","score", "power", "pwd");
		request.where("id="+playerId);
		request.send(9, this);
		
	}
	
	
	
	private c_2[] btArr;
	int lastSelected;
	
	private void queryRecords(int id){
		
		QueryRequest request1 = new QueryRequest("mulite_record", "challenger_id","result","challenger_name","challenger_power","change_score");
		request1.orderBy("id", true);
		request1.where("account_id="+id);
		request1.limit(0, 10);
		request1.send(7, this);
		
		
	}
	
	
	private e_2 buildMenu() {
		PlayerData data = PlayerData.getInstance();
		int challengeTicket = PlayerData.getInstance().getItemCount(70);
		int num = cards.size();
		
		e_2 list = new e_2();
		list.f(378*scale, 45*num);
		
		btArr = new c_2[num];
		for(int i = 0; i < num; i++){
			CardData card = cards.get(i);
			
			float y = 6+(i+1)*45;
			String name = card.getName();
			
			c_2 bt = new c_2(""+(i+1)+". "+name, ls);
			bt.d(6, list.D()-y);
			
			bt.a(c.a.a.e.b_2.c);
			list.b(bt);
			btArr[i] = bt;
			
			
			
			bt.b(new RowClickListener(i));
			
			StringBuilder builder = new StringBuilder();
			
			
			if(orderByScore){
				builder.append(card.getScore())
				.append(TextDb.getText("SCORE")).append("       ").append(card.getPower()).append(TextDb.getText("FIGHT_POWER"));
			}else{
				builder.append(card.getPower())
				.append(TextDb.getText("FIGHT_POWER")).append("       ").append(card.getScore()).append(TextDb.getText("SCORE"));
			}

			
			
			String ower = builder.toString();
			
			
			c_2 label = new c_2(ower, ls);
			
			label.d(240-label.t()/2, list.D()-y);
			
			c.a.a.e.b_2 clr  = c.a.a.e.b_2.c;
			
			if(i<3){
				clr = c.a.a.e.b_2.F;
			}else if(i <10){
				clr = c.a.a.e.b_2.t;
				
			}else if(i <20){
				clr = c.a.a.e.b_2.l;
				
			}
			
			label.a(clr);
			list.b(label);
			
			
			if(challengeTicket>0){
				if(!(card.getName().equals(data.name) && card.getPwd().equals(data.pwd))){
					//不能挑战自己
					b_2 fightbt = new c.a.a.i.a.b.b_2(atlas.b("fightbtn"));
					fightbt.d(380, list.D()-y);
					fightbt.f(0.85f);
					list.b(fightbt);
					
					//点击挑战
					fightbt.b(new CardClickListener(this, fightbt, i));
				}
				
			}
			
			b_2 line = new c.a.a.i.a.b.b_2(atlas.b("itemline"));
			line.a(j.disabled);
			line.d(35, list.D()-y-6);
			list.b(line);
			
			
			
		}
		return list;
	}
	
	
	private void showDetails(int index){
		//高亮显示 索引对应的 选项
		for(c_2 bt:btArr){
			bt.a(c.a.a.e.b_2.e);
		}
		lastSelected = index;
		btArr[index].a(c.a.a.e.b_2.l);
		
		
		selectRank(lastSelected);
		
		if(oldDetailPanel!=null){
			oldDetailPanel.x();
			oldDetailPanel.T();
			oldDetailPanel = null;
		}
		if(detailPanel!=null){
			detailPanel.T();
		}
		detailPanel = new e_2();
		
		CardData card = cards.get(index);
		
		if(!equipDisplay){
			ArrayList<EquipmentInstance> equipi = card.getEquipments();
			
			float size = 0.6f*scale;
			float sf = 50*scale;
			
			
			for (int i = 0; i < equipi.size(); i++) {
				EquipmentInstance equip = equipi.get(i);
				
				e_2 bt = createCard(equip);
				
				bt.f(size);
				
				bt.d((i%4)*sf, -((i/4))*sf);
				
				detailPanel.b(bt);
				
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
				if(skills.size()>10){
					offsetY = 16;
				}
				offsetY *= scale;
			}
			for(int i = 0 ; i < skills.size() ; i++){
				String skillIconName = SkillRegistry.getSkill(skills.get(i)).getIconName();
				b_2 bt = new c.a.a.i.a.b.b_2(atlas.b(skillIconName));
				bt.f(size, size);
				
				bt.d((i%maxCol)*interv, offsetY-(i/maxCol)*interv);
				detailPanel.b(bt);
				
			}
		}
		
		detailPanel.d(originX+440*scale, originY+85*scale);
		mainPanel.b(detailPanel);
		
		
	}
	
	final void clearSelection(){
		if(challengePanel!=null){
			challengePanel.T();
			challengePanel = null;
			if(menuPanel!=null){
				menuPanel.c(true);
			}
		}
		
		
	}
	
	private void updateLabels(int i){
		PlayerData p = PlayerData.getInstance();
		
		
		int power = stage.getPlayer().na().E();
		 
		StringBuilder sb = new StringBuilder();
		
		if(i >= 0){
			sb.append(i+1);
			
		}else{
			sb.append("__");
		}
		
		
		
		sb.append(". ").append(p.name).append("   ").append(power).append(TextDb.getText("FIGHT_POWER")).append("   ").append(p.score).append(TextDb.getText("SCORE"));
		
		
		int chTicket = p.getItemCount(70);
		
		ticketLb.a("X"+chTicket);
		
		nameLb.a(sb.toString());
		
		
		
	}
	
	
	
	private void buildUi(){
		
		cards = new ArrayList<CardData>();
		atlas = GameAssets.getInstance().getAtlas("ui.pack");
		this.ls = new c_2.a_2(GameAssets.getInstance().getFont(), c.a.a.e.b_2.c);
		
		mainPanel = new e_2();
		mainPanel.f(Config.defaultWidth, Config.defaultHeight);
		
		//background
		b_2 bg = new c.a.a.i.a.b.b_2(atlas.b("rankframe"));
		bg.f(scale);
		
		float offsetx = (Config.defaultWidth*0.8f-bg.M()*scale)/2;
		
		originX = offsetx;
		originY = (Config.defaultHeight-bg.D()*scale)/2;
		bg.d(originX, originY);
		mainPanel.b(bg);
		
		//x
		b_2 xBt = new c.a.a.i.a.b.b_2(atlas.b("closebutton"));
		xBt.f(scale);
		xBt.d(originX+623*scale, originY+383*scale);
		xBt.b(new CloseListener(this, xBt));
		mainPanel.b(xBt);
		
		
		
		//switch ranking
		b_2 switchBt = new c.a.a.i.a.b.b_2(atlas.b("switchbt"));
		switchBt.d(originX-3, originY+200*scale);
		switchBt.f(0.85f);
		switchBt.b(new ToggleListener(this, switchBt));
		mainPanel.b(switchBt);
		
		
		//display equip or skills
		b_2 switch2Bt = new c.a.a.i.a.b.b_2(atlas.b("switchbt"));
		switch2Bt.d(originX+595*scale, originY+135*scale);
		switch2Bt.f(0.7f);
		switch2Bt.b(new ToggleOptionListener(this, switch2Bt));
		mainPanel.b(switch2Bt);
		
		
		//name label
		nameLb = new c_2("", ls);
		nameLb.a(j.disabled);
		nameLb.d(originX+35*scale, originY+58*scale);
		mainPanel.b(nameLb);
		 
		//history bt
		b_2 hisBt = new c.a.a.i.a.b.b_2(atlas.b("button3"));
		hisBt.g(0.7f);
		hisBt.d(originX+270*scale, originY+44*scale);
		mainPanel.b(hisBt);
		
		//history bt label
		c_2 hisLb = new c_2(TextDb.getText("HISTORY"), ls);
		hisLb.d(originX+270*scale+(hisBt.M()*hisBt.I()-hisLb.t())/2, originY+44*scale+5);
		mainPanel.b(hisLb);
		hisLb.a(j.disabled);
		hisBt.b(new ActionListener(this, hisBt));
		
		
		//ticket icon
		b_2 ticketIcon = new c.a.a.i.a.b.b_2(atlas.b("eicon"+70));
		ticketIcon.d(originX+370*scale, originY+44*scale);
		mainPanel.b(ticketIcon);
		
		//ticket label
		ticketLb = new c_2("", ls);
		ticketLb.a(j.disabled);
		ticketLb.d(originX+400*scale, originY+58*scale);
		mainPanel.b(ticketLb);

		
		//list panel
		c.a.a.i.a.b.g.a_2 style = new c.a.a.i.a.b.g.a_2();
		menuPanel = new c.a.a.i.a.b.g(new e_2(), style);
		menuPanel.f(378*scale, 260*scale);
		menuPanel.d(originX+45*scale, originY+115*scale);
		menuPanel.ca();
		menuPanel.g(true);
		menuPanel.na();
		mainPanel.b(menuPanel);
		
		
		this.b(mainPanel);
		
		mainPanel.c(false);
		
		ConfigInfo.setTimeout(30);
		
		ConfigInfo.connect("mulite", "http://203.0.113.10:5575/", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", new LoginCallback(this));
		
		
		
	}
	
	private static boolean notified;

	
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
	
	
	final void queryOwnRank(){
		PlayerData data = PlayerData.getInstance();
		//根据名称和密码 在服务器 匹配账号数据
		QueryRequest request = new QueryRequest("mulite", "id", "name", "pwd","score");
		request.where("name='"+escapeQuotes(data.name)+"'"+" and "+"pwd='"+escapeQuotes(data.pwd)+"'");
		
		request.send(1, this);
		
	}
	
	
	final void queryTopRanks(){
		//排名列表
		QueryRequest request1 = new QueryRequest("mulite", "id", "name", "hair","constellation", "skills","data0","data1","data2","data3","data4","data5","data6","data7", "score", "power", "pwd");
		
		request1.orderBy(orderByScore?"score":"power", true);
		
		request1.limit(0, 30);
		request1.send(3, this);
		
		
	}
	
	private void updateOwnData(){
		PlayerData player = PlayerData.getInstance();
		
		
		//根据账号名称 更新 数据
		UpdateRequest request = new UpdateRequest("mulite");
		
		request.put("name", player.name);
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
		
		request.put("pwd", player.pwd);
		
		
		request.where("name='"+escapeQuotes(player.name)+"'"+" and "+"pwd='"+escapeQuotes(player.pwd)+"'");
		
		request.send(4, this);
		
	}
	
	
	final void updateScore(){
		
		mainPanel.c(false);
		
		PlayerData player = PlayerData.getInstance();
		
		
		//根据账号名称 更新 数据
		UpdateRequest request = new UpdateRequest("mulite");
		
		request.put("score", player.score);
		
		request.where("name='"+escapeQuotes(player.name)+"'"+" and "+"pwd='"+escapeQuotes(player.pwd)+"'");
		
		request.send(5, this);
		
	}
	
	

	
	
	@Override
	public void onResult(int requestType, ResultCode result, Table data) {
		
		if(requestType == 6){
			if (result==ResultCode.OK) {
				
				int dataNum = data.getRowCount();
				
				if(dataNum<=0) return;
				
				String text = (String) data.getValue(0, "text");
				
				messageDialog = new ConfirmDialog(text, new ConfirmListener(this), true);
				
				messageDialog.d((Config.defaultWidth-messageDialog.M())/2,(Config.defaultHeight-messageDialog.D())/2);
						
				b(messageDialog);
				
				
				
			}
			return;
			
		}
		
		
		//查到对手数据，开始战斗
		if(requestType == 9){
			
			if (result==ResultCode.OK) {
				
				int dataNum = data.getRowCount();
				
				if(dataNum<=0) return;
				CardData enemy = parseRank(0, data);
				
				
				c.a.a.f_2.a.a(new startBattleRunnable(this, enemy));
				
			}
			
			return;
			
			
		}
		
		
		//查询挑战记录
		if(requestType == 7){
			
			if (result==ResultCode.OK) {
				int dataNum = data.getRowCount();
				
				if(dataNum<=0) return;
				
				menuPanel.c(false);
				
				challengePanel = new e_2();
				
				PlayerData player = PlayerData.getInstance();
				int challengeTicket = player.getItemCount(70);
				
				//iterate...
				for(int i = 0; i < dataNum; i++){
					int enemyId = (int)data.getValue(i, "challenger_id");
					String result1 = (String) data.getValue(i, "result");
					String enemyName = (String)data.getValue(i, "challenger_name");
					int enemyPower = (int)data.getValue(i, "challenger_power");
					
					String[] result1Arr = result1.split(";");
					c.a.a.e.b_2 color = c.a.a.e.b_2.n;
					
					StringBuilder infoLabel = new StringBuilder();
					infoLabel.append("[");
					if(result1Arr[1].equals("win")){
						infoLabel.append(TextDb.getText("WIN"));
					}else{
						infoLabel.append(TextDb.getText("LOSE"));
						color = c.a.a.e.b_2.z;
					}
					infoLabel.append("]       ");
					
					//是挑战者，还是被挑战者
					boolean card = false;
					if(result1Arr[0].equals("passive")){
						infoLabel.append(TextDb.getText("CHALLENGER"));
						card = true;
						
					}else{
						infoLabel.append(TextDb.getText("COMPETITOR"));
					}
					
					String s = infoLabel.append(": ").append(enemyName).append(" (").append(enemyPower).append(TextDb.getText("FIGHT_POWER")).append(")").toString();
					
					c_2 bt = new c_2(s, ls);
					bt.a(color);
					bt.d(60, 420-i*30);
					challengePanel.b(bt);
					
					
					if(challengeTicket>0){
						if(card){
							//可以对进攻
							b_2 fightbt = new c.a.a.i.a.b.b_2(atlas.b("fightbtn"));
							fightbt.d(430, bt.O()-4);
							fightbt.f(0.8f);
							challengePanel.b(fightbt);
							
							//点击挑战
							fightbt.b(new IndexedClickListener(this, fightbt, enemyId));
							
						}
					}
					
					
				}
				
				
				challengePanel.d(originX, originY);
				b(challengePanel);
				return;
			}
			
		}
		
		
		
		
		
		
		if(requestType == 3){
			if (result==ResultCode.OK) {
				
			
				PlayerData player = PlayerData.getInstance();
				cards.clear();
				
				int selected = -1;
				
				
				int num = data.getRowCount();
				for (int i = 0; i < num; i++) {
					
					CardData card = parseRank(i, data);
					cards.add(card);
					
					if(card.getName().equals(player.name) && card.getPwd().equals(player.pwd)){
						selected = i;
					}
					
				}
				
				
				menuPanel.X();
				menuPanel.d(buildMenu());
				
				
				c.a.a.f_2.a.a(new ResetRunnable(this));
				
				
				updateLabels(selected);
				mainPanel.c(true);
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
					idSelected = (int)data.getValue(0, "id");
					
					PlayerData d = PlayerData.getInstance();
					
					d.score = (int)data.getValue(0, "score");
					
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
					
					PlayerData.getInstance().name = "";
					PlayerData.getInstance().pwd = "";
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
	
	 class RowClickListener extends c.a.a.i.a.c.f {
		int i;

		public RowClickListener(int i) {
			super();
			this.i = i;
		}
		
		@Override
		public void b(c.a.a.i.a.f event, float x, float y) {
			super.b(event, x, y);
			
			showDetails(i);
			
		}
		
	}
	
}
