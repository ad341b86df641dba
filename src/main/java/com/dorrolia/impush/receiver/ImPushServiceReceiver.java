/*
 * Wakes the IM push service when a broadcast arrives. onReceive only logs and hands the intent to
 * the SDK executor. The task then checks the action off the main thread, makes sure the log
 * recorder exists and, unless KPush is already initialising, inits the service and calls
 * selfStartWork.
 */
package com.dorrolia.impush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.commom.KPush;
import com.dorrolia.commom.log.LogRecoder;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.manager.ImPushServiceManager;

public class ImPushServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "ImPushServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logd(TAG, "onReceive action = " + intent.getAction());
        // Running the work on the executor lets onReceive return quickly.
        HCSDK.getInstance().getExecutor().execute(new ProcessBroadcastTask(context, intent));
    }

    private static class ProcessBroadcastTask implements Runnable {
        private Context mContext;
        private Intent mIntent;

        private ProcessBroadcastTask(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }
        @Override
        public void run() {
            if (mIntent == null || TextUtils.isEmpty(mIntent.getAction())) {
                return;
            }

            String action = mIntent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            LogRecoder.getInstanse(mContext);
            LogUtils.logd(TAG, "onReceive action = " + action);

            // Skipping while init is running keeps another broadcast from starting a second init.
            if (!KPush.INSTANCE.isInitRunning()) {
                ImPushServiceManager.initImService(mContext);
                ImPushServiceManager.selfStartWork(mContext,false,true);
            }
        }
    }
}
