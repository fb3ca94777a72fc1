package app.chat.ui;

import androidx.fragment.app.FragmentTransaction;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.jalvador.android.youraccount.R;

import java.util.List;

import app.logging.EvdeDex;
import async.StoreTask;
import messaging2.MessagingController;

/**
 * Given the dialogs of a conversation that just closed, shows its satisfaction survey over the
 * conversation screen (on the main thread), while the screen is there and shows no survey yet.
 * The screen's conversationId becomes the surveyed conversation, which the answer is sent for.
 */
public final class RealTimePaymentTaskListener implements StoreTask.EventListener {
    public final ConversationFragment fragment;
    public final String assignedAgent;
    public final MessagingController controller;
    public final String conversationId;

    public RealTimePaymentTaskListener(ConversationFragment fragment, String assignedAgent, MessagingController controller,
                                       String conversationId) {
        this.fragment = fragment;
        this.assignedAgent = assignedAgent;
        this.controller = controller;
        this.conversationId = conversationId;
    }

    @Override
    public void onResult(Object dialogs) {
        int count = dialogs instanceof List ? ((List) dialogs).size() : 0;
        EvdeDex.debug("ConversationFragment", "CSAT_FLOW: showing the survey of " + conversationId + " (" + count
                + " dialogs, agent " + EvdeDex.maskSensitive(assignedAgent) + ")", null);
        Infra.instance.postOnMainThread(this::show);
    }

    private void show() {
        if (!fragment.isAdded() || fragment.isStateSaved()) {
            return;
        }
        FeedbackFragment existing = fragment.findFeedbackFragment();
        if (existing != null && existing.isAdded()) {
            return;
        }
        fragment.conversationId = conversationId;
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out, R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
        transaction.add(R.id.lpui_fragment_child_container, feedbackFragment, "FeedbackFragment");
        // The back-stack entry is what slideOutFragment() pops when the survey is sent or skipped.
        transaction.addToBackStack("FeedbackFragment");
        fragment.setAccessibilityImportant(false);
        transaction.commit();
        fragment.host.onStateChanged(true, feedbackFragment);
    }
}
