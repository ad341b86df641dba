/*
 * Pairs a recent-contacts type with a value, and serializes the pair as JSON with the type name in
 * lower case.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类RecentRoster的实现描述：最近联系列表Roster
 */
public class RecentRoster {
    private String value;
    private RecentRosterType type;

    public RecentRoster(RecentRosterType type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * A JSONException is printed and the object built so far is still returned as text.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type.getValue());
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public enum RecentRosterType {
        /**
         * 拉取最近联系列表群类型
         */
        GROUP,
        /**
         * 拉取最近联系列表类型
         */
        USER;

        /**
         * Lower-cases the constant name, so GROUP gives "group" and USER gives "user".
         */
        public String getValue() {
            return this.name().toLowerCase();
        }
    }
}
