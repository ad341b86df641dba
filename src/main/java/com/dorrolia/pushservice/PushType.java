/*
 * Enumerates the push channels, each with an int value. Each constant also carries mutable key,
 * id, secret and handler fields. Because enum constants are single shared instances, setting these
 * fields on one reference changes them for every user of that constant. toString and valueOfJson
 * write and read the same JSON keys.
 */
package com.dorrolia.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

public enum PushType {    
    /**
     * The values run 0 to 9 and equal each constant's ordinal. valueOfJson indexes values() by
     * value, so the order and the numbers must stay in step.
     */
    ERROR_PUSH_TYPE(0),
    MI_PUSH(1),
    HW_PUSH(2),
    /**
     * TIGASE_PUSH and PEC override isEarthChannel to return true whatever mEarthChannel holds.
     * Every other constant returns mEarthChannel.
     */
    TIGASE_PUSH(3) {
        @Override
        public boolean isEarthChannel() {
            return true;
        }
    },
    FLYME_PUSH(4),
    FXC_PUSH(5),
    OP_PUSH(6), //Oppo推送
    @Deprecated
    PEC(7) {
        @Override
        public boolean isEarthChannel() {
            return true;
        }
    }, //老EC推送
    VIVO_PUSH(8), //vivo推送
    DEVICE_SIGNAL_PUSH(9); //device signal推送

    private int mValue;
    private boolean mEarthChannel = false;
    private String key;
    private String id;
    private String secret;
    private IPushMessageHandler messageHandler;

    private PushType(int value) {
        this.mValue = value;
    }

    public int value() {
        return mValue;
    }

    public boolean isEarthChannel() {
        return mEarthChannel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public IPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(IPushMessageHandler hander) {
        this.messageHandler = hander;
    }

    @Override
    public String toString() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("key", key);
            jsObj.put("id", id);
            jsObj.put("secret", secret);
            jsObj.put("isEarthChannel", isEarthChannel());
            jsObj.put("value", mValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Writes into the shared constant rather than a copy. If "value" is missing, the JSONException
     * is caught and ERROR_PUSH_TYPE is returned untouched. An out-of-range value such as 10 throws
     * ArrayIndexOutOfBoundsException, which is not caught here. Example: {"value":3,"key":"k"}
     * yields TIGASE_PUSH with key "k" and empty id and secret, since optString returns "" for
     * missing keys.
     */
    public static PushType valueOfJson(JSONObject jsonObject) {
        PushType pt = ERROR_PUSH_TYPE;
        try {
            int value = jsonObject.getInt("value");
            pt = PushType.values()[value];
            // optBoolean gives false when the key is absent. For TIGASE_PUSH and PEC this stored
            // flag has no effect on isEarthChannel.
            pt.mEarthChannel = jsonObject.optBoolean("isEarthChannel");
            pt.key = jsonObject.optString("key");
            pt.id = jsonObject.optString("id");
            pt.secret = jsonObject.optString("secret");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pt;
    }
}
