/*
 * Small JSON helpers: one reads a server time field in seconds and returns milliseconds, the other
 * parses a string into an org.json object or array depending on its first character.
 */
package com.dorrolia.hcim.utils.json;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.NumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCJsonUtils {

    /**
     * 解析标准时间（字段 t，单位秒），返回毫秒
     */
    public static long getStandardTime(String content) throws NullPointerException {
        try {
            JSONObject json = new JSONObject(content);
            long time = NumUtils.parseLong(json.optString("t"));
            // Seconds become milliseconds, so {"t":"1700"} gives 1700000; a JSONException falls
            // through to the 0 return, while a NullPointerException is passed on to the caller.
            return time * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw e;
        }
        return 0L;
    }

    public static Object parseJson(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            // Only the very first character decides, so a string with leading whitespace matches
            // neither branch and yields null.
            if(json.startsWith("{")) {
                return new JSONObject(json);
            }
            if(json.startsWith("[")) {
                return new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
