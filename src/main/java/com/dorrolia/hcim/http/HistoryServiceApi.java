package com.dorrolia.hcim.http;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.entity.ConversationSync;
import com.dorrolia.hcim.entity.HistoryParam;
import com.dorrolia.hcim.entity.HistoryReceipt;
import com.dorrolia.hcim.entity.HistorySession;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OfflineMessage;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Server calls for offline messages, history, read positions and receipts. Each result is wrapped
 * in HttpResult, and callers read the payload through getBody().
 */
public interface HistoryServiceApi {

    /**
     * 获取服务环境的配置
     */
    HttpResult<String> getConfig(String authToken);

    /**
     * 按时间拉取所有业务的离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String time, String businessName);

    /**
     * 按时间拉取所有业务的离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     * @param body 请求体
     */
    HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String time, String businessName, byte[] body);

    /**
     * 按时间拉取所有业务的离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String time);

    /**
     * 按时间拉取离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getOfflineMessage(String authToken, String time, Business business);

    /**
     * 按时间拉取离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getOfflineMessage(String authToken, String time,
                                                 Business business, String clientVersion);

    /**
     * 按时间拉取离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     * @param body 请求体
     */
    HttpResult<OfflineMessage> getOfflineMessage(String authToken, String time, Business business,
                                                 String clientVersion, byte[] body);

    /**
     * 按时间拉取离线指令
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getOfflineCommand(String authToken, String time, String domain);

    /**
     * 按时间拉取撤回消息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getRevokeMessage(String authToken, String time);

    /**
     * 拉取离线信息
     */
    HttpResult<OfflineMessage> getOfflineMessage(String authToken);

    /**
     * 按时间拉取离线信息
     *
     * @param authToken 登录校验用的
     * @param time 拉取时间
     */
    HttpResult<OfflineMessage> getOfflineMessage(String authToken, String time);

    /**
     * 拉取私聊会话的历史记录
     *
     * @param session 需要请求的会话参数
     */
    HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> session);

    /**
     * 拉取私聊会话的历史记录
     *
     * @param authToken 登录校验用的
     * @param session 需要请求的会话参数
     * @param body 请求体
     */
    HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> session, byte[] body);

    /**
     * 拉取群组的历史记录
     *
     * @param session 需要请求的会话参数
     */
    HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> session);

    /**
     * 拉取群组的历史记录
     *
     * @param authToken 登录校验用的
     * @param session 需要请求的会话参数
     * @param body 请求体
     */
    HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> session, byte[] body);

    /**
     * 上报已经查看的私聊会话
     */
    HttpResult setPrivateViewed(String authToken, Map<Long, Long> session);

    /**
     * 上报已经查看的群组会话
     */
    HttpResult setGroupViewed(String authToken, Map<Long, Long> session);

    /**
     * 上报会话同步状态
     */
    HttpResult<ConversationSync> conversationSynced(String authToken, String uuid, boolean groupChat, long conversationId, long conversationSyncTime, byte[] body, String version);


    /**
     * 拉取私聊已经查看的id
     */
    HttpResult<Map<String, Long>> getPrivateViewed(String authToken);

    /**
     * 拉取群组已经查看的id
     */
    HttpResult<Map<String, Long>> getGroupViewed(String authToken);

    /**
     * 获取私聊最新的messageId
     */
    HttpResult<Map<String, Long>> getPrivateCurrent(String authToken, Collection<Long> ids);

    /**
     * 获取群聊最新的messageId
     */
    HttpResult<Map<String, Long>> getGroupCurrent(String authToken, Collection<Long> ids);

    /**
     * 拉取更多的私聊回执
     */
    HttpResult<HistoryReceipt> getPrivateReceipt(String authToken, long sessionId, Collection<Long> receiptSet);

    /**
     * 拉取更多的群组回执
     */
    HttpResult<HistoryReceipt> getGroupReceipt(String authToken, long groupId, Collection<Long> receiptSet);

    /**
     * 拉取更多的群组成员回执
     */
    HttpResult<HistoryReceipt> getGroupReceiptMembers(String authToken, long groupId, long messageId);

}
