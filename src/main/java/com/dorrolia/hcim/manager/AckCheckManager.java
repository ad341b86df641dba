/*
 * Pairs received push message ids with the acks sent for them, so that unacknowledged messages can
 * be listed. A map keyed by message id records whichever event came first: false for a received
 * message still awaiting its ack, true for an ack sent before the receive was recorded. The
 * matching second event removes the entry, so the ids left when printSendFailed runs are
 * unmatched. init clears the map and counters and stores the handler.
 */
package com.dorrolia.hcim.manager;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.nexus.packet.Packet;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public enum AckCheckManager {
    INSTANCE;

    private ConcurrentHashMap<String, Boolean> receivePushMsgMap = new ConcurrentHashMap<>();
    private AtomicInteger receiveCount = new AtomicInteger(0);
    private AtomicInteger ackCount = new AtomicInteger(0);

    private AckMsgHandle msgHandle;
    private ExecutorService executor;

    public interface AckMsgHandle {
        void onAckPacketResolve(String msgId, byte[] uid);
    }

    public ExecutorService getExecutor() {
        // The executor is taken from HCSDK on first use and kept afterwards.
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public void init(AckMsgHandle ackMsgHandle) {
        receivePushMsgMap.clear();
        receiveCount = new AtomicInteger(0);
        ackCount = new AtomicInteger(0);
        this.msgHandle = ackMsgHandle;
    }

    public synchronized void onReceiveMsg(String msgId) {
        if (receivePushMsgMap.containsKey(msgId)) {
            // A repeated receive of an id already marked false stays in the map. An id marked true
            // by an earlier ack is removed as matched.
            boolean isAck = receivePushMsgMap.get(msgId);
            if (isAck) {
                receivePushMsgMap.remove(msgId);
            }
        } else {
            receivePushMsgMap.put(msgId, false);
            LogUtils.e("AckCheckManger", "receive: " + msgId + " -- " + receiveCount.getAndIncrement());
        }
    }

    public synchronized void onAckSend(final String msgId) {
        LogUtils.e("AckCheckManger", "send ack: " + msgId + " -- " + ackCount.getAndIncrement());
        // Any existing entry is removed, whether it came from a receive or an earlier ack.
        // Otherwise the ack is stored as true to await its receive.
        if (receivePushMsgMap.containsKey(msgId)) {
            receivePushMsgMap.remove(msgId);
        } else {
            receivePushMsgMap.put(msgId, true);
        }
    }

    public void sendAckCheck(final Packet ackPacket) {
    }

    public void printSendFailed() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String key: receivePushMsgMap.keySet()) {
            stringBuffer.append(key + "\n");
        }
        LogUtils.e("AckCheckManger", "Didn't send ack: " + "\n" + stringBuffer.toString());
    }
}
