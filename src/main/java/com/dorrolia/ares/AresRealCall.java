/*
 * Runs one request either blocking on the caller's thread or on a dispatcher worker that ends in a
 * callback. Both paths register with the dispatcher, send through the sender, then wait on a
 * monitor until setResponse, cancel or the timeout wakes them; a timeout builds a REQUEST_TIME_OUT
 * response, and finished unregisters the call on every path. setResponse and cancel notify both
 * the synchronous monitor and the worker's monitor. A second execute on the same call returns
 * without sending.
 */
package com.dorrolia.ares;

import com.dorrolia.commom.log.LogUtils;

/**
 * Ares请求的实际构造类
 */
public class AresRealCall extends AresCall {

    private final static String TAG = "AresRealCall";

    /**
     * Set by asyncExecute; null for synchronous calls and when no callback is given.
     */
    private AresCallback clientCallback;

    /**
     * 超时的定义时间
     */
    public static final long DEFAULT_TIME_OUT = 10 * 1000L;

    /**
     * 等待请求的时间
     */
    private long milliTimeout = DEFAULT_TIME_OUT;

    /**
     * Monitor the synchronous caller waits on; setResponse and cancel notify it.
     */
    private final Object lockObj = new Object();

    /**
     * Once set, syncExecute builds no timeout response, so a cancelled synchronous call with no
     * reply returns null.
     */
    private boolean isCanceled = false;

    /**
     * 异步请求执行的对象
     */
    private AresAsyncCall asyncCall;

    /**
     * 构造函数
     * @param dispatcher 请求分发器
     * @param request 请求体
     * @param milliTimeout 等待返回的超时时间
     */
    public AresRealCall(AresDispatcher dispatcher, AresRequest request, long milliTimeout) {
        super(dispatcher, request);
        // Non-positive timeouts keep the 10000 ms default; example: a client timeout of 0 gives
        // 10000, while 3000 ms gives 3000.
        if(milliTimeout > 0) {
            this.milliTimeout = milliTimeout;
        }
    }

    /**
     * 取消任务，尤其是停止掉异步的
     */
    public void cancel() {
        // The flag is set before notifying, and the woken waiter reads it after reacquiring the
        // lock, so it skips the timeout response.
        isCanceled = true;
        synchronized (lockObj) {
            lockObj.notifyAll();
        }
        // Also wakes an async worker, which sees isTimeout false and finishes without a timeout
        // result, and without a callback if no response came.
        if(asyncCall != null) {
            asyncCall.cancel();
        }
    }

    /**
     * 结束任务
     */
    private void finished() {
        // Removes the id from the pending map and, for async calls, frees a worker slot.
        dispatcher.finished(this, asyncCall);
    }

    /**
     * 设置请求结果
     * @param response
     */
    @Override
    public void setResponse(AresResponse response) {
        this.response = response;
        synchronized (lockObj) {
            lockObj.notifyAll();
        }

        // The async worker waits on its own lock, so it is woken here too and then finds the
        // response set and delivers it.
        if(asyncCall != null) {
            asyncCall.cancel();
        }
    }

    /**
     * 同步执行
     * @return
     */
    @Override
    public AresResponse syncExecute() {

        if(isExecute) {
            LogUtils.logd(TAG, "It's already executed.");
            return null;
        }

        isExecute = true;

        // Registering before sending lets a reply that arrives during or right after sending be
        // matched to this call.
        dispatcher.enqueue(this);

        getAresCallTimePoint().tSendingStart = System.currentTimeMillis();
        AresCode sendCode = sender.sendMessage(request);
        getAresCallTimePoint().tSendingEnd = System.currentTimeMillis();

        // 只有连接正常时发包成功的情况下，才需要等待返回包
        if(sendCode != AresCode.SUCCESS) {
            response = new AresResponse.Builder()
                    .setRequestId(request.getRequestId())
                    .setStatusCode(sendCode.getCode())
                    .setBody(sendCode.getMessage())
                    .setAresCallTimePoint(aresCallTimePoint)
                    .build();
            // A failed send returns at once with the send code and its message, without waiting.
            finished();
            return response;
        }else {
            synchronized (lockObj) {
                try {
                    // Waits up to the timeout; a response or cancel may wake it earlier. One that
                    // came before the wait is seen here, and the call does not wait.
                    if (response == null && !isCanceled) {
                        lockObj.wait(milliTimeout);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag; with no response yet, the call then reports a
                    // timeout.
                    Thread.currentThread().interrupt();
                }
            }
            if(response == null && !isCanceled) {
                getAresCallTimePoint().tRecvStart = System.currentTimeMillis();
                response = new AresResponse.Builder()
                        .setRequestId(request.getRequestId())
                        .setStatusCode(AresCode.REQUEST_TIME_OUT.getCode())
                        .setBody(AresCode.REQUEST_TIME_OUT.getMessage())
                        .setAresCallTimePoint(aresCallTimePoint)
                        .build();
            }
            finished();
        }

        return response;
    }

    /**
     * 异步执行
     * @param clientCallback
     */
    @Override
    public void asyncExecute(AresCallback clientCallback) {

        if(isExecute) {
            LogUtils.logd(TAG, "It's already executed.");
            return;
        }

        isExecute = true;

        // Stored before the worker is queued so run can deliver to it.
        this.clientCallback = clientCallback;

        dispatcher.enqueue(this);
        // asyncCall is assigned before dispatch so cancel, setResponse and finished can reach the
        // worker once it runs.
        asyncCall = new AresAsyncCall();
        dispatcher.asyncExecute(asyncCall);
    }

    /**
     * 异步执行的实际操作单位
     */
    final class AresAsyncCall implements Runnable {

        private final Object asyncLock = new Object();

        /**
         * Starts true and is cleared by cancel, which both setResponse and the outer cancel call;
         * false means the wait ended for a response or a cancel, not the clock.
         */
        private boolean isTimeout = true;

        private String name;

        public AresAsyncCall() {
            this.name = "Async-Call-"+request.getRequestId();
        }

        public String getName() {
            return name;
        }

        @Override
        public void run() {

            LogUtils.logd("AresAsyncCall", "on async execute");

            getAresCallTimePoint().tSendingStart = System.currentTimeMillis();
            AresCode sendCode = sender.sendMessage(request);
            getAresCallTimePoint().tSendingEnd = System.currentTimeMillis();

            if(sendCode != AresCode.SUCCESS) {
                response = new AresResponse.Builder()
                        .setRequestId(request.getRequestId())
                        .setStatusCode(sendCode.getCode())
                        .setBody(sendCode.getMessage())
                        .setAresCallTimePoint(aresCallTimePoint)
                        .build();
                // response 已经赋值，执行回调
                if(clientCallback != null) {
                    LogUtils.logd("AresAsyncCall", "call back");
                    clientCallback.onResponse(response);
                }
                // Frees this worker's slot in the dispatcher and starts the next queued one, if
                // any.
                finished();
                return;
            }

            LogUtils.logd("AresAsyncCall", "wait for notify");
            synchronized (asyncLock) {
                try {
                    // A response or cancel that came before this wait is seen here, and the
                    // worker does not wait.
                    if (isTimeout && response == null) {
                        asyncLock.wait(milliTimeout);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtils.logd("AresAsyncCall", "wait is notified: "+(isTimeout?"timeout":"no timeout"));

            // 时间用完了，如果response仍然为null, 设置超时结果
            if(isTimeout && response == null) {
                // Same timeout handling as syncExecute, but with its own body text instead of the
                // code's message.
                getAresCallTimePoint().tRecvStart = System.currentTimeMillis();
                response = new AresResponse.Builder()
                        .setRequestId(request.getRequestId())
                        .setStatusCode(AresCode.REQUEST_TIME_OUT.getCode())
                        .setBody("Request has time out.")
                        .setAresCallTimePoint(aresCallTimePoint)
                        .build();
            }

            // 有response处理并且有回调需要通知时，才会去执行后续操作
            if(clientCallback != null && response != null) {
                // A cancelled call with no response reaches here with response null and gets no
                // callback.
                LogUtils.logd("AresAsyncCall", "call back");
                clientCallback.onResponse(response);
            }

            // 完成请求
            finished();
        }

        /**
         * 取消执行任务
         */
        public void cancel() {
            // Cleared before notifying so the woken worker reads it under the lock and skips the
            // timeout response.
            isTimeout = false;

            LogUtils.logd("AresAsyncCall", "go notify");
            synchronized (asyncLock) {
                asyncLock.notifyAll();
            }
        }
    }
}
