/*
 * Converts the network status that the velreren IPv6 library reports into a NetType, whose number
 * is what the push connect packet carries. getNetType is the only entry point, and nothing is kept
 * between calls.
 */
package com.dorrolia.commom.net;

import android.content.Context;

import org.velreren.android.network.share.ipv6.common.NetworkStatus;
import org.velreren.android.network.share.ipv6.common.utils.NetworkTypeUtils;

public class NetUtils {

    /**
     * The network as the push connect packet reports it.
     */
    public enum NetType {
        UNKNOWN(0),
        WIFI(1),
        GPRS(2),
        MOBILE_3G(3),
        MOBILE_4G(4);

        /**
         * Fixed per constant, from 0 for UNKNOWN up to 4 for MOBILE_4G.
         */
        private final int biValue;

        NetType(int biValue) {
            this.biValue = biValue;
        }

        public int getBiValue() {
            return biValue;
        }
    }

    /**
     * UNKNOWN when no network is connected.
     */
    public static NetType getNetType(Context context) {
        NetworkStatus status = NetworkTypeUtils.getNetworkStatusFor4G(context);
        switch (status) {
            case WIFI:
                return NetType.WIFI;
            case MOBILE_2G:
                return NetType.GPRS;
            case MOBILE_3G:
                return NetType.MOBILE_3G;
            case MOBILE_4G:
                return NetType.MOBILE_4G;
            // Any status other than the four listed, whatever it is, maps to UNKNOWN.
            default:
                return NetType.UNKNOWN;
        }
    }
}
