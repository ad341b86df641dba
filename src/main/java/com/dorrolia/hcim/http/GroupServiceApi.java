/*
 * Declares the authcookie-based group operations (list, info, rename, members, invite, remove,
 * follow, unfollow, leave and create), each returning an untyped HttpResult. BASE_URL is formatted
 * once from the production open-API host in the build config with the /api/public/group/ path.
 */
package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.HttpResult;

import java.util.List;

public interface GroupServiceApi {
    String BASE_URL = String.format("https://%s/api/public/group/", com.dorrolia.hermes.BuildConfig.HOST_OPEN_API_PROD);

    HttpResult list(String authcookie, Integer size, Integer page);

    HttpResult info(String authcookie, String gid);

    HttpResult rename(String authcookie, String gid, String name);

    HttpResult members(String authcookie, String gid, Integer size, Integer page);

    HttpResult invite(String authcookie, String gid, List<String> uids);

    HttpResult remove(String authcookie, String gid, List<String> uids);

    HttpResult follow(String authcookie, String gid);

    HttpResult unfollow(String authcookie, String gid);

    HttpResult leave(String authcookie, String gid);

    HttpResult create(String authcookie, List<String> invitee);
}
