/*
 * Reports the current business, resolved from the SDK config's business name on every call, and
 * tests whether it is hotchat or paopao. The single instance is held in a nested holder class.
 */
package com.dorrolia.hcim.manager;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCSDK;

public final class BizManager {
    private BizManager() {
    }

    private static class Singleton {
        private static BizManager INSTANCE = new BizManager();
    }

    public static BizManager getInstance() {
        return Singleton.INSTANCE;
    }

    public Business currentBiz() {
        return Business.nameOf(HCSDK.INSTANCE.getConfig().getBusiness());
    }

    public boolean isHotchat() {
        // equals is called on the constant, so a null from nameOf gives false instead of throwing.
        return Business.hotchat.equals(currentBiz());
    }

    public boolean isPaopao() {
        return Business.paopao.equals(currentBiz());
    }
}
