/*
 * Builds the IM SDK configuration and the push parameters from the cached push settings. It
 * initialises the IM SDK first, then the push client, and then starts push work with two push
 * types. Every value comes from BizPreference.get, so readAll must have run before initIM.
 * Otherwise the fields come out empty and parsing the push app id throws.
 */
package com.norlelor.video.app.push.impush;

import android.app.Application;
import android.content.Context;

import com.dorrolia.commom.KPush;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.pushservice.BasicPushParam;
import com.dorrolia.pushservice.PushType;
import com.norlelor.video.app.push.BizPreference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts IM and push from the push settings (BizPreference.readAll first).
 */
public class IMInitHelper {

    public void initIM(Context context) {
        Context app = context.getApplicationContext();
        // DomainManager keys are mapped to host values taken from the push settings.
        Map<String, String> hosts = new HashMap<>();
        hosts.put(DomainManager.HOST_API, BizPreference.get(BizPreference.HOST_API));
        hosts.put(DomainManager.HOST_CONNECTOR, BizPreference.get(BizPreference.HOST_CONNECTOR));
        hosts.put(DomainManager.HOST_HISTORY, BizPreference.get(BizPreference.HOST_HISTORY));
        // One client version string feeds both the IM config and the push parameters.
        String version = BizPreference.get(BizPreference.CLIENT_VERSION);
        HCConfig config = new HCConfig()
                .setServiceName(BizPreference.get(BizPreference.SERVICE_NAME))
                .setBusiness(BizPreference.get(BizPreference.BUSINESS))
                .setHostMap(hosts)
                .setUniqueId(BizPreference.get(BizPreference.DEVICE_ID))
                .setResource("android")
                .setClientVersion(version)
                .setAuthType(Connector.SaslType.ATOKEN);
        // When the application context is an Application, it is passed with that type, so the
        // Application form of init is used. Any other context goes to the plain form.
        if (app instanceof Application) {
            HCSDK.init((Application) app, config);
        } else {
            HCSDK.init(app, config);
        }
        // parseInt throws NumberFormatException when push_app_id is empty or not a decimal
        // integer. That happens after HCSDK.init has already run, so IM is initialised while push
        // is not.
        KPush.INSTANCE.init(app, new BasicPushParam.Builder(app)
                .setAppId(Integer.parseInt(BizPreference.get(BizPreference.PUSH_APP_ID)))
                .setAppVer(version)
                .build());
        KPush.INSTANCE.setPushType(Arrays.asList(PushType.TIGASE_PUSH, PushType.DEVICE_SIGNAL_PUSH));
        KPush.INSTANCE.startWork(app);
    }
}
