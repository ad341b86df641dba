/*
 * Group record built from a server JSON object by fill and turned back into a JSON string by
 * toJson. fill copies each key that is present and not JSON null into the matching field through
 * the chaining setters, and leaves the others at null or zero. toJson writes a narrower set of
 * keys, so fill followed by toJson does not carry every field across.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONObject;

public class BaseGroup {
    private String gid;
    private String nickname;
    private String avatarUrl;
    private String description;
    private int memberCapability;
    private int memberCount;
    private String master;

    public static BaseGroup fill(JSONObject jsonObject) {
        BaseGroup group = new BaseGroup();
        if (!jsonObject.isNull("gid")) {
            group.setGid(jsonObject.optString("gid"));
        }
        if (!jsonObject.isNull("avatarUrl")) {
            group.setAvatarUrl(jsonObject.optString("avatarUrl"));
        }
        if (!jsonObject.isNull("nickname")) {
            group.setNickname(jsonObject.optString("nickname"));
        }
        // Both introduce and description feed the description field; description is read later, so
        // it wins when both keys are present, e.g. introduce=a, description=b gives b.
        if (!jsonObject.isNull("introduce")) {
            group.setDescription(jsonObject.optString("introduce"));
        }
        // optInt also reads numeric text, and a non-numeric value gives 0; the isNull check only
        // skips keys that are absent or JSON null.
        if (!jsonObject.isNull("memberCapability")) {
            group.setMemberCapability(jsonObject.optInt("memberCapability"));
        }
        if (!jsonObject.isNull("memberCount")) {
            group.setMemberCount(jsonObject.optInt("memberCount"));
        }
        if (!jsonObject.isNull("master")) {
            group.setMaster(jsonObject.optString("master"));
        }
        if (!jsonObject.isNull("description")) {
            group.setDescription(jsonObject.optString("description"));
        }
        return group;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public BaseGroup setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseGroup setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getGid() {
        return gid;
    }

    public BaseGroup setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getMaster() {
        return master;
    }

    public BaseGroup setMaster(String master) {
        this.master = master;
        return this;
    }

    public int getMemberCapability() {
        return memberCapability;
    }

    public BaseGroup setMemberCapability(int memberCapability) {
        this.memberCapability = memberCapability;
        return this;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public BaseGroup setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public BaseGroup setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // gid is put unconditionally; org.json drops the key rather than storing a null when
            // gid is null.
            jsonObject.put("gid", gid);
            if (nickname != null) {
                jsonObject.put("nickname", nickname);
            }
            if (avatarUrl != null) {
                jsonObject.put("avatarUrl", avatarUrl);
            }
            if (description != null) {
                jsonObject.put("description", description);
            }
            // A capacity of 0 is treated as unset and left out; memberCount is not written here at
            // all.
            if (memberCapability != 0) {
                jsonObject.put("memberCapability", memberCapability);
            }
            if (master != null) {
                jsonObject.put("master", master);
            }
        } catch (Exception e) {
            // Any exception while building makes the whole result null rather than partial JSON.
            return null;
        }
        return jsonObject.toString();
    }
}
