/*
 * Holds the state every request call shares: the request, the dispatcher, per-stage timestamps,
 * the result and a flag that subclasses set when execution starts. Subclasses implement blocking
 * and callback-based execution and receive the result through setResponse.
 */
package com.dorrolia.ares;

/**
 * 请求任务抽象类
 */
public abstract class AresCall {

    /**
     * 请求结果
     */
    protected AresResponse response;
    /**
     * 执行状态
     */
    protected boolean isExecute = false;

    /**
     * 各个阶段的执行时间点
     */
    protected AresCallTimePoint aresCallTimePoint = new AresCallTimePoint();

    /**
     * 请求体
     */
    protected final AresRequest request;

    /**
     * 发送中心
     */
    protected final AresSender sender;

    /**
     * 调度中心
     */
    protected AresDispatcher dispatcher;

    public AresCall(AresDispatcher dispatcher, AresRequest request) {
        this.request = request;
        // A new sender is created for each call rather than passed in by the dispatcher.
        sender = new AresSender();
        this.dispatcher = dispatcher;
    }

    /**
     * 获取请求的标志id
     * @return
     */
    public String getRequestId() {
        return request.getRequestId();
    }

    /**
     * 获取时间点的对象数据
     * @return
     */
    public AresCallTimePoint getAresCallTimePoint() {
        return aresCallTimePoint;
    }

    /**
     * 异步执行
     * @param callback 请求回调
     */
    public abstract void asyncExecute(AresCallback callback);

    /**
     * 设置请求结果
     * @param response
     */
    public abstract void setResponse(AresResponse response);

    /**
     * 同步执行
     * @return
     */
    public abstract AresResponse syncExecute();
}
