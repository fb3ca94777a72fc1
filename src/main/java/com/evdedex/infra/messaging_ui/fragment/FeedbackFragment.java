/*
 * Lets the consumer rate the closed conversation and say whether the issue was solved, then
 * reports the answers to the parent screen. s() keeps the widgets in step and runs on creation, on
 * each rating change and on each connection change. q() reads the widgets, reports through
 * onSurveyAnswered and closes through w(); r() closes through w() without reporting.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.android.youraccount.R;

import app.chat.ui.ConversationHost;
import app.chat.ui.FeedbackClickListener;
import chat.ui.ConversationClickListener;

/**
 * The satisfaction survey shown over the conversation when it closes: a rating, whether the
 * issue was solved (h yes, i no), send and skip. Sending needs the connection.
 */
public class FeedbackFragment extends ConversationHost {
    /**
     * The highest rating.
     */
    public static final int t = 5;

    public RatingBar g;
    public Button h;
    public Button i;
    public Button j;
    /**
     * Starts true, so send can be enabled before any connection change is reported.
     */
    public boolean connected = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_feedback_layout, viewGroup, false);
        this.g = (RatingBar) view.findViewById(R.id.lpui_feedback_rating);
        this.g.setNumStars(t);
        // Each rating change re-runs s(), so send enables as soon as the first star is set.
        this.g.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> s());
        this.h = (Button) view.findViewById(R.id.lpui_feedback_yes);
        this.i = (Button) view.findViewById(R.id.lpui_feedback_no);
        this.j = (Button) view.findViewById(R.id.lpui_feedback_submit);
        this.h.setOnClickListener(new FeedbackClickListener(this, 2));
        this.i.setOnClickListener(new FeedbackClickListener(this, 1));
        this.j.setOnClickListener(new FeedbackClickListener(this, 0));
        view.findViewById(R.id.lpui_feedback_skip).setOnClickListener(new ConversationClickListener(this, 1));
        s();
        return view;
    }

    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
        s();
    }

    /**
     * Shows the yes/no choice; send is enabled once there is a rating, while connected.
     */
    public void s() {
        // j is assigned after g, h and i, so a non-null j means every widget is set; before that,
        // a connection change only stores the flag.
        if (this.j != null) {
            this.h.setAlpha(this.h.isSelected() ? 1f : 0.5f);
            this.i.setAlpha(this.i.isSelected() ? 1f : 0.5f);
            // Example: rating 0 while connected, or rating 3 while disconnected, leaves send
            // disabled.
            this.j.setEnabled(this.connected && this.g.getRating() > 0);
        }
    }

    /**
     * Sends the answers and closes.
     */
    public static void q(FeedbackFragment feedbackFragment, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            // h is checked first, so if both are selected the answer counts as solved (1); neither
            // selected gives -1.
            int solved = feedbackFragment.h.isSelected() ? 1 : (feedbackFragment.i.isSelected() ? 0 : -1);
            ConversationFragmentCallbacks parent = (ConversationFragmentCallbacks) feedbackFragment.getParentFragment();
            if (parent != null) {
                // Math.round gives the nearest whole rating, e.g. 3.5 becomes 4.
                parent.onSurveyAnswered(Math.round(feedbackFragment.g.getRating()), solved);
            }
            feedbackFragment.w();
        } finally {
            // In finally, so the exit is recorded even if reporting throws.
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    /**
     * Skips the survey.
     */
    public void r() {
        w();
    }

    /**
     * Closes the survey.
     */
    public void w() {
        ConversationFragmentCallbacks parent = (ConversationFragmentCallbacks) getParentFragment();
        // isAdded keeps a fragment that is no longer attached from asking the parent to slide it
        // out.
        if (parent != null && isAdded()) {
            parent.slideOutFragment();
        }
    }
}
