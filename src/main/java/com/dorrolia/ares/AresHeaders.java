/*
 * Stores header names mapped to lists of values, supports adding, replacing and removing them, and
 * renders them as a joined string or a JSON object. Empty or null names are ignored by both add
 * methods and both lookups.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求包的头部存储类
 */
public class AresHeaders {

    /**
     * 存储请求包的头部信息
     */
    private HashMap<String, List<String>> headers;

    /**
     * 构造函数
     */
    public AresHeaders() {
        headers = new HashMap<>();
    }

    /**
     * 添加头部信息
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {

        if(headers == null) {
            headers = new HashMap<>();
        }

        if(TextUtils.isEmpty(key)) {
            return;
        }

        // Repeated keys accumulate values in order, and a null value is stored as is; if the list
        // overload stored the caller's list for this key, the value is appended to that same list.
        if(headers.containsKey(key)) {
            headers.get(key).add(value);
        }else {
            List<String> listValue = new ArrayList<>();
            listValue.add(value);
            headers.put(key, listValue);
        }
    }

    /**
     * 添加头部信息
     * @param key
     * @param value
     */
    public void addHeader(String key, List<String> value) {

        if(TextUtils.isEmpty(key) || value == null || value.isEmpty()) {
            return;
        }

        if(headers == null) {
            headers = new HashMap<>();
        }

        // Replaces any existing values with the caller's list itself; a null or empty list is
        // ignored, so this cannot clear a header.
        headers.put(key, value);
    }

    /**
     * 移除该key的头部信息
     * @param key
     */
    public void removeHeader(String key) {
        if(headers == null) {
            return;
        }
        if(headers.isEmpty() || TextUtils.isEmpty(key)) {
            return;
        }
        if(!headers.containsKey(key)) {
            return;
        }
        headers.remove(key);
    }

    /**
     * 获取列表类型的头部信息的value值
     * @param key
     * @return
     */
    public List<String> getHeaderListValue(String key) {
        if(TextUtils.isEmpty(key) || headers == null) {
            return new ArrayList<>();
        }

        if(headers.isEmpty()) {
            return new ArrayList<>();
        }

        // An empty key or empty map gives a new empty list, but an absent key in a non-empty map
        // gives null; a found list is the stored one, so changing it changes the headers.
        return headers.get(key);
    }

    /**
     * 获取字符串类型的头部信息的value值
     * @param key
     * @return
     */
    public String getHeaderStringValue(String key) {
        if(TextUtils.isEmpty(key) || headers == null) {
            return "";
        }

        if(headers.isEmpty()) {
            return "";
        }

        List<String> values = headers.get(key);
        if(values == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i<values.size(); i++) {
            // Values are joined with commas, so ["a", "b"] gives "a,b"; an absent key gives an
            // empty string.
            stringBuffer.append(i==0?"":",")
                    .append(values.get(i));
        }
        return stringBuffer.toString();
    }

    /**
     * 获取Map<String, List<String>>类型的头部信息
     * @return
     */
    public Map<String, List<String>> getHeaders() {
        // Returns the internal map, so callers can modify it directly.
        return headers;
    }

    /**
     * 转换为json字符串
     * @return
     */
    public String toJsonString() {
        if(headers == null || headers.isEmpty()) {
            // An empty header set produces an empty string, not "{}".
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for(String key:headers.keySet()) {
            try {
                // Each key becomes a JSON array, e.g. {"k": ["a", "b"]}; a key that fails to
                // convert is skipped and the rest are still written.
                jsonObject.put(key, new JSONArray(headers.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
