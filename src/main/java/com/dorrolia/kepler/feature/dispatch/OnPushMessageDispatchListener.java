/*
 * Callback through which PushDispatcher hands each dispatched push message to the app.
 */
package com.dorrolia.kepler.feature.dispatch;

/**
 * custom app listener
 */
public interface OnPushMessageDispatchListener {

    void onDispatch(PushDispatchMessage pushMessage);
}
