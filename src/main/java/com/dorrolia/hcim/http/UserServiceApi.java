/*
 * Declares the user service calls, each authorised by an auth cookie: listing users, paging the
 * roster, reading info, follow and unfollow, profile update, and adding, reading and removing
 * recent contacts.
 */
package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.RecentRoster;

import java.util.List;

public interface UserServiceApi {

    /**
     * Unlike UserInfoApi, the host here is the production constant from the build config, not a
     * runtime lookup.
     */
    String BASE_URL = String.format("https://%s/api/public/user/", com.dorrolia.hermes.BuildConfig.HOST_OPEN_API_PROD);

    HttpResult allUsers(String authcookie);

    HttpResult roster(String authcookie, Integer size, Integer page);

    HttpResult info(String authcookie, String uid);

    HttpResult follow(String authcookie, List<String> uid, List<String> userId);

    HttpResult unfollow(String authcookie, List<String> uid);

    HttpResult update(String authcookie, String gender, Integer locality, String description, String phone, String photoUrl);

    /**
     * 添加最近联系人
     */
    HttpResult addRecentRosters(String authcookie, List<RecentRoster> recentRosters);

    /**
     * 获取最近联系人
     */
    HttpResult getRecentRosters(String authcookie);

    /**
     * 删除最近联系人
     */
    HttpResult removeRecentRosters(String authcookie, List<RecentRoster> recentRosters);
}
