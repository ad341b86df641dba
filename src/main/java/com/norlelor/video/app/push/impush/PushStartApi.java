/*
 * Singleton module behind IPushStartApi. It starts the push service through an implicit action
 * limited to this app's package, queues IM re-initialisation as a background job, and reports the
 * Connector's connection state. Its module name "PushStartApi" equals the simple class name that
 * ModuleRegisterPushStartApi registers it under.
 */
package com.norlelor.video.app.push.impush;

import android.content.Context;
import android.content.Intent;

import com.dorrolia.hcim.connector.Connector;
import com.norlelor.annotation.module.Module;
import com.norlelor.video.app.push.BizPreference;
import com.norlelor.video.app.push.api.IPushStartApi;
import com.norlelor.video.framework.util.share.utils.SdkVersionCompatUtils;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

@Module(api = IPushStartApi.class, v2 = true, value = "PushStartApi")
public class PushStartApi extends BasePushStartApiModule {
    private static final String TAG = "PUSH/StartApi";
    private static volatile PushStartApi sInstance;

    private PushStartApi() {
    }

    /**
     * Double-checked locking. The volatile field makes other threads see a fully constructed
     * instance, and the second null check stops two threads that both passed the first one from
     * creating two instances.
     */
    public static PushStartApi getInstance() {
        if (sInstance == null) {
            synchronized (PushStartApi.class) {
                if (sInstance == null) {
                    sInstance = new PushStartApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void startPushService(Context context) {
        LogUtils.i(TAG, "start push service,", context);
        Intent intent = new Intent();
        intent.setAction("com.norlelor.impush.PushService");
        // Restricting the intent to the app's own package lets the action-based intent start a
        // service on Android versions that reject implicit service intents, and keeps it from
        // reaching other apps.
        intent.setPackage(context.getPackageName());
        // Above O the service is started with startForegroundService, which obliges it to call
        // startForeground shortly after, as PushNotificationUtils.startForeground does.
        if (SdkVersionCompatUtils.isRunWithTargetSdkVersionAboveO(context)) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void reStartImPush(final Context context) {
        LogUtils.i(TAG, "reStartImPush,", context);
        // Runs on JobManager instead of the caller's thread. Preferences are loaded and IM is
        // initialised only when push is supported, and readAll always runs before initIM.
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                if (BizPreference.supportPush(context)) {
                    BizPreference.readAll(context);
                    new IMInitHelper().initIM(context);
                }
            }
        }));
    }

    @Override
    public boolean isNexusConnected() {
        return Connector.INSTANCE.isNexusConnected();
    }
}
