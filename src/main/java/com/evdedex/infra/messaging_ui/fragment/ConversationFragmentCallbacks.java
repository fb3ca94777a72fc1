package com.evdedex.infra.messaging_ui.fragment;

/**
 * What the conversation screen's child views and fragments (connection bar, image and caption
 * previews, secure form, cobrowse, survey) tell the screen that holds them.
 */
public interface ConversationFragmentCallbacks {
    /**
     * The connection bar is shown (true, with its text) or hidden.
     */
    void onConnectionBarChanged(boolean z, String str);

    /**
     * A full-screen child (image or caption preview, cobrowse) opened (true) or closed.
     */
    void onFullScreenChildChanged(boolean z);

    void c(boolean z);

    /**
     * A titled child (the secure form) opened (true, with its title) or closed.
     */
    void onSecuredFormChanged(boolean z, String str);

    /**
     * The secure form closed.
     */
    void onSecuredFormClosed();

    /**
     * A full-screen child closed.
     */
    void onFullScreenChildClosed();

    /**
     * The survey was answered: the rating and whether the issue was solved (1 yes, 0 no, -1 not
     * asked).
     */
    void onSurveyAnswered(int i, int i2);

    /**
     * The survey is done (sent or skipped) and slides out.
     */
    void slideOutFragment();

    void p(String str, int i);
}
