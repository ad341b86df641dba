/*
 * Builds and takes apart XMPP-style identifiers: message ids made from user, time, device type and
 * a content hash, jids made from a user id and the configured service name, and user or group
 * parts read back out of jids.
 */
package com.dorrolia.hcim.utils.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.NumUtils;
import com.dorrolia.hcim.utils.encode.EncoderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPUtils {

    @Deprecated
    public static String genMessageId(Context context, String userId, String content){
        return genMessageId(context, NumUtils.parseLong(userId), content);
    }

    @Deprecated
    public static String genMessageId(Context context, long userId, String content) {
        long timestamp = System.currentTimeMillis();
        String suser = EncoderUtils.toHexStr(userId, 8);
        String stime = EncoderUtils.toHexStr(timestamp, 11);
        boolean isTab = HCTools.isTablet(context);
        String scnt =  EncoderUtils.encode16BitMD5(content);
        // The id is the user hex, then the time hex, then one digit (1 for a tablet, 0 otherwise),
        // then the content's 16-bit MD5 string.
        return suser + stime + (isTab ? 1 : 0) + scnt;
    }

    public static String getJabberID(long userId) {
        String domain = HCSDK.INSTANCE.getConfig().getServiceName();
        // For example, user 42 with service name host gives 42@host.
        return userId + "@" + domain;
    }

    private static final Pattern JID_PATTERN = Pattern.compile("^(\\w+)@(muc\\.)?(\\w+)(/(.+))?$");
    /**
     * Extract userid from jid
     *
     * @return userid
     */
    public static String parseUserId(String jid) {
        if (TextUtils.isEmpty(jid))
            return jid;

        Matcher matcher = JID_PATTERN.matcher(jid);
        return matcher.find() ? matcher.group(1) : jid;
    }

    public static String[] getGroupIdAndNicknameByFrom(String from) {

        String[] strings = {"",""};
        try {
            if (!TextUtils.isEmpty(from)){

                String groupId = from.substring(0,from.indexOf("@muc.")) + "@muc.";

                String nickname = from.contains("/") ? from.substring(from.lastIndexOf("/") + 1,from.length()) : "";

                strings[0] = groupId;
                strings[1] = nickname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;
    }
}
