/*
 * Represents a form submission, either built locally from an invitation id and submission id or
 * wrapped from a received JSON object. Both paths leave the JSON in submission. getMessage returns
 * that JSON, and getContent sanitizes its text form.
 */
package com.evdedex.api.request.message;

import app.logging.EvdeDex;

import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSubmissionPublishMessage extends BasePublishMessage {
    public String invitationId;
    public String submissionId;
    public JSONObject submission;

    public FormSubmissionPublishMessage(String invitationId, String submissionId) {
        this.invitationId = invitationId;
        this.submissionId = submissionId;
        // The object holds only the two ids; a null id leaves its key out, because put with null
        // removes the key.
        submission = new JSONObject();
        try {
            submission.put("invitationId", this.invitationId);
            submission.put("submissionId", submissionId);
        } catch (JSONException e) {
            // On failure the error is logged and submission keeps whatever was put before it.
            EvdeDex.errorWithCause("FormSubmissionPublishMessage", ErrorCode.ERR_0000005C, "JSONException while building JSON Object.", e);
        }
    }

    @Override
    public String getContent() {
        return sanitize(submission.toString());
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_SUBMISSION;
    }

    @Override
    public Object getMessage() {
        return submission;
    }

    /**
     * Keeps the given object itself as submission, and a missing id becomes "". A null message
     * leaves all three fields null.
     */
    public FormSubmissionPublishMessage(JSONObject message) {
        if (message != null) {
            this.invitationId = message.optString("invitationId");
            this.submissionId = message.optString("submissionId");
            this.submission = message;
        }
    }
}
