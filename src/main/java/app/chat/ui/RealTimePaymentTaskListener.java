package app.chat.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.jalvador.android.youraccount.R;

import java.util.ArrayList;

import app.account.Dialog2;
import async.AsyncTask2;
import messaging2.MessagingController;

/**
 * The dialogs of the conversation that just closed were read (the screen's CSAT update). When an
 * agent had the conversation (the one the update names, or one of its dialogs'), the
 * satisfaction survey slides in over the conversation, on the main thread, and the host app's
 * callback hears that it launched.
 */
public final class RealTimePaymentTaskListener implements AsyncTask2.EventListener {
    public final ConversationFragment fragment;
    public final String assignedAgent;
    public final MessagingController controller;
    public final String conversationId;

    public RealTimePaymentTaskListener(ConversationFragment fragment, String assignedAgent, MessagingController controller, String conversationId) {
        this.fragment = fragment;
        this.assignedAgent = assignedAgent;
        this.controller = controller;
        this.conversationId = conversationId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        boolean hadAgent = !TextUtils.isEmpty(assignedAgent);
        if (result != null) {
            for (Dialog2 dialog : (ArrayList<Dialog2>) result) {
                if (conversationId.equals(dialog.conversationId) && !TextUtils.isEmpty(dialog.assignedAgentId)) {
                    hadAgent = true;
                }
            }
        }
        if (hadAgent) {
            Infra.instance.o(this::showSurvey);
        }
    }

    /**
     * Shown once, while the screen is attached.
     */
    public void showSurvey() {
        if (!fragment.isAdded() || fragment.findFeedbackFragment() != null) {
            return;
        }
        FeedbackFragment survey = new FeedbackFragment();
        fragment.setAccessibilityImportant(false);
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out, R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
        transaction.add(R.id.lpui_fragment_child_container, survey, "FeedbackFragment");
        transaction.addToBackStack("FeedbackFragment");
        transaction.commit();
        fragment.host.onStateChanged(true, survey);
        controller.profileUpdater.callback.onCsatLaunched();
    }
}
