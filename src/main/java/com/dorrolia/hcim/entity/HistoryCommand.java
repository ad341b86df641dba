/*
 * Wraps one command history entry, holding either a parsed BaseCommand or the raw content string,
 * plus its business tag.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.CloudProtoMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryCommand {
    static final String PROTOCOL_QIM = "qim";
    private String mBusiness;
    private String mContent;
    private BaseCommand mBaseCommand;

    public static HistoryCommand fill(JSONObject jsonObject, String defaultProtocol, String uuid) {
        HistoryCommand command = new HistoryCommand();

        if (!jsonObject.isNull("content")) {
            String mContent = jsonObject.optString("content");

            // Parsing is tried only for the qim protocol; other protocols keep content as raw
            // text.
            if (PROTOCOL_QIM.equals(defaultProtocol)) {
                BaseMessage to = CloudProtoMessageParser.parse(mContent, uuid);
                // A parse result that is not a BaseCommand, including null, is dropped and the raw
                // content is kept instead.
                if (to instanceof BaseCommand) {
                    command.setBaseCommand((BaseCommand) to);
                }
            }

            // So at most one of baseCommand and content is set; both stay null when content is
            // absent.
            if (command.getBaseCommand() == null) {
                command.setContent(mContent);
            }
        }

        if (!jsonObject.isNull("business")) {
            command.setBusiness(jsonObject.optString("business"));
        }
        return command;
    }

    public static List<HistoryCommand> fillList(JSONArray jsonObject, String defaultProtocol, String uuid) {
        // Null input gives null, while an empty array gives an empty list.
        if (jsonObject == null) {
            return null;
        }

        List<HistoryCommand> result = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            // uuid and defaultProtocol are passed unchanged to each entry.
            result.add(fill(jsonObject.optJSONObject(i), defaultProtocol, uuid));
        }
        return result;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public HistoryCommand setBusiness(String business) {
        mBusiness = business;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    private void setContent(String content) {
        mContent = content;
    }

    public BaseCommand getBaseCommand() {
        return mBaseCommand;
    }

    private void setBaseCommand(BaseCommand baseCommand) {
        mBaseCommand = baseCommand;
    }
}
