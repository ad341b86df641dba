/*
 * Classifies the device's current connection as off, Wi-Fi or a mobile generation, using
 * ConnectivityManager to find a connected network and TelephonyManager for the radio type.
 * getAvailableNetWorkInfo prefers the active network and falls back to getExtraNetworkInfo, which
 * scans all networks for a connected one; both return null instead of throwing.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.velreren.android.network.share.ipv6.common.NetworkStatus;

public class NetworkTypeUtils {

    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        NetworkInfo networkInfo = getAvailableNetWorkInfo(context);

        // No connected network of any kind, or an exception while looking, maps to OFF.
        if(networkInfo == null) {
            return NetworkStatus.OFF;
        }

        // Any connected type other than Wi-Fi, such as Ethernet, also goes to the telephony
        // branch.
        if(ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        } else {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkStatus.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:  // 4G
                    return NetworkStatus.MOBILE_4G;
                // Every type not listed, including NETWORK_TYPE_UNKNOWN and 5G NR, reports
                // MOBILE_3G.
                default:
                    return NetworkStatus.MOBILE_3G;
            }
        }
    }

    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo ret = cm.getActiveNetworkInfo();
            // The active network may be missing or not connected, so another connected network is
            // searched for.
            if (ret == null || !ret.isConnected()) {
                ret = getExtraNetworkInfo(cm);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NetworkInfo getExtraNetworkInfo(ConnectivityManager cm) {
        if (cm == null) {
            return null;
        }
        try {
            NetworkInfo[] all;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android M the first connected entry is returned regardless of its type or
                // internet capability.
                all = cm.getAllNetworkInfo();
                if (all != null && all.length > 0) {
                    for (NetworkInfo net : all) {
                        if (net != null && net.isConnected()) {
                            return net;
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network[] allNetworks = cm.getAllNetworks();
                if (allNetworks != null && allNetworks.length > 0) {
                    for (Network net : allNetworks) {
                        // getNetworkCapabilities returns null for a network that is gone; it is
                        // skipped like a VPN, so the underlying physical network is returned.
                        NetworkCapabilities capabilities = cm.getNetworkCapabilities(net);
                        if (capabilities == null || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            continue;
                        }
                        NetworkInfo info = cm.getNetworkInfo(net);
                        // Requires both a connected state and the INTERNET capability, so a
                        // connected network that cannot reach the internet is passed over.
                        if (info != null && info.isConnected()
                                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            return info;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
