package app.account;

import org.json.JSONObject;

/**
 * A voice or video call (cobrowse) the agent offers in a conversation: a dialog of the cobrowse
 * channel, as its metadata describes it. sessionState is where the call is (INVITED: the agent
 * invites, ACCEPTED: the consumer accepted and can join, CLOSED: declined or ended),
 * notificationKey what the service last said of it (COLLABORATION_CALL_...), mode whether it is a
 * video call (VIDEO_CALL) or a voice call, and url the call's page, which the consumer's answers
 * are sent to.
 */
public class CobrowseDialog {
    public final String dialogId;
    public String sessionState;
    public String notificationKey;
    public String mode;
    public String url;

    public CobrowseDialog(String dialogId, JSONObject metadata) {
        this.dialogId = dialogId;
        update(metadata);
    }

    /**
     * Takes what the dialog's latest metadata says.
     */
    public void update(JSONObject metadata) {
        this.sessionState = metadata.optString("sessionState");
        this.notificationKey = metadata.optString("notificationKey");
        this.mode = metadata.optString("mode");
        this.url = metadata.optString("url");
    }

    /**
     * The agent invites and the consumer hasn't answered.
     */
    public boolean isInvite() {
        return "INVITED".equals(sessionState);
    }

    /**
     * The consumer accepted: the call is on and can be joined (or ended).
     */
    public boolean isJoinable() {
        return "ACCEPTED".equals(sessionState);
    }

    /**
     * The invitation row shows while there is something to answer or join.
     */
    public boolean isPresentable() {
        return isInvite() || isJoinable();
    }

    public boolean isVideo() {
        return "VIDEO_CALL".equals(mode);
    }
}
