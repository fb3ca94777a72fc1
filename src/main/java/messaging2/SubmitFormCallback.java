package messaging2;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;
import app.network2.ResultCallback;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * The secure-form service's answer to SubmitFormCommand, for the form with this invitation id. The
 * keys are kept on the form, which counts as viewed from now on, and the conversation screen is
 * told to open the form's page (BROADCAST_UPDATE_FORM_URL with url, invitation_id, form_title).
 * A failure marks the form and its message as failed.
 */
public class SubmitFormCallback implements ResultCallback<String, Exception> {
    public final MessagingController controller;
    public final String invitationId;

    public SubmitFormCallback(MessagingController controller, String invitationId) {
        this.controller = controller;
        this.invitationId = invitationId;
    }

    @Override
    public void onSuccess(String body) {
        Form form = controller.messages.forms.getForm(invitationId);
        if (form == null) {
            EvdeDex.warning("SubmitFormCallback", "Form " + invitationId + " is gone", null);
            return;
        }
        try {
            JSONObject keys = new JSONObject(body);
            form.mReadOTK = keys.getString("readOtk");
            form.mWriteOTK = keys.getString("writeOtk");
        } catch (JSONException e) {
            onError(e);
            return;
        }
        // The page is the form on the same service, opened with the write key, in the consumer's
        // language and the brand's look.
        String url = Uri.parse("https://" + form.mTokenizer + "/api/account/" + form.mSiteId + "/forms/" + form.mInvitationId).buildUpon()
                .appendQueryParameter("formId", form.mFormId)
                .appendQueryParameter("otk", form.mWriteOTK)
                .appendQueryParameter("lang", form.mLang)
                .appendQueryParameter("hideLogo", String.valueOf(form.mHideLogo))
                .appendQueryParameter("font", form.mFontName)
                .build().toString();
        form.setFormStatus(Form.FormStatus.VIEWED);
        controller.updatePciMessageState(form.mInvitationId, form.mDialogId, MessagingChatMessage.MessageState.VIEWED);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("invitation_id", form.mInvitationId);
        extras.putString("form_title", form.mFormTitle);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_FORM_URL", extras);
    }

    @Override
    public void onError(Exception exception) {
        EvdeDex.error("SubmitFormCallback", ErrorCode.ERR_0000006E, "Form " + invitationId + " can't be opened", exception);
        Form form = controller.messages.forms.getForm(invitationId);
        if (form != null) {
            form.setFormStatus(Form.FormStatus.ERROR);
            controller.messages.setFormDeliveryStatus(form, DeliveryStatus.ERROR);
        }
    }
}
