/*
 * Records millisecond timestamps for each stage of one request and derives stage durations from
 * them; a field left at zero counts as not yet recorded.
 */
package com.dorrolia.ares;

/**
 * 事件节点的时间记录
 */
public class AresCallTimePoint {

    /**
     * 收到request的时间点
     */
    public long tRecvRequest;

    /**
     * 开始发送的时间点
     */
    public long tSendingStart;

    /**
     * 发送结束的时间点
     */
    public long tSendingEnd;

    /**
     * 收到response的时间点
     */
    public long tRecvStart;

    /**
     * 解出body的时间点
     */
    public long tRecvBodyEnd;

    /**
     * 接受结束的时间点，即结束解码的时间点
     */
    public long tRecvEnd;

    /**
     * 开始解压的时间点
     */
    public long tDecompressedStart;

    /**
     * 发送请求耗费的时间
     */
    public long exSendingDuration = 0;

    /**
     * 网络延时
     */
    public long exNetworkLatency = 0;

    /**
     * response解析耗费的时间
     */
    public long exResponseParsingDuration = 0;

    /**
     * 执行response回调耗费的时间
     */
    public long exResponseCallbackDuration = 0;

    /**
     * 整个过程耗费的时间
     */
    public long exAllDuration = 0;

    @Override
    public String toString() {
        // Only the six raw send and receive points are printed; tDecompressedStart and the derived
        // durations are left out.
        StringBuffer sb = new StringBuffer();

        sb.append("RecvRequest:" + tRecvRequest + "\n")
                .append("SendingStart:" + tSendingStart + "\n")
                .append("SendingEnd:" + tSendingEnd + "\n")
                .append("RecvStart:" + tRecvStart + "\n")
                .append("RecvBodyEnd:" + tRecvBodyEnd + "\n")
                .append("RecvEnd:" + tRecvEnd + "\n");

        return sb.toString();
    }

    /**
     * 计算时间耗费，获取各项耗时的数据
     */
    protected void calculateDuration() {
        // Each stage is computed only when its end points are non-zero, so a call that timed out
        // before any response keeps zero for the later durations.
        if(tSendingEnd > 0 && tSendingStart > 0) {
            exSendingDuration = tSendingEnd - tSendingStart;
            exAllDuration = tSendingEnd - tSendingStart;

            if(tRecvStart > 0) {
                exNetworkLatency = tRecvStart - tSendingEnd;
                exAllDuration = tRecvStart - tSendingStart;

                if(tRecvBodyEnd > 0) {
                    exResponseParsingDuration = tRecvBodyEnd - tRecvStart;
                    exAllDuration += exResponseParsingDuration;
                    if(tRecvEnd > 0) {
                        // Example: send 1000 to 1010, receive start 1060, body end 1070 and end
                        // 1085 give sending 10, latency 50, parsing 10 and callback 15, for a
                        // total of 85, which is end minus send start.
                        exResponseCallbackDuration = (tRecvEnd - tRecvBodyEnd);
                        exAllDuration += exResponseCallbackDuration;
                    }else if(tDecompressedStart > 0) {
                        // Without an end time, the total runs from send start to the decompression
                        // start instead of adding a callback stage.
                        exAllDuration = tDecompressedStart - tSendingStart;
                    }
                }
            }
        }
    }
}
