package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command message; subclasses carry the commands the SDK understands, and any other command
 * arrives as a BaseCommand of type CUSTOM holding the raw content.
 */
public class BaseCommand extends BaseMessage implements Parcelable {

    public BaseCommand(String body) {
        super(body);
    }

    protected BaseCommand(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain BaseCommand, so a subclass sent through a parcel comes back as a
     * BaseCommand unless it declares its own CREATOR.
     */
    public static final Parcelable.Creator<BaseCommand> CREATOR = new Parcelable.Creator<BaseCommand>() {
        @Override
        public BaseCommand createFromParcel(Parcel source) {
            return new BaseCommand(source);
        }

        @Override
        public BaseCommand[] newArray(int size) {
            return new BaseCommand[size];
        }
    };
}
