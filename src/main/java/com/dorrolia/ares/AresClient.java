/*
 * Builds calls that share one dispatcher and a read timeout converted to milliseconds; the nested
 * builder collects the timeout and concurrency limit before construction.
 */
package com.dorrolia.ares;

import java.util.concurrent.TimeUnit;

/**
 * Ares客户端
 */
public class AresClient {

    /**
     * 连接超时
     */
    final int timeout;

    /**
     * 单位
     */
    final TimeUnit timeoutUnit;

    /**
     * 请求post数据分发器
     */
    final AresDispatcher dispatcher;

    /**
     * 构造函数
     * @param config 配置类
     */
    private AresClient(BuildConfig config) {
        this.timeout = config.timeout;
        this.timeoutUnit = config.timeUnit;
        this.dispatcher = config.dispatcher;
    }

    /**
     * 获取超时时间
     * @return
     */
    public long readTimeoutMillis() {
        // Example: setTimeout(5, SECONDS) gives 5000; the default of 0 gives 0, which AresRealCall
        // replaces with its 10 second default.
        return TimeUnit.MILLISECONDS.convert(timeout, timeoutUnit);
    }

    /**
     * 构造一个请求对象
     * @param request
     * @return
     */
    public AresCall newCall(AresRequest request) {
        // Each call gets this client's dispatcher and timeout; the call is not started here.
        return new AresRealCall(dispatcher, request, readTimeoutMillis());
    }

    /**
     * 取消所有任务
     */
    public void cancelAllTask() {
        if(dispatcher != null) {
            dispatcher.cancelTask();
        }
    }

    /**
     * 客户端配置类
     */
    public static final class BuildConfig {

        /**
         * 连接超时，默认为0
         */
        private int timeout = 0;

        /**
         * 单位，默认为秒
         */
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        /**
         * 默认的任务分发器
         */
        private AresDispatcher dispatcher = new AresDispatcher();

        /**
         * 设置连接超时的参数
         * @param time 数值
         * @param unit 单位
         * @return
         */
        public BuildConfig setTimeout(int time, TimeUnit unit) {
            this.timeout = time;
            this.timeUnit = unit;
            return this;
        }

        public BuildConfig setMaxRequests(int maxRequests) {
            // The limit is kept in a static field of the dispatcher, so it applies to every
            // dispatcher and client, not only this builder's.
            this.dispatcher.setMaxRequests(maxRequests);
            return this;
        }

        /**
         * 构造一个客户端对象
         * @return
         */
        public AresClient build() {
            return new AresClient(this);
        }
    }
}
