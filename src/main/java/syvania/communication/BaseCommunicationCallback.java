package syvania.communication;

import android.content.Context;

/**
 * A callback that keeps the context it was made with; a subclass handles the body in
 * handleSuccess, and a cancelation is ignored unless it overrides onCanceled.
 */
public abstract class BaseCommunicationCallback<T> implements CommunicationCallback<T> {

    private final Context context;

    public BaseCommunicationCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void handleSuccess(T body);

    @Override
    public void onSuccess(T body) {
        handleSuccess(body);
    }

    @Override
    public void onCanceled() {
    }
}
