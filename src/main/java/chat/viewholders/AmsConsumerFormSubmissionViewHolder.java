/*
 * Shows a consumer's secure-form submission as a formatted "submitted" line. setMessageText()
 * parses the message text as JSON, looks up the form by invitationId through the shared
 * controller, and falls back to the JSON's own formTitle. The title is then inserted into a string
 * resource.
 */
package chat.viewholders;

import app.logging.EvdeDex;
import android.view.View;


import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import messaging2.AppHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AmsConsumerFormSubmissionViewHolder extends AmsConsumerViewHolder {

    private static final String TAG = "AmsConsumerFormSubmissionViewHolder";

    public String formTitle;

    public AmsConsumerFormSubmissionViewHolder(View itemView, MessagingChatMessage.MessageType consumerFormSubmission) {
        super(itemView, consumerFormSubmission);

        // formTitle has not been set yet at this point. setMessageText() rewrites this text once a
        // title is known.
        a.setText(String.format(itemView.getResources().getString(R.string.lpmessaging_ui_secure_form_consumer_submitted_message), formTitle));
    }

    @Override
    public void setMessageText(String text, boolean resend) {

        try {
            // Expects text like {"invitationId": "...", "formTitle": "..."}. A title from a
            // locally known form wins. The JSON formTitle is read only when no form is found. A
            // missing key or non-JSON text lands in the catch.
            JSONObject messageJson = new JSONObject(text);
            String invitationId = messageJson.getString("invitationId");
            Form form = AppHolder.getInstance().controller.messages.forms
                    .getForm(invitationId);
            if (form != null) {
                formTitle = form.mFormTitle;
            } else {
                formTitle = messageJson.getString("formTitle");
            }
        } catch (JSONException e) {
            // On a parse failure the text is logged masked, and the line below runs with
            // an empty formTitle.
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_0000010D,
                    "Error parsing message JSON. Original text: " + EvdeDex.maskSensitive(text), e);
            formTitle = "";
        }

        a.setText(String.format(itemView.getResources().getString(R.string.lpmessaging_ui_secure_form_consumer_submitted_message), formTitle));
    }

    @Override
    public void applyStyle() {
        //no-op
    }
}
