package com.evdedex.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.account.QuickRepliesStore;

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

    /**
     * The welcome message's quick replies as the quick-replies store keeps them: in the welcome's
     * own dialog, with its sequence (-4). connected tells whether the consumer can answer them now.
     * The welcome message holds only its text and frequency, no reply options, so there are no
     * replies to keep (null JSON) whether connected or not.
     */
    public QuickRepliesStore b(boolean connected) {
        return new QuickRepliesStore(null, "KEY_WELCOME_DIALOG_ID", -4);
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
