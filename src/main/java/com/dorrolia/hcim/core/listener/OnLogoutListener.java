/*
 * Callback pair reporting a completed logout or a logout failure code.
 */
package com.dorrolia.hcim.core.listener;

public interface OnLogoutListener {
    @Deprecated
    void onLogout();

    @Deprecated
    void onLogoutError(int errorCode);
}
