/*
 * Stand-in for androidx LocalBroadcastManager (not served by the registries reached here):
 * broadcasts that reach only receivers registered with it in this process, delivered on the main
 * thread.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new ConcurrentHashMap<>();

    private LocalBroadcastManager(Context context) {
        this.appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Queues the intent for every receiver whose filter matches its action; true when one does.
     */
    public boolean sendBroadcast(final Intent intent) {
        boolean matched = false;
        for (final Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Only the action is matched here, unlike androidx, which also matches type, data and
            // categories.
            if (entry.getValue().hasAction(intent.getAction())) {
                matched = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (receivers.containsKey(entry.getKey())) {
                            entry.getKey().onReceive(appContext, intent);
                        }
                    }
                });
            }
        }
        return matched;
    }
}
