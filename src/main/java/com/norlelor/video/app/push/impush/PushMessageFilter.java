/*
 * Decides whether an incoming push payload should be dropped. Only payloads whose "bid" is
 * "emergency" are checked. Such a payload is kept only when the HMAC-SHA256 of its signed fields
 * equals the RSA-public-decrypted "sign" found inside its JSON "content".
 */
package com.norlelor.video.app.push.impush;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.LogUtils;

import org.json.JSONObject;

public final class PushMessageFilter {
    private static final String TAG = "PushMessageFilter";

    /**
     * Returns true to drop the message. A missing "bid" reads as null, never equals "emergency",
     * and so passes through unfiltered.
     */
    public static boolean filter(JSONObject data) {
        final String bid = data.optString("bid", null);
        boolean isEmergency = TextUtils.equals(bid, "emergency");
        if (isEmergency) {
            return isFilterEmergencyContent(data);
        } else {
            return false;
        }
    }

    private static boolean isFilterEmergencyContent(JSONObject data) {
        String content = data.optString("content");
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        try {
            JSONObject contentData = new JSONObject(content);
            String receivedSign = contentData.optString("sign");
            String sign = PushCryptoUtils.hmacSha256(PushCryptoUtils.buildSignContent(contentData));
            if (TextUtils.equals(sign, PushCryptoUtils.rsaPublicDecrypt(receivedSign))) {
                return false;
            }
        } catch (Exception e) {
            // Parse or crypto failures fall through to the final return, so an unverifiable
            // emergency message is dropped.
            LogUtils.e(TAG, "checkEmergencyContent error:", e);
        }
        return true;
    }
}
