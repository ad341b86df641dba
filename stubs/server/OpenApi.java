/*
 * Stand-in for the open API, part of StandInServer, on the open-API host: user profiles, rosters
 * and recent contacts (/api/public/userinfo/, /api/public/user/) and groups (/api/public/group/info/,
 * /api/public/group/). Group members are ImSocketServer's, so group messages reach them.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

class OpenApi {
    private final ImSocketServer im;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> groups = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> rosters = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> followedGroups = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> recent = new ConcurrentHashMap<>();
    private final AtomicLong gids = new AtomicLong(500);

    OpenApi(ImSocketServer im) {
        this.im = im;
    }

    interface Call {
        Object answer(String me, Map<String, String> form, String body) throws Exception;
    }

    private void serve(HttpServer server, String prefix, Map<String, Call> calls) {
        ImHttpApi.serve(server, prefix, exchange -> {
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            Map<String, String> query = ImHttpApi.query(exchange);
            String body = new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            if (!body.startsWith("{")) {
                query.putAll(ImHttpApi.decode(body));
            }
            String me = im.userOf(query.containsKey("authcookie") ? query.get("authcookie") : String.valueOf(query.get("token")));
            Call call = calls.get(path);
            if (me == null || call == null) {
                return new JSONObject().put("code", me == null ? "E00401" : "E00404").put("msg", path);
            }
            return new JSONObject().put("code", "A00000").put("data", call.answer(me, query, body));
        });
    }

    void register(HttpServer server) {
        Map<String, Call> userInfo = new ConcurrentHashMap<>();
        userInfo.put("get", (me, form, body) -> user(form.get("uid")));
        userInfo.put("update", (me, form, body) -> merge(user(form.get("uid")), new JSONObject(body)));
        serve(server, "/api/public/userinfo/", userInfo);

        Map<String, Call> user = new ConcurrentHashMap<>();
        user.put("all_users", (me, form, body) -> new JSONArray(users.values()));
        user.put("roster", (me, form, body) -> profiles(roster(me)));
        user.put("info", (me, form, body) -> user(form.get("uid")));
        user.put("follow", (me, form, body) -> {
            roster(me).addAll(list(form.get("uid")));
            return new JSONObject();
        });
        user.put("unfollow", (me, form, body) -> {
            roster(me).removeAll(list(form.get("uid")));
            return new JSONObject();
        });
        user.put("update", (me, form, body) -> {
            JSONObject profile = user(me);
            for (String field : Arrays.asList("gender", "locality", "description", "phone", "photourl")) {
                if (form.containsKey(field)) {
                    profile.put(field, form.get(field));
                }
            }
            return profile;
        });
        user.put("add-recent-rosters", (me, form, body) -> {
            JSONArray list = recent.computeIfAbsent(me, k -> new JSONArray());
            JSONArray added = new JSONArray(form.get("recentRosters"));
            for (int i = 0; i < added.length(); i++) {
                list.put(added.get(i));
            }
            return list;
        });
        user.put("get-recent-rosters", (me, form, body) -> recent.getOrDefault(me, new JSONArray()));
        user.put("remove-recent-rosters", (me, form, body) -> {
            JSONArray removed = new JSONArray(form.get("recentRosters"));
            JSONArray kept = new JSONArray();
            JSONArray list = recent.getOrDefault(me, new JSONArray());
            for (int i = 0; i < list.length(); i++) {
                boolean drop = false;
                for (int j = 0; j < removed.length(); j++) {
                    drop |= removed.getJSONObject(j).toString().equals(list.getJSONObject(i).toString());
                }
                if (!drop) {
                    kept.put(list.get(i));
                }
            }
            recent.put(me, kept);
            return kept;
        });
        serve(server, "/api/public/user/", user);

        Map<String, Call> groupInfo = new ConcurrentHashMap<>();
        groupInfo.put("", (me, form, body) -> group(Long.parseLong(form.get("gid"))));
        groupInfo.put("update", (me, form, body) -> merge(group(Long.parseLong(form.get("gid"))), new JSONObject(body)));
        groupInfo.put("create", (me, form, body) -> {
            List<String> members = new ArrayList<>(Arrays.asList(form.get("uids").split(",")));
            long gid = create(me, members);
            merge(groups.get(gid), new JSONObject().put("nickname", form.get("nickname")).put("avatarUrl", form.get("avatarUrl"))
                    .put("description", form.get("description")).put("memberCapability", Integer.parseInt(form.get("memberCapability"))));
            return new JSONObject().put("groupId", String.valueOf(gid));
        });
        groupInfo.put("remove", (me, form, body) -> {
            groups.remove(Long.parseLong(form.get("gid")));
            im.groups.remove(Long.parseLong(form.get("gid")));
            return new JSONObject();
        });
        groupInfo.put("group/member", (me, form, body) -> {
            JSONArray member = new JSONArray();
            for (String uid : members(Long.parseLong(form.get("gid")))) {
                member.put(uid + "@" + form.get("domain"));
            }
            return new JSONObject().put("member", member);
        });
        groupInfo.put("join", (me, form, body) -> join(Long.parseLong(form.get("gid")), Arrays.asList(form.get("uids").split(","))));
        groupInfo.put("leave", (me, form, body) -> leave(Long.parseLong(form.get("gid")), Arrays.asList(form.get("uids").split(","))));
        groupInfo.put("user/group", (me, form, body) -> new JSONObject().put("groups", new JSONArray(groupsOf(me))));
        serve(server, "/api/public/group/info/", groupInfo);

        Map<String, Call> group = new ConcurrentHashMap<>();
        group.put("list", (me, form, body) -> {
            JSONArray list = new JSONArray();
            for (long gid : groupsOf(me)) {
                list.put(group(gid));
            }
            return list;
        });
        group.put("info", (me, form, body) -> group(Long.parseLong(form.get("gid"))));
        group.put("rename", (me, form, body) -> group(Long.parseLong(form.get("gid"))).put("nickname", form.get("name")));
        group.put("members", (me, form, body) -> new JSONArray(members(Long.parseLong(form.get("gid")))));
        group.put("invite", (me, form, body) -> join(Long.parseLong(form.get("gid")), list(form.get("uid"))));
        group.put("remove", (me, form, body) -> leave(Long.parseLong(form.get("gid")), list(form.get("uid"))));
        group.put("follow", (me, form, body) -> {
            followedGroups.computeIfAbsent(me, k -> new CopyOnWriteArraySet<>()).add(Long.parseLong(form.get("gid")));
            return new JSONObject();
        });
        group.put("unfollow", (me, form, body) -> {
            followedGroups.computeIfAbsent(me, k -> new CopyOnWriteArraySet<>()).remove(Long.parseLong(form.get("gid")));
            return new JSONObject();
        });
        group.put("leave", (me, form, body) -> leave(Long.parseLong(form.get("gid")), List.of(me)));
        group.put("create", (me, form, body) -> new JSONObject().put("gid", String.valueOf(create(me, list(form.get("invitee"))))));
        serve(server, "/api/public/group/", group);
    }

    private static List<String> list(String jsonArray) throws Exception {
        List<String> values = new ArrayList<>();
        JSONArray array = new JSONArray(jsonArray == null ? "[]" : jsonArray);
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getString(i));
        }
        return values;
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!from.isNull(key)) {
                into.put(key, from.get(key));
            }
        }
        return into;
    }

    private JSONObject user(String uid) throws Exception {
        JSONObject profile = users.get(uid);
        if (profile == null) {
            profile = new JSONObject().put("uid", uid).put("nickname", "user " + uid);
            users.put(uid, profile);
        }
        return profile;
    }

    private Set<String> roster(String uid) {
        return rosters.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<>());
    }

    private JSONArray profiles(Set<String> uids) throws Exception {
        JSONArray profiles = new JSONArray();
        for (String uid : uids) {
            profiles.put(user(uid));
        }
        return profiles;
    }

    private List<String> members(long gid) {
        return im.groups.getOrDefault(gid, new CopyOnWriteArrayList<>());
    }

    private JSONObject group(long gid) throws Exception {
        JSONObject info = groups.get(gid);
        if (info == null) {
            throw new IllegalArgumentException("no group " + gid);
        }
        return info.put("memberCount", members(gid).size());
    }

    private long create(String master, List<String> invitees) throws Exception {
        long gid = gids.incrementAndGet();
        List<String> members = new CopyOnWriteArrayList<>(invitees);
        if (!members.contains(master)) {
            members.add(0, master);
        }
        im.groups.put(gid, members);
        groups.put(gid, new JSONObject().put("gid", String.valueOf(gid)).put("master", master).put("nickname", "group " + gid));
        return gid;
    }

    private JSONObject join(long gid, List<String> uids) throws Exception {
        List<String> members = im.groups.computeIfAbsent(gid, k -> new CopyOnWriteArrayList<>());
        for (String uid : uids) {
            if (!members.contains(uid)) {
                members.add(uid);
            }
        }
        return group(gid);
    }

    private JSONObject leave(long gid, List<String> uids) throws Exception {
        members(gid).removeAll(uids);
        return group(gid);
    }

    private List<Long> groupsOf(String uid) {
        List<Long> mine = new ArrayList<>();
        for (Map.Entry<Long, List<String>> group : im.groups.entrySet()) {
            if (group.getValue().contains(uid) && groups.containsKey(group.getKey())) {
                mine.add(group.getKey());
            }
        }
        return mine;
    }
}
