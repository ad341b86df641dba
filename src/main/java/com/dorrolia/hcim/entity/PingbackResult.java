/*
 * Reports whether a JSON reply's pingbacks.total is positive; malformed text, a missing key or a
 * non-numeric total returns false after the exception is passed to L.e.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class PingbackResult {

    public static boolean isSuccess(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject pingbacks = jsonObject.getJSONObject("pingbacks");
            int total = pingbacks.getInt("total");
            return total > 0;
        } catch (JSONException e) {
            L.e("PingbackResult isSuccess", e);
        }
        return false;
    }

}
