/*
 * Holds the outcome of a host check read from a JSON object: a validity flag and a list of host
 * strings. fill copies each value only when its key is present and not JSON null, so a missing
 * "valid" leaves the flag false and a missing "hosts" leaves the list null; the setters return
 * this so calls can be chained.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifiedHost {

    private boolean mIsVerify;
    private List<String> mIpList;

    public static VerifiedHost fill(JSONObject object) {
        VerifiedHost host = new VerifiedHost();
        if (!object.isNull("valid")) {
            host.setVerify(object.optBoolean("valid"));
        }
        if (!object.isNull("hosts")) {
            host.setIpList(fillHosts(object.optJSONArray("hosts")));
        }
        return host;
    }

    private static List<String> fillHosts(JSONArray array) {
        List<String> ips = null;
        if (array != null) {
            List<String> ipList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ipList.add(array.optString(i));
            }
            // An empty or absent array gives null, not an empty list, so callers of getIpList must
            // handle null.
            if (!ipList.isEmpty()) {
                ips = ipList;
            }
        }
        return ips;
    }

    public boolean isVerify() {
        return mIsVerify;
    }

    public VerifiedHost setVerify(boolean verify) {
        mIsVerify = verify;
        return this;
    }

    public List<String> getIpList() {
        return mIpList;
    }

    public VerifiedHost setIpList(List<String> ipList) {
        this.mIpList = ipList;
        return this;
    }

}
