/*
 * Declares the four connection-state codes and the events that move them; ConnState implements it
 * and persists the current code.
 */
package com.dorrolia.hcim.service.conn;

import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;

public interface ConnStateInterface {

    /**
     * Consecutive codes from 6000; ConnState.getStateContent names each one.
     */
    int STATE_INIT = 6000;
    int STATE_VALID = 6001;
    int STATE_INVALID = 6002;
    int STATE_READY = 6003;

    int getState();

    void onLoginSuccess(ImLoginInfo loginInfo, ImDevice loginDevice);

    void onLoginTimeout();

    void onLoginIncorrect();

    void onLogout();

    void onAlreadyLoggedIn();

    void onPingFailure();

    void onPingSuccess();

    void onNetworkDisconnected();

    void onSocketClosedOnError();

}
