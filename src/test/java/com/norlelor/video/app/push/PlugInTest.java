/*
 * Exercises the push plug-in inside the application Robolectric builds from the manifest. It
 * covers looking PushStartApi up by name, starting PushService in the foreground, restarting IM
 * push according to the SUPPORT_PUSH setting, the socket-connected query, a broadcast that brings
 * push back, and the signature check on emergency messages. The tests share the SDK's static state
 * and run in name order: c_ brings the push connection up, and d_ and e_ rely on it.
 */
package com.norlelor.video.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dorrolia.commom.KPush;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.manager.ImPushServiceManager;
import com.norlelor.push.PushApplication;
import com.norlelor.video.app.push.api.IPushStartApi;
import com.norlelor.video.app.push.impush.PushCryptoUtils;
import com.norlelor.video.app.push.impush.PushMessageFilter;
import com.norlelor.video.app.push.impush.PushService;
import com.norlelor.video.app.push.impush.PushStartApi;
import com.norlelor.video.module.v2.ModuleManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import server.TestServer;

/**
 * The plug-in as its host starts it: Robolectric creates PushApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlugInTest {

    /**
     * Looks the plug-in up by name through the v2 ModuleManager, as a host would.
     */
    private static IPushStartApi api() {
        return ModuleManager.getModule("PushStartApi", IPushStartApi.class);
    }

    @Test
    public void a_moduleIsRegisteredAndFoundByName() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PushApplication);
        // Both module managers must hand out the same PushStartApi instance.
        assertSame(PushStartApi.getInstance(), api());
        assertSame(PushStartApi.getInstance(),
                com.norlelor.video.module.icommunication.ModuleManager.getInstance().getModule("PushStartApi"));
    }

    @Test
    public void b_startPushServicePutsThePushServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        api().startPushService(app);
        // startPushService must send an explicit intent with the PushService action to the app's
        // own package.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.norlelor.impush.PushService", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());

        // Robolectric does not run started services itself, so the test creates PushService from
        // the captured intent; creating it must put it in the foreground with a notification.
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, started).create();
        ShadowService service = shadowOf(controller.get());
        assertEquals(1002, service.getLastForegroundNotificationId());
        assertNotNull(service.getLastForegroundNotification());
        assertFalse(service.isForegroundStopped());
    }

    @Test
    public void c_reStartImPushFollowsSupportPush() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Stops any push left running by an earlier test, so no old connection satisfies the
        // asserts below.
        if (KPush.INSTANCE.isInitialSuccess()) {
            KPush.INSTANCE.stopWork();
        }
        // With SUPPORT_PUSH set to "false", reStartImPush must leave the IM uniqueId as it was and
        // not connect push.
        app.getSharedPreferences("biz_preference", Context.MODE_PRIVATE).edit().putString(BizPreference.SUPPORT_PUSH, "false").commit();
        String before = HCSDK.INSTANCE.getConfig().getUniqueId();
        api().reStartImPush(app);
        Thread.sleep(500);
        assertEquals(before, HCSDK.INSTANCE.getConfig().getUniqueId());
        assertFalse(ImPushServiceManager.hasConnected());

        // With the key removed, reStartImPush must go ahead and start IM with the stored DEVICE_ID
        // as its uniqueId.
        app.getSharedPreferences("biz_preference", Context.MODE_PRIVATE).edit().remove(BizPreference.SUPPORT_PUSH).commit();
        api().reStartImPush(app);
        await("IM started from the settings", () -> !BizPreference.get(BizPreference.DEVICE_ID).isEmpty()
                && BizPreference.get(BizPreference.DEVICE_ID).equals(HCSDK.INSTANCE.getConfig().getUniqueId()));
        // Playing the OS: the IMService the SDK asks for is created, unless it runs already.
        await("IMService", () -> shadowOf(app).peekNextStartedService() != null || Connector.INSTANCE.isNexusConnected());
        // Creates IMService from the intent the SDK sent, unless the socket is already connected.
        if (!Connector.INSTANCE.isNexusConnected()) {
            Robolectric.buildService(com.dorrolia.hcim.service.IMService.class, shadowOf(app).getNextStartedService()).create();
        }
        await("push connected", ImPushServiceManager::hasConnected);
    }

    @Test
    public void d_isNexusConnectedFollowsTheSocket() {
        assertTrue(api().isNexusConnected());
        // isNexusConnected must follow the socket directly: false right after disconnect, true
        // again after a successful connectSocket.
        Connector.INSTANCE.disconnect();
        assertFalse(api().isNexusConnected());
        assertTrue(Connector.INSTANCE.connectSocket().isSuccess());
        assertTrue(api().isNexusConnected());
    }

    @Test
    public void e_receiverBroadcastBringsPushBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api().reStartImPush(app);
        await("push up", () -> ImPushServiceManager.hasConnected()
                && com.dorrolia.commom.sharepreference.PrefUtils.getAllowPushService(app));
        Thread.sleep(500);
        // stopWork takes push down at once, so the assert needs no wait.
        KPush.INSTANCE.stopWork();
        assertFalse(ImPushServiceManager.hasConnected());
        // Self-started connects are throttled to one per 10 s.
        Thread.sleep(10_500);
        // ACTION_POWER_CONNECTED, sent to the app's own package, must reach the plug-in and bring
        // push back once the 10 s throttle has passed.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));
        await("push back", ImPushServiceManager::hasConnected);
    }

    @Test
    public void f_emergencyMessagesNeedAMatchingSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject content = new JSONObject().put("title", "flood").put("ts", "1700000000");
        JSONObject plain = new JSONObject().put("bid", "news").put("content", content.toString());
        // filter returns true when a message is dropped; a non-emergency bid passes without any
        // signature.
        assertFalse(PushMessageFilter.filter(plain));

        // readAll loads the keys from biz_preference; it runs again after the keys are written, so
        // the filter sees them.
        BizPreference.readAll(app);
        JSONObject unsigned = new JSONObject().put("bid", "emergency")
                .put("content", new JSONObject(content.toString()).put("sign", "x").toString());
        assertTrue("shipped without keys, every emergency message is dropped", PushMessageFilter.filter(unsigned));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        app.getSharedPreferences("biz_preference", Context.MODE_PRIVATE).edit()
                .putString(BizPreference.HMAC_KEY, "deployment-key")
                .putString(BizPreference.RSA_PUBLIC_KEY, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP))
                .commit();
        BizPreference.readAll(app);
        // The sign is PushCryptoUtils' HMAC-SHA256 of buildSignContent(content), encrypted with
        // the RSA private key under PKCS#1 padding and Base64 encoded without line breaks; the
        // filter must accept it with the stored public key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String sign = Base64.encodeToString(cipher.doFinal(PushCryptoUtils.hmacSha256(PushCryptoUtils.buildSignContent(content))
                .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        JSONObject signed = new JSONObject().put("bid", "emergency")
                .put("content", new JSONObject(content.toString()).put("sign", sign).toString());
        assertFalse(PushMessageFilter.filter(signed));
        // Changing the title after signing must make the check fail, so the title is covered by
        // the signed content.
        JSONObject tampered = new JSONObject().put("bid", "emergency")
                .put("content", new JSONObject(content.toString()).put("title", "fire").put("sign", sign).toString());
        assertTrue(PushMessageFilter.filter(tampered));
    }
}
