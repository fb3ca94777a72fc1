/*
 * Builds a subscription request for conversations filtered by consumer, brand, agents, update-time
 * window, an ETTR bound and states, and parses the reply. writeBody maps sentinel values to JSON
 * null and copies both arrays into JSON arrays. It also sends the state list under two keys. The
 * nested SubscriptionResponse takes the subscription id from the reply body and rejects a reply
 * without one.
 */
package com.evdedex.api.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.BaseResponse;

public class SubscribeExConversationsRequest extends BaseRequest {
    public String[] agentIds;
    public String consumerId;
    public String brandId;
    /**
     * For both time fields, -1 means no bound and is sent as JSON null.
     */
    public long maxLastUpdatedTime;
    public long minLastUpdatedTime;
    /**
     * A value of zero or below is sent as JSON null.
     */
    public int maxETTR;
    public String[] convState;

    public SubscribeExConversationsRequest(String consumerId, long maxLastUpdatedTime, long minLastUpdatedTime, String[] agentIds, String brandId, int maxETTR, String[] convState) {
        this.consumerId = consumerId;
        this.maxLastUpdatedTime = maxLastUpdatedTime;
        this.minLastUpdatedTime = minLastUpdatedTime;
        this.agentIds = agentIds;
        this.brandId = brandId;
        this.maxETTR = maxETTR;
        this.convState = convState;
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        // Only exactly -1 maps to null; any other negative number is sent as is.
        body.put("maxLastUpdatedTime", maxLastUpdatedTime != -1 ? maxLastUpdatedTime : JSONObject.NULL);
        body.put("minLastUpdatedTime", minLastUpdatedTime != -1 ? minLastUpdatedTime : JSONObject.NULL);

        JSONArray agentIdsArray = new JSONArray();
        // agentIds and convState must be non-null; an empty array produces an empty JSON array.
        for (String agentId : agentIds) {
            agentIdsArray.put(agentId);
        }
        body.put("agentIds", agentIdsArray);
        body.put("consumerId", consumerId);
        body.put("brandId", brandId);
        body.put("maxETTR", maxETTR > 0 ? maxETTR : JSONObject.NULL);
        JSONArray convStateArray = new JSONArray();
        for (String state : convState) {
            convStateArray.put(state);
        }
        body.put("convState", convStateArray);

        // both convState and stage are sent with the same value
        body.put("stage", convStateArray);
        json.put("body", body);
    }

    @Override
    public String getAction() {
        return "cqm.SubscribeExConversations";
    }

    public static class SubscriptionResponse extends BaseResponse {
        public Subscription subscription = new Subscription();

        public SubscriptionResponse(JSONObject json) throws JSONException {
            super(json);
            JSONObject body = json.getJSONObject("body");
            // getString throws when the key is absent. An empty string passes it, so the explicit
            // check turns "" into a JSONException as well.
            subscription.subscriptionId = body.getString("subscriptionId");
            if (TextUtils.isEmpty(subscription.subscriptionId)) {
                throw new JSONException("no subscription id");
            }
        }

        public static class Subscription {
            public String subscriptionId;
        }
    }
}
