/*
 * Singleton that holds the PushTypeImplement strategy. setPtImplement copies the strategy's
 * supported-entity map into a static map, which getPushTypeEntity and the bit helpers then read.
 * setPtImplement therefore has to run before any of them. parseMessage picks a parser from the
 * entity, and start and stop are passed on to the strategy.
 */
package com.dorrolia.pushservice;

import android.content.Context;

import com.dorrolia.commom.consts.DataConst;
import com.dorrolia.commom.data.PushMessageEntity;
import com.dorrolia.commom.data.PushTypeEntity;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.sharepreference.PrefUtils;

import java.util.HashMap;
import java.util.List;

public enum PushTypeUtils {
	INSTANCE;
    private static final int DATA_ERROR = -1;

    /**
     * 对应注册推送平台的bit位
     */
    public static final int BIT_MI_PUSH = 1;
    public static final int BIT_HW_PUSH = 2;
    public static final int BIT_TIGASE_PUSH=5;
    public static final int BIT_FLYME_PUSH=7;
    public static final int BIT_OPPO_PUSH=9;
    public static final int BIT_VIVO_PUSH=11;

    private PushTypeImplement ptImplement;
    /**
     * ptImplement must be non-null, because getSupportEntities is called on it straight away. Each
     * call replaces the static map.
     */
    public void setPtImplement(PushTypeImplement ptImplement) {
        this.ptImplement = ptImplement;
        supportEntities = ptImplement.getSupportEntities();
    }

    /**
     * Looks up the channel's entity and uses the pass-through or notification parser according to
     * messageType. An unsupported channel or any other message type yields a PushMessageEntity
     * with empty content.
     */
    public PushMessageEntity parseMessage(String content, PushType pushType,DataConst.MessageType messageType) {
    	PushTypeEntity pte = getPushTypeEntity(pushType);
    	if (null != pte) {
    		if (messageType == DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH) {
    			return pte.getPassThroughParser().parseMessageEntity(content);
    		} else if (messageType == DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION) {
    			return pte.getNotificationParser().parseMessageEntity(content);
    		}
    	}
    	return new PushMessageEntity("");
    }

    /**
     * Returns early on a null or empty list or when no strategy is set. Otherwise it stores false
     * for the allow-push preference first, then starts each type in list order.
     */
    public void startPushService(Context context, List<PushType> pushTypes) {
        if (pushTypes == null || pushTypes.isEmpty() || ptImplement == null) {
            LogUtils.logd(TAG, "gStartWork error type empty");
            return;
        }

        PrefUtils.setAllowPushService(context, false);

        for (PushType pt : pushTypes) {
        	ptImplement.startWork(context, pt);
        }
      }

    public void stopPushService(Context context) {
    	if (ptImplement != null) {
    		ptImplement.stopWork(context);
    	}
    }

    /**
     * ORs one bit per supported type, with the bit index taken from the entity's getBitPush.
     * Example: entities with bits 1 and 5 give 2 | 32 = 34. Unsupported types are skipped, and a
     * null or empty list gives 0.
     */
    public static int getAllTypesBinary(List<PushType> pushTypes){
    	int bit = 0;

    	if (pushTypes != null && pushTypes.size() != 0) {
			for (PushType pushType : pushTypes) {
				PushTypeEntity pte = getPushTypeEntity(pushType);
				if (pte != null) {
					bit |=  1 << pte.getBitPush();
				}
			}
		}
    	return bit;
    }

    /**
     * Returns a single-bit mask, or DATA_ERROR (-1) for an unsupported type. Because -1 has every
     * bit set, callers must check for it before ORing or testing bits.
     */
    public static int getTypeBinary(PushType pt){
    	PushTypeEntity pte = getPushTypeEntity(pt);
        if (pte != null) {
        	return 1 << pte.getBitPush();
        }
        return DATA_ERROR;
    }

    public interface PushTypeImplement {

    	public boolean isSupportedPushType(PushType pushType);
        public void startWork(Context context, PushType pushType);
        public void stopWork(Context context);
        public HashMap<Integer, PushTypeEntity> getSupportEntities();
    }
    private static final String TAG = "PushTypeUtils";
    /**
     * These channel numbers are separate from PushType values; for example, CHANNEL_MI_PUSH is 4
     * while MI_PUSH is 1.
     */
    public static final int CHANNEL_IM_PUSH = 2;
    public static final int CHANNEL_MI_PUSH = 4;
    public static final int CHANNEL_HW_PUSH=5;
    public static final int CHANNEL_FLYME_PUSH=7;
    public static final int CHANNEL_OPPO_PUSH= 8;
    public static final int CHANNEL_VIVO_PUSH= 9;

    private static HashMap<Integer, PushTypeEntity> supportEntities = null;
    /**
     * Keys are PushType.value(). supportEntities stays null until setPtImplement runs, so calling
     * this earlier throws a NullPointerException.
     */
    public static PushTypeEntity getPushTypeEntity (PushType pt){
    	if (supportEntities.containsKey(pt.value())) {
    		return supportEntities.get(pt.value());
    	} else {
    		return null;
    	}
    }
}
