package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;

import java.util.List;

/**
 * Device and message commands against the IM message API; every call carries the session's atoken,
 * atype, ver and domain.
 */
public interface CommandServiceApi {
    String BASE_URL = "https://@path(host)/apis/msg/";

    /**
     * 查询在线设备接口
     *
     * @param atoken
     * @param uid
     * @param atype
     * @param ver
     * @return HttpResult
     */
    HttpResult<List<OnlineDevice>> onlineList(String atoken, String uid, int atype, String ver, String domain);

    /**
     * 踢下线接口
     *
     * @param atoken
     * @param uid
     * @param atype
     * @param ver
     * @param selfDeviceId
     * @param kickoffDeviceId
     * @return HttpResult
     */
    HttpResult kickOff(String atoken, String uid, int atype, String ver, String domain, String selfDeviceId,
                       String kickoffDeviceId);

    /**
     * post：revoke.action
     *
     * @param to      用户id（to字段问用户id,isGroup视判定）
     * @param from    用户id
     * @param msgid   消息id
     * @param content 撤回消息体原内容
     * @return HttpResult<Long>
     */
    HttpResult<Long> revokeMessage(String from, String to, String chattype, String msgid, String content, String atoken, String atype, String ver, String privacy, String domain);
}
