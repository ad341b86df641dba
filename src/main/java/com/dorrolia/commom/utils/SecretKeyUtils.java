/*
 * Builds request signatures: parameters are sorted by key, joined as key=value| pairs, the secret
 * key is appended, and the result is MD5-hashed to lowercase hex. The list overload turns
 * name/value pairs into a map and reuses the map version. getSecretKey supplies a fixed key for a
 * few known app ids, and null for any other id.
 */
package com.dorrolia.commom.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class SecretKeyUtils {
    /**
     * 生成签名
     */
    public static String sign(Map<String, String> params, String secretKey) {
        // With no parameters or no secret there is nothing to sign, so the result is null rather
        // than a hash.
        if (params == null || params.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(secretKey)) {
            return null;
        }
        // The TreeMap orders keys, so the same parameters give the same signature whatever order
        // the caller used.
        SortedMap<String, String> map = new TreeMap<>(params);
        // An existing "sign" entry is left out, so a signature never covers itself.
        map.remove("sign");
        StringBuilder stringBuffer = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            // For example, {b=2, a=1} with secret s is hashed as "a=1|b=2|s"; a null value is
            // written as "a=|".
            stringBuffer.append(key).append("=").append(value).append("|");
        }
        return SecretKeyUtils.encodeMD5(stringBuffer.append(secretKey).toString());
    }

    /**
     * 生成签名，集合
     */
    public static String sign(List<NameValuePair> list, String secretKey) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(secretKey)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (NameValuePair nameValuePair : list) {
            // If a name appears more than once, the later pair's value overwrites the earlier one
            // in the map.
            map.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return sign(map, secretKey);
    }

    /**
     * 生成MD5值
     */
    public static String encodeMD5(String input) {
        // Null or empty input is returned as is, unhashed.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // If the string cannot be turned into bytes, the input comes back unchanged.
        byte[] bytes = DataUtil.stringToByteAry(input);
        if (bytes == null || bytes.length == 0) {
            return input;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bytes);
            byte[] result = md5.digest();
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits, so a byte of 0x0A becomes "0a" and the 16-byte
            // digest always yields 32 characters.
            for (int i = 0; i < result.length; i++) {
                // 十六进制必须是两位数
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    sb.append("0").append(
                            Integer.toHexString(0xFF & result[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & result[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any digest error, the plain input is returned in place of a hash.
            return input;
        }

    }

    /**
     * 根据预设的业务对应ID获取密钥
     */
    public static String getSecretKey(int appId) {
        // Any appId not listed returns null, which makes sign return null as well.
        switch (appId) {
            case 100:
                return "YOUR_SECRET_KEY_100";
            case 13:
                return "YOUR_SECRET_KEY_13";
            case 12:
                return "YOUR_SECRET_KEY_12";
            case 5:
                return "YOUR_SECRET_KEY_5";
            case 4:
                return "YOUR_SECRET_KEY_4";
            case 3:
                return "YOUR_SECRET_KEY_3";
            default:
                return null;
        }
    }
}
