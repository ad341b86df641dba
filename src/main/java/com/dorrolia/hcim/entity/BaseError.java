/*
 * Error value holding one text field, errorInfo, which can travel through Java serialization or an
 * Android Parcel.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseError implements Serializable, Parcelable {
    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public BaseError setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    @Override
    public String toString() {
        // May return null when no errorInfo was set.
        return errorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only errorInfo; the Parcel constructor below reads that single string back, so
        // both must change together.
        dest.writeString(this.errorInfo);
    }

    public BaseError() {
    }

    protected BaseError(Parcel in) {
        this.errorInfo = in.readString();
    }

    public static final Parcelable.Creator<BaseError> CREATOR = new Parcelable.Creator<BaseError>() {
        @Override
        public BaseError createFromParcel(Parcel source) {
            return new BaseError(source);
        }

        @Override
        public BaseError[] newArray(int size) {
            return new BaseError[size];
        }
    };
}
