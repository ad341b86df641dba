/*
 * Sends the same history requests as HistoryServiceImple but adds privacy=private to every request
 * built through performGetRequest or performPostRequest, so conversationSynced, which bypasses
 * them, does not get it.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PrivacyHistoryService extends HistoryServiceImple {
    /**
     * Hides the parent's static getInstance and uses its own holder, so the two singletons stay
     * separate.
     */
    public static HistoryServiceApi getInstance() {
        return PrivacyHistoryService.SingletonHolder.INSTANCE;
    }

    @Override
    protected JSONObject performGetRequest(String path, Bundle params) {
        // The privacy field is added before super adds version, so both travel with the request.
        params.putString("privacy", "private");
        return super.performGetRequest(path, params);
    }

    @Override
    protected JSONObject performPostRequest(String path, FormBody.Builder builder) {
        builder.add("privacy", "private");
        return super.performPostRequest(path, builder);
    }
    private static class SingletonHolder {
        private static final PrivacyHistoryService INSTANCE = new PrivacyHistoryService();
    }

}
