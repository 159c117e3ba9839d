package app.core;

/**
 * 布尔回调接口
 */
public interface BoolCallback {

    /**
     * 回调方法
     * 
     * @param arg 布尔参数
     */
    void call(boolean arg);
}
