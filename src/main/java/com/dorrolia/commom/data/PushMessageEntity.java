/*
 * Holds one push message's id, fc, timestamp and global flag, set either directly or by parsing
 * JSON given as a string or a JSONObject. The two JSON constructors first set defaults ("", "", 0
 * and -1) and then overwrite them from the keys "id", "fc", "t" and "g". The string path builds a
 * JSONObject and hands it to the object path. If the input is empty, null or not valid JSON, the
 * defaults stay and the failure is only logged, so construction does not throw.
 */
package com.dorrolia.commom.data;

import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {

    private static final String  TAG = "PushMessageEntity";

    private String id;
    private String fc;
    private long timeStamp;
    private int globalFlag;

    /**
     * Defaults must be set before parsing, because parsePushMessage returns early on empty input
     * and leaves the fields as they are.
     */
    public PushMessageEntity(String jsonStr) {
        this.id = "";
        this.fc = "";
        this.timeStamp = 0L;
        this.globalFlag = -1;
        parsePushMessage(jsonStr);
    }

    public PushMessageEntity(String id,String fc, long timeStamp, int flag) {
        this.id = id;
        this.fc = fc;
        this.timeStamp = timeStamp;
        this.globalFlag = flag;
    }

    public PushMessageEntity(JSONObject jsonObj) {
        this.id = "";
        this.fc = "";
        this.timeStamp = 0L;
        this.globalFlag = -1;
        parsePushMessage(jsonObj);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getGlobalFlag() {
        return globalFlag;
    }

    public void setGlobalFlag(int globalFlag) {
        this.globalFlag = globalFlag;
    }

    @Override
    public String toString() {
        return " id = " + id + " fc = " + fc + " g = " + globalFlag + " t = " + timeStamp;
    }


    /**
     * Empty or null text returns before any JSON is built. A parse failure, such as the text
     * "abc", is caught, logged and printed, so the object keeps its defaults.
     */
    private void parsePushMessage(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            parsePushMessage(jsonObj);
        } catch (JSONException e) {
            LogUtils.logd(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.logd(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    private void parsePushMessage(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        try {
            this.id = jsonObj.optString("id", "");
            this.fc = jsonObj.optString("fc", "");
            // A missing key falls back to the same default the constructor set. The opt getters
            // also coerce values, so {"t":"15"} gives a timeStamp of 15, while a value that cannot
            // be converted gives the fallback.
            this.timeStamp = jsonObj.optLong("t", 0);
            this.globalFlag = jsonObj.optInt("g", -1);
            // Logs through toString, so the result line shows the short keys g and t.
            LogUtils.logd(TAG, "parsePushMessage result = " + this);

        } catch (Exception e) {
            LogUtils.logd(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

}
