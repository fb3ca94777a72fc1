/*
 * Adapts a LiveData Observer to two static handlers on ChangeSecurityQuestionFragment, chosen by
 * the int given at construction; each emitted value is cast to DataEvent before being handed over
 * with the fragment.
 */
package com.jalvador.converged.ui.services.profile.securityquestions;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

// Routes a LiveData change to the fragment handler picked by selector.
public final class ChangeSecurityQuestionObserver implements Observer {
    public final int selector;
    public final ChangeSecurityQuestionFragment fragment;

    public ChangeSecurityQuestionObserver(ChangeSecurityQuestionFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // The cast assumes the observed LiveData emits DataEvent; any other type throws
                // ClassCastException here, while null passes the cast unchanged.
                ChangeSecurityQuestionFragment.onSecurityQuestionsChanged(fragment, (DataEvent) value);
                break;

            case 1:
            default:
                // Selector 1 and every other value, including negative ones, reach the state
                // handler.
                ChangeSecurityQuestionFragment.onSecurityQuestionsStateChanged(fragment, (DataEvent) value);
        }
    }
}
