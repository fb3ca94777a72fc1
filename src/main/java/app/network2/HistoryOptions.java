/*
 * Holds the conversation-history display settings and carries them across a Parcel. The settings
 * are whether history is enabled, which conversation state to show, a day limit with its date
 * type, a welcome message and campaign settings. The default constructor gives unfiltered history
 * showing ALL with no day limit; isFiltered reports any departure from that. setEnabled refuses to
 * disable history while only CLOSE conversations are shown. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package app.network2;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.LPConversationHistoryMaxDaysDateType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.model.LPWelcomeMessage;

public class HistoryOptions implements Parcelable {
    public boolean enabled;
    public LPConversationsHistoryStateToDisplay stateToDisplay;
    public LPConversationHistoryMaxDaysDateType maxDaysType;
    public int maxDays;
    public LPWelcomeMessage welcomeMessage;
    public com.evdedex.infra.CampaignInfo settings;

    public HistoryOptions() {
        this.enabled = false;
        this.stateToDisplay = LPConversationsHistoryStateToDisplay.ALL;
        this.maxDaysType = LPConversationHistoryMaxDaysDateType.startConversationDate;
        // -1 means no day limit, and isFiltered relies on exactly this value.
        this.maxDays = -1;
        this.welcomeMessage = new LPWelcomeMessage(null);
    }

    /**
     * this() has just set stateToDisplay to ALL, so the CLOSE override in setEnabled cannot apply
     * here and false really disables.
     */
    public HistoryOptions(boolean paramBoolean) {
        this();
        setEnabled(paramBoolean);
    }

    /**
     * Either condition alone counts: ALL with maxDays 30 is filtered, and CLOSE with maxDays -1 is
     * filtered too.
     */
    public boolean isFiltered() {
        return (this.stateToDisplay != LPConversationsHistoryStateToDisplay.ALL) || (this.maxDays != -1);
    }

    /**
     * Disabling while stateToDisplay is CLOSE leaves enabled true. Returns this so calls can be
     * chained.
     */
    public HistoryOptions setEnabled(boolean paramBoolean) {
        this.enabled = paramBoolean;
        if ((!paramBoolean) &&
                (this.stateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE)) {
            this.enabled = true;
        }

        return this;
    }

    /**
     * Leaves out enabled, welcome message and settings.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder().append("State To Display = ");

        sb.append(this.stateToDisplay.name());
        sb.append(", Max Days = ");
        sb.append(this.maxDays);
        sb.append(", Max Days Type = ");
        sb.append(this.maxDaysType.name());
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is enabled byte, settings, maxDays, maxDaysType ordinal, stateToDisplay ordinal,
     * welcome message. Enums travel as ordinals, so both enums must keep their constant order
     * between write and read.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeByte((byte) (this.enabled ? 1 : 0));
        paramParcel.writeParcelable(this.settings, paramInt);
        paramParcel.writeInt(this.maxDays);
        paramParcel.writeInt(this.maxDaysType.ordinal());
        paramParcel.writeInt(this.stateToDisplay.ordinal());
        paramParcel.writeParcelable(this.welcomeMessage, paramInt);
    }

    /**
     * settings is never set by the other constructors and may arrive null; readParcelable returns
     * null for a null that was written.
     */
    public HistoryOptions(Parcel paramParcel) {
        this.enabled = (paramParcel.readByte() != 0);
        this.settings = ((com.evdedex.infra.CampaignInfo)paramParcel.readParcelable(com.evdedex.infra.CampaignInfo.class.getClassLoader()));
        this.maxDays = paramParcel.readInt();
        this.maxDaysType = LPConversationHistoryMaxDaysDateType.values()[paramParcel.readInt()];
        this.stateToDisplay = LPConversationsHistoryStateToDisplay.values()[paramParcel.readInt()];

        this.welcomeMessage = ((LPWelcomeMessage)paramParcel.readParcelable(HistoryOptions.class.getClassLoader()));
    }

    public static final Parcelable.Creator<HistoryOptions> CREATOR = new Parcelable.Creator<HistoryOptions>() {
        public HistoryOptions createFromParcel(Parcel paramAnonymousParcel) {
            return new HistoryOptions(paramAnonymousParcel);
        }

        public HistoryOptions[] newArray(int paramAnonymousInt) {
            return new HistoryOptions[paramAnonymousInt];
        }
    };
}
