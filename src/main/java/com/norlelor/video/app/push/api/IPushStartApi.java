package com.norlelor.video.app.push.api;

import android.content.Context;

/**
 * The push plug-in's module API: what the host app calls to start push.
 */
public interface IPushStartApi {

    /** Starts the push service, in the foreground where the platform requires it. */
    void startPushService(Context context);

    /** Brings IM push up again, when the push settings allow it. */
    void reStartImPush(Context context);

    /** Whether the IM socket is connected. */
    boolean isNexusConnected();
}
