/*
 * Supports three push types (TIGASE_PUSH, PEC and DEVICE_SIGNAL_PUSH), all carried by the IM push
 * service. A static map holds one entity for each type, keyed by the type's int value. All three
 * entities use the same channel, the same bit constant and one shared QYMessageParser. startWork
 * starts the IM push service on the HCSDK executor, and a preference flag lets that happen only
 * while the flag is still false.
 */
package com.dorrolia.commom;

import android.content.Context;

import com.dorrolia.commom.data.PushTypeEntity;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.sharepreference.PrefUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.manager.ImPushServiceManager;
import com.dorrolia.impushservice.parser.QYMessageParser;
import com.dorrolia.pushservice.PushType;
import com.dorrolia.pushservice.PushTypeUtils;

import java.util.HashMap;

public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {
    private static final String TAG = "ChannelPushManager";

    /**
     * The map is static, so every instance shares it, and getSupportEntities hands out this same
     * live map.
     */
    private static HashMap<Integer, PushTypeEntity> sPushDataList = new HashMap<Integer, PushTypeEntity>();

    static {
        // One parser instance is passed in both parser positions of every entity.
        QYMessageParser mQYMessageParser = new QYMessageParser();

        sPushDataList.put(PushType.TIGASE_PUSH.value(),
                new PushTypeEntity(PushType.TIGASE_PUSH, PushTypeUtils.CHANNEL_IM_PUSH,
                        PushTypeUtils.BIT_TIGASE_PUSH, mQYMessageParser, mQYMessageParser));

        sPushDataList.put(PushType.PEC.value(),
                new PushTypeEntity(PushType.PEC, PushTypeUtils.CHANNEL_IM_PUSH,
                        PushTypeUtils.BIT_TIGASE_PUSH, mQYMessageParser, mQYMessageParser));
        sPushDataList.put(PushType.DEVICE_SIGNAL_PUSH.value(),
                new PushTypeEntity(PushType.DEVICE_SIGNAL_PUSH, PushTypeUtils.CHANNEL_IM_PUSH,
                        PushTypeUtils.BIT_TIGASE_PUSH, mQYMessageParser, mQYMessageParser));
    }

    public ChannelPushManager() {

    }

    @Override
    public void startWork(final Context context, final PushType pushtype) {
        switch (pushtype) {
            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
                // The flag is persisted as true before the start is queued, so later startWork
                // calls for any of the three types do nothing while it stays true.
                if(!PrefUtils.getAllowPushService(context)){
                    PrefUtils.setAllowPushService(context, true);
                    // ImPushServiceManager.startWork(false) runs on the HCSDK executor rather than
                    // on the calling thread.
                    HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImPushServiceManager.startWork(false);
                        }
                    });
                }
                break;
            default:
                // Types outside the three are only logged and start nothing.
                LogUtils.logd(TAG, "gStartWork error type = " + pushtype);
                break;
        }
    }

    @Override
    public void stopWork(Context context) {
        ImPushServiceManager.stopWork();
    }

    @Override
    public boolean isSupportedPushType(PushType type) {
        // Kept in step with the cases in startWork: exactly the three mapped types are reported as
        // supported.
        switch (type) {
            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
                return true;
            default:
                return false;
        }
    }

    @Override
    public HashMap<Integer, PushTypeEntity> getSupportEntities() {
        return sPushDataList;
    }
}
