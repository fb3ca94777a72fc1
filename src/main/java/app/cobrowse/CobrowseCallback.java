package app.cobrowse;

import app.network2.ResultCallback;

/**
 * Takes the call service's answer to a call action (ConversationReceiver's request) to the shared
 * CobrowseLogic.
 */
public class CobrowseCallback implements ResultCallback<String, Exception> {
    public final CobrowseLogic logic;

    public CobrowseCallback(CobrowseLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onSuccess(String answer) {
        logic.onActionAnswered(answer);
    }

    @Override
    public void onError(Exception exception) {
        logic.onActionFailed(exception);
    }
}
