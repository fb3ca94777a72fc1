package statemachine;

import auth.callbacks.HttpRequestParams;

/**
 * Told when the infra has started; getInitConfig gives the host app's init callback.
 */
public interface InitListener {
    HttpRequestParams getInitConfig();

    void onInitCompleted();
}
