package com.evdedex.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The message the conversation screen shows the consumer before the conversation starts, and how
 * often: only in the first conversation or in every one. A null message shows none.
 */
public class LPWelcomeMessage implements Parcelable {

    public enum MessageFrequency {
        FIRST_TIME_CONVERSATION,
        EVERY_CONVERSATION
    }

    public String welcomeMessage;
    public MessageFrequency messageFrequency = MessageFrequency.FIRST_TIME_CONVERSATION;

    public LPWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    protected LPWelcomeMessage(Parcel in) {
        this.welcomeMessage = in.readString();
        this.messageFrequency = MessageFrequency.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(welcomeMessage);
        dest.writeInt(messageFrequency.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LPWelcomeMessage> CREATOR = new Creator<LPWelcomeMessage>() {
        @Override
        public LPWelcomeMessage createFromParcel(Parcel in) {
            return new LPWelcomeMessage(in);
        }

        @Override
        public LPWelcomeMessage[] newArray(int size) {
            return new LPWelcomeMessage[size];
        }
    };
}
