/*
 * Collects options for how a conversation view shows history (closed conversations, which state to
 * show, a day limit and its date basis), plus a campaign object and a welcome message, and parcels
 * them. Setters return this so calls can be chained. setIncludeClosed reads stateToDisplay, and
 * hasHistoryFilter reads stateToDisplay and maxDays, so the defaults below decide what an
 * untouched instance reports.
 */
package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.model.LPWelcomeMessage;

public class ConversationViewParams implements Parcelable {

    private LPWelcomeMessage welcomeMessage;
    /*
      include closed conversations
      */
    boolean includeClosed = false;
    /*
    display conversation by state.
     */
    LPConversationsHistoryStateToDisplay stateToDisplay = LPConversationsHistoryStateToDisplay.ALL;
    /*
    display conversations that started during max days before current date
     */
    LPConversationHistoryMaxDaysDateType maxDaysType = LPConversationHistoryMaxDaysDateType.startConversationDate;
    /**
     * -1 means no day limit; hasHistoryFilter treats any other value as an active filter.
     */
    int maxDays = -1;

    CampaignInfo campaignInfo;

    public ConversationViewParams(){
        // Only the no-arg constructor creates a welcome message; the Parcel constructor takes
        // whatever was written, which may be null.
        welcomeMessage = new LPWelcomeMessage(null);
    }

    protected ConversationViewParams(Parcel in) {
        includeClosed = in.readByte() != 0;
        campaignInfo = in.readParcelable(CampaignInfo.class.getClassLoader());
        maxDays = in.readInt();
        // Both enums travel as ordinals, so reader and writer need the same constant order; an
        // out-of-range index throws ArrayIndexOutOfBoundsException.
        maxDaysType = LPConversationHistoryMaxDaysDateType.values()[in.readInt()];
        stateToDisplay = LPConversationsHistoryStateToDisplay.values()[in.readInt()];
        // Read order mirrors writeToParcel: flag byte, campaign, maxDays, the two ordinals, then
        // the welcome message.
        welcomeMessage = in.readParcelable(ConversationViewParams.class.getClassLoader());
    }

    public static final Creator<ConversationViewParams> CREATOR = new Creator<ConversationViewParams>() {
        @Override
        public ConversationViewParams createFromParcel(Parcel in) {
            return new ConversationViewParams(in);
        }

        @Override
        public ConversationViewParams[] newArray(int size) {
            return new ConversationViewParams[size];
        }
    };

    /**
     * <b>Optional.</b>
     * include closed conversations.<br>
     * default:false
     * @param status true to include closed conversation, false otherwise
     * @return self
     */
    public ConversationViewParams setIncludeClosed(boolean status) {
        this.includeClosed = status;
        // When stateToDisplay is CLOSE, a request to exclude closed conversations is overridden
        // and includeClosed stays true.
        if (!includeClosed && stateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
            includeClosed = true;
        }
        return this;
    }

    /**
     * <b>Optional.</b>
     * set campaign parameters object.
     * @param campaignInfo campaign parameters object
     * @return self
     */
    public ConversationViewParams setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
        return this;
    }

    public LPConversationsHistoryStateToDisplay getStateToDisplay() {
        return stateToDisplay;
    }

    public LPConversationHistoryMaxDaysDateType getMaxDaysType() {
        return maxDaysType;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public boolean isIncludeClosed() {
        return includeClosed;
    }

    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    public boolean hasHistoryFilter() {
        // With the defaults ALL and -1 this is false; setting maxDays to 7, or any state other
        // than ALL, makes it true.
        return stateToDisplay != LPConversationsHistoryStateToDisplay.ALL || maxDays != -1;
    }

    public LPWelcomeMessage getWelcomeMessage(){
        return welcomeMessage;
    }

    @Override
    public String toString() {
        return "State To Display = " + stateToDisplay.name() + ", Max Days = " + maxDays + ", Max Days Type = " + maxDaysType.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (includeClosed ? 1 : 0));
        dest.writeParcelable(campaignInfo, flags);
        dest.writeInt(maxDays);
        dest.writeInt(maxDaysType.ordinal());
        dest.writeInt(stateToDisplay.ordinal());
        dest.writeParcelable(welcomeMessage, flags);
    }
}
