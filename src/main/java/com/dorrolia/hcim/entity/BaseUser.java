/*
 * User profile keyed by uid, read from a JSON object by fill and written back by toJson under the
 * same five key names. fill requires a uid and then copies each optional field that is present and
 * not JSON null; toJson writes only non-null fields, so a fill and toJson round trip keeps the
 * same keys.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUser {
    private String uid;
    private String avatarUrl;
    private String nickname;
    private String introduction;
    private String other;

    /**
     * uid can be replaced later through setUid; nothing here rejects null.
     */
    public BaseUser(String uid) {
        this.uid = uid;
    }

    public static BaseUser fill(JSONObject o) {
        // Stays null when uid is absent or JSON null, so callers must check the result; no other
        // key is read in that case.
        BaseUser user = null;
        if (!o.isNull("uid")) {
            user = new BaseUser(o.optString("uid"));
            if (!o.isNull("avatarUrl")) {
                user.setAvatarUrl(o.optString("avatarUrl"));
            }
            if (!o.isNull("nickname")) {
                user.setNickname(o.optString("nickname"));
            }
            if (!o.isNull("introduction")) {
                user.setIntroduction(o.optString("introduction"));
            }
            if (!o.isNull("other")) {
                user.setOther(o.optString("other"));
            }
        }
        return user;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public BaseUser setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getIntroduction() {
        return introduction;
    }

    public BaseUser setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public BaseUser setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getOther() {
        return other;
    }

    public BaseUser setOther(String other) {
        this.other = other;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public BaseUser setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (uid != null) {
                jsonObject.put("uid", uid);
            }
            if (avatarUrl != null) {
                jsonObject.put("avatarUrl", avatarUrl);
            }
            if (nickname != null) {
                jsonObject.put("nickname", nickname);
            }
            if (introduction != null) {
                jsonObject.put("introduction", introduction);
            }
            // Null fields are left out entirely instead of being written as JSON null.
            if (other != null) {
                jsonObject.put("other", other);
            }
        } catch (JSONException e) {
            // A JSONException is printed and the JSON built so far is still returned, never null.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
