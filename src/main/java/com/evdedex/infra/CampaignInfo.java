/*
 * Holds campaign and engagement identifiers plus optional session, visitor, context and connector
 * strings, and flattens them into an Android Parcel. The public constructors reject a null
 * campaign or engagement id, while the Parcel path tolerates null for both by writing a presence
 * byte before each Long. writeToParcel and the Parcel constructor must agree on field order: two
 * flagged longs, then the four strings.
 */
package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignInfo implements Parcelable {
    private Long campaignId;
    private Long engagementId;
    private String sessionId;
    private String visitorId;
    private String contextId;
    private String connectorId;

    /**
     * Shorter form that passes a null connectorId to the full constructor.
     */
    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String sessionId, String visitorId) throws BadArgumentException {
        this(campaignId, engagementId, contextId, null, sessionId, visitorId);
    }

    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String connectorId, String sessionId, String visitorId) throws BadArgumentException {
        // Only the two Long ids are checked; any of the four strings may be null.
        if(campaignId == null || engagementId == null)
            throw new BadArgumentException("campaignId and engagement cannot be null");
        this.campaignId = campaignId;
        this.engagementId = engagementId;
        this.contextId = contextId;
        this.connectorId = connectorId;

        this.sessionId = sessionId;
        this.visitorId = visitorId;
    }


    protected CampaignInfo(Parcel in) {
        // A zero presence byte means the Long was written as null; otherwise a long follows, so
        // byte 1 then 42 restores campaignId 42.
        if (in.readByte() == 0) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        if (in.readByte() == 0) {
            engagementId = null;
        } else {
            engagementId = in.readLong();
        }
        // Strings are read in the same order writeToParcel emits them: session, visitor, context,
        // connector.
        sessionId = in.readString();
        visitorId = in.readString();
        contextId = in.readString();
        connectorId = in.readString();
    }

    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {
        @Override
        public CampaignInfo createFromParcel(Parcel in) {
            return new CampaignInfo(in);
        }

        @Override
        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };

    public Long getCampaignId() {
        return campaignId;
    }

    public Long getEngagementId() {
        return engagementId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getContextId() {
        return contextId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Long cannot be unboxed for writeLong, so a flag byte precedes it: 0 alone for
        // null, or 1 followed by the value.
        if (campaignId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(campaignId);
        }
        if (engagementId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(engagementId);
        }
        dest.writeString(sessionId);
        dest.writeString(visitorId);
        dest.writeString(contextId);
        dest.writeString(connectorId);
    }

    @Override
    public String toString() {
        return "CampaignInfo{" +
                "mCampaignId=" + campaignId +
                ", mEngagementId=" + engagementId +
                ", mSessionId=" + sessionId +
                ", mVisitorId=" + visitorId +
                ", mContextId=" + contextId +
                ", mConnectorId=" + connectorId +
                '}';
    }
}
