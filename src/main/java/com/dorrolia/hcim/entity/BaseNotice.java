/*
 * Notice message that reuses all BaseMessage fields and adds a customType string, carried in the
 * same Parcel stream after the parent's fields.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNotice extends BaseMessage implements Parcelable {

    private String customType;

    public BaseNotice(String body) {
        super(body);
    }

    public String getCustomType() {
        return customType;
    }

    public BaseNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    @Override
    public BaseMessage setBody(String body) {
        return this;
    }

    @Override
    public Type getType() {
        // Always reports CUSTOM and writes notice into that constant's customType, so
        // CUSTOM.getCustomType() returns notice afterwards for every message.
        return Type.CUSTOM.setCustomType("notice");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        dest.writeString(this.customType);
    }

    protected BaseNotice(Parcel in) {
        super(in);
        this.customType = in.readString();
    }

    public static final Parcelable.Creator<BaseNotice> CREATOR = new Parcelable.Creator<BaseNotice>() {
        @Override
        public BaseNotice createFromParcel(Parcel source) {
            return new BaseNotice(source);
        }

        @Override
        public BaseNotice[] newArray(int size) {
            return new BaseNotice[size];
        }
    };
}
