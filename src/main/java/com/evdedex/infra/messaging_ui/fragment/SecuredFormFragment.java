package com.evdedex.infra.messaging_ui.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalvador.android.youraccount.R;

import com.evdedex.messaging.model.Form;

import app.account.Dialog;
import app.chat.ui.HtmlValueCallback;
import app.crawler.IdGenerator;
import app.events.EventBus;
import app.logging.EvdeDex;
import app.requests.SendFormSubmissionMessageRequest;
import messaging2.AppHolder;
import messaging2.MessagingController;

/**
 * The secure form an agent sent, opened in a web view over the conversation (held in portrait
 * while it is up). close() closes it. The form's page, once the consumer sent the form, lands on a
 * page whose address carries the submission's id: the submission is then sent in the form's
 * dialog and the form closes.
 */
public class SecuredFormFragment extends Fragment {
    /**
     * The orientation the form is shown in.
     */
    public static final int ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public ConversationFragmentCallbacks callbacks;
    /**
     * The orientation to put back when the form closes.
     */
    public int originalOrientation;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_secure_form_layout, viewGroup, false);
        this.callbacks = (ConversationFragmentCallbacks) getParentFragment();
        this.originalOrientation = requireActivity().getRequestedOrientation();
        requireActivity().setRequestedOrientation(ORIENTATION);
        WebView webView = (WebView) view.findViewById(R.id.lpui_secure_form_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView finishedView, String url) {
                String submissionId = Uri.parse(url).getQueryParameter("submissionId");
                if (!TextUtils.isEmpty(submissionId)) {
                    onSubmitted(submissionId);
                }
            }
        });
        webView.loadUrl(requireArguments().getString("url"));
        this.callbacks.onSecuredFormChanged(true, requireArguments().getString("form_title"));
        return view;
    }

    /**
     * Sends the submission of this form (the invitation it answers and the submission's id) in the
     * form's dialog, then closes the form.
     */
    public void onSubmitted(String submissionId) {
        String invitationId = requireArguments().getString("invitation_id");
        MessagingController controller = AppHolder.getInstance().controller;
        Form form = controller.messages.forms.getForm(invitationId);
        if (form == null) {
            EvdeDex.warning("SecuredFormFragment", "Submitted form " + invitationId + " is not known", null);
        } else {
            Dialog dialog = controller.dialogs.getDialog(form.mDialogId);
            String conversationId = dialog != null ? dialog.conversationId : form.mConversationId;
            String eventId = IdGenerator.generate();
            EventBus.getInstance().post(new SendFormSubmissionMessageRequest(controller, eventId, form.mDialogId, eventId, form.mSiteId,
                    conversationId, invitationId, submissionId));
        }
        close();
    }

    /**
     * Closes the form: the orientation goes back, then the screen is told.
     */
    public void close() {
        requireView().post(new FormCloseTask(this));
    }
}
