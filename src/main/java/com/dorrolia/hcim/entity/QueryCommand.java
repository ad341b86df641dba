/*
 * Parses a command naming a target app from JSON, and can build a newline-terminated JSON report
 * for the current user. fill returns null when the app key is missing or empty. The Parcel
 * constructor reads fields in the same order that writeToParcel writes them: base fields first,
 * then target.
 */
package com.dorrolia.hcim.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.HCPrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCommand extends BaseCommand implements Parcelable {
    private String target;

    private QueryCommand(String target) {
        super("");
        this.target = target;
    }

    /**
     * optString gives an empty string for a missing key, so the isEmpty check covers both a
     * missing and an empty app value.
     */
    public static QueryCommand fill(JSONObject jsonObject) {
        try {
            String target = jsonObject.optString("app");
            if (TextUtils.isEmpty(target)) {
                return null;
            }

            return new QueryCommand(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The report holds the user id from HCPrefUtils, today's date as yyyy-MM-dd in the default
     * locale, the configured business, and the flag nested as a JSON string; for flag true,
     * content is the text {"i":true}. Any JSONException or NullPointerException raised while
     * building it, including one from reading the config, yields null.
     */
    private String buildJson(Context context, boolean flag) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("u", HCPrefUtils.getUid(context));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            jsonObject.put("s", formatter.format(date));
            jsonObject.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            jsonObject.put("p", "2");
            jsonObject.put("t", "2");
            JSONObject content = new JSONObject();
            content.put("i", flag);
            jsonObject.put("content", content.toString());
            return jsonObject.toString() + '\n';
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.target);
    }

    protected QueryCommand(Parcel in) {
        super(in);
        this.target = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QueryCommand> CREATOR = new Parcelable.Creator<QueryCommand>() {
        @Override
        public QueryCommand createFromParcel(Parcel source) {
            return new QueryCommand(source);
        }

        @Override
        public QueryCommand[] newArray(int size) {
            return new QueryCommand[size];
        }
    };
}
