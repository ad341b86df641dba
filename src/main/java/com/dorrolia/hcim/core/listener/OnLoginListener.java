/*
 * Callback pair reporting a login's success or its Connector.LoginResult failure reason.
 */
package com.dorrolia.hcim.core.listener;

import com.dorrolia.hcim.connector.Connector;

public interface OnLoginListener {
    @Deprecated
    void onLoginSuccess();

    @Deprecated
    void onLoginError(Connector.LoginResult errorReason);
}
