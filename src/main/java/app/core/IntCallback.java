package app.core;

/**
 * 整数回调接口
 */
public interface IntCallback {

    /**
     * 回调方法
     * 
     * @param arg 整数参数
     */
    void call(int arg);
}
