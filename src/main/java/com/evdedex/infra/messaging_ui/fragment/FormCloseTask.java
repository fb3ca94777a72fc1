package com.evdedex.infra.messaging_ui.fragment;

import app.logging.EvdeDex;

/**
 * Posted when the secure form closes: the screen's orientation goes back to what it was before
 * the form, then the conversation screen is told the form closed.
 */
public final class FormCloseTask implements Runnable {

    public final SecuredFormFragment fragment;

    public FormCloseTask(SecuredFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EvdeDex.debug("SecuredFormFragment", "restoreOriginalOrientation: oldOrientation = " + fragment.originalOrientation);
        // Puts back the orientation saved in originalOrientation before callbacks.onSecuredFormClosed() is called.
        fragment.requireActivity().setRequestedOrientation(fragment.originalOrientation);
        fragment.callbacks.onSecuredFormClosed();
    }
}
