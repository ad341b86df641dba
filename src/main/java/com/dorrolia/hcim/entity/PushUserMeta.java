/*
 * Holds a user's push preferences and mute lists, read from JSON by fill and written back by
 * toJson. Mute entries are stored as bare ids: parseMuteId keeps the text before the first @, and
 * toJson appends @domain for users and @muc.domain for groups. The domain passed to toJson
 * therefore decides the suffix that goes back out. Integer fields use -1 as the unset marker and
 * objects use null; toJson skips unset fields.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUserMeta {
    private String mUserName;
    /**
     * -1 marks pushable as unset; toJson omits it, and fill stores whatever number arrives, so a
     * received -1 also reads as unset.
     */
    private int mPushable = -1;
    private int mDetail = -1;
    private String mMuteTime;
    private Collection<String> mMuteUsers;
    private Collection<String> mMuteGroups;

    /**
     * Each field is set only when its key is present and non-null; the mute arrays go through
     * parseMuteId, so the stored collections hold ids without their @ suffix.
     */
    public static PushUserMeta fill(JSONObject jsonObject) {
        PushUserMeta pushUserMeta = new PushUserMeta();

        if (!jsonObject.isNull("userName")) {
            pushUserMeta.setUserName(jsonObject.optString("userName"));
        }

        if (!jsonObject.isNull("pushable")) {
            pushUserMeta.setPushable(jsonObject.optInt("pushable"));
        }

        if (!jsonObject.isNull("detail")) {
            pushUserMeta.setDetail(jsonObject.optInt("detail"));
        }

        if (!jsonObject.isNull("muteTime")) {
            pushUserMeta.setMuteTime(jsonObject.optString("muteTime"));
        }

        if (!jsonObject.isNull("muteUsers")) {
            pushUserMeta.setMuteUsers(parseMuteId(jsonObject.optJSONArray("muteUsers")));
        }

        if (!jsonObject.isNull("muteGroups")) {
            pushUserMeta.setMuteGroups(parseMuteId(jsonObject.optJSONArray("muteGroups")));
        }

        return pushUserMeta;
    }

    /**
     * Takes the prefix before the first @ of each element, keeping array order; for example,
     * "42@host" becomes "42".
     */
    private static Collection<String> parseMuteId(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            String id = jsonArray.optString(i);
            list.add(id.substring(0, id.indexOf("@")));
        }
        return list;
    }

    public String getUserName() {
        return mUserName;
    }

    public PushUserMeta setUserName(String mUserName) {
        this.mUserName = mUserName;
        return this;
    }

    public int getPushable() {
        return mPushable;
    }

    public void setPushable(int mPushable) {
        this.mPushable = mPushable;
    }

    public int getDetail() {
        return mDetail;
    }

    public void setDetail(int mDetail) {
        this.mDetail = mDetail;
    }

    public String getMuteTime() {
        return mMuteTime;
    }

    public void setMuteTime(String mMuteTime) {
        this.mMuteTime = mMuteTime;
    }

    public Collection<String> getMuteUsers() {
        return mMuteUsers;
    }

    public void setMuteUsers(Collection<String> muteUsers) {
        this.mMuteUsers = muteUsers;
    }

    public Collection<String> getMuteGroups() {
        return mMuteGroups;
    }

    public void setMuteGroups(Collection<String> muteGroups) {
        this.mMuteGroups = muteGroups;
    }

    /**
     * An empty mute collection is still written as an empty array, because only null skips the
     * key.
     */
    public String toJson(String domain) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (mUserName != null) {
                jsonObject.put("userName", mUserName);
            }

            if (mPushable != -1) {
                jsonObject.put("pushable", mPushable);
            }

            if (mDetail != -1) {
                jsonObject.put("detail", mDetail);
            }

            if (mMuteTime != null) {
                jsonObject.put("muteTime", mMuteTime);
            }

            if (mMuteUsers != null) {
                List<String> muteUsers = new ArrayList<>();

                for (String s :
                        mMuteUsers) {
                    // With domain "host", user id "42" becomes "42@host".
                    muteUsers.add(s + "@" + domain);
                }

                jsonObject.put("muteUsers", new JSONArray(muteUsers));
            }

            if (mMuteGroups != null) {
                List<String> muteGroups = new ArrayList<>();

                for (String s :
                        mMuteGroups) {
                    muteGroups.add(s + "@" + "muc." + domain);
                }

                jsonObject.put("muteGroups", new JSONArray(muteGroups));
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException returns null rather than a partial string.
            return null;
        }
    }
}
