/*
 * Builds the consumer's request for a new conversation, as the body that BaseRequest.toJson wraps
 * with the request id and this action name. All fields are fixed in the constructor, so repeated
 * toJson calls send the same values. writeBody fills the inherited body rather than the JSON it is
 * given; toJson then adds that body because the envelope has none.
 */
package com.evdedex.api.request;

import android.text.TextUtils;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.CampaignInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The consumer asking the brand for a new conversation ("cm.ConsumerRequestConversation"), with
 * the campaign it came from, if any. Each request gets a transaction id.
 */
public class ConsumerRequestConversation extends BaseRequest {
    public final String campaignInfo;
    public final TTRType ttrType;
    public final String brandId;
    public final String skillId;
    public final CampaignInfo campaign;
    /**
     * Drawn once per instance, so every send of this request carries the same id inside
     * conversationContext.
     */
    public final String transactionId = UUID.randomUUID().toString();
    public final boolean isOutbound;
    public final boolean richContent = true;

    public ConsumerRequestConversation(String campaignInfo, TTRType ttrType, String brandId, String skillId, CampaignInfo campaign) {
        this.campaignInfo = campaignInfo;
        this.ttrType = ttrType;
        this.brandId = brandId;
        this.skillId = skillId;
        this.campaign = campaign;
        // Any non-empty campaign string, such as "abc", marks the request outbound; null or ""
        // leaves it false.
        this.isOutbound = !TextUtils.isEmpty(campaignInfo);
    }

    @Override
    public String getAction() {
        return "cm.ConsumerRequestConversation";
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        body.put("brandId", brandId);
        // Uses the enum constant's name, so ttrType must not be null.
        body.put("ttrDefName", ttrType.name());
        body.put("channelType", "MESSAGING");
        body.put("conversationContext", new JSONObject().put("type", "SharkContext").put("lang", "en-GB").put("transactionId", transactionId));
        // A null or empty skill id is left out of the body, not sent blank.
        if (!TextUtils.isEmpty(skillId)) {
            body.put("skillId", skillId);
        }
        if (campaign != null) {
            body.put("campaignInfo", new JSONObject().put("campaignId", campaign.getCampaignId()).put("engagementId", campaign.getEngagementId())
                    .put("contextId", campaign.getContextId()));
        }
    }
}
