/*
 * Callback pair reporting a relogin's success or its Connector.LoginResult failure reason.
 */
package com.dorrolia.hcim.core.listener;

import com.dorrolia.hcim.connector.Connector;

public interface OnReloginListener {
    @Deprecated
    void onReloginSuccess();

    @Deprecated
    void onReloginError(Connector.LoginResult reason);
}
