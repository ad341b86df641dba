/*
 * Declares the user info calls, fetch and update, each keyed by token, uid, account type, version
 * and source domain. BASE_URL is computed when the interface is initialized, from the open API
 * host.
 */
package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.BaseUser;
import com.dorrolia.hcim.entity.HttpResult;

public interface UserInfoApi {
    String BASE_URL = "https://" + EnvironmentHelper.getOpenApiHost() + "/api/public/userinfo/";

    HttpResult<BaseUser> get(String token, String uid, int accountType, String version, String srcDomain);

    HttpResult update(String token, String uid, int accountType, String version, String srcDomain, BaseUser userInfoBean);

}
