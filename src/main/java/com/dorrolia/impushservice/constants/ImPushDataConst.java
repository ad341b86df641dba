/*
 * Shared constants for the IM push connection: the success code, platform and protobuf version
 * ids, the QoS ack level, and timeouts in milliseconds.
 */
package com.dorrolia.impushservice.constants;

public class ImPushDataConst {
    /**
     * IM 通道建立长链接成功时返回码
     */
    public static final String CONNECT_SUCCESS_CODE = "A00000";
    public static final short PLATFORM_ID = 21; // 平台ID
    public static final int PROTOBUF_VERSION = 2; // protobuf版本
    public static final int QOS_ACK = 1;
    /**
     * Ten seconds, in milliseconds.
     */
    public static final int CONNECT_TIME_OUT = 10 * 1000;
    public static final int RECONNECT_PERIOD = 300 * 1000; //长链接重连频率（5分钟）

}
