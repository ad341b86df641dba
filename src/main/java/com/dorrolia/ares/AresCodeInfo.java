package com.dorrolia.ares;

/**
 * 返回码的说明接口
 */
public interface AresCodeInfo {

    /**
     * 获取说明信息
     * @return
     */
    String getMessage();
}
