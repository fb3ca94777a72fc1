/*
 * Wraps a received form invitation. The constructor pulls formId, invitationId and title out of
 * the JSON and keeps the whole object. getMessage returns that object as is, and getContent
 * sanitizes its JSON text.
 */
package com.evdedex.api.request.message;

import org.json.JSONObject;

public class FormInvitationPublishMessage extends BasePublishMessage {
    public String formId;
    public String title;
    public String invitationId;
    public JSONObject form;

    public FormInvitationPublishMessage(JSONObject message) {
        if (message != null) {
            this.formId = message.optString("formId");
            this.invitationId = message.optString("invitationId");
            this.title = message.optString("title");
            // With a null message, form stays null and getContent throws a NullPointerException,
            // so callers pass a non-null object.
            this.form = message;
        }
    }

    @Override
    public String getContent() {
        return sanitize(form.toString());
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_INVITATION;
    }

    @Override
    public Object getMessage() {
        return form;
    }
 }
