/*
 * Parses a JSON conversation-history list response into a total count, an optional next-page link
 * and a list of conversation history records. All parsing happens in the constructor, and callers
 * read the public fields afterwards. A response without the metadata object keeps the defaults:
 * count 0, conversations null and nextHref null. A JSON error stops parsing and leaves whatever
 * fields were already set.
 */
package app.account;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.infra.errors.ErrorCode;

import app.logging.EvdeDex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationsResponse {

    private static final String TAG = "IncaGetConversationsListResponse";
    final String _responseMetadata = "_responseMetadata";
    final String _count = "count";
    final String _next = "next";
    final String _href = "href";
    final String _conversationHistoryMetadataRecords = "conversationHistoryMetadataRecords";
    /**
     * Stays 0 when the metadata object or its count key is absent, because optInt returns 0 for a
     * missing key.
     */
    public int count = 0;
    /**
     * Null until the records array is read; after that it holds only the records that parsed.
     */
    public ArrayList<com.evdedex.api.response.model.ConversationHistory> conversations = null;
    public String nextHref;

    public ConversationsResponse(String jsonString) {
        try {
            JSONObject responseJson = new JSONObject(jsonString);

            // Without metadata the response is treated as having no conversations, and every field
            // keeps its default.
            if (!responseJson.has(_responseMetadata)) {
                EvdeDex.debug(TAG, "Missing _responseMetadata field. This could be a new user.", null);
                return;
            }

            JSONObject metadata = responseJson.getJSONObject(_responseMetadata);
            this.count = metadata.optInt(_count);
            JSONObject next = metadata.optJSONObject(_next);

            if (next != null) {
                this.nextHref = next.optString(_href);
            }


            // getJSONArray throws when the key is absent. That lands in the outer catch with count
            // and nextHref already set but conversations still null.
            JSONArray jsonConversations = responseJson.getJSONArray(_conversationHistoryMetadataRecords);
            this.conversations = new ArrayList<>(jsonConversations.length());

            for (int i = 0; i < jsonConversations.length(); i++) {
                JSONObject conversation = jsonConversations.getJSONObject(i);
                // A bad record is logged in masked form and skipped, so the remaining records
                // still load.
                try {
                    com.evdedex.api.response.model.ConversationHistory conversationHistory = new com.evdedex.api.response.model.ConversationHistory(conversation);
                    this.conversations.add(conversationHistory);
                } catch (BadConversationException e) {
                    EvdeDex.warning(TAG, "Failed to create new ConversationINCADetails from conversation: " + EvdeDex.maskSensitive(conversation), e);
                }
            }
        } catch (JSONException e) {
            EvdeDex.error(TAG, ErrorCode.ERR_000000D1, "Failed to parse INCA response details.", e);
        }
    }
}
