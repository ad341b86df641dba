/*
 * Logs a user in, creates IMService, and sends it device broadcasts: network lost and restored,
 * unlock and screen off. After each one it waits for the heartbeat state or the connection state
 * it should produce. Whether an unlock counts as foreground depends on a started activity counted
 * by AppLifecycleTracker. The service is destroyed in a finally block, so it does not outlive a
 * failed wait.
 */
package com.dorrolia.hcim.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.service.conn.ConnState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.TestServer;

/**
 * The device events IMService listens to steer the heartbeat and the login.
 */
@RunWith(RobolectricTestRunner.class)
public class IMServiceEventsTest {

    @Test
    public void networkScreenAndUnlockEventsSteerTheHeartbeatAndTheLogin() throws Exception {
        TestServer.get().im.issueToken("10001", "token-1");
        TestServer.startSdk();
        // A valid token logs in with the result "ok".
        assertEquals("ok", TestServer.login("10001", "token-1"));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<IMService> service = Robolectric.buildService(IMService.class).create();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The original network is kept so it can be restored after simulating its loss.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // A null active network counts as offline, and the heartbeat falls to IDLE.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await("idle without a network", () -> HeartbeatState.getState() == HeartbeatState.IDLE);

            shadowOf(connectivity).setActiveNetworkInfo(network);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // With the network back, the login is redone before the heartbeat leaves IDLE.
            await("logged in again with the network back", ConnState.INSTANCE::isValidState);
            await("heartbeat back from idle", () -> HeartbeatState.getState() == HeartbeatState.SEC_ACTIVE);

            // the SDK counts the app's started activities on the app it was initialised with
            app.registerActivityLifecycleCallbacks(AppLifecycleTracker.INSTANCE);
            // setup() creates, starts and resumes the activity, so the app counts as foreground.
            // An unlock then lifts the heartbeat to ACTIVE, and turning the screen off drops it
            // back to SEC_ACTIVE.
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            await("unlocked in the foreground", () -> HeartbeatState.getState() == HeartbeatState.ACTIVE);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            await("screen off", () -> HeartbeatState.getState() == HeartbeatState.SEC_ACTIVE);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            await("unlocked in the foreground again", () -> HeartbeatState.getState() == HeartbeatState.ACTIVE);

            // Once the activity is paused and stopped, the app is in the background, and an unlock
            // only reaches SEC_ACTIVE.
            activity.pause().stop();
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            await("unlocked in the background", () -> HeartbeatState.getState() == HeartbeatState.SEC_ACTIVE);
            activity.destroy();
        } finally {
            service.destroy();
        }
    }
}
