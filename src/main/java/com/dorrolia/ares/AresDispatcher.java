/*
 * Tracks every outstanding call by request id and caps how many asynchronous workers run at once,
 * with all state in static fields shared by every dispatcher instance. A call registers through
 * enqueue before sending, and async workers either start on the SDK executor or wait in the ready
 * queue. When a gateway reply arrives, onAresResponse finds the call by id, decodes the body,
 * stamps timings and hands the result to setResponse. finished then unregisters the call and, for
 * async work, starts the next queued worker.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.proto.nano.PushPacket;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 请求分发调度
 */
public class AresDispatcher {

    /**
     * 执行者
     */
    private static ExecutorService executor;

    /**
     * 并发请求数量
     */
    private static int maxRequests = 32;

    /**
     * 准备执行的队列
     */
    private static Deque<AresRealCall.AresAsyncCall> readyToCall = new ArrayDeque<>();

    /**
     * 正在执行的队列
     */
    private static Deque<AresRealCall.AresAsyncCall> runningCall = new ArrayDeque<>();

    /**
     * 未回应的请求
     */
    private static ConcurrentHashMap<String, AresRealCall> callCollection = new ConcurrentHashMap<>();


    /**
     * 获取线程池
     * @return
     */
    public static ExecutorService getExecutor() {
        if(executor == null) {
            // Fetched lazily on first use and then reused by every dispatcher.
            executor = HCSDK.INSTANCE.getExecutor(); // 使用SDK层的线程池
        }
        return executor;
    }

    /**
     * 启用队列
     * @param call
     */
    public void enqueue(AresRealCall call) {
        call.getAresCallTimePoint().tRecvRequest = System.currentTimeMillis();
        // Registering by request id lets onAresResponse match a reply to this call; a second call
        // with the same id replaces the first in the map.
        callCollection.put(call.getRequestId(), call);
    }

    /**
     * 设置并发数量
     * @param maxRequests
     */
    public void setMaxRequests(int maxRequests) {
        synchronized (AresDispatcher.class) {
            AresDispatcher.maxRequests = maxRequests;
        }
    }

    /**
     * 添加异步执行对象到准备执行的列表中去
     * @param call
     */
    public void asyncExecute(AresRealCall.AresAsyncCall call) {
        // The queues are static, shared by every dispatcher, so they are guarded by the class.
        synchronized (AresDispatcher.class) {
            // Example: with a limit of 32 and 32 workers running, the 33rd is parked in
            // readyToCall and started later by goBackCall.
            if(runningCall.size() >= maxRequests) {
                readyToCall.add(call);
                return;
            }

            runningCall.add(call);
            LogUtils.logd("Dispatcher", call.getName()+" is executed. collection size: "+callCollection.size());
            getExecutor().execute(call);
        }
    }

    /**
     * 完成请求
     * @param call
     * @param asyncCall
     */
    public void finished(AresRealCall call, AresRealCall.AresAsyncCall asyncCall) {

        // The map is concurrent, so removal happens outside the class lock; after this, a late
        // reply for the id is dropped.
        if(callCollection.containsKey(call.getRequestId())) {
            callCollection.remove(call.getRequestId());
        }

        synchronized (AresDispatcher.class) {

            // Synchronous calls pass null and never entered the queues, so only async finishes
            // free a slot and promote waiting work.
            if(asyncCall != null) {
                boolean ret = runningCall.remove(asyncCall);
                LogUtils.logd("Dispatcher", "finish async call " + call.getRequestId() + " and remove: "+ret);
                goBackCall();
            }
        }
    }

    /**
     * 将准备就绪的对象放回到执行队列中去
     */
    private void goBackCall() {
        // Runs under the class lock held by finished. Ready calls start in arrival order until the
        // running count reaches the limit; example: limit 2, one running and three ready starts
        // only the first.
        if(runningCall.size() >= maxRequests) {
            return;
        }
        if(readyToCall.isEmpty()) {
            return;
        }

        for (Iterator<AresRealCall.AresAsyncCall> i = readyToCall.iterator(); i.hasNext(); ) {
            AresRealCall.AresAsyncCall call = i.next();
            LogUtils.logd("Dispatcher", call.getName()+" is moved to execute");
            i.remove();
            runningCall.add(call);
            getExecutor().execute(call);
            if(runningCall.size() >= maxRequests) {
                break;
            }
        }
    }

    /**
     * 取消所有队列中的请求
     */
    public void cancelTask() {
        synchronized (AresDispatcher.class) {
            // Parked workers are dropped without ever running.
            if(readyToCall != null && !readyToCall.isEmpty()) {
                readyToCall.clear();
            }
        }
        if(callCollection != null) {
            for (String key : callCollection.keySet()) {
                AresRealCall call = callCollection.get(key);
                // Cancel wakes each waiting call so it finishes without a response; a call that
                // finished meanwhile is gone from the map.
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * 回复对象到来时的处理
     * @param response 回应包
     * @param packetTimes 消息处理的时间点
     */
    public static void onAresResponse(PushPacket.QGatewayResponse response, long[] packetTimes) {
        // Replies with no id, or whose id no longer maps to a pending call because it finished,
        // timed out or was never registered, are ignored.
        if(response == null) {
            return;
        }

        String requestId = response.requestId;

        if(TextUtils.isEmpty(requestId) || !callCollection.containsKey(requestId)) {
            return;
        }

        // Taken before decoding so tDecompressedStart marks when decompression began.
        long gUnzipStartTime = System.currentTimeMillis();

        String body = "";
        // 1 表示未压缩的明文包体
        if(response.bodyEncodingType != PushPacket.BodyEncodingType.plain) {
            try {
                // A decode failure leaves an empty body and overwrites the gateway status with the
                // decompression failure code, so the caller still gets a response.
                body = AresEncodeUtil.decode(response.compressedBody, response.bodyEncodingType);
            } catch (IOException e) {
                e.printStackTrace();
                body = "";
                response.statusCode = AresCode.RESPONSE_DECOMPRESSED_FAILURE.getCode();
            }
        }else {
            body = response.body;
        }

        AresCall call = callCollection.get(requestId);
        // the call may have timed out or been cancelled while the body was decoded
        if (call == null) {
            return;
        }
        // packetTimes must hold at least two values: the receive start and the body end times.
        call.getAresCallTimePoint().tRecvStart = packetTimes[0];
        call.getAresCallTimePoint().tRecvBodyEnd = packetTimes[1];
        call.getAresCallTimePoint().tDecompressedStart = gUnzipStartTime;
        call.getAresCallTimePoint().tRecvEnd = System.currentTimeMillis();

        // setResponse stores the result and wakes whichever thread waits for this call.
        call.setResponse(new AresResponse.Builder()
                .setRequestId(requestId)
                .setStatusCode(response.statusCode)
                .setBody(body)
                .setHeaders(response.headers)
                .setAresCallTimePoint(call.aresCallTimePoint)
                .build());
    }
}
