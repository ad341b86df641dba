/*
 * Unwraps a push payload by reading the string under the JSON key "message" and passing it to the
 * base parser, which gets "" if the key is absent and null if the payload isn't valid JSON.
 */
package com.dorrolia.impushservice.parser;

import com.dorrolia.commom.data.PushMessageEntity;
import com.dorrolia.commom.parser.MessageParser;

import org.json.JSONObject;

public class QYMessageParser extends MessageParser {
    @Override
    public PushMessageEntity parseMessageEntity(String message) {
        String nodesJson = null;
        try {
            JSONObject json = new JSONObject(message);
            nodesJson = json.optString("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.parseMessageEntity(nodesJson);
    }
}
