package com.dorrolia.ares;

/**
 * Ares请求回调接口
 */
public interface AresCallback {

    /**
     * 请求回调
     * @param response 请求结果
     */
    void onResponse(AresResponse response);
}
