/*
 * Keeps the player's accepted missions and the bonuses derived from the main ones. reload takes
 * from MissionLoader every mission whose saved record is RECEIVE_UNDONE or RECEIVE_DONE and
 * refreshes it. Kill events and refreshAll then update each mission and, through updateMission,
 * save a RECEIVE_DONE record the first time a mission becomes receivable. MissionLoader.load must
 * run before construction, since reload reads its list.
 */
package app.mission;

import app.core.PlayerData;
import app.mission.Mission.MissionType;

import java.util.ArrayList;
import java.util.Iterator;

public class MissionList {
    private int maxLimitLevel;
    private int maxDepthAppend;
    private float maxSubwayRate;
    /**
     * Starts true and is cleared by any accepted main mission that is not a map-boss mission.
     */
    private boolean allBossMapDone = true;
    private PlayerData data;
    private ArrayList<Mission> missions;
    private String text;
    
    public MissionList(){
        data = PlayerData.getInstance();
        missions = new ArrayList<Mission>();
        text = "";
        reload();
    }
    
    private void updateMission(Mission mission){
        // 任务条件已达成
        if(mission.isReceivable() && data.getRecord(mission.getSlot()) == MissionState.RECEIVE_UNDONE.code){
            data.updateRecord(mission.getSlot(), MissionState.RECEIVE_DONE);
            data.saveRecords();
        }
        buildText();
    }
    
    private void buildText(){
        StringBuffer sb = new StringBuffer();
        Iterator<Mission> it = missions.iterator();
        while(it.hasNext()){
            Mission mission = it.next();
            sb.append(mission.getText()).append("\n");
            // Each mission gives two lines: its progress text, then its description indented after
            // a marker.
            sb.append("    >").append(mission.getDescription()).append("\n");
        }
        
        text = sb.toString();
    }
    
    /**
     * 1、去掉已完成的任务
     * 2、更新当前任务的物品、杀怪物状态
     * 3、计算当前任务带来的赠送数值
     */
    public void reload(){
        missions.clear();
        Iterator<Mission> it = MissionLoader.getMissions().iterator();
        while(it.hasNext()){
            Mission mission = it.next();
            if(data.getRecord(mission.getSlot()) == MissionState.RECEIVE_UNDONE.code || 
                    data.getRecord(mission.getSlot()) == MissionState.RECEIVE_DONE.code){
                missions.add(mission);
                if(mission.getOwner() == MissionType.MAIN){
                    // 主线任务
                    if(mission.getLimitMonsterLv() > maxLimitLevel){
                        maxLimitLevel = mission.getLimitMonsterLv();
                    }
                    
                    if(!mission.isMapBoss()){
                        allBossMapDone = false;
                    }
                    
                    if(mission.getDepthAppend() > maxDepthAppend){
                        maxDepthAppend = mission.getDepthAppend();
                    }
                    
                    // A zero max counts as unset, so the first main mission's rate is taken, then
                    // only larger ones.
                    if(maxSubwayRate == 0f || mission.getSubwayRate() > maxSubwayRate){
                        maxSubwayRate = mission.getSubwayRate();
                    }
                }
                // refresh resets the kill count, so kills made before a reload are no longer
                // counted.
                mission.refresh();// 刷新状态
            }
        }
        
        buildText();
    }
    
    public void onMonsterKilled(String monsterName){
        Iterator<Mission> it = missions.iterator();
        while(it.hasNext()){
            Mission mission = it.next();
            mission.onMonsterKilled(monsterName);
            // Each mission is checked right after its kill is counted, so one kill may promote
            // several missions.
            updateMission(mission);
        }
        buildText();
    }

    public int getMaxDepthAppend() {
        return maxDepthAppend;
    }

    public float getMaxSubwayRate() {
        return maxSubwayRate;
    }

    public String getText() {
        return text;
    }


    public int getMaxLimitLevel() {
        return maxLimitLevel;
    }


    public boolean isAllBossMapDone() {
        return allBossMapDone;
    }


    public boolean hasPendingKill() {
        Iterator<Mission> it = missions.iterator();
        while(it.hasNext()){
            Mission mission = it.next();
            // Only missions flagged doneToBack count here.
            if(mission.isDoneToBack() && mission.isReceivable()){
                return true;
            }
        }
        return false;
    }


    public void refreshAll() {
        Iterator<Mission> it = missions.iterator();
        while(it.hasNext()){
            Mission mission = it.next();
            mission.updateProgress();
            updateMission(mission);
        }
        
        buildText();
    }


   

    public String getProgressText() {
        return getText();
    }
}
