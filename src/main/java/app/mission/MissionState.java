/*
 * Lists mission record states; the code is the integer that PlayerData stores and compares for
 * each mission slot.
 */
package app.mission;

public enum MissionState {
    TO_RECEIVE(0),                       // 未接收
    RECEIVE_UNDONE(1),                   // 已接收（未完成）
    RECEIVE_DONE(2),                     // 已接收（已完成）
    COMPLETED(3);                        // 已完成提交
    
    public int code;
    
    private MissionState(int code){
        this.code = code;
    }
}
