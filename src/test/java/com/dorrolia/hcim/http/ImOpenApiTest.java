/*
 * Exercises four HTTP service facades against the test server for user 40001 and its issued token.
 * The group and user info APIs return typed bodies and success flags. The group and user service
 * APIs return raw JSON strings through getData. Each call passes the token itself, so the tests
 * issue it and start the SDK but never log in.
 */
package com.dorrolia.hcim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolia.hcim.entity.BaseGroup;
import com.dorrolia.hcim.entity.BaseUser;
import com.dorrolia.hcim.entity.RecentRoster;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/**
 * The user and group services against the stand-in's open API, for user 40001.
 */
@RunWith(RobolectricTestRunner.class)
public class ImOpenApiTest {
    private static final String ME = "40001";
    private static final String TOKEN = "token-40001";
    private static final String DOMAIN = "paopao";

    @Before
    public void userKnown() throws Exception {
        // Runs before every test; issuing the token makes the server accept it on the calls below.
        TestServer.get().im.issueToken(ME, TOKEN);
        TestServer.startSdk();
    }

    @Test
    public void groupInfoIsCreatedReadUpdatedJoinedAndLeft() {
        GroupInfoApi groups = GroupInfoService.getInstance();
        BaseGroup team = new BaseGroup().setNickname("team").setDescription("first").setAvatarUrl("a.png").setMaster(ME);
        // The creator plus the invited 40002 gives the member count of 2 read back below.
        String gid = groups.create(TOKEN, "1", "4.0", DOMAIN, team, Collections.singletonList("40002")).getBody().getGid();

        BaseGroup read = groups.get(TOKEN, "1", "4.0", DOMAIN, gid).getBody();
        assertEquals("team", read.getNickname());
        assertEquals(2, read.getMemberCount());
        assertTrue(groups.update(TOKEN, "1", "4.0", DOMAIN, gid, new BaseGroup().setGid(gid).setDescription("second")).isSuccess());
        assertEquals("second", groups.get(TOKEN, "1", "4.0", DOMAIN, gid).getBody().getDescription());

        assertTrue(groups.join(TOKEN, "1", "4.0", DOMAIN, gid, Collections.singleton("40003")).isSuccess());
        assertTrue(groups.leave(TOKEN, "1", "4.0", DOMAIN, gid, Collections.singleton("40002")).isSuccess());
        // Joining 40003 and removing 40002 leaves ME and 40003; the comparison uses sets because
        // member order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(ME, "40003")), new HashSet<>(groups.members(TOKEN, "1", "4.0", DOMAIN, gid).getBody()));
        assertEquals(Collections.singletonList(Long.parseLong(gid)), groups.groups(TOKEN, "1", "4.0", DOMAIN, 1, 20).getBody());

        assertTrue(groups.remove(TOKEN, "1", "4.0", DOMAIN, gid).isSuccess());
        // Once removed, the group can no longer be read, and an unknown token gets code E00401.
        assertFalse(groups.get(TOKEN, "1", "4.0", DOMAIN, gid).isSuccess());
        assertEquals("E00401", groups.get("no-such-token", "1", "4.0", DOMAIN, gid).getCode());
    }

    @Test
    public void groupServiceCreatesRenamesInvitesAndLeaves() throws Exception {
        GroupServiceApi groups = GroupServiceImple.getInstance();
        // Created with 40004 invited; rename answers with the group's JSON holding the new
        // nickname.
        String gid = new JSONObject(groups.create(TOKEN, Collections.singletonList("40004")).getData()).getString("gid");
        assertEquals("club", new JSONObject(groups.rename(TOKEN, gid, "club").getData()).getString("nickname"));
        groups.invite(TOKEN, gid, Collections.singletonList("40005"));
        // ME, 40004 and 40005 give three members.
        assertEquals(3, new JSONArray(groups.members(TOKEN, gid, null, null).getData()).length());
        groups.leave(TOKEN, gid);
        // After ME leaves, the two invitees remain in invite order, and ME's group list is empty.
        assertEquals(new JSONArray(Arrays.asList("40004", "40005")).toString(), groups.members(TOKEN, gid, null, null).getData());
        assertEquals("[]", groups.list(TOKEN, null, null).getData());
    }

    @Test
    public void userInfoIsReadAndUpdated() {
        UserInfoApi users = UserInfoService.getInstance();
        assertTrue(users.update(TOKEN, ME, 1, "4.0", DOMAIN, new BaseUser(ME).setNickname("Mia")).isSuccess());
        assertEquals("Mia", users.get(TOKEN, ME, 1, "4.0", DOMAIN).getBody().getNickname());
    }

    @Test
    public void userServiceFollowsUpdatesAndKeepsRecentContacts() throws Exception {
        UserServiceApi users = UserServiceImple.getInstance();
        // Following adds 40006 as the only roster entry, and unfollowing empties the roster again.
        users.follow(TOKEN, Collections.singletonList("40006"), null);
        assertEquals("40006", new JSONArray(users.roster(TOKEN, null, null).getData()).getJSONObject(0).getString("uid"));
        users.unfollow(TOKEN, Collections.singletonList("40006"));
        assertEquals("[]", users.roster(TOKEN, null, null).getData());

        users.update(TOKEN, "f", 3, "hello", null, null);
        // The text passed to update comes back as the user's description.
        assertEquals("hello", new JSONObject(users.info(TOKEN, ME).getData()).getString("description"));

        RecentRoster group = new RecentRoster(RecentRoster.RecentRosterType.GROUP, "501");
        RecentRoster user = new RecentRoster(RecentRoster.RecentRosterType.USER, "40006");
        users.addRecentRosters(TOKEN, Arrays.asList(group, user));
        // Of the two recent entries only the user remains, with its id in "value".
        users.removeRecentRosters(TOKEN, Collections.singletonList(group));
        JSONArray recent = new JSONArray(users.getRecentRosters(TOKEN).getData());
        assertEquals(1, recent.length());
        assertEquals("40006", recent.getJSONObject(0).getString("value"));
    }
}
