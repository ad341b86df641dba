/*
 * Declares group operations, each called with a token, atype, version and domain and answered with
 * an HttpResult: fetch, update, list a user's groups, create, remove, list members, join and
 * leave. BASE_URL is computed once, when the interface is initialized, from
 * EnvironmentHelper.getOpenApiHost plus the /api/public/group/info/ path.
 */
package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.BaseGroup;
import com.dorrolia.hcim.entity.HttpResult;

import java.util.List;
import java.util.Set;

public interface GroupInfoApi {
    String BASE_URL = "https://" + EnvironmentHelper.getOpenApiHost() + "/api/public/group/info/";

    HttpResult update(String authToken, String atype, String ver, String domain, String gid, BaseGroup group);

    HttpResult<BaseGroup> get(String authToken, String atype, String ver, String domain, String gid);

    HttpResult<List<Long>> groups(String authToken, String atype, String ver, String domain, Integer page, Integer size);

    HttpResult<BaseGroup> create(String authToken, String atype, String ver, String domain, BaseGroup group, List<String> uids);

    HttpResult remove(String authToken, String atype, String ver, String domain, String gid);

    HttpResult<List<String>> members(String authToken, String atype, String ver, String domain, String gid);

    HttpResult join(String authToken, String atype, String ver, String domain, String gid, Set<String> uids);

    HttpResult leave(String authToken, String atype, String ver, String domain, String gid, Set<String> uids);
}
