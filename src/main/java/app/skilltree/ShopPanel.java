/*
 * Builds and runs an equipment shop overlay on a CampsiteStage: a grid of up to nine rolled goods,
 * a detail pane for the selected one, a gold label, a reroll label, and buy, reroll and close
 * buttons. Goods come from PlayerData's saved shop list, or are rolled by refreshItems and saved
 * back. rebuildSlots turns the list into slot groups and selects slot 0, and selectSlot feeds
 * updateDetail. act polls pad and keyboard on a timer for buying, closing and grid moves, while
 * buyItem spends gold, moves the good to the backpack and saves. The panel turns the screen's
 * input off while it is open, and the close path in act turns it back on.
 */
package app.skilltree;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentPiece;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import app.settings.ui.ItemTooltip;
import com.badlogic.gdx.Gdx;
import app.input.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.arena.CampsiteStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopPanel extends Group{
	/**
	 * Highlight frame of each slot, indexed like items; rebuilt with SlotCount entries by each
	 * rebuildSlots, so entries past the item count stay null.
	 */
	private Image[] slotFrames;
	/**
	 * Index into items of the highlighted slot; reset to 0 by rebuildSlots and changed only
	 * through selectSlot.
	 */
	int selectedIndex;

	/**
	 * Current goods, shared with PlayerData through getShopItemList or setShopItems; buying
	 * removes from it, so its size runs from 0 to SlotCount.
	 */
	ArrayList<EquipmentInstance> items;
	private static final int SlotCount=9;

	/**
	 * Multiplies the full-size layout numbers below; for example 898*0.6 puts the buy button
	 * centre 538.8 units right of panelX.
	 */
	private float uiScale=0.6f;
	private TextureAtlas uiAtlas;
	private Group slotGroup;

	private float panelX,panelY;
	private Label.LabelStyle labelStyle;
	private Group detailGroup;
	private Image freshButton;
	private Label freshLabel;
	private Label titleLabel;
	private TextArea descLabel;
	private Label priceLabel;
	private Image buyButton;
	private Label buyButtonLabel;
	private Image videoButton;
	private Image padIcon;
	private Label padLabel;
	private Label coinLabel;
	/**
	 * Seconds left before act polls input again; it starts at 0.5, giving a longer first wait,
	 * then resets to 0.12 after each poll.
	 */
	private float refreshTimer;

	CampsiteStage gameScreen;
	PlayerData playerData;
	
	public ShopPanel(CampsiteStage screen) {
		refreshTimer=0.5f;
		gameScreen=screen;
		// Screen input stays off while the panel is open; the START/K/ESC path in act turns it
		// back on before starting the battle.
		gameScreen.setInputEnabled(false);
		playerData=PlayerData.getInstance();
		uiAtlas=GameAssets.getInstance().getAtlas("ui.pack");
		Image img=new Image(uiAtlas.findRegion("shopframe"));
		// Centres the frame on the default view, then shifts it 120 units left, leaving room on
		// the right for the reroll button and the detail pane.
		panelX=(Config.defaultWidth-img.getWidth())/2-120;
		panelY=(Config.defaultHeight-img.getHeight())/2;
		
		// Comparison pane for the equipped item of the same slot type; it is added before the
		// frame, so the frame draws over it where they overlap.
		detailGroup=new Group();
		detailGroup.setSize(200, 200);
		detailGroup.setScale(0.85f);
		detailGroup.setPosition(panelX+img.getWidth()-30, panelY+85);
		addActor(detailGroup);
		
		img.setPosition(panelX,panelY);
		addActor(img);
		
		labelStyle=new LabelStyle(GameAssets.getInstance().getFont16(),Color.WHITE);
		
		freshButton=new Image(uiAtlas.findRegion("button2"));
		freshButton.setPosition(panelX+img.getWidth()+30,panelY+40);
		addActor(freshButton);
		freshLabel=new Label("",labelStyle);
		freshLabel.setTouchable(Touchable.disabled);
		addActor(freshLabel);
		// Called now so the label shows the cost from the saved reroll count; it is called again
		// below if the goods are rolled afresh.
		updateFreshLabel();
		freshButton.addListener(new CraftClickListener(this,freshButton));

		titleLabel=new Label("",labelStyle);
		titleLabel.setTouchable(Touchable.disabled);
		addActor(titleLabel);
		
		TextFieldStyle wrapStyle=new TextFieldStyle();
		wrapStyle.font=GameAssets.getInstance().getFont16();
		wrapStyle.fontColor=Color.WHITE;
		descLabel=new TextArea("", wrapStyle);
		addActor(descLabel);
		descLabel.setTouchable(Touchable.disabled);
		
		priceLabel=new Label("",labelStyle);
		priceLabel.setTouchable(Touchable.disabled);
		priceLabel.setColor(Color.RED);
		addActor(priceLabel);

		buyButton=new Image(uiAtlas.findRegion("button"));
		buyButton.setPosition(panelX+898*uiScale-buyButton.getWidth()/2, panelY+76*uiScale);
		buyButton.setVisible(false);
		addActor(buyButton);
		buyButtonLabel=new Label(TextDb.getText("BUY"),labelStyle);
		buyButtonLabel.setTouchable(Touchable.disabled);
		buyButtonLabel.setPosition(buyButton.getX()+(buyButton.getWidth()-buyButtonLabel.getPrefWidth())/2,
				buyButton.getY()+(buyButton.getHeight()-buyButtonLabel.getPrefHeight())/2);
		buyButtonLabel.setVisible(false);
		addActor(buyButtonLabel);
		
		videoButton=new Image(uiAtlas.findRegion("rewardvideo1"));
		// Drawn at a quarter size; the centring uses width*0.25 because setScale leaves getWidth
		// unchanged.
		videoButton.setScale(0.25f);
		videoButton.setPosition(buyButton.getX()+(buyButton.getWidth()-videoButton.getWidth()*0.25f)/2,
				buyButton.getY()+8);
		videoButton.setVisible(false);
		videoButton.setTouchable(Touchable.disabled);
		addActor(videoButton);
		
		// The keyboard region is used only when the host has a keyboard and no pad is active,
		// otherwise the "pada" region; either is placed just left of the buy button.
		if (GameApp.host.hasKeyboard() && !Input.isActive()){
			padIcon=new Image(uiAtlas.findRegion("keyboard"));
			padIcon.setSize(32, 32);
		}else
			padIcon=new Image(uiAtlas.findRegion("pada"));
		padIcon.setPosition(buyButton.getX()-padIcon.getWidth(),buyButton.getY()+(buyButton.getHeight()-padIcon.getHeight())/2);
		padIcon.setVisible(false);
		addActor(padIcon);
		// Shown only in the keyboard case, naming J, the key that act treats as buy.
		padLabel=new Label("J",labelStyle);
		padLabel.setColor(Color.CYAN);
		padLabel.setPosition(padIcon.getX()+(padIcon.getWidth()-padLabel.getPrefWidth())/2,padIcon.getY()+7);
		padLabel.setVisible(false);
		addActor(padLabel);
		
		coinLabel=new Label(TextDb.getText("HOLD_COINS")+":"+playerData.getGold(),labelStyle);
		coinLabel.setColor(Color.GOLD);
		coinLabel.setPosition(panelX+710*uiScale, panelY+646*uiScale);
		addActor(coinLabel);
		
		items=playerData.getShopItemList();
		// With no saved goods, a fresh roll is made and the paid reroll count restarts, so the
		// next reroll costs 60 again; otherwise the saved list is laid out as is.
		if (items.size()==0){
			refreshItems();
			playerData.shopFreshTimes=0;
			updateFreshLabel();
		}else{
			rebuildSlots();
		}
		
		img=new Image(uiAtlas.findRegion("closebutton"));
		img.setScale(uiScale);
		img.setPosition(panelX+1089*uiScale, panelY+687*uiScale);
		img.addListener(new ResultClickListener(this,img));
		addActor(img);
		
		Image padMenu=new Image(uiAtlas.findRegion("padmenu"));
		padMenu.setPosition(img.getX()-padMenu.getWidth(), img.getY());
		// Visible only if a pad is active when the panel is built; it is not updated later.
		padMenu.setVisible(Input.isActive());
		addActor(padMenu);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// A PlayerData.volume at or above 200, or below 0, forces a reroll with the count reset;
		// refreshItems sets volume back to 0, so this runs once per such value.
		if (PlayerData.volume>=200f || PlayerData.volume<0){
			playerData.shopFreshTimes=0;
			refreshItems();
			updateFreshLabel();
		}
		
		// Clamping to 0 lets the exact zero test below act as the poll trigger, so input is read
		// at most once per 0.12 s at any frame rate.
		refreshTimer -= delta;
	    if(refreshTimer < 0f) {
	    	refreshTimer = 0f;
	    }
	    boolean padActive=Input.isActive();
	    if (refreshTimer==0f){
	    	refreshTimer=0.12f;
	    	// Works on a copy of the index so that selectSlot runs only when a move actually
	    	// changes it.
	    	int idx=selectedIndex,count=items.size();
	    	// Buy action: the special last item opens a reward video instead of spending gold; the
	    	// return skips movement on the same poll.
	    	if((padActive && Input.isJustPressed(GamepadButton.A)) || app.input.KeyState.isKeyJustPressed(Keys.J)){
	    		if (isSpecialItem(selectedIndex))
	    			watchRewardVideo();
	    		else buyItem();
	    		return;
	    	}
	    	if((padActive && Input.isJustPressed(GamepadButton.START)) || app.input.KeyState.isKeyJustPressed(Keys.K) || app.input.KeyState.isKeyJustPressed(Keys.ESCAPE)){
				gameScreen.setInputEnabled(true);
				gameScreen.startBattle();
				return;
			}
	    	// With every item bought there is nothing for the directions to move to.
	    	if (count==0)
	    		return;
	    	// The Y axis is negated before the tests, so a positive padY takes the same branch as
	    	// W; 0.4 is the dead zone on both axes.
	    	float padY=padActive?-Input.getAxis(GamepadButton.DPAD_AXIS_Y):0;
	    	float padX=padActive?Input.getAxis(GamepadButton.DPAD_AXIS_X):0;
	    	// Up and down move a row of three and wrap to an end rather than to the same column:
	    	// with 7 items, 5+3=8 wraps to 0 and 1-3=-2 wraps to 6.
	    	if (padY>0.4f  || (padActive && Input.isAnyPressed() ) || Gdx.input.isKeyPressed(Keys.W)){
	    		idx+=3; if (idx>=count) idx=0;
	    	}else if (padY<-0.4f || (padActive && Input.isConnected()) || Gdx.input.isKeyPressed(Keys.S)){
	    		idx-=3; if (idx<0) idx=count-1;
	    	}else if (padX<-0.4f || (padActive && Input.isMouseLocked()) || Gdx.input.isKeyPressed(Keys.A)){
	    		// Left and right step one slot, wrapping between the first and last items; the
	    		// else-if chain allows one move per poll.
	    		if(--idx<0) idx=count-1;
	    	}else if (padX>0.4f  || (padActive && Input.isEnabled()) || Gdx.input.isKeyPressed(Keys.D)){
	    		if (++idx>=count) idx=0;
	    	}
	    	if (selectedIndex!=idx)
	    		selectSlot(idx);
	    }
	}

	/**
	 * Selects its slot on touch down with the button sound, before the base ClickListener tracks
	 * the press.
	 */
	private class SlotClickListener extends ClickListener{
		int slotIndex;
		public SlotClickListener(int i) {
			slotIndex=i;
		}
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			SoundPlayer.playButton();
			selectSlot(slotIndex);
			return super.touchDown(event, x, y, pointer, button);
		}
	}
	
	/**
	 * Builds one slot: a hidden highlight frame stored in slotFrames[i], the base frame, the
	 * "eicon"+template id region and a marker per gem hole. slotFrames must already be sized and i
	 * must be a valid items index.
	 */
	private Group createSlot(int i,boolean selected){
		EquipmentInstance ei;
		ei=items.get(i);
		int id=ei.getTemplateId();
		Group ng=new Group();
		ng.setSize(120*uiScale, 120*uiScale);
		
		Image timg=new Image(uiAtlas.findRegion("eframe2"));
		// The highlight is 10 scaled units larger and offset by -5, so it rings the 72-unit frame
		// by 3 units on each side.
		timg.setSize(130*uiScale, 130*uiScale);
		timg.setPosition(-5*uiScale, -5*uiScale);
		timg.setVisible(false);
		ng.addActor(timg);
		slotFrames[i]=timg;
		
		timg=new Image(uiAtlas.findRegion("frame"));
		timg.setSize(120*uiScale, 120*uiScale);
		ng.addActor(timg);
		Actor t=new Image(uiAtlas.findRegion("eicon"+id));
		t.setTouchable(Touchable.disabled);
		t.setSize(92*uiScale, 92*uiScale);
		t.setPosition(timg.getX()+(timg.getWidth()-t.getWidth())/2, timg.getY()+(timg.getHeight()-t.getHeight())/2);
		ng.addActor(t);
		
		int cnt=ei.getHoleCount();
		GemSlot gem;
		// Holes sit on a two-column grid 28.8 units apart, starting at (10.8,10.8): hole 3 is at
		// column 1, row 1, giving (39.6,39.6). A filled hole shows its gem icon tinted with the
		// gem colour, and an empty one shows the plain hole region.
		for (int j=0;j<cnt;j++){
			gem=ei.getGem(j);
			if (gem!=null){
				t=new Image(uiAtlas.findRegion(gem.getTemplate().getIconName()));
				t.setSize(20, 20);
				t.setTouchable(Touchable.disabled);
				t.setPosition(18*uiScale+(j%2)*48*uiScale, 18*uiScale+(j/2)*48*uiScale);
				t.setColor(gem.getTemplate().getColor());
				ng.addActor(t);
			}else {
				t=new Image(uiAtlas.findRegion("hole"));
				t.setTouchable(Touchable.disabled);
				t.setPosition(18*uiScale+(j%2)*48*uiScale, 18*uiScale+(j/2)*48*uiScale);
				ng.addActor(t);
			}
		}

		ng.addListener(new SlotClickListener(i));
		// Selecting here runs updateDetail before later slots exist; that is fine because only
		// items and slotFrames[i], already set, are read.
		if (selected)
			selectSlot(i);

		// Marks the video-unlocked item; with the frame at (-3,-3), the 24-unit star lands at
		// (57,-3), overhanging the slot's lower right corner.
		if (GameApp.host.isHardMode() && isSpecialItem(i)){
			Image star=new Image(uiAtlas.findRegion("star"));
			star.setSize(24, 24);
			star.setPosition(slotFrames[i].getX()+120*uiScale-12, slotFrames[i].getY());
			ng.addActor(star);
		}
		return ng;
	}
	
	/**
	 * True only for the current last item with a rating above 1, in hard mode, when the host
	 * reports an ad ready; an index past the list gives false. A purchase shrinks the list, so a
	 * different item can become the last one.
	 */
	private boolean isSpecialItem(int i){
		if (i>=items.size()) return false;
		boolean isLast=i==items.size()-1;
		int rating=items.get(i).getRating();
		// the last rated item is unlocked by a reward video instead of gold
		return isLast && rating>1 && GameApp.host.isHardMode() && GameApp.host.checkAdReady(false);
	}

	/**
	 * The null check covers a previous index with no frame; the new index must have one, so i must
	 * be below items.size().
	 */
	private void selectSlot(int i){
		if (slotFrames[selectedIndex]!=null)
			slotFrames[selectedIndex].setVisible(false);
		selectedIndex=i;
		slotFrames[selectedIndex].setVisible(true);
		updateDetail();
	}
	
	/**
	 * Rolls SlotCount goods into a new list, calling checkAdReady(true) first without using its
	 * result. In hard mode, slots 0 to 7 roll with a value from 0.4 to 0.7, and the last slot
	 * rolls with 0.8 to 1.8, rerolled until it is neither PROP nor TICKET. In normal mode each
	 * slot is the plain equipment for firstId.
	 */
	final void refreshItems(){
		boolean hard=GameApp.host.isHardMode();
		GameApp.host.checkAdReady(true);
		int id;
		EquipmentInstance ei;
		items=new ArrayList<EquipmentInstance>();
		for (int i=0;i<SlotCount;i++){
			id=EquipmentRegistry.firstId();
			ei=null;
			if (hard){
				if (i==SlotCount-1){
					float rat=MathUtils.random(0.8f,1.8f);
					while (ei==null || 
							ei.getType()==EquipmentType.PROP || ei.getType()==EquipmentType.TICKET)
						ei=EquipmentRegistry.rollEquipment(EquipmentRegistry.firstId(),true,rat);
				}
				else
					ei=EquipmentRegistry.rollEquipment(id,true,MathUtils.random(0.4f,0.7f));
			}else
				ei=EquipmentRegistry.createEquipment(id);
			items.add(ei);
		}
		// Resets the value whose out-of-range state triggers the reroll in act, then saves the
		// list and lays out the grid again.
		PlayerData.volume=0;
		playerData.setShopItems(items);
		rebuildSlots();
	}

	/**
	 * In hard mode the price is power times 1.6, truncated by the compound assignment: power 125
	 * costs 200 and power 3 costs 4, matching the (int) cast in updateDetail.
	 */
	final void buyItem(){
		if (selectedIndex>=items.size()) return;
		EquipmentInstance ei=items.get(selectedIndex);
		int price=ei.getPower();
		if (GameApp.host.isHardMode())
			price*=1.6f;

		int hasGold=playerData.getGold();
		Map<String,Object> attr;
		// On success, the item moves to the backpack and leaves the list, and rebuildSlots puts
		// the selection back on slot 0. Gold is set from the balance read above, then backpack and
		// gold are saved and the purchase is logged as event 3 with id, name, rating and price.
		if (hasGold>=price){
			playerData.addBackpackEquipment(ei);
			items.remove(ei);
			rebuildSlots();
			playerData.setGold(hasGold-price);
			playerData.saveBackpack();
			playerData.saveGold();
			updateCoinLabel();
			SoundPlayer.playButton();

			attr=new HashMap<String,Object>();
			attr.put("equipment_id", ei.getTemplateId());
			attr.put("equipment_name", ei.getTemplate().getName());
			attr.put("quality_lv", ei.getRating());
			attr.put("price", price);
			GameApp.host.logEvent(3, attr);
		}else{
			// Not enough gold: the buy button flashes black and white three times at 0.12 s per
			// flash, 0.36 s in total, with the locked sound.
			RepeatAction action=Actions.repeat(3, 
					Actions.sequence(Actions.color(Color.BLACK),Actions.delay(0.06f),
							Actions.color(Color.WHITE),Actions.delay(0.06f)));
			buyButton.addAction(action);
			SoundPlayer.playLocked();
		}
	}
	
	/**
	 * Only asks the host to show ad type 2 with an ItemSelectListener on this panel; no item or
	 * gold changes here.
	 */
	final void watchRewardVideo(){
		if (selectedIndex>=items.size()) return;
		GameApp.host.showAd(2, new ItemSelectListener(this));
	}
	
	/**
	 * Clears the old slots and detail text, resets the selection to 0 and builds a fresh group.
	 * Slot i sits at column i%3 and row i/3, spaced 109.8 and 130.2 units: slot 4 is at
	 * (109.8,130.2), so rows go upward. With no items, nothing is selected and the pane stays
	 * empty.
	 */
	final void rebuildSlots(){
		if (slotGroup!=null){
			slotGroup.clearChildren();
			titleLabel.setText("");
			descLabel.setText("");
			priceLabel.setText("");
			buyButton.setVisible(false);
			buyButtonLabel.setVisible(false);
			padIcon.setVisible(false);
			padLabel.setVisible(false);
		}
		selectedIndex=0;
		slotFrames=new Image[SlotCount];
		slotGroup=new Group();
		slotGroup.setPosition(panelX+108*uiScale,panelY+102*uiScale);
		int globalIndex=0;
		for (int i=0;i<items.size();i++){
			Actor act=createSlot(globalIndex,i==0);
			act.setPosition((183*uiScale)*(globalIndex%3), (globalIndex/3)*217*uiScale);
			slotGroup.addActor(act);
			globalIndex++;
		}
		addActor(slotGroup);
	}
	
	/**
	 * Fills the detail pane for selectedIndex. A rating above 0 puts the rarity name before the
	 * title, and the rating also indexes Config.particleTypes for the title colour, so it must
	 * stay within that array.
	 */
	private void updateDetail(){
		EquipmentInstance ei=items.get(selectedIndex);
		EquipmentPiece ep=ei.getPiece();
		int rarity=ei.getRating();
		String tx=ep.getDescription();
		if (rarity>0)
			tx=TextDb.getRarityName(rarity)+" "+tx;
		titleLabel.setText(tx);

		descLabel.setSize(310*uiScale, 210*uiScale);
		descLabel.setPosition(panelX+745*uiScale,panelY+260*uiScale);
		titleLabel.setPosition(panelX+900*uiScale-titleLabel.getPrefWidth()/2, panelY+528*uiScale);
		titleLabel.setColor(Config.particleTypes[rarity]);

		StringBuilder sb=new StringBuilder();
		if (ep.getType()==EquipmentType.PROP){
			sb.append(TextDb.getText("MISSION_PROPS")).append('\n');
			sb.append('\n');
		}
		sb.append(ep.getName()).append("\n");
		sb.append(ep.getEffect()).append("\n");
		sb.append(ei.describeGems());
		descLabel.setText(sb.toString());

		// Same price rule as buyItem; the special item shows no price because it is unlocked by
		// video.
		float rate=GameApp.host.isHardMode()?1.6f:1f;
		int price=(int)(ei.getPower()*rate);
		
		boolean isEgg=isSpecialItem(selectedIndex);
		if (isEgg)
			priceLabel.setText("");
		else{
			priceLabel.setText(TextDb.getText("PRICE")+":"+price);
			priceLabel.setPosition(panelX+898*uiScale-priceLabel.getPrefWidth()/2, panelY+198*uiScale);
		}

		// buyAct is whichever of the label and the video icon is not wanted, and it is hidden: the
		// special item shows the video icon on the button, and other items show the BUY label.
		Actor buyAct;
		buyButton.setVisible(true);
		if (isEgg){
			videoButton.setVisible(true);
			buyAct=buyButtonLabel;
		}else{
			buyButtonLabel.setVisible(true);
			buyAct=videoButton;
		}
		buyAct.setVisible(false);
		// An active pad shows only the icon; a keyboard shows the icon plus the J label.
		if (Input.isActive()){
			padIcon.setVisible(true);
		}else if (GameApp.host.hasKeyboard()){
			padIcon.setVisible(true);
			padLabel.setVisible(true);
		}
		
		// Listeners are replaced on each selection, so the button holds a single
		// ToggleClickListener built with this item's special flag.
		buyButton.clearListeners();
		buyButton.addListener(new ToggleClickListener(this,buyButton,isEgg));
		
		detailGroup.setVisible(false);
		// For gear that is not already worn, the pane shows the item equipped in the same slot
		// type for comparison; props, tickets and empty slots keep it hidden.
		if (ei.getType()!=EquipmentType.PROP && ei.getType()!=EquipmentType.TICKET && !ei.isEquipped()){
			int cur=playerData.indexOfSlot(ei.getType());
			EquipmentInstance cur_ei=playerData.getEquippedItem(cur);
			if (cur_ei!=null){
				detailGroup.setVisible(true);
				ItemTooltip.showItemTooltip(detailGroup,cur_ei,0,detailGroup.getHeight()/2);
				// show current equipment
			}
		}
	}

	/**
	 * Shows the FRESH_GOODS text with the next reroll cost, recentred on the reroll button because
	 * the width changes with the number.
	 */
	final void updateFreshLabel(){
		String txt=TextDb.getText("FRESH_GOODS");
		int cost=freshCost();
		freshLabel.setText(txt+"("+cost+")");
		freshLabel.setPosition(freshButton.getX()+(freshButton.getWidth()-freshLabel.getPrefWidth())/2,
				freshButton.getY()+16);
	}
	
	final void updateCoinLabel(){
		// Skipped until the constructor has created coinLabel.
		if (coinLabel!=null){
			coinLabel.setText(TextDb.getText("HOLD_COINS")+":"+playerData.getGold());
		}
	}
	
	/**
	 * Cost grows by 60 per paid reroll: 0 rerolls cost 60 and 2 rerolls cost 180.
	 */
	final int freshCost(){
		return (playerData.shopFreshTimes+1)*60;
	}
	
}
