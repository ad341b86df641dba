/*
 * Builds a sync result from a server JSON object. Each entry of its "conversations" array becomes
 * a Conversation read with the given protocol.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations the server lists for a sync, each read with the requested protocol.
 */
public class ConversationSync {
    private final List<Conversation> conversations = new ArrayList<>();

    public static ConversationSync fill(JSONObject jsonObject, String protocol) {
        ConversationSync sync = new ConversationSync();
        JSONArray array = jsonObject.optJSONArray("conversations");
        // A missing array gives an empty sync. Entries for which Conversation.fill returns null
        // are skipped, so the list can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            Conversation conversation = Conversation.fill(array.optJSONObject(i), protocol);
            if (conversation != null) {
                sync.conversations.add(conversation);
            }
        }
        return sync;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }
}
