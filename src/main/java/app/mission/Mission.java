/*
 * Holds one mission as read by MissionLoader and tracks its progress. refresh zeroes the kill
 * count, updateProgress re-counts the required item in the player's equipment, and onMonsterKilled
 * counts matching kills. Each of these can call buildText, which writes the display text and the
 * receivable flag that MissionList reads to promote the saved record. For slot 9, getDescription
 * also rewrites needItem and needQuantity from the player's random mission data.
 */
package app.mission;

import app.core.PlayerData;
import app.core.TextDb;
import app.equipment.EquipmentRegistry;

/**
 * 从文件中load出来，拥有文字描述信息
 */
public class Mission {
    private int slot;
    
    // 主线或者支线
    private MissionType owner;
    
    // 要去到的地图
    private String map;
    
    // 需要提交的物品
    private int needItem;
    private int needQuantity;
    
    // 杀死的怪物的等级
    private int limitMonsterLv;
    
    // 怪物名称
    private String killMonster;
    private int killQuantity;
    
    // 是否需要打败地图Boss
    private boolean mapBoss;
    
    // 完成任务后任务模式是否回城
    private boolean doneToBack;
    
    // 怪物已杀死的数量
    private int killCount;
    
    // 已拥有的任务物品数量
    private int itemCount;
    
    // 最终显示给用户的文本
    private String text;
    
    // 额外增加地图深度
    private int depthAppend;
    
    // 额外增加地铁出现概率 乘算
    private float subwayRate;
    
    /**
     * True when every defined goal is met; stays false for a mission with neither an item nor a
     * kill goal.
     */
    private boolean receivable;
    
    public enum MissionType{
        MAIN, SUB
    }
    
    /**
     * 根据物品和击杀进度生成任务文本，并判断任务条件是否达成
     */
    private void buildText(){
        StringBuffer arti = new StringBuffer();
        arti.append(getItemName());
        PlayerData player = PlayerData.getInstance();
        
        boolean artifactCompleted = true;
        boolean monsterCompleted = true;
        
        // The item part shows only when both an item id and a positive quantity are set; a saved
        // RECEIVE_DONE record shows it as completed whatever the count.
        if(needItem > 0 && needQuantity > 0){
            if(player.getRecord(slot) == MissionState.RECEIVE_DONE.code || itemCount >= needQuantity){
                arti.append(" ").append(TextDb.getText("COMPLETED"));
            }else{
                // Example: holding 2 of 5 items appends (2/5) and blocks receivable.
                arti.append("(").append(itemCount).append("/").append(needQuantity).append(")");
                artifactCompleted = false;
            }
        }
        
        if(!killMonster.equals("") && killQuantity > 0){
            if(player.getRecord(slot) == MissionState.RECEIVE_DONE.code || killCount >= killQuantity){
                arti.append(" ").append(TextDb.getText("COMPLETED"));
            }else{
                arti.append("(").append(killCount).append("/").append(killQuantity).append(")");
                monsterCompleted = false;
            }
        }
        
        // needItem set with needQuantity 0 leaves artifactCompleted true, so such a mission is
        // receivable once any kill goal is met.
        if(needItem == 0 && killMonster.equals("")){
            // 一个也没有
            receivable = false;
        }else{
            receivable = artifactCompleted && monsterCompleted;
        }
        
        text = arti.toString();
    }
    
    /**
     * 获取任务的描述文字，带有随机性的功能
     */
    public String getDescription(){
        if(getSlot() == 9){
            // 需要提交武器
            int index = PlayerData.getInstance().getRandMissionId();
            int quantity = PlayerData.getInstance().getRandMissionQuantity();
            // These setters change the item goal, so a later updateProgress counts this item.
            setNeedItem(index);
            setNeedQuantity(quantity);
            String missionText = TextDb.getMissionDesc(slot);
            // The text up to and including its last '-' is kept and the weapon name appended; with
            // no '-', end is 0 and only the weapon name is returned.
            int end = missionText.lastIndexOf("-") + 1;
            String topic = missionText.substring(0, end);
            String weaponName = EquipmentRegistry.getTemplate(index).getName();
            return topic + weaponName;
        }else{
            return TextDb.getMissionDesc(slot);
        }
    }
    
    public void setSubwayRate(float subwayRaet){
        this.subwayRate = subwayRaet;
    }
    
    public void setNeedQuantity(int needQuantity){
        this.needQuantity = needQuantity;
    }
    
    public int getLimitMonsterLv(){
        return limitMonsterLv;
    }
    
    public void setMap(String map){
        this.map = map;
    }
    
    public void setMapBoss(boolean mapBoss){
        this.mapBoss = mapBoss;
    }
    
    public void setLimitMonsterLv(int limitMonsterLv){
        this.limitMonsterLv = limitMonsterLv;
    }
    
    public int getDepthAppend(){
        return this.depthAppend;
    }
    
    public void onMonsterKilled(String monsterName){
        // Names must match exactly; a match rebuilds the text so that receivable reflects the new
        // count.
        if(monsterName.equals(killMonster)){
            killCount++;
            buildText();
        }
    }
    
    public void setDepthAppend(int depthAppend){
        this.depthAppend = depthAppend;
    }
    
    public float getSubwayRate(){
        return this.subwayRate;
    }
    
    public void setKillQuantity(int killQuantity){
        this.killQuantity = killQuantity;
    }
    
    public String getText(){
        return text;
    }
    
    public void setNeedItem(int needItem){
        this.needItem = needItem;
    }
    
    public String getItemName(){
        return TextDb.getMissionName(slot);
    }
    
    public void setSlot(int slot){
        this.slot = slot;
    }
    
    public int getSlot(){
        return slot;
    }
    
    public MissionType getOwner(){
        return this.owner;
    }
    
    public boolean isDoneToBack(){
        return doneToBack;
    }
    
    public boolean isMapBoss(){
        return this.mapBoss;
    }
    
    public boolean isReceivable() {
        return receivable;
    }
    
    /**
     * 刷新并且重新计算任务状态，击杀数归零
     */
    public void refresh(){
        // The kill count is only held in memory, so refresh, run from MissionList.reload, restarts
        // it from zero.
        killCount = 0;
        updateProgress();
        buildText();
    }
    
    public void updateProgress() {
        // With no item goal, buildText is skipped here, which refresh covers by calling it
        // afterwards.
        if(needItem > 0){
            itemCount = PlayerData.getInstance().countEquipment(needItem);
            buildText();
        }
    }
    
    public void setKillMonster(String monster){
        this.killMonster = monster;
    }
    
    public void setOwner(MissionType mainorsub){
        this.owner = mainorsub;
    }
    
    public void setDoneToBack(boolean doneToBack){
        this.doneToBack = doneToBack;
    }
}
