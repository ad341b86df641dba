/*
 * Carries a history query made of a user id or a group id, plus start and num, and turns it back
 * into JSON in toString. fill copies each key that is present, and fillList returns null for a
 * null or empty array.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryParam {

    private long uid;
    private long gid;
    private long start;
    private long num;

    public static HistoryParam fill(JSONObject jsonObj) {
        HistoryParam his = new HistoryParam();
        if (!jsonObj.isNull("uid")) {
            his.setUid(jsonObj.optLong("uid"));
        }
        if (!jsonObj.isNull("gid")) {
            his.setGid(jsonObj.optLong("gid"));
        }
        if (!jsonObj.isNull("start")) {
            his.setStart(jsonObj.optLong("start"));
        }
        if (!jsonObj.isNull("num")) {
            his.setNum(jsonObj.optLong("num"));
        }
        return his;
    }

    public static List<HistoryParam> fillList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<HistoryParam> list = new ArrayList<HistoryParam>();
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject jsObj = array.optJSONObject(i);
            list.add(fill(jsObj));
        }
        return list;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Setting uid clears gid, so the two act as alternatives and call order matters. For example,
     * setGid(7).setUid(3) leaves gid at 0, while setUid(3).setGid(7) keeps both. fill sets uid
     * before gid, so a JSON object that holds both keeps both.
     */
    public HistoryParam setUid(long uid) {
        this.uid = uid;
        this.gid = 0;
        return this;
    }

    public long getGid() {
        return gid;
    }

    public HistoryParam setGid(long gid) {
        this.gid = gid;
        return this;
    }

    public long getStart() {
        return start;
    }

    public HistoryParam setStart(long start) {
        this.start = start;
        return this;
    }

    public long getNum() {
        return num;
    }

    public HistoryParam setNum(long num) {
        this.num = num;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only one id key is written: gid when uid is 0, otherwise uid. For example, uid 0,
            // gid 9, start 0 and num 20 give a JSON object with gid 9, start 0 and num 20 and no
            // uid key.
            if (uid == 0) {
                jsonObject.put("gid", gid);
            } else {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("start", start);
            jsonObject.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
