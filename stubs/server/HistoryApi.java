/*
 * Stand-in for the IM history API, part of StandInServer, on the history host under
 * /apis/<business>/: messages, offline messages, revokes and commands, viewed and current store
 * ids, receipts and the conversation list, all computed from what ImSocketServer routed.
 */
package server;

import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HistoryApi {
    private final ImSocketServer im;
    /** What each user has viewed: "user/peer" or "user/g<gid>" to store id. */
    private final Map<String, Long> viewed = new ConcurrentHashMap<>();

    HistoryApi(ImSocketServer im) {
        this.im = im;
    }

    void register(HttpServer server) {
        ImHttpApi.serve(server, "/apis/", exchange -> {
            Map<String, String> form = ImHttpApi.form(exchange);
            String me = im.userOf(form.containsKey("atoken") ? form.get("atoken")
                    : form.containsKey("authcookie") ? form.get("authcookie") : String.valueOf(form.get("token")));
            if (me == null) {
                return new JSONObject().put("code", "E00401").put("msg", "unknown token");
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.indexOf('/', "/apis/".length()) + 1);
            return new JSONObject().put("code", "A00000").put("data", answer(name, me, form));
        });
    }

    private Object answer(String name, String me, Map<String, String> form) throws Exception {
        switch (name) {
            case "getPrivateMessage":
            case "getGroupMessage": {
                boolean group = name.equals("getGroupMessage");
                JSONArray sessions = new JSONArray();
                JSONArray params = new JSONArray(form.get("storeids"));
                for (int i = 0; i < params.length(); i++) {
                    JSONObject param = params.getJSONObject(i);
                    String peer = param.optString(group ? "gid" : "uid");
                    List<ProtoPackets.QYOneMessage> page = conversation(me, peer, group);
                    long start = param.optLong("start");
                    page.removeIf(one -> start > 0 && one.getMsg().storeId >= start);
                    int num = param.optInt("num");
                    if (num > 0 && page.size() > num) {
                        page = page.subList(page.size() - num, page.size());
                    }
                    sessions.put(session(me, peer, group, page));
                }
                return history(me).put("messages", sessions);
            }
            case "setPrivateViewed":
            case "setGroupViewed": {
                JSONObject storeIds = new JSONObject(form.get("storeids"));
                for (Iterator<String> peers = storeIds.keys(); peers.hasNext(); ) {
                    String peer = peers.next();
                    viewed.put(key(me, peer, name.equals("setGroupViewed")), storeIds.getLong(peer));
                }
                return new JSONObject();
            }
            case "getPrivateViewed":
            case "getGroupViewed": {
                boolean group = name.equals("getGroupViewed");
                JSONObject ids = new JSONObject();
                for (Map.Entry<String, Long> entry : viewed.entrySet()) {
                    String prefix = me + "/" + (group ? "g" : "");
                    if (entry.getKey().startsWith(prefix) && (group || !entry.getKey().startsWith(me + "/g"))) {
                        ids.put(entry.getKey().substring(prefix.length()), entry.getValue());
                    }
                }
                return new JSONObject().put(group ? "groupViewed" : "privateViewed", ids);
            }
            case "getPrivateCurrent":
            case "getGroupCurrent": {
                boolean group = name.equals("getGroupCurrent");
                JSONArray peers = new JSONArray(form.get(group ? "gids" : "uids"));
                JSONObject ids = new JSONObject();
                for (int i = 0; i < peers.length(); i++) {
                    List<ProtoPackets.QYOneMessage> all = conversation(me, peers.getString(i), group);
                    ids.put(peers.getString(i), all.isEmpty() ? 0 : all.get(all.size() - 1).getMsg().storeId);
                }
                return new JSONObject().put(group ? "groupCurrent" : "privateCurrent", ids);
            }
            case "getPrivateReceipt": {
                JSONArray storeIds = new JSONArray(form.get("storeids"));
                JSONObject types = new JSONObject();
                for (int i = 0; i < storeIds.length(); i++) {
                    types.put(storeIds.getString(i), receiptOf(form.get("touid"), storeIds.getLong(i)));
                }
                return new JSONObject().put("uid", Long.parseLong(form.get("touid"))).put("privateReceipt", types);
            }
            case "getGroupReceipt": {
                long gid = Long.parseLong(form.get("gid"));
                JSONArray storeIds = new JSONArray(form.get("storeids"));
                JSONObject counts = new JSONObject();
                for (int i = 0; i < storeIds.length(); i++) {
                    int[] byStatus = groupReceipt(me, gid, storeIds.getLong(i));
                    counts.put(storeIds.getString(i), new JSONObject().put("total", byStatus[0] + byStatus[1] + byStatus[2])
                            .put("sendTotal", byStatus[1] + byStatus[2]).put("readTotal", byStatus[2]));
                }
                return new JSONObject().put("gid", gid).put("groupReceipt", counts);
            }
            case "getGroupReceiptMembers": {
                long gid = Long.parseLong(form.get("gid"));
                long storeId = Long.parseLong(form.get("storeid"));
                JSONObject members = new JSONObject().put("0", new JSONArray()).put("1", new JSONArray()).put("2", new JSONArray());
                for (String member : im.groups.getOrDefault(gid, new ArrayList<>())) {
                    if (!member.equals(me)) {
                        members.getJSONArray(String.valueOf(receiptOf(member, storeId))).put(Long.parseLong(member));
                    }
                }
                return new JSONObject().put("gid", gid).put("groupReceiptMembers", members);
            }
            case "getOfflineMessage": {
                JSONArray privateSessions = new JSONArray();
                JSONArray groupSessions = new JSONArray();
                Map<String, List<ProtoPackets.QYOneMessage>> unread = new LinkedHashMap<>();
                for (ProtoPackets.QYOneMessage one : messages()) {
                    ProtoPackets.QMessage msg = one.getMsg();
                    boolean group = msg.gid > 0;
                    String peer = group ? String.valueOf(msg.gid) : msg.from.user;
                    boolean mine = group ? im.groups.getOrDefault(msg.gid, new ArrayList<>()).contains(me) && !msg.from.user.equals(me)
                            : msg.to.user.equals(me);
                    if (mine && msg.storeId > viewed.getOrDefault(key(me, peer, group), 0L)) {
                        unread.computeIfAbsent((group ? "g" : "") + peer, k -> new ArrayList<>()).add(one);
                    }
                }
                for (Map.Entry<String, List<ProtoPackets.QYOneMessage>> entry : unread.entrySet()) {
                    boolean group = entry.getKey().startsWith("g");
                    (group ? groupSessions : privateSessions).put(session(me, group ? entry.getKey().substring(1) : entry.getKey(), group, entry.getValue()));
                }
                return history(me).put("privateMessages", privateSessions).put("groupMessages", groupSessions);
            }
            case "getRevokeMessage": {
                JSONArray revokes = new JSONArray();
                for (ProtoPackets.QYOneMessage one : commandsTo(me, 2)) {
                    revokes.put(new JSONObject().put("content", content(one)));
                }
                return history(me).put("messages", revokes);
            }
            case "getOfflineCommand": {
                Map<String, JSONArray> byPeer = new LinkedHashMap<>();
                for (ProtoPackets.QYOneMessage one : commandsTo(me, -1)) {
                    byPeer.computeIfAbsent(one.getCmd().from.user, k -> new JSONArray())
                            .put(new JSONObject().put("content", content(one)).put("business", one.getCmd().business));
                }
                JSONArray sessions = new JSONArray();
                for (Map.Entry<String, JSONArray> entry : byPeer.entrySet()) {
                    sessions.put(new JSONObject().put("uid", Long.parseLong(entry.getKey())).put("command", entry.getValue()));
                }
                return history(me).put("privateCommands", sessions).put("groupCommands", new JSONArray());
            }
            case "config/getConfig":
                return new JSONObject().put("uid", me).put("historyDays", 30);
            case "conversation/sync": {
                Map<String, List<ProtoPackets.QYOneMessage>> byChat = new LinkedHashMap<>();
                for (ProtoPackets.QYOneMessage one : messages()) {
                    ProtoPackets.QMessage msg = one.getMsg();
                    boolean group = msg.gid > 0;
                    if (group ? im.groups.getOrDefault(msg.gid, new ArrayList<>()).contains(me)
                            : msg.to.user.equals(me) || msg.from.user.equals(me)) {
                        String peer = group ? String.valueOf(msg.gid) : msg.to.user.equals(me) ? msg.from.user : msg.to.user;
                        byChat.computeIfAbsent((group ? "g" : "") + peer, k -> new ArrayList<>()).add(one);
                    }
                }
                long cursor = form.containsKey("cursor") ? Long.parseLong(form.get("cursor")) : -1;
                JSONArray conversations = new JSONArray();
                for (Map.Entry<String, List<ProtoPackets.QYOneMessage>> entry : byChat.entrySet()) {
                    boolean group = entry.getKey().startsWith("g");
                    String peer = group ? entry.getKey().substring(1) : entry.getKey();
                    ProtoPackets.QYOneMessage last = entry.getValue().get(entry.getValue().size() - 1);
                    if (last.getMsg().storeId > cursor) {
                        conversations.put(new JSONObject().put("chatId", Long.parseLong(peer))
                                .put("chatType", group ? "groupchat" : "chat")
                                .put("viewedId", viewed.getOrDefault(key(me, peer, group), 0L))
                                .put("max_store_id", last.getMsg().storeId)
                                .put("businessType", last.getMsg().businessType)
                                .put("lastSessionTime", last.getMsg().createTime)
                                .put("message", new JSONArray().put(message(last))));
                    }
                }
                return new JSONObject().put("conversations", conversations);
            }
            default:
                throw new IllegalArgumentException("no such API: " + name);
        }
    }

    private static String key(String me, String peer, boolean group) {
        return me + "/" + (group ? "g" : "") + peer;
    }

    private static JSONObject history(String me) throws Exception {
        return new JSONObject().put("protocol", "qim").put("receiver", me).put("dateTag", String.valueOf(System.currentTimeMillis()));
    }

    /** The messages (not receipts) routed, oldest first. */
    private List<ProtoPackets.QYOneMessage> messages() {
        List<ProtoPackets.QYOneMessage> messages = new ArrayList<>();
        for (ProtoPackets.QYOneMessage one : im.routed) {
            if (one.getElementCase() == ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER && one.getMsg().msgReceipt == null) {
                messages.add(one);
            }
        }
        return messages;
    }

    private List<ProtoPackets.QYOneMessage> conversation(String me, String peer, boolean group) {
        List<ProtoPackets.QYOneMessage> page = new ArrayList<>();
        for (ProtoPackets.QYOneMessage one : messages()) {
            ProtoPackets.QMessage msg = one.getMsg();
            if (group ? String.valueOf(msg.gid).equals(peer)
                    : msg.gid == 0 && (msg.from.user.equals(me) && msg.to.user.equals(peer)
                    || msg.from.user.equals(peer) && msg.to.user.equals(me))) {
                page.add(one);
            }
        }
        return page;
    }

    /** Commands routed to the user, of the type (-1: any). */
    private List<ProtoPackets.QYOneMessage> commandsTo(String me, int type) {
        List<ProtoPackets.QYOneMessage> commands = new ArrayList<>();
        for (ProtoPackets.QYOneMessage one : im.routed) {
            if (one.getElementCase() == ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER && one.getCmd().to != null
                    && one.getCmd().to.user.equals(me) && (type == -1 || one.getCmd().type == type)) {
                commands.add(one);
            }
        }
        return commands;
    }

    /** The highest receipt status (1 delivered, 2 read) the user sent for the stored message; 0 for none. */
    private int receiptOf(String user, long storeId) {
        int status = 0;
        for (ProtoPackets.QYOneMessage one : im.routed) {
            if (one.getElementCase() == ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER && one.getMsg().msgReceipt != null
                    && one.getMsg().from.user.equals(user) && one.getMsg().msgReceipt.storeId == storeId) {
                status = Math.max(status, one.getMsg().msgReceipt.messageStatus);
            }
        }
        return Math.min(status, 2);
    }

    /** How many other members sent no receipt, a delivered one and a read one. */
    private int[] groupReceipt(String me, long gid, long storeId) {
        int[] byStatus = new int[3];
        for (String member : im.groups.getOrDefault(gid, new ArrayList<>())) {
            if (!member.equals(me)) {
                byStatus[receiptOf(member, storeId)]++;
            }
        }
        return byStatus;
    }

    private static String content(ProtoPackets.QYOneMessage one) {
        return Base64.getEncoder().withoutPadding().encodeToString(MessageNano.toByteArray(one));
    }

    private static JSONObject message(ProtoPackets.QYOneMessage one) throws Exception {
        ProtoPackets.QMessage msg = one.getMsg();
        return new JSONObject().put("content", content(one)).put("uid", Long.parseLong(msg.from.user))
                .put("type", msg.gid > 0 ? "groupchat" : "chat").put("date", msg.createTime)
                .put("storeId", msg.storeId).put("messageId", msg.messageId).put("status", 0);
    }

    private static JSONObject session(String me, String peer, boolean group, List<ProtoPackets.QYOneMessage> page) throws Exception {
        JSONArray messages = new JSONArray();
        for (ProtoPackets.QYOneMessage one : page) {
            messages.put(message(one));
        }
        return new JSONObject().put(group ? "gid" : "uid", Long.parseLong(peer)).put("num", page.size())
                .put("max_store_id", page.isEmpty() ? 0 : page.get(page.size() - 1).getMsg().storeId)
                .put("message", messages);
    }

}
