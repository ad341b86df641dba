/*
 * Static helpers for the IM SDK: hex and random strings, IPv4 matching and masking, network and
 * device checks through Android system services, the process-name suffix, and thin wrappers over
 * sleep, the SDK config and XMPPUtils. The only shared state is the Random and the compiled
 * pattern. Methods that query a system service treat its absence as not connected, false or empty.
 */
package com.dorrolia.hcim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.xmpp.XMPPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HCTools {
    private static final Pattern IPV4 = Pattern.compile("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    /**
     * A new array holding first, then second; for example, [1,2] and [3] give [1,2,3].
     */
    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Bytes as space-separated hex pairs, for logs.
     */
    public static String toString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask prints a negative byte as unsigned, so -1 becomes "FF". trim drops the
            // last space, and an empty array gives "".
            text.append(String.format("%02X ", b & 0xff));
        }
        return text.toString().trim();
    }

    public static String randomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from 36 lowercase letters and digits; a length of 0 or less
            // gives "".
            text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return text.toString();
    }

    /**
     * Masks every IPv4 address in the text, for logs.
     */
    public static String replaceIp(String text) {
        return text == null ? null : IPV4.matcher(text).replaceAll("*.*.*.*");
    }

    /**
     * Whether the host (an optional ":port" aside) is a literal IPv4 address.
     */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        String address = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        return IPV4.matcher(address).matches();
    }

    /**
     * The auth type the HTTP APIs take: 1 for atoken (also when none is configured), then the
     * other SASL types in their order.
     */
    public static int getAuthTypeParam() {
        com.dorrolia.hcim.connector.Connector.SaslType type = HCSDK.INSTANCE.getConfig().getAuthType();
        // The value follows the declaration order of Connector.SaslType; the second constant gives
        // 2, so reordering the constants changes the number sent.
        return type == null ? 1 : type.ordinal() + 1;
    }

    /**
     * 0 when a network is connected, -1 otherwise.
     */
    public static int getNetworkStatus(Context context) {
        return context == null ? -1
                : getNetworkStatus((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static int getNetworkStatus(ConnectivityManager manager) {
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected only when an active network exists and reports isConnected; otherwise the
        // result is -1.
        return info != null && info.isConnected() ? 0 : -1;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkStatus(context) == 0;
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when the active network is connected and is of TYPE_WIFI; unlike
        // getNetworkStatus, the context must not be null here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The part of the process name after ':', or "" in the main process.
     */
    public static String getApplicationSuffix(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                // The process is found by this pid: for "com.app:push" the result is "push". A pid
                // that is not found, or a name with no ':', gives "".
                if (process.pid == android.os.Process.myPid() && process.processName.contains(":")) {
                    return process.processName.substring(process.processName.indexOf(':') + 1);
                }
            }
        }
        return "";
    }

    public static boolean isTablet(Context context) {
        // After masking, the comparison with >= counts both large and xlarge screens as tablets.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isInteractive();
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so the first
            // non-loopback IPv4 address wins; any exception is logged and gives "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.w(e);
        }
        return "";
    }

    public static String getIp(Context context) {
        return getIpAddress(context);
    }

    /**
     * "Class.method(line) " of the frame that threw, to prefix error messages.
     */
    public static String codeLocation(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        // A throwable with no recorded frames gives "", so the result can always be used as a
        // prefix.
        if (trace == null || trace.length == 0) {
            return "";
        }
        return trace[0].getClassName() + "." + trace[0].getMethodName() + "(" + trace[0].getLineNumber() + ") ";
    }

    /**
     * Sleeps; an interrupt only ends the sleep early.
     */
    public static void sleep(long duration, TimeUnit unit) {
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
            L.d("HCTools sleep interrupted");
        }
    }

    public static String genMsgId(Context context, String to, String content) {
        return XMPPUtils.genMessageId(context, to, content);
    }
}
