package com.ralrelix.common.tools;

/**
 * 回调接口
 */
public interface CallBack {
    /**
     * 回调实现方法
     */
    void DoIt();
}
