/*
 * Stand-in for the IM HTTP API, part of StandInServer: message sending (its sign checked with the
 * key the SDK names), revoke, a user's online devices and kick-off on the api host, the standard
 * time and the pingback collector; answers come from the state shared with ImSocketServer.
 */
package server;

import com.dorrolia.commom.utils.SecretKeyUtils;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ImHttpApi {
    /** The key the SDK signs sent messages with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private final ImSocketServer im;
    /** Every pingback received, as sent. */
    final List<String> pingbacks = new CopyOnWriteArrayList<>();

    ImHttpApi(ImSocketServer im) {
        this.im = im;
    }

    interface Handler {
        JSONObject answer(HttpExchange exchange) throws Exception;
    }

    /** Serves the path with the handler; a failing handler answers 500. */
    static void serve(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                reply(exchange, handler.answer(exchange));
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    void register(HttpServer server) {
        serve(server, "/apis/msg/send.action", this::send);
        serve(server, "/apis/msg/revoke.action", exchange -> revoke(form(exchange)));
        serve(server, "/apis/msg/device/onlinelist", exchange -> onlineList(form(exchange)));
        serve(server, "/apis/msg/device/kickoff", exchange -> kickoff(form(exchange)));
        serve(server, "/t", exchange -> new JSONObject().put("t", String.valueOf(System.currentTimeMillis() / 1000)));
        serve(server, "/v5/ypt/im", exchange -> {
            pingbacks.add(form(exchange).get("msg"));
            return new JSONObject().put("code", "A00000");
        });
    }

    static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = query(exchange);
        fields.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return fields;
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        StandInServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A message sent over HTTP: its sign checked, then delivered as the socket delivers. */
    private JSONObject send(HttpExchange exchange) throws Exception {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> signed = new HashMap<>();
        signed.put("uid", query(exchange).get("uid"));
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign") && !key.equals("category")) {
                signed.put(key, body.getString(key));
            }
        }
        if (!SecretKeyUtils.sign(signed, SIGN_KEY).equals(body.optString("sign"))) {
            return new JSONObject().put("code", 40001).put("msg", "bad sign");
        }
        boolean group = "groupchat".equals(body.optString("chattype"));
        ProtoPackets.QMessage msg = new ProtoPackets.QMessage();
        msg.mId = UUID.randomUUID().toString();
        msg.messageId = body.optString("msgid");
        msg.from = ImSocketServer.uid(body.optString("from"));
        msg.to = ImSocketServer.uid(body.optString("to"));
        msg.to.domain = group ? "muc." + body.optString("domain") : body.optString("domain");
        msg.gid = group ? Long.parseLong(body.optString("to")) : 0;
        msg.sessionType = group ? 1 : 0;
        msg.createTime = body.optLong("date");
        msg.bodyContent = body.optString("content");
        msg.storeId = im.nextStoreId();
        msg.msgTypeInfo = new ProtoPackets.QMessageTypeInfo();
        msg.msgTypeInfo.messageType = "txt".equals(body.optString("itype")) ? 2 : 1;
        msg.msgTypeInfo.typeName = body.optString("itype");
        im.route(null, new ProtoPackets.QYOneMessage().setMsg(msg), msg.to, msg.gid);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("storeId", msg.storeId));
    }

    /** The peer (or group) receives the revoke as a command. */
    private JSONObject revoke(Map<String, String> form) throws Exception {
        boolean group = "groupchat".equals(form.get("chattype"));
        ProtoPackets.QCommand command = new ProtoPackets.QCommand();
        command.mId = UUID.randomUUID().toString();
        command.cmdId = UUID.randomUUID().toString();
        command.type = 2;
        command.content = form.get("content");
        command.from = ImSocketServer.uid(form.get("from"));
        command.to = ImSocketServer.uid(form.get("to"));
        command.to.domain = group ? "muc." + form.get("domain") : form.get("domain");
        command.gid = group ? Long.parseLong(form.get("to")) : 0;
        command.createTime = System.currentTimeMillis();
        im.route(null, new ProtoPackets.QYOneMessage().setCmd(command), command.to, command.gid);
        return new JSONObject().put("code", "0").put("data", new JSONObject().put("storeId", im.nextStoreId()));
    }

    private JSONObject onlineList(Map<String, String> form) throws Exception {
        JSONArray devices = new JSONArray();
        for (ImSocketServer.Session session : im.online()) {
            if (session.user.equals(form.get("uid"))) {
                devices.put(new JSONObject().put("deviceId", session.deviceId)
                        .put("deviceName", session.device.deviceName).put("deviceModel", session.device.deviceModel)
                        .put("devicePlatform", session.device.platform).put("deviceOs", session.device.os));
            }
        }
        return new JSONObject().put("code", "A00000").put("data", devices);
    }

    private JSONObject kickoff(Map<String, String> form) throws Exception {
        boolean kicked = im.kickoffDevice(form.get("uid"), form.get("kickoffDeviceId"), form.get("deviceId"));
        return new JSONObject().put("code", kicked ? "A00000" : "E00404").put("msg", kicked ? "ok" : "no such device");
    }
}
