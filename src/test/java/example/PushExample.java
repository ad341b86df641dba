/*
 * Runs as an endless manual demo rather than a test. It prints each dispatch, starts the push
 * service and IM push through the plug-in API, then loops every 200 ms acting as the OS. Each pass
 * advances the main looper, creates and starts any service the app asked for, and prints new
 * broadcasts. Once the socket is up, it prints the command to type in the server console. The
 * method never returns.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dorrolia.commom.KPush;
import com.dorrolia.hcim.service.IMService;
import com.norlelor.video.app.push.BizPreference;
import com.norlelor.video.app.push.api.IPushStartApi;
import com.norlelor.video.app.push.impush.PushService;
import com.norlelor.video.module.v2.ModuleManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The example (README): plays the host app and the OS against a running stand-in server, and
 * prints what the app dispatches and broadcasts until it is stopped. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KPush.INSTANCE.setOnPushDispatchReceiveListener(push ->
                System.out.println("dispatched: appId=" + push.getAppId() + " msgId=" + push.getMsgId() + " msg=" + push.getMsg()));
        IPushStartApi api = ModuleManager.getModule("PushStartApi", IPushStartApi.class);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the device has been up a while
        api.startPushService(app);
        api.reStartImPush(app);
        Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
        boolean announced = false;
        // There is no exit condition; seen keeps the index of the first unprinted broadcast across
        // passes, so each broadcast is printed once.
        for (int seen = 0; ; Thread.sleep(200)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the device's clock moves on as it waits
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                // A started intent naming IMService gets IMService; any other started intent is
                // treated as PushService.
                Class<? extends Service> service = start.getComponent() != null
                        && IMService.class.getName().equals(start.getComponent().getClassName()) ? IMService.class : PushService.class;
                // Each service is created once and kept in services; every later intent only calls
                // onStartCommand on it.
                if (!services.containsKey(service)) {
                    services.put(service, Robolectric.buildService(service, start).create());
                    System.out.println("created " + service.getSimpleName());
                }
                services.get(service).withIntent(start).startCommand(0, 1);
            }
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            for (; seen < broadcasts.size(); seen++) {
                Intent broadcast = broadcasts.get(seen);
                System.out.println("broadcast: " + broadcast.getAction() + " msg=" + broadcast.getStringExtra("msg"));
            }
            // announced makes the console hint print only the first time the socket is seen
            // connected.
            if (!announced && api.isNexusConnected()) {
                announced = true;
                String device = BizPreference.get(BizPreference.DEVICE_ID);
                System.out.println("push is up for device " + device + "; in the server console: push " + device
                        + " 1 " + BizPreference.get(BizPreference.PUSH_APP_ID) + " hello");
            }
        }
    }
}
